/*
 * Drives the app's entry screen. On creation it restores shared application state and static HTTP
 * settings from a saved bundle, asks for permissions, warns when GPS is off, and shows either the
 * registration form or the login form, depending on whether a stored client record with a
 * non-empty login exists. Login runs as a chain of asynchronous HTTP callbacks: a first request
 * whose reply is routed by its leading numeric code, then a second authentication request whose
 * reply yields the collaborator code and permissions, then the open service order list and the
 * product list, after which TabBarControllerView is started. The steps share state through the
 * SigmaOsMobile application object, static fields of BaseHttpDao and Constantes, and this
 * activity's intent extras, which carry the first reply ("msgRet") forward to a later step.
 * onSaveInstanceState and onCreate write and read the same bundle keys, so a key added to one must
 * be added to the other.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.zenlalin.sigmaOS.Mobile.Constantes;
import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.SigmaOSMobileFacade;
import br.com.zenlalin.sigmaOS.Mobile.bean.AuthenticationData;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.bean.Product;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleCliente;
import br.com.zenlalin.sigmaOS.Mobile.dao.UrlDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.BaseHttpDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.ProductDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.ZenlalinOsMobileDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.SigmaOsMobileDao;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.NotificationChannelRegistration;
import br.com.zenlalin.sigmaOS.Mobile.util.Progress;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.util.Validator;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.SecureRandom;
import java.util.List;

/**
 *
 * Classe que controla a activty principal. Login e cadastro/edicao de usuário.
 */
public class SigmaOSMobileActivity extends AppCompatActivity {

    /**
     * Written only in handleUserAuthRespose, from the text between the last ":x:" and a trailing
     * ":v:", and when the activity is restored from a bundle. Being static, it keeps its value for
     * as long as the process lives.
     */
    public static String VERSAO_SERVIDOR_SIGMAOS_MOBILE;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created in onCreate, and its onReceive only logs. The exit dialog unregisters it inside a
     * try that swallows any failure.
     */
    private BroadcastReceiver mHandleMessageReceiver;
    /**
     * Shared dialog builder, null until the first Utils.verificarVersaoBuilderDialog call. It is
     * reassigned through that call before each local use and is also handed to Utils.showDialog
     * for error messages.
     */
    private AlertDialog.Builder builder;


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are handed to Utils first, and only then to the framework.
        Utils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Metodo que restaura o estado salvo, quando houver, e define o inicio das funções da MainActivity.
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundle is non-null only when the system recreates the activity. Its keys mirror
        // onSaveInstanceState, so the application object and static connection settings get back
        // the values they had before the activity was torn down.
        if(savedInstanceState != null) {
            Log.d("appInstanceState", "Recovering saved data at SigmaOSMobileActivity class");

            ((SigmaOsMobile) getApplicationContext()).setSoDetails(savedInstanceState.getBoolean("KEY_SO_DETAILS"));

            ((SigmaOsMobile) getApplicationContext()).setBlockTab(savedInstanceState.getBoolean("KEY_BLOCK_TAB"));

            ((SigmaOsMobile) getApplicationContext()).setSelectedTab(savedInstanceState.getString("KEY_SELECTED_TAB"));

            ((SigmaOsMobile) getApplicationContext()).setOrdemServico((OrdemServico) savedInstanceState.getSerializable("KEY_OS"));

            ((SigmaOsMobile) getApplicationContext()).setAuthenticationData((AuthenticationData) savedInstanceState.getSerializable("KEY_AUTH_DATA"));

            // A missing next-activity entry falls back to this class, so the application object
            // never holds a null next activity after a restore.
            Class nextActivity = (Class) savedInstanceState.getSerializable("KEY_NEXT_ACTIVITY");
            ((SigmaOsMobile) getApplicationContext()).setNextActivity(nextActivity == null ? SigmaOSMobileActivity.class : nextActivity);

            // Restored straight into static fields, so requests made after recreation use the
            // server URL and credentials received during the earlier login.
            BaseHttpDao.CLIENT_URL = savedInstanceState.getString("KEY_CLIENT_URL");
            BaseHttpDao.TOMCAT_USER = savedInstanceState.getString("KEY_TOMCAT_USER");
            BaseHttpDao.TOMCAT_PWD = savedInstanceState.getString("KEY_TOMCAT_PWD");
            VERSAO_SERVIDOR_SIGMAOS_MOBILE = savedInstanceState.getString("KEY_SIGMA_OS_MOBILE_SERVER");
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //Create de default channel to dispatch notifications into.
        NotificationChannelRegistration.createNewDispathNotificationChannel(getBaseContext());

        //Set features of AppActivity
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, which is why these calls come
        // before the content is set inside the try below.
        getSupportActionBar().hide();

        // All screen setup sits in one try. Any exception is logged, and the activity is left with
        // whatever had been configured up to that point.
        try {
            if (Utils.needRequestAnyPermission(this)) {
                // Solicita as permissões necessárias
                Utils.requestPermissions(this);
            }

            //Set xml resource file named by main.xml
            setContentView(R.layout.main);

            mHandleMessageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("onReceive", "receiving push");
                }
            };

            // Defaults to 0. If the launching intent carries no extras, getExtras() returns null,
            // and the resulting exception is caught and logged below, so the value stays 0 (for
            // example when the app is opened from the launcher).
            Integer backTabBar = 0;
            Intent intent = getIntent();

