/*
 * Collects free-text observations for closing a service order and passes them on to signature
 * capture. The order arrives as the "os" intent extra in onCreate, and without it both onCreate
 * and onResume send the user to login. The menu's forward item runs fecharOS. That method converts
 * the typed text with Utils.toHexCode and checks the converted text. It then stores that text on
 * the order's defect cause, puts the order on the SigmaOsMobile application object and starts
 * CaptureSignature, which reads it back for the close request.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.core.view.MenuItemCompat;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleActivity;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;

public class AdditionalInformationView extends ControleActivity {

    /**
     * Null until onCreate reads the extra; it stays null if the extras are missing, because that
     * exception is only logged.
     */
    private OrdemServico ordemServico;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.additional_information_view);
        ((SigmaOsMobile) getApplicationContext()).setSelectedTab("Fechadas");

        setTheme(R.style.Theme_sigma);

        try {

            getSupportActionBar().setTitle(getString(R.string.tltInformacoesAdd));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            ordemServico = (OrdemServico) getIntent().getExtras().get("os");

            if (ordemServico == null) {
                // Returning here skips the rest of setup, since the screen cannot work without an
                // order.
                segueLogin();
                return;
            }

        } catch (Exception e) {
            // The log message is the name of the enclosing method, found through an empty
            // anonymous class.
            Log.e("ERROR", new Object() {
            }.getClass().getEnclosingMethod().getName(), e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Information", "onResume");

        if (ordemServico == null) {
            segueLogin();
            return;
        }

        ((SigmaOsMobile) getApplicationContext()).setNextActivity(ServiceOrderDetailView.class);
    }

    public void fecharOS() {

        EditText edtObservacoes = findViewById(R.id.editTextObservacoes);

        String outrasInfos = edtObservacoes.getText().toString();

        String hex = Utils.toHexCode(outrasInfos);

        edtObservacoes.setError(null);

        // The value checked and stored is the converted text, not what was typed; when the check
        // fails the order is left unchanged and the error stays on the field.
        if (!Utils.containsSpecialAccents(hex)) {
            this.ordemServico.getCausaDefeito().setOutrasInfos(hex);
            ((SigmaOsMobile) getApplicationContext()).setOrdemServico(ordemServico);
            followToCaptureSignature();
        } else {
            edtObservacoes.setError(getString(R.string.msgCharEspeciaisInfoAdicinais));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Item id 6 in group 1 is the value matched in onOptionsItemSelected.
        MenuItem menuItem = menu.add(1, 6, Menu.NONE, R.string.btnFechar);
        menuItem.setIcon(R.drawable.botao_avancar);

        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("onOptionsItemSelected", String.valueOf(item.getItemId()));

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case 6:
                fecharOS();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void followToCaptureSignature() {
        Intent intent = new Intent(this, CaptureSignature.class);
        startActivity(intent);
    }
}
