/*
 * Keeps the app's shared session alive when the activity is recreated. onSaveInstanceState copies
 * the SigmaOsMobile application fields, the output image file and the static connection values of
 * BaseHttpDao and SigmaOSMobileActivity into the Bundle. onCreate reads the same keys back only
 * when a saved Bundle exists. segueLogin shows the connection error and sends the user back to the
 * login screen. Each key string must match between the two lifecycle methods, or the restored
 * value comes back null or false.
 */
package br.com.zenlalin.sigmaOS.Mobile.controller;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.bean.AuthenticationData;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.BaseHttpDao;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Progress;
import br.com.zenlalin.sigmaOS.Mobile.views.SigmaOSMobileActivity;

import java.io.File;

public class ControleActivity extends AppCompatActivity {
    /**
     * Referência para o arquivo de imagem gerado.
     */
    public File output = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ThemeOverlay_AppCompat_Light);

        // Configura o titulo e icone da barra de ferramentas.
        getSupportActionBar().setTitle(R.string.title);
        getSupportActionBar().setIcon(R.drawable.simbolo);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_actionbar));
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        BitmapDrawable backgroundImage = new BitmapDrawable(BitmapFactory.decodeResource(
                getResources(),
                R.drawable.actionbar_back));
        // This bitmap replaces the custom_actionbar drawable set above, so it is the background
        // that shows.
        getSupportActionBar().setBackgroundDrawable(backgroundImage);

        // The Bundle is null on a first launch; it is non-null only when the system recreates the
        // activity, and only then are the shared fields overwritten.
        if (savedInstanceState != null) {
            Log.d("appInstanceState", "Recovering saved data at ControleActivity class");

            ((SigmaOsMobile) getApplicationContext()).setSoDetails(savedInstanceState.getBoolean("KEY_SO_DETAILS"));
            ((SigmaOsMobile) getApplicationContext()).setBlockTab(savedInstanceState.getBoolean("KEY_BLOCK_TAB"));
            ((SigmaOsMobile) getApplicationContext()).setSelectedTab(savedInstanceState.getString("KEY_SELECTED_TAB"));
            ((SigmaOsMobile) getApplicationContext()).setOrdemServico((OrdemServico) savedInstanceState.getSerializable("KEY_OS"));
            ((SigmaOsMobile) getApplicationContext()).setAuthenticationData((AuthenticationData) savedInstanceState.getSerializable("KEY_AUTH_DATA"));

            // A missing or null entry falls back to SigmaOSMobileActivity.class, so
            // setNextActivity never receives null.
            Class nextActivity = (Class) savedInstanceState.getSerializable("KEY_NEXT_ACTIVITY");
            ((SigmaOsMobile) getApplicationContext()).setNextActivity(nextActivity == null ? SigmaOSMobileActivity.class : nextActivity);

            this.output = (File) savedInstanceState.getSerializable("KEY_IMG_FILE");
            // These static fields are lost when the process is killed, so they are restored from
            // the Bundle; a missing key yields null.
            BaseHttpDao.CLIENT_URL = savedInstanceState.getString("KEY_CLIENT_URL");
            BaseHttpDao.TOMCAT_USER = savedInstanceState.getString("KEY_TOMCAT_USER");
            BaseHttpDao.TOMCAT_PWD = savedInstanceState.getString("KEY_TOMCAT_PWD");
            SigmaOSMobileActivity.VERSAO_SERVIDOR_SIGMAOS_MOBILE = savedInstanceState.getString("KEY_SIGMA_OS_MOBILE_SERVER");
        }
    }

    /**
     * Retorna à tela de login do aplicativo, exibindo a mensagem de erro de conexão.
     */
    protected void segueLogin() {
        try {
            Intent it = new Intent(getApplicationContext(), SigmaOSMobileActivity.class);
            // The extra key is read elsewhere by this exact spelling.
            it.putExtra("pimeiroLogin", 0);

            Toast.makeText(this, getResources().getString(R.string.errConexao), Toast.LENGTH_LONG).show();

            startActivity(it);
            // finish removes this activity, so pressing back from the login screen does not return
            // here.
            finish();
            Progress.progressDismiss();
        } catch (Exception e) {
            // The anonymous class gives the enclosing method's name, "segueLogin", as the log
            // message.
            Log.e("ERROR", new Object() {
            }.getClass().getEnclosingMethod().getName(), e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("appInstanceState", "Saving data at ControleActivity class");

        // Every key written here must be read with the same name and type in onCreate.
        outState.putBoolean("KEY_SO_DETAILS", ((SigmaOsMobile) getApplicationContext()).isSoDetails());
        outState.putBoolean("KEY_BLOCK_TAB", ((SigmaOsMobile) getApplicationContext()).isBlockTab());
        outState.putString("KEY_SELECTED_TAB", ((SigmaOsMobile) getApplicationContext()).getSelectedTab());
        outState.putSerializable("KEY_OS", ((SigmaOsMobile) getApplicationContext()).getOrdemServico());
        outState.putSerializable("KEY_AUTH_DATA", ((SigmaOsMobile) getApplicationContext()).getAuthenticationData());
        outState.putSerializable("KEY_NEXT_ACTIVITY", ((SigmaOsMobile) getApplicationContext()).getNextActivity());
        outState.putSerializable("KEY_IMG_FILE", output);
        outState.putString("KEY_CLIENT_URL", BaseHttpDao.CLIENT_URL);
        outState.putString("KEY_TOMCAT_USER", BaseHttpDao.TOMCAT_USER);
        outState.putString("KEY_TOMCAT_PWD", BaseHttpDao.TOMCAT_PWD);
        outState.putString("KEY_SIGMA_OS_MOBILE_SERVER", SigmaOSMobileActivity.VERSAO_SERVIDOR_SIGMAOS_MOBILE);

        // The superclass call adds the view hierarchy state to the same Bundle.
        super.onSaveInstanceState(outState);
    }
}