            try {
                backTabBar = (intent.getExtras().get("backTabBar") == null ? 0 : intent.getExtras().getInt("backTabBar"));
            } catch (Exception e) {
                String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

                Log.e("ERROR", methodName, e);
            }

            //Alert dialog
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );

            // The GPS prompt appears only when the GPS provider is disabled and backTabBar is not
            // 1, so coming back from the tab screen with backTabBar 1 does not prompt again.
            if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) && !backTabBar.equals( 1 ) ) {
                createGpsDisabledAlert();
            }

            ControleCliente sConn = new ControleCliente( this );
            List<AuthenticationData> listaCliente = sConn.getLista();

            // No stored records leads to an empty registration form. Otherwise the first record
            // becomes the shared authentication data, and a null or empty login sends the user to
            // registration with that record, while any other login shows the login form.
            if ( listaCliente == null ) {
                confTelaCadastro( null );
            } else {
                ((SigmaOsMobile) getApplicationContext()).setAuthenticationData( listaCliente.get(0) );

                if (((SigmaOsMobile) getApplicationContext()).getAuthenticationData().getLogin() == null || "".equals(((SigmaOsMobile) getApplicationContext()).getAuthenticationData().getLogin())) {
                    confTelaCadastro(((SigmaOsMobile) getApplicationContext()).getAuthenticationData());
                } else {
                    confTelaLogin();
                }
            }

            // Once the form is configured, the icon for changing the server URL is hidden.
            ImageView alterarURL = findViewById(R.id.alterarURL);
            alterarURL.setVisibility(View.GONE);
        }catch (Exception e){
            // The anonymous Object subclass is declared inside this method, so
            // getEnclosingMethod() returns this method and its name becomes the log message. The
            // same idiom is used in the other catch blocks.
            String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

            Log.e("ERROR", methodName, e);
        }
    }

    /**
     * Método que exibe a caixa de dialogo para alterar a url do servidor.
     * @param v
     */
    private void showUrlDialog(View v) {
        // urlDialog builds a new dialog on every call, which also reloads the stored URL into
        // Constantes.ZENLALIN_URL.
        AlertDialog alertDialog = this.urlDialog();
        alertDialog.show();

    }

    /**
     * Fetches products with a null request body. On success the result is cast to List<Product>
     * and passed on. On error it goes to Utils.treatErrorResponse, which this class relies on to
     * close the progress popup opened here.
     */
    private void listProducts() {
        //Show the progress popup.
        Progress.progressShow(SigmaOSMobileActivity.this);

        String requestBody = null;

        Response response = new Response() {

            @Override
            public void success(Object o) {
                handleListProductResponse( (List<Product>) o );
            }

            @Override
            public void error(VolleyError error) {
                Utils.treatErrorResponse( error, SigmaOSMobileActivity.this );
            }
        };

        ProductDao dao = new ProductDao();
        dao.list( this, requestBody, response );

    }

    /**
     * Last step of the login chain: closes the progress popup, publishes the list through the
     * static ProductView.products for the next screen, and opens the tab screen.
     */
    private void handleListProductResponse( List<Product> products ) {

        Progress.progressDismiss();

        ProductView.products = products;

        this.segueMain();
    }

    /**
     * Método que cria a caixa de dialogo para inserir a url do servidor.
     */
    private AlertDialog urlDialog() {

        // Inflated with a null root because the view is handed to the dialog builder instead of
        // being attached to a parent.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_url_dialog, null);

        final EditText editUrl = layout.findViewById( R.id.EditText_url);

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setView(layout);
        b.setCancelable(false);
        // The button gets a null listener here and a real one in onShow. An AlertDialog button
        // dismisses the dialog automatically on click, so replacing its View listener after show
        // keeps the dialog open until the URL passes validation.
        b.setPositiveButton( android.R.string.ok, null );
        b.setTitle( "Alterar URL" );

        final AlertDialog dialog = b.create();
        dialog.setCancelable(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The dialog's buttons only exist once it has been shown, which is why the
                // listener is set inside onShow.
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view ) {

                        // The URL is saved and the dialog closed only when the field passes
                        // Validator.validateNotNull; otherwise the dialog stays open.
                        if (Validator.validateNotNull(editUrl, getString(R.string.campoObrigatorio))) {

                            saveDefaultDevURL(editUrl.getText().toString());
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        // A null stored URL keeps the current value of Constantes.ZENLALIN_URL, and that resulting
        // value prefills the field.
        UrlDao urlDao = new UrlDao( this );
        String url = urlDao.getUrl();

        // Building the dialog also loads the persisted URL into Constantes.ZENLALIN_URL as a side
        // effect.
        Constantes.ZENLALIN_URL = ( url == null ? Constantes.ZENLALIN_URL : url );

        editUrl.setText( Constantes.ZENLALIN_URL );

        return dialog;
    }

    /**
     * Método que seta e persiste a URL do servidor.
     * @param url
     */
    private void saveDefaultDevURL(String url ){

        // The static field is updated before the value is persisted, so later requests in this
        // process use the new URL at once and the next dialog reads it back from UrlDao.
        Constantes.ZENLALIN_URL = url;

        new UrlDao( this ).salvar( Constantes.ZENLALIN_URL );
    }

    /**
     * Método que realiza o controle de exibição dos campos de telefone e login da tela.
     * @param visibility
     */
    private void controlarCamposCadastro( int visibility ){
        // Shows or hides only the phone and login inputs and their labels. The password field and
        // the buttons are left alone: GONE is used for the login form and VISIBLE for
        // registration.
        try{
            EditText editTelefone = findViewById(R.id.editTelefone); // EditText que receberá o telefone
            EditText editLogin = findViewById(R.id.editLogin); // EditText que receberá o login

            TextView textTelefone = findViewById(R.id.textTelefone);
            TextView textLogin = findViewById(R.id.textLogin);

            editTelefone.setVisibility( visibility );
            editLogin.setVisibility( visibility );
            textTelefone.setVisibility( visibility );
            textLogin.setVisibility( visibility );

        }
        catch(Exception e){
            String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

            Log.e("ERROR", methodName, e);
        }
    }

    /**
     * Método que configura a tela de login. Seta na tela botão cancelar e o botão Login.
     */
    private void confTelaLogin(){
        // Reuses the registration form's two buttons: salvar becomes Login and calls sendLogin,
        // and limpar becomes Cancel with a confirmation dialog. setOnClickListener replaces any
        // earlier listener, so calling this again after confTelaCadastro simply rebinds both
        // buttons.
        try{
            controlarCamposCadastro(View.GONE);

            final Button btnLimpar = findViewById(R.id.limpar);
            btnLimpar.setVisibility(Button.VISIBLE);
            Button btnSalvar = findViewById(R.id.salvar);
            btnSalvar.setText( getString( R.string.btnLogin ) );

            btnSalvar.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    sendLogin();
                }
            });

            btnLimpar.setText( getString( R.string.btnCancelar ) );

            btnLimpar.setOnClickListener(new Button.OnClickListener() {

                /**
                 * Metodo que seta o botão Limpar, para limpar a tela.
                 * @param v
                 */
                public void onClick(View v) {
                    // Confirming clears the stored login and password of the first saved record,
                    // writes the record back, and switches to registration with that record's
                    // phone filled in and locked.
                    builder = Utils.verificarVersaoBuilderDialog(SigmaOSMobileActivity.this, builder);
                    builder.setIcon(android.R.drawable.ic_delete)
                            .setTitle( getString( R.string.tltAtencao ) )
                            .setMessage( getString( R.string.msgLimparCampos ) )
                            .setPositiveButton( getString( R.string.btnSim ),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            try {
                                                ControleCliente sConn = new ControleCliente(SigmaOSMobileActivity.this);
                                                // Reads the first stored record again rather than
                                                // the shared in-memory copy, so the change is made
                                                // to what is persisted. A failure here is only
                                                // logged.
                                                AuthenticationData cliente = sConn.getLista().get(0);

                                                cliente.setSenha("");
                                                cliente.setLogin("");
                                                sConn.atualizarCadastro(cliente);

                                                confTelaCadastro(cliente);

                                            } catch (Exception e) {
                                                Log.e("ERROR", "SigmaOsMobileDao.confTelaLogin", e);
                                            }
                                        }
                                    }
                            )
                            .setNegativeButton( getString( R.string.btnNao ), null )
                            .show();
                }
            });
        }
        catch(Exception e){
            String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

            Log.e("ERROR", methodName, e);
            // Any failure while setting up the form is logged and shown to the user as a generic
            // request error.
            Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgErroRequisicao ) );
        }
    }

    /**
     * Método que configura a tela de cadastro, com os EditText e o botão Salvar.
     * Quando já existe um cadastro, limpa login e senha e torna o campo celular não editável.
     * @param cliente
     */
    private void confTelaCadastro( AuthenticationData cliente ) {
        try {
            Button btnSalvar = findViewById ( R.id.salvar );
            Button btnLimpar = findViewById ( R.id.limpar );

            // In registration mode the cancel button is hidden, and the same salvar button is
            // relabelled and rebound below.
            btnLimpar.setVisibility ( Button.GONE );
            controlarCamposCadastro ( View.VISIBLE );
            btnSalvar.setText ( getString ( R.string.btnSalvar ) );

            EditText editLogin = ( EditText ) findViewById ( R.id.editLogin );
            EditText editTelefone = ( EditText ) findViewById ( R.id.editTelefone );
            EditText editSenha = ( EditText ) findViewById ( R.id.editSenha );

            // With a null cliente the fields keep their current text and the phone field stays
            // editable.
            if ( cliente != null ) {
                editSenha.setText ( "" );
                editLogin.setText ( "" );
                editTelefone.setText ( cliente.getCelular() );
                editTelefone.setEnabled ( false );
                editLogin.requestFocus();
            }

            // The click handler looks the views up again rather than capturing the locals from the
            // enclosing method.
            btnSalvar.setOnClickListener ( new Button.OnClickListener() {

                public void onClick( View v ) {

                    try {
                        EditText editTelefone = ( EditText ) findViewById ( R.id.editTelefone );
                        EditText editSenha = ( EditText ) findViewById( R.id.editSenha );
                        EditText editLogin = ( EditText ) findViewById ( R.id.editLogin );

                        // A new random int is drawn on each click and passed as text, so it can be
                        // negative (String.valueOf(-42) gives "-42"). login uses it only when no
                        // stored record exists.
                        SecureRandom randomNum = new SecureRandom();
                        int numeroRandomico = randomNum.nextInt();
                        final String numeroRandomicoToString = String.valueOf( numeroRandomico );

                        // All three fields must be non-empty to proceed; otherwise an alert with a
                        // no-op OK button is shown.
                        if ( !editTelefone.getText().toString().equals( "" ) && !editSenha.getText().toString().equals( "" ) && !editLogin.getText().toString().equals( "" )  ) {
                            login( editTelefone, editSenha, editLogin, numeroRandomicoToString );

                        } else {
                            builder = Utils.verificarVersaoBuilderDialog(SigmaOSMobileActivity.this, builder);

                            builder.setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle( getString( R.string.tltAtencao ) )
                                    .setMessage( getString( R.string.msgCamposObrigatorios ) )
                                    .setPositiveButton( getString( android.R.string.ok ),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick( DialogInterface dialog, int whichButton ) {
                                                }
                                            }
                                    ).show();
                        }

                    } catch ( Exception e ) {
                        Log.e("ERROR", "SigmaOsMobileDao.confTelaCadastro", e);
                    }
                }
            });
        } catch ( Exception e ) {
            String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

            Log.e("ERROR", methodName, e);
            Utils.showDialog(SigmaOSMobileActivity.this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgErroRequisicao ) );
        }

    }

    /**
     * Método que cria o objeto cliente(Colaborador) conforme a existência do mesmo na base de dados.
     * Por fim, realiza o login.
     *
     * @param editCelular Celular do colaborador.
     * @param editSenha Senha do colaborador.
     * @param editLogin Login do usuário que está realizando o Login.
     * @param numeroRandomicoToString Número randomico do Token.
     */

    private void login(final EditText editCelular, final EditText editSenha, final EditText editLogin, final String numeroRandomicoToString ) {

        // With no stored record, a new AuthenticationData is built from the form and token and set
        // as the shared data. It is not persisted here: executeUserAuthentication saves it after
        // the first reply. With a stored record, the first one is reused, only its login and
        // password are replaced from the form, and the phone typed in the form is ignored.
        ControleCliente sConn = new ControleCliente(SigmaOSMobileActivity.this);
        List<AuthenticationData> listaCliente = sConn.getLista();

        if ( listaCliente == null ) {
            AuthenticationData c = new AuthenticationData(editLogin.getText().toString(), editCelular.getText().toString(), editSenha.getText().toString(), numeroRandomicoToString );
            ((SigmaOsMobile) getApplicationContext()).setAuthenticationData( c );
        } else {
            ((SigmaOsMobile) getApplicationContext()).setAuthenticationData( listaCliente.get(0) );
            ((SigmaOsMobile) getApplicationContext()).getAuthenticationData().setLogin( editLogin.getText().toString() );
            ((SigmaOsMobile) getApplicationContext()).getAuthenticationData().setSenha(editSenha.getText().toString());
        }

        // sendLogin reads the password field again and starts the request chain.
        sendLogin();
    }

    /**
     * Login chain: this request → handleLoginResponse (code 11) → executeUserAuthentication →
     * validateZenlalinAuth → validateUserOnSigma → handleLoginResponse (code 12) →
     * handleUserAuthRespose → OS list → products → TabBarControllerView. The progress popup shown
     * here is dismissed on the error exits along the way or in
     * handleListProductResponse/segueMain.
     */
    private void sendLogin(){
        try{
            final EditText editSenha = findViewById(R.id.editSenha);

            // An empty password shows an alert and sends no request.
            if(!editSenha.getText().toString().equals("")){
                //Show the progress popup.
                Progress.progressShow(SigmaOSMobileActivity.this);

                // Prepared as a non-cancelable builder with a no-op OK button before the request,
                // so the dialogs that later steps show through Utils.showDialog receive this
                // configured builder.
                builder = Utils.verificarVersaoBuilderDialog(SigmaOSMobileActivity.this, builder);
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });


                // The password is copied into the shared data right after the body is built, so
                // the later steps of the chain read the value the user typed.
                String requestBody = new SigmaOSMobileFacade().getZenlalinOsMobileRequestBody( this.getApplicationContext() );
                ((SigmaOsMobile) getApplicationContext()).getAuthenticationData().setSenha(editSenha.getText().toString());

                Response response = new Response() {

                    @Override
                    public void success(Object o) {
                        handleLoginResponse((String) o );
                    }

                    @Override
                    public void error(VolleyError error) {
                        Utils.treatErrorResponse(error, SigmaOSMobileActivity.this);
                    }
                };

                ZenlalinOsMobileDao dao = new ZenlalinOsMobileDao();
                // The reply string comes back through success and goes to handleLoginResponse.
                dao.request( this.getApplicationContext(), requestBody, null, response );

            }
            else{
                builder = Utils.verificarVersaoBuilderDialog(SigmaOSMobileActivity.this, builder);

                builder.setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle( getString( R.string.tltAtencao ) )
                        .setMessage( getString( R.string.msgSenhaObrigatoria ) )
                        .setPositiveButton( getString( android.R.string.ok ),
                                new DialogInterface.OnClickListener() {
                                    public void onClick( DialogInterface dialog, int whichButton ) {
                                    }
                                }
                        ).show();

            }
        }
        catch(Exception e){
            String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

            Log.e("ERROR", methodName, e);
            Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgErroRequisicao ) );
        }
    }

    /**
     * Receives the replies of both the first request and validateUserOnSigma. A reply made only of
     * digits, for example "500", counts as a connection failure: the popup is closed and a toast
     * is shown. Anything else, for example "11:x:...", is stored in this activity's intent as
     * "msgRet" and dispatched by code. The stored extra is read back later by
     * executeUserAuthentication.
     */
    private void handleLoginResponse( String response ){

        if (response.matches("\\d+")){
            Progress.progressDismiss();
            Toast.makeText(this, getResources().getString(R.string.errConexao), Toast.LENGTH_LONG).show();
        }
        else{
            getIntent().putExtra("msgRet", response);
            handleResponse(response, ((SigmaOsMobile) getApplicationContext()).getAuthenticationData());
        }

    }

    /**
     * Método na qual ao apertar o botão Voltar, perguntará se deseja sair ou não do aplicativo SigmaOSMobile.
     */
    @Override
    public void onBackPressed() {
        // Asks before leaving. On confirmation the activity and its task are closed, API-level
        // checks guard the newer finish calls, and the process is then killed, which also discards
        // the application object's state and the static fields restored in onCreate.
        try {
            builder = Utils.verificarVersaoBuilderDialog(SigmaOSMobileActivity.this, builder);
            builder.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle( getString( R.string.tltFechar ) )
                    .setMessage( getString( R.string.msgFechar ) )
                    .setPositiveButton( getString( R.string.btnSim ),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try{
                                        // unregisterReceiver throws when the receiver is not
                                        // registered; the empty catch lets the exit continue
                                        // anyway.
                                        unregisterReceiver(mHandleMessageReceiver);
                                    }
                                    catch(Exception e){

                                    }
                                    finish();
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                        finishAffinity();
                                    }
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                                        finishAndRemoveTask();
                                    }
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                }
                            }
                    )
                    .setNegativeButton( getString( R.string.btnNao ), null )
                    .show();
        } catch ( Exception e ) {
            String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

            Log.e("ERROR", methodName, e);
        }
    }

    /**
     * Trata a resposta do servidor conforme o código da operação.
     * @param msgRet
     * @param cliente
     */
    public void handleResponse( String msgRet, AuthenticationData cliente ) {

        try{
            int codigoOperacao;

            // The exact reply "X07:x:" has no numeric prefix, so it is mapped to 11 by hand. Any
            // other reply has the text before its first ":x:" parsed as an int: "12:x:1:x:77"
            // gives 12. A reply with no ":x:" or a non-numeric prefix throws, and the catch below
            // shows the generic error dialog.
            if(msgRet.equals("X07:x:")){
                codigoOperacao = 11;
            }
            else{
                codigoOperacao = Integer.parseInt( msgRet.substring( 0, msgRet.indexOf( ":x:" ) ) );
            }

            // Codes 1 to 10 only log and 13 to 17 do nothing; 11 and 12 continue the login chain;
            // 90 to 96 show a message, and any other code shows the generic request error.
            switch ( codigoOperacao ){
                case 1:
                    Log.i("handleResponse", "LISTA_OS_ABERTAS");
                    break;
                case 2:
                    Log.i("handleResponse", "LISTA_OS_ABERTAS");
                    break;
                case 3:
                    Log.i("handleResponse", "OS_EM_EXECUCAO");
                    break;
                case 4:
                    Log.i("handleResponse", "DETALHES_OS");
                    break;
                case 5:
                    Log.i("handleResponse", "SUCESSO_EXECUCAO_OS");
                    break;
                case 6:
                    Log.i("handleResponse", "SUCESSO_FECHAMENTO_OS");
                    break;
                case 7:
                    Log.i("handleResponse", "LISTA_EVENTOS");
                    break;
                case 8:
                    Log.i("handleResponse", "LISTA_FRASES_SOLUCAO");
                    break;
                case 9:
                    Log.i("handleResponse", "LISTA_OS_PENDENTES");
                    break;
                case 10:
                    Log.i("handleResponse", "SUCESSO_PAUSAR_OS");
                    break;
                case 11: //Executa a autenticação de usuário para novas instalações do aplicativo
                    executeUserAuthentication(msgRet, cliente);
                    break;
                case 12: //Autenticação do usuário (login/senha).
                    handleUserAuthRespose(msgRet, cliente);
                    break;

                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    break;

                // 90 and 91 share one message, and 92 and 93 share another.
                case 90:
                    Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgErroConexaoHttp ) );
                    break;

                case 91:
                    Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgErroConexaoHttp ) );
                    break;

                case 92:
                    Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgErroConexaoDesautorizada ) );
                    break;

                case 93:
                    Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgErroConexaoDesautorizada ) );
                    break;

                case 94:
                    Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgErroTimeOut ) );
                    break;

                case 95:
                    // Code 95 shows the whole reply as received, code prefix included.
                    Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), msgRet );
                    break;

                case 96:
                    Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgVersao ) );
                    break;

                default:
                    Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgErroRequisicao ) );
                    break;
            }
        } catch ( Exception e ) {
            String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

            Log.e("ERROR", methodName, e);
            Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgErroRequisicao ) );
        }
    }

    /**
     * Strips the leading operation code unless the reply is exactly "X07:x:". Example:
     * "11:x:X09:x:" becomes "X09:x:", so msgCod is "X09", while "X07:x:" gives "X07" directly. A
     * remainder with no further ":x:" makes the substring call throw, which propagates to the
     * catch in handleResponse.
     */
    private void executeUserAuthentication(String msgRet, AuthenticationData cliente) {

        if( !msgRet.equals("X07:x:") ){
            msgRet = msgRet.substring( msgRet.indexOf( ":x:" ) + 3 );
        }

        String msgCod = msgRet.substring( 0, msgRet.indexOf( ":x:" ) );

        // Both codes close the progress popup and end the chain, each with its own message and the
        // code appended.
        if ( ( msgCod.equals( "X09" ) || msgCod.equals( "X07" ) ) )  { //Número de celular já usado ou não habilitado.
            Progress.progressDismiss();

            if(msgCod.equals("X07")){
                Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgNumeroJaUsado ) + msgCod );

            } else{
                Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgNaoHabilitado ) + msgCod );
            }

        } else { //Grava o login basico e valida a autenticação
            // cliente is the shared authentication data. It is inserted when nothing is stored yet
            // and updated otherwise, so the stored record exists before validateZenlalinAuth reads
            // its login.
            ControleCliente sConn = new ControleCliente( SigmaOSMobileActivity.this );

            if ( sConn.getLista() == null ) {//Grava dados do login básico.
                sConn.salvarCadastro( cliente );

            } else { //Atualiza dados do login básico.
                sConn.atualizarCadastro(cliente);

            }

            // The password typed in the form is passed on, and validateZenlalinAuth stores it in
            // the shared data.
            EditText editSenha =  findViewById(R.id.editSenha);

            try{
                // The full reply is read back from the intent extra written in
                // handleLoginResponse, not from the stripped msgRet. It must therefore still start
                // with the operation code that validateZenlalinAuth counts in its field positions.
                String msg = (String) getIntent().getExtras().get("msgRet");
                validateZenlalinAuth( msg, editSenha.getText().toString() );

            }
            catch( Exception e ){
                String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

                Log.e("ERROR", methodName, e);
            }

            // Logs this method's name on the success path, after validation has been attempted.
            String methodName = new Object(){}.getClass().getEnclosingMethod().getName();
            Log.d( "handleResponse", methodName );

        }
    }

    /**
     *
     * @param msgRet Campos separados por ":x:": usuario, celular, digito, url, usuario e senha do tomcat (quando presentes) e versão do servidor.
     * @param senha
     */
    private void validateZenlalinAuth(String msgRet, String senha){

        // Reads the stored record's login and copies it into the shared data, together with the
        // phone, check digit and server URL parsed from the reply. The client URL is set through
        // BaseHttpDao.setClientUrl. The version found decides whether the chain goes on to
        // validateUserOnSigma.
        List<AuthenticationData> listaCliente = null;
        int pos = 0;
        String versaoServidor = "";

        try{
            ControleCliente sConn = new ControleCliente( SigmaOSMobileActivity.this.getApplicationContext() );
            listaCliente = sConn.getLista();

            // The reply may carry the Tomcat user and password, so only its field count is logged.
            Log.v("validateZenlalinAuth", msgRet.split(":x:").length + " fields");

            // String.split drops trailing empty strings, so a reply ending in ":x:" adds no field.
            // Example with six fields "11:x:U:x:C:x:D:x:URL:x:V": pos starts at 1 and is moved to
            // 2, giving phone C, digit D, URL at index 4 and version V from the last field. Five
            // fields without the code start at 0 instead, so URL is at index 3 and the version at
            // index 4.
            String[] conf = msgRet.split(":x:");
            pos = ( conf.length == 5 ? 0 : 1 ); //Posição de ambos. Sinalizando ( :x: )

            pos++; //Ignora o código do usuário
            ((SigmaOsMobile) getApplicationContext()).getAuthenticationData().setLogin( listaCliente.get(0).getLogin() );
            ((SigmaOsMobile) getApplicationContext()).getAuthenticationData().setCelular( conf[pos++]);
            ((SigmaOsMobile) getApplicationContext()).getAuthenticationData().setDigito( conf[pos++] );
            BaseHttpDao.setClientUrl(conf[pos++]);

            // With eight fields (leading field present), conf[5] and conf[6] are read as the
            // Tomcat user and password and conf[7] as the version. The static fields are only
            // overwritten when this condition holds; the version is always the last field.
            if(conf.length > 6 && (BaseHttpDao.TOMCAT_USER == null || !BaseHttpDao.TOMCAT_PWD.equals(""))){
                BaseHttpDao.TOMCAT_USER = conf[pos++];
                BaseHttpDao.TOMCAT_PWD = conf[pos++];

                versaoServidor = conf[pos++];
            }
            else{
                // Without the extra fields, the version is always taken from the last field.
                versaoServidor = conf[conf.length - 1];
            }

            ((SigmaOsMobile) getApplicationContext()).getAuthenticationData().setSenha( senha ); //Não está salvando na listaCliente, mas salva a instância

        }
        catch ( Exception e ) {
            // Any parsing exception is only logged. versaoServidor then keeps the value it had
            // reached, possibly empty, and the version check below still runs.
            String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

            Log.e("ERROR", methodName, e);
        }

        // A current version continues to the second authentication request. Otherwise the
        // synthetic reply "96:x:" is routed through handleLoginResponse: it is not all digits, so
        // it reaches handleResponse case 96 and shows the version message. It also overwrites the
        // "msgRet" extra.
        if (Utils.isLastVersion(versaoServidor)) {
            validateUserOnSigma();
        }
        else{
            handleLoginResponse( "96:x:" );
        }
    }

    /**
     * Builds the second request from the application context, which by now holds the phone, digit
     * and password set above. Its reply returns through handleLoginResponse and handleResponse,
     * where code 12 leads to handleUserAuthRespose.
     */
    private void validateUserOnSigma(){

        //Monta message para o  webservice.
        String requestBody = new SigmaOSMobileFacade().buildSigmaAuthenticationRequestBody( this.getApplicationContext() );

        Response response = new Response() {

            @Override
            public void success(Object o) {
                handleLoginResponse( (String) o );
            }

            @Override
            public void error(VolleyError error) {
                Utils.treatErrorResponse(error, SigmaOSMobileActivity.this);
            }
        };

        SigmaOsMobileDao dao = new SigmaOsMobileDao();
        dao.request( this.getApplicationContext(), requestBody, null, response );
    }

    /**
     * Metodo que manipula a resposta (X12).
     * @param msgRet
     * @param cliente
     */
    private void handleUserAuthRespose(String msgRet, AuthenticationData cliente) {
        // Worked example: for "12:x:1:x:77:x:1:x:0:x:1:x:true:x:true:x:3.2:v:", the version
        // becomes "3.2" and the text is cut after the last ":x:". Removing "12:x:" leaves msgCod
        // "1". Splitting the rest gives ["77","1","0","1","true","true"]: collaborator 77, the
        // three flags true, false and true, and both later permissions true.
        String msgCod;

        try{
            if(msgRet.endsWith(":v:")){
                int pos = msgRet.lastIndexOf(":x:") + 3;
                VERSAO_SERVIDOR_SIGMAOS_MOBILE = msgRet.substring(pos, msgRet.lastIndexOf(":v:"));

                msgRet = msgRet.substring(0, pos);
            }

            msgRet = msgRet.substring(msgRet.indexOf(":x:") + 3);
            msgCod = msgRet.substring(0, msgRet.indexOf(":x:"));

            // A non-numeric msgCod throws here and ends in the catch, which shows the
            // wrong-password message.
            switch ( Integer.valueOf( msgCod ) ) {
                case 1: //A senha está correta
                    msgRet = msgRet.substring(msgRet.indexOf(":x:") + 3); //Colaborador está após o ":x:"
                    String[] conf = msgRet.split(":x:");

                    Log.d("handleUserAuthRespose", msgRet);

                    if (conf.length > 1) { //Colaborador seguido das permissões

                        cliente.setCdColaborador( conf[0] );
                        // The first three permissions are true only for the exact text "1". The
                        // later two use Boolean.parseBoolean, so they accept "true" in any case
                        // and treat everything else as false.
                        cliente.setPodeAlterarCadastroCliente( conf[1].equals("1") );
                        cliente.setPodeAlterarConfiguracoesCliente( conf[2].equals("1") );
                        cliente.setPodeAlterarDadosGPRSCliente( conf[3].equals("1") );
                        // Older replies get defaults: no coordinate updates, and permission to
                        // execute orders is granted.
                        if ( conf.length > 4 ) {
                            cliente.setPodeAtualizarCoordenadas( Boolean.parseBoolean( conf[4] ) );
                            if( conf.length > 5){
                                cliente.setPodeExecutarOs( Boolean.parseBoolean( conf[5] ) );
                            }
                            else{
                                cliente.setPodeExecutarOs(true);
                            }
                        } else {
                            cliente.setPodeAtualizarCoordenadas(false);
                            cliente.setPodeExecutarOs(true);
                        }
                    } else {
                        // With a single field, the whole remainder becomes the collaborator code
                        // and the four edit and coordinate permissions are set to false;
                        // podeExecutarOs is left as it was.
                        cliente.setCdColaborador( msgRet );
                        cliente.setPodeAlterarCadastroCliente(false);
                        cliente.setPodeAlterarConfiguracoesCliente( false );
                        cliente.setPodeAlterarDadosGPRSCliente( false );
                        cliente.setPodeAtualizarCoordenadas( false );
                    }

                    // Only the successful case continues the chain; codes 2, 3 and any other code
                    // end it with a dialog.
                    listServiceOrderRequest();
                    break;
                case 2: //O usuário está desativado
                    Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgUsuarioDesativado ) );
                    break;
                case 3: //Fora do horário de expediente do usuário
                    Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgUsuarioForaExpediente ) );
                    break;
                default:
                    Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgSenhaIncorreta ) );
            }
        }
        catch (Exception e){
            String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

            Log.e("ERROR", methodName, e);

            Utils.showDialog(this, builder, this.getString( R.string.tltAtencao ), this.getString( R.string.msgSenhaIncorreta ) );
        }

    }

    /**
     * The collaborator code set in handleUserAuthRespose is sent as idinst in a form-style body.
     * The success callback always labels the result "Abertas" with method "getOSAbertas".
     */
    private void listServiceOrderRequest(){

        String idInst = ((SigmaOsMobile) getApplicationContext()).getAuthenticationData().getCdColaborador();

        //Monta message para o  webservice.
        String requestBody = "idinst=" + idInst + "&metodo=getOSAbertas&versaoServidor=99370";

        Response response = new Response() {

            @Override
            public void success(Object o) {
                listServiceOrderResponse((String) o, "Abertas", "getOSAbertas");
            }

            @Override
            public void error(VolleyError error) {
                Utils.treatErrorResponse(error, SigmaOSMobileActivity.this);
            }
        };

        SigmaOsMobileDao dao = new SigmaOsMobileDao();
        dao.request(this.getApplicationContext(), requestBody, null, response );
    }

    /**
     * The facade turns the raw reply into orders. The tab is set to "Em Execucao" only for a
     * non-empty list with that title; with the caller above it always ends up "Abertas".
     */
    private void listServiceOrderResponse(String dados, String titulo, String metodoatu){
        SigmaOSMobileFacade facade = new SigmaOSMobileFacade();

        List<OrdemServico> listOS = facade.retornarListaOS( dados, titulo, metodoatu, this.getApplicationContext() );

        if(listOS.size() > 0){
            if("Em Execucao".equals(titulo)){
                ((SigmaOsMobile) getApplicationContext()).setSelectedTab("Em Execucao");
            }
            else{
                ((SigmaOsMobile) getApplicationContext()).setSelectedTab("Abertas");
            }
        } else {
            ((SigmaOsMobile) getApplicationContext()).setSelectedTab("Abertas");
        }

        // Switches the form to login mode before leaving, so a user coming back from the tab
        // screen after a first registration sees the login form.
        confTelaLogin();

        // Continues the chain with the product request, which ends in segueMain.
        listProducts();
     }

    /**
     * Starts the tab screen with request code 0 and closes the progress popup afterwards. A
     * failure is only logged, and in that case the popup is not closed here.
     */
    private void segueMain() {

        try{
            Intent segue = new Intent( this, TabBarControllerView.class );

            startActivityForResult( segue, 0 );
            Progress.progressDismiss();

        } catch( Exception e ) {

            Log.e("ERROR", "segueMain", e);
        }
    }

    /**
     * Método que seta o layout do AlertDialog sobre a ativação/desativação do aparelho Ler GPS
     */
    private void createGpsDisabledAlert() {

        // Shown only while the activity is alive. It uses a local builder created from null, so
        // the shared builder field is left untouched. The dialog is not cancelable, so the user
        // must choose yes or no.
        if(Utils.isActivityStillAlive(this)) {

            AlertDialog.Builder builder;

            builder = Utils.verificarVersaoBuilderDialog(this, null);
            builder.setMessage( this.getString( R.string.msgHabilitarGPS ) )
                    .setTitle( this.getString( R.string.tltAtencao ) )
                    .setCancelable(false)
                    .setPositiveButton( this.getString( R.string.btnSim ),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    showGpsOptions();
                                }
                            }
                    );

            builder.setNegativeButton( this.getString( R.string.btnNao ),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                        }
                    }
            );

            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    private void showGpsOptions() {
        // Opens the system location settings screen so the user can turn GPS on.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Quando o extra backTabBar é 1, limpa o campo senha e retorna o foco para ele.
     * @param intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        // The value defaults to 0 when the extras lack the key, and 1 is the value the tab
        // screen's return path is checked against.
        super.onNewIntent(intent);

        Log.d("onNewIntent", "MAIN");

        Integer backTabBar = (intent.getExtras().get("backTabBar") == null ? 0 : intent.getExtras().getInt("backTabBar"));

        // The Integer is unboxed for the comparison, so only exactly 1 clears the password and
        // puts focus on it.
        if (backTabBar == 1) {
            EditText editSenha =  findViewById(R.id.editSenha);

            editSenha.setText("");
            editSenha.requestFocus();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstance) {
        // Writes the keys that onCreate reads back, including the static server URL and its
        // credentials, so a recreated activity keeps using the connection set up at login.
        Log.d("appInstanceState", "Saving data at SigmaOSMobileActivity class");

        saveInstance.putBoolean("KEY_SO_DETAILS", ((SigmaOsMobile) getApplicationContext()).isSoDetails());

        saveInstance.putBoolean("KEY_BLOCK_TAB", ((SigmaOsMobile) getApplicationContext()).isBlockTab());

        saveInstance.putString("KEY_SELECTED_TAB", ((SigmaOsMobile) getApplicationContext()).getSelectedTab());

        saveInstance.putSerializable("KEY_OS", ((SigmaOsMobile) getApplicationContext()).getOrdemServico());

        saveInstance.putSerializable("KEY_AUTH_DATA", ((SigmaOsMobile) getApplicationContext()).getAuthenticationData());

        // The next activity is stored as a Class object, which is serializable, and is cast back
        // to Class when restored.
        saveInstance.putSerializable("KEY_NEXT_ACTIVITY", ((SigmaOsMobile) getApplicationContext()).getNextActivity());

        saveInstance.putString("KEY_CLIENT_URL", BaseHttpDao.CLIENT_URL);
        saveInstance.putString("KEY_TOMCAT_USER", BaseHttpDao.TOMCAT_USER);
        saveInstance.putString("KEY_TOMCAT_PWD", BaseHttpDao.TOMCAT_PWD);
        saveInstance.putString("KEY_SIGMA_OS_MOBILE_SERVER", VERSAO_SERVIDOR_SIGMAOS_MOBILE);

        // The state is written before calling the framework, so the bundle holds these keys
        // together with the views' own saved state.
        super.onSaveInstanceState(saveInstance);
    }
}
