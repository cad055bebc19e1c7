/*
 * Activity screen that edits the GPRS/Ethernet communication settings of the client on the current
 * service order, starting from a GPRS object passed as the "gprs" intent extra. onCreate binds the
 * views and fills them, then sets which fields are enabled and visible from the module type, the
 * checkbox states and the user's permission; listeners keep that GPRS object's flags current and
 * rerun the same handlers. The save menu item validates fields per module, copies the views into a
 * new GPRS and runs three server requests in a chain (monitoring status, primary communication
 * means, GPRS settings), each started only from the previous one's success handler. A progress
 * dialog is shown before the first request and dismissed when the chain stops on a server status
 * or finishes.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.bean.GPRS;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleActivity;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.AccountDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.SigmaOsMobileDao;
import br.com.zenlalin.sigmaOS.Mobile.enums.GprsModuleType;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Progress;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.util.Validator;
import br.com.zenlalin.sigmaOS.Mobile.volley.RequestResponseStatus;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditAccountConfigurations extends ControleActivity {

	/**
	 * These view references stay null until loadScreenComponents runs, and every handler below
	 * reads them, so that call must come first.
	 */
	private EditText etComunicacaoPrimaria;
	private EditText etIntervaloKeepAlive;
	private EditText etTempoKeepAlive;
	private EditText etSenhaGprs;
	private EditText etImei;
	private LinearLayout layoutSenhaGprs;
	private CheckBox chkGPRSEthernet;
	private CheckBox chkAtivarKeepAlive;
	private CheckBox chkStatusMonitoramento;
	private TextView tvIntervaloKeepAlive;
	private TextView tvTempoKeepAlive;
	private TextView tvImei;
	private TextView tvSenhaGprs;
	private TextView tvModuloGPRSEthernet;
	private Spinner spinnerModulo;
	private ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			getSupportActionBar().setIcon(R.drawable.simbolo);
			setContentView(R.layout.edit_account_configurations);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(getString(R.string.lblConfiguracoes));
			setTheme(R.style.Theme_sigma);
			// If the intent carries no extras this line throws, and the catch below only logs it,
			// leaving the inflated layout with empty fields.
			GPRS gprs = (GPRS) getIntent().getExtras().get("gprs");

			if (gprs == null) {
				segueLogin();
			} else {

				GprsModuleType gprsModuleType = GprsModuleType.getById(gprs.getModuloGprs());

				// Order matters: views are bound first; populateFields sets the checkboxes before
				// setListeners attaches the listeners, so the initial values do not fire them; the
				// permission check runs last so it can override the enabled states set above.
				loadScreenComponents();
				populateFields(gprs, gprsModuleType);
				handleGprsFields(gprs.getGprsHabilitado(), gprs.getModuloGprs());
				handleKeepAliveFields(gprs);
				handleMonitoringFields(gprs);
				setListeners(gprs);
				configureGprsSpinner(gprsModuleType);
				handleUsersPermissions(gprs);
			}

		} catch (Exception e) {
			Log.e("EditAccountConfig", "error on create", e);
		}
	}

	/**
	 * Label text and password visibility come from the module type, while enablement comes from
	 * the flag; the password input also needs the module's hasPassword, so with GPRS on and a
	 * module without a password it is disabled, and with GPRS off every field here is disabled
	 * whatever the module.
	 */
	private void handleGprsFields(boolean GPRSHabilitado, int moduleId) {
		GprsModuleType gprsModuleType = GprsModuleType.getById(moduleId);

		tvImei.setText(gprsModuleType.getAddressType());
		tvImei.setEnabled(GPRSHabilitado);
		etImei.setEnabled(GPRSHabilitado);
		layoutSenhaGprs.setVisibility(gprsModuleType.showPassword());
		tvSenhaGprs.setEnabled(GPRSHabilitado);
		tvSenhaGprs.setVisibility(gprsModuleType.showPassword());
		tvSenhaGprs.setText(gprsModuleType.getPasswordText());
		etSenhaGprs.setEnabled(GPRSHabilitado && gprsModuleType.hasPassword());
		etSenhaGprs.setVisibility(gprsModuleType.showPassword());

		tvModuloGPRSEthernet.setEnabled(GPRSHabilitado);
		spinnerModulo.setEnabled(GPRSHabilitado);
	}

	/**
	 * The time and interval fields are editable only when both GPRS and keep-alive are on, while
	 * the checkbox itself needs only GPRS; e.g. GPRS on and keep-alive off gives an enabled
	 * checkbox with disabled fields. Visibility of all five views comes from the module's
	 * showKeepAlive alone.
	 */
	private void handleKeepAliveFields(GPRS gprs) {
		boolean keepAliveHabilitado = false;

		if (gprs.getGprsHabilitado() && gprs.getKeepAliveHabilitado())
			keepAliveHabilitado = true;

		GprsModuleType gprsModuleType = GprsModuleType.getById(gprs.getModuloGprs());

		chkAtivarKeepAlive.setEnabled(gprs.getGprsHabilitado());

		tvTempoKeepAlive.setEnabled(keepAliveHabilitado);
		etTempoKeepAlive.setEnabled(keepAliveHabilitado);

		tvIntervaloKeepAlive.setEnabled(keepAliveHabilitado);
		etIntervaloKeepAlive.setEnabled(keepAliveHabilitado);

		chkAtivarKeepAlive.setVisibility(gprsModuleType.showKeepAlive());

		tvTempoKeepAlive.setVisibility(gprsModuleType.showKeepAlive());
		etTempoKeepAlive.setVisibility(gprsModuleType.showKeepAlive());

		tvIntervaloKeepAlive.setVisibility(gprsModuleType.showKeepAlive());
		etIntervaloKeepAlive.setVisibility(gprsModuleType.showKeepAlive());
	}

	/**
	 * Validates by branch and calls salvarConfiguracaoCentral only when the branch's checks pass;
	 * each && chain stops at the first failing field, so later fields are not checked in that
	 * pass.
	 */
	private void save() {
		final GPRS gprs = new GPRS();
		// Intelbras passwords must be empty or exactly this length
		final Integer tamanhoSenha = 6;
		// With keep-alive on: Intelbras modules need IMEI and both keep-alive values, with the
		// password optional; VIANET also requires the password; DSC_FIBRO needs no IMEI; any other
		// module saves with comSenha false, so its password goes out empty.
		if (chkGPRSEthernet.isChecked() && chkAtivarKeepAlive.isChecked()) {
			if (isIntelbras((GprsModuleType) spinnerModulo.getSelectedItem())) {
				if ((Validator.validateNotNull(etImei, getString(R.string.campoObrigatorio)))
						&& (Validator.validateNotNull(etTempoKeepAlive, getString(R.string.campoObrigatorio)))
						&& (Validator.validateNotNull(etIntervaloKeepAlive, getString(R.string.campoObrigatorio)))) {
					// Example: an empty password or "123456" passes, "1234" puts an error on the
					// field whose message carries the required length 6.
					if (etSenhaGprs.getText().toString().length() == 0 || etSenhaGprs.getText().toString().length() == tamanhoSenha) {
						salvarConfiguracaoCentral(gprs, true);
					} else {
						etSenhaGprs.setError(getString(R.string.msgValidatePassword, tamanhoSenha));
					}
				}
			} else if (spinnerModulo
					.getSelectedItem()
					.equals(GprsModuleType.VIANET)) {

				if ((Validator.validateNotNull(etImei, getString(R.string.campoObrigatorio)))
						&& (Validator.validateNotNull(etTempoKeepAlive, getString(R.string.campoObrigatorio)))
						&& (Validator.validateNotNull(etIntervaloKeepAlive, getString(R.string.campoObrigatorio)))
						&& (Validator.validateNotNull(etSenhaGprs, getString(R.string.campoObrigatorio)))) {
					salvarConfiguracaoCentral(gprs, true);
				}
			} else if (spinnerModulo.getSelectedItem().equals(GprsModuleType.DSC_FIBRO)) {
				if ((Validator.validateNotNull(etTempoKeepAlive, getString(R.string.campoObrigatorio)))
						&& (Validator.validateNotNull(etIntervaloKeepAlive, getString(R.string.campoObrigatorio)))) {

					salvarConfiguracaoCentral(gprs, true);
				}
			} else {

				if ((Validator.validateNotNull(etImei, getString(R.string.campoObrigatorio)))
						&& (Validator.validateNotNull(etTempoKeepAlive, getString(R.string.campoObrigatorio)))
						&& (Validator.validateNotNull(etIntervaloKeepAlive, getString(R.string.campoObrigatorio)))) {
					salvarConfiguracaoCentral(gprs, false);
				}
			}
		} else if (chkGPRSEthernet.isChecked()) {

			// The Intelbras test comes first, so the hasPassword branch below applies only to the
			// other modules; DSC_FIBRO then saves without any validation and the rest need only
			// the IMEI.
			if (isIntelbras((GprsModuleType) spinnerModulo.getSelectedItem())) {
				if ((Validator.validateNotNull(etImei, getString(R.string.campoObrigatorio)))) {
					if (etSenhaGprs.getText().toString().length() == 0 || etSenhaGprs.getText().toString().length() == tamanhoSenha) {
						salvarConfiguracaoCentral(gprs, true);
					} else {
						etSenhaGprs.setError(getString(R.string.msgValidatePassword, tamanhoSenha));
					}
				}
			} else {

				if (((GprsModuleType) spinnerModulo.getSelectedItem()).hasPassword()) {
					if ((Validator.validateNotNull(etImei, getString(R.string.campoObrigatorio))) &&
							(Validator.validateNotNull(etSenhaGprs, getString(R.string.campoObrigatorio))))
						salvarConfiguracaoCentral(gprs, true);
				} else if (spinnerModulo
						.getSelectedItem()
						.equals(GprsModuleType.DSC_FIBRO)) {

					salvarConfiguracaoCentral(gprs, true);
				} else {

					if (Validator.validateNotNull(etImei, getString(R.string.campoObrigatorio))) {
						salvarConfiguracaoCentral(gprs, false);
					}
				}
			}
		} else {
			// With GPRS off nothing is validated and the password is always sent empty.
			salvarConfiguracaoCentral(gprs, false);
		}

	}

	/**
	 * Shows the progress dialog before anything is sent, so every non-success exit of the request
	 * chain must dismiss it; the GPRS filled here comes from the views, not from the object the
	 * listeners update.
	 */
	private void salvarConfiguracaoCentral(final GPRS gprs, boolean comSenha) {
		Progress.progressShow(this);
		gprs.setMeioComunicacaoPrimario(etComunicacaoPrimaria.getText().toString());
		gprs.setGprsHabilitado(chkGPRSEthernet.isChecked());
		gprs.setModuloGprs(((GprsModuleType) spinnerModulo.getSelectedItem()).getId());
		gprs.setImei(etImei.getText().toString());
		gprs.setKeepAliveHabilitado(chkAtivarKeepAlive.isChecked());
		gprs.setStatusMonitoramento(chkStatusMonitoramento.isChecked());

		// Because && binds tighter than ||, any empty IMEI becomes "0", whatever module is
		// selected.
		if (TextUtils.isEmpty(gprs.getImei()) ||
				spinnerModulo.getSelectedItem().equals(GprsModuleType.DSC_FIBRO)
						&& gprs.getImei().equals("")) {

			gprs.setImei("0");
		}

		// The keep-alive values are parsed only when the box is checked and the field is not
		// empty (with GPRS off save validates nothing). Otherwise the new GPRS keeps whatever it
		// was created with, and saveGprs appends that as-is.
		if (chkAtivarKeepAlive.isChecked()) {
			if (!TextUtils.isEmpty(etTempoKeepAlive.getText()))
				gprs.setTempoKeepAlive(Integer.valueOf(etTempoKeepAlive.getText().toString()));
			if (!TextUtils.isEmpty(etIntervaloKeepAlive.getText()))
				gprs.setIntervaloKeepAlive(Integer.valueOf(etIntervaloKeepAlive.getText()
					.toString()));
		}

		// comSenha decides whether the typed password is sent or replaced by an empty string.
		if (comSenha) {
			if (isIntelbras((GprsModuleType) spinnerModulo.getSelectedItem())) {
				gprs.setSenha(etSenhaGprs.getText().toString());
			} else {
				gprs.setSenha(etSenhaGprs.getText().toString());
			}
		} else
			gprs.setSenha("");

		// Starts the chain; the same gprs is carried through each callback until saveGprs posts
		// it.
		setMonitoringStatus(gprs);
	}

	/**
	 * Sends "id=<client id>&enable=<true|false>", e.g. client 123 with monitoring off gives
	 * "id=123&enable=false"; the client id is read from the application's current service order.
	 */
	private void setMonitoringStatus(final GPRS gprs) {
		String id = ((SigmaOsMobile) getApplicationContext())
				.getOrdemServico().getIdCliente();
		String enable = String.valueOf(gprs.getStatusMonitoramento());

		new AccountDao().updateMonitotingStatus(this, new StringBuilder()
				.append("id=")
				.append(id)
				.append("&")
				.append("enable=")
				.append(enable)
				.toString(), new Response() {

			@Override
			public void success(Object obj) {
				handleSetMonitoringStatusReponse((RequestResponseStatus) obj, gprs);
			}

			@Override
			public void error(VolleyError error) {
				Utils.treatErrorResponse(error, EditAccountConfigurations.this);
			}
		});
	}

	/**
	 * Only a true status moves on to the next request; both failure branches dismiss the progress
	 * dialog and end the chain, so the GPRS settings are not posted.
	 */
	private void handleSetMonitoringStatusReponse(RequestResponseStatus response, final GPRS gprs) {
		if (response.getStatusBoolean()) {
			saveCommunicationMean(gprs);
		} else if (!response.getStatusBoolean()
				&& response.getDetail().equalsIgnoreCase("max_active_partitions_reached_72")) {
			Utils.showDialog(this, null, getString(R.string.tltAtencao)
					, getString(R.string.msgMaxPartitionReached));
			Progress.progressDismiss();
		} else {
			Progress.progressDismiss();
			Toast.makeText(getBaseContext(), getString(R.string.msgErroServicoIndisponivel),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Second request: the primary communication text is passed through Utils.toHexCode before
	 * being added as the "meio" parameter.
	 */
	private void saveCommunicationMean(final GPRS gprs) {
		String id = ((SigmaOsMobile) getApplicationContext())
				.getOrdemServico().getIdCliente();

		String meioComunicacao = gprs.getMeioComunicacaoPrimario();

		new SigmaOsMobileDao().request(this, new StringBuilder()
				.append("metodo=salvarMeioComunicaoPrimario")
				.append("&id=").append(id)
				.append("&meio=").append(Utils.toHexCode(meioComunicacao))
				.toString(), null, new Response() {

			@Override
			public void success(Object obj) {
				handleSaveCommunicationMeanResponse((String) obj, gprs);
			}

			@Override
			public void error(VolleyError error) {
				Utils.treatErrorResponse(error, EditAccountConfigurations.this);
			}
		});
	}

	/**
	 * The reply is read as "<code>:x:<rest>"; a reply ending in ":x" gets a ":" appended so the
	 * split still isolates the code, e.g. "19:x" becomes "19:x:" and parses to 19, while "19:x:ok"
	 * also gives 19 and a plain "19" is parsed whole.
	 */
	private void handleSaveCommunicationMeanResponse(String response, final GPRS gprs) {
		String resultado = response.endsWith(":x") ? response + ":" : response;
		Integer resultadoCodigo = Integer.parseInt(resultado.split(":x:")[0]);

		if (resultadoCodigo == 19)
			saveGprs(gprs);
		else {
			Progress.progressDismiss();
			Toast.makeText(getBaseContext(), getString(R.string.msgErroServicoIndisponivel),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Third request: every field of gprs is posted together with the client id under the method
	 * name salvarGPRS.
	 */
	private void saveGprs(final GPRS gprs) {
		final StringBuffer postData = new StringBuffer();
		// Keep-alive values and the password are appended as they sit in gprs, including their
		// unset state when keep-alive or the password was skipped; the password is percent-encoded.
		postData.append("id=")
				.append(((SigmaOsMobile) getApplicationContext())
						.getOrdemServico().getIdCliente())
				.append("&metodo=")
				.append("salvarGPRS")
				.append("&ativo=")
				.append(gprs.getGprsHabilitado())
				.append("&modulo=")
				.append(gprs.getModuloGprs())
				.append("&imei=")
				.append(gprs.getImei())
				.append("&keepAlive=")
				.append(gprs.getKeepAliveHabilitado())
				.append("&tempoKeepAlive=")
				.append(gprs.getTempoKeepAlive())
				.append("&intervaloKeepAlive=")
				.append(gprs.getIntervaloKeepAlive())
				.append("&senha=")
				.append(Utils.toHexCode(gprs.getSenha()));

		new SigmaOsMobileDao().request(this, postData.toString(), null, new Response() {

			@Override
			public void success(Object obj) {
				handleSaveGprsResponse((String) obj);
			}

			@Override
			public void error(VolleyError error) {
				Utils.treatErrorResponse(error, EditAccountConfigurations.this);
			}
		});
	}

	/**
	 * Uses the same "<code>:x:" parsing as handleSaveCommunicationMeanResponse; the dialog is
	 * dismissed before branching so every outcome closes it.
	 */
	private void handleSaveGprsResponse(String response) {
		String gprsResultado = response.endsWith(":x") ? response + ":" : response;
		Integer codigoRetorno = Integer.parseInt(
				gprsResultado.split(":x:")[0]);

		Progress.progressDismiss();

		// Only code 20 returns RESULT_OK and closes the screen; codes 101 and 111 get their own
		// messages and anything else the generic one, leaving the screen open so the user can
		// retry.
		if (codigoRetorno == 20) {
			setResult(RESULT_OK, null);
			Toast.makeText(getBaseContext(),
					getString(R.string.lblOperacaoRealizada),
					Toast.LENGTH_LONG).show();
			finish();
		} else if (codigoRetorno == 101) {
			Toast.makeText(getBaseContext(),
					getString(R.string.msgErroGprsModuleConfigurationError),
					Toast.LENGTH_LONG).show();
		} else if (codigoRetorno == 111) {
			Toast.makeText(getBaseContext(),
					getString(R.string.msgErroClienteComPgmConfigurada),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getBaseContext(),
					getString(R.string.msgErroServicoIndisponivel),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns true for every item, including ids not handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case android.R.id.home:
				finish();
				break;
			case R.id.salvarDados:
				save();
				break;
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflate = getMenuInflater();
		inflate.inflate(R.menu.menu_editar_dados, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Lists only modules whose showModuleOnList is true, drops UNKNOWN, and sorts by enum constant
	 * name ignoring case, so INTELBRAS_1000UN comes before INTELBRAS_4010SMART; ArrayAdapter
	 * displays each entry through its toString.
	 */
	private void configureGprsSpinner(GprsModuleType lastPick) {
		List<GprsModuleType> gprsModuleTypeEnums = new ArrayList<>();

		for (GprsModuleType gprsModuleType : GprsModuleType.values())
			if (gprsModuleType.showModuleOnList())
				gprsModuleTypeEnums.add(gprsModuleType);

		gprsModuleTypeEnums.remove(GprsModuleType.UNKNOWN);
		Collections.sort(gprsModuleTypeEnums, (module1, module2) ->
				module1.name().compareToIgnoreCase(module2.name()));

		ArrayAdapter<GprsModuleType> spinnerArrayAdapter = new ArrayAdapter<>(this
				, android.R.layout.simple_spinner_dropdown_item, gprsModuleTypeEnums);

		spinnerModulo.setAdapter(spinnerArrayAdapter);
		// ArrayAdapter.getPosition returns -1 when the previous module is not in the filtered
		// list.
		spinnerModulo.setSelection(spinnerArrayAdapter.getPosition(lastPick));
	}

	/**
	 * All three listeners write to the intent's GPRS object and then rerun the view handlers,
	 * which read their flags and module from it.
	 */
	private void setListeners(GPRS gprs) {
		chkAtivarKeepAlive.setOnCheckedChangeListener((buttonView, isChecked) -> {
			gprs.setKeepAliveHabilitado(isChecked);
			handleKeepAliveFields(gprs);
		});

		etComunicacaoPrimaria.addTextChangedListener(Validator.getTextWatcher(etComunicacaoPrimaria));

		chkGPRSEthernet.setOnCheckedChangeListener((buttonView, isChecked) -> {
			gprs.setGprsHabilitado(isChecked);
			handleGprsFields(gprs.getGprsHabilitado(), gprs.getModuloGprs());
			handleKeepAliveFields(gprs);
		});

		spinnerModulo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				GprsModuleType selectedComModule = (GprsModuleType) parent.getSelectedItem();
				// handleGprsFields gets the new id directly, but setModuloGprs must still run
				// before handleKeepAliveFields, which reads the module from gprs.
				EditAccountConfigurations.this.handleGprsFields(gprs.getGprsHabilitado(), selectedComModule.getId());
				gprs.setModuloGprs(selectedComModule.getId());
				handleKeepAliveFields(gprs);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * The stored password is shown only for modules with hasPassword; text watchers are attached
	 * after setText, so the initial values do not pass through them.
	 */
	private void populateFields(GPRS gprs, GprsModuleType gprsModuleType) {
		etComunicacaoPrimaria.setText(gprs.getMeioComunicacaoPrimario());

		etTempoKeepAlive.setText(gprs.getTempoKeepAlive() != null ?
				gprs.getTempoKeepAlive().toString() : "");

		etIntervaloKeepAlive.setText(gprs.getIntervaloKeepAlive() != null ?
				gprs.getIntervaloKeepAlive().toString() : "");

		etImei.setText(gprs.getImei());

		if (gprsModuleType.hasPassword())
			etSenhaGprs.setText(gprs.getSenha());

		etIntervaloKeepAlive.addTextChangedListener(Validator.getTextWatcher(etIntervaloKeepAlive));
		etSenhaGprs.addTextChangedListener(Validator.getTextWatcher(etSenhaGprs));
		etImei.addTextChangedListener(Validator.getTextWatcher(etImei));
		etTempoKeepAlive.addTextChangedListener(Validator.getTextWatcher(etTempoKeepAlive));
		// These calls run before setListeners, so they set the boxes without triggering the
		// handlers.
		chkGPRSEthernet.setChecked(gprs.getGprsHabilitado());
		chkAtivarKeepAlive.setChecked(gprs.getKeepAliveHabilitado());
	}

	private void loadScreenComponents() {
		chkStatusMonitoramento = findViewById(R.id.chkStatusMonitoramento);
		chkAtivarKeepAlive = findViewById(R.id.chkAtivarKeepAlive);
		chkGPRSEthernet = findViewById(R.id.controlarGPRSEthernet);
		etComunicacaoPrimaria = findViewById(R.id.etComunicacaoPrimaria);
		layoutSenhaGprs = findViewById(R.id.layoutSenhaGprs);
		tvSenhaGprs = findViewById(R.id.tvSenhaGprs);
		etSenhaGprs = findViewById(R.id.etSenhaGprs);
		etImei = findViewById(R.id.etImei);
		tvImei = findViewById(R.id.tvImei);
		etIntervaloKeepAlive = findViewById(R.id.etIntervaloKeepAlive);
		tvIntervaloKeepAlive = findViewById(R.id.tvIntervaloKeepAlive);
		etTempoKeepAlive = findViewById(R.id.etTempoKeepAlive);
		tvTempoKeepAlive = findViewById(R.id.tvTempoKeepAlive);
		spinnerModulo = findViewById(R.id.spinnerModulo);
		tvModuloGPRSEthernet = findViewById(R.id.tvModuloGPRSEthernet);
	}

	/**
	 * Without permission to change GPRS data, the GPRS checkbox is disabled and both handlers
	 * rerun as if GPRS were off, which disables the module, address, password and keep-alive
	 * controls.
	 */
	private void handleUsersPermissions(GPRS gprs) {
		if (!((SigmaOsMobile) getApplicationContext()).getAuthenticationData()
				.getPodeAlterarDadosGPRSCliente()) {
			// Seen as off by the keep-alive and module handlers too; save reads the checkbox.
			gprs.setGprsHabilitado(false);
			chkGPRSEthernet.setEnabled(false);
			handleGprsFields(false, gprs.getModuloGprs());
			handleKeepAliveFields(gprs);
		}
	}

	/**
	 * A null status hides the checkbox, yet salvarConfiguracaoCentral still reads its checked
	 * state and sends it.
	 */
	private void handleMonitoringFields(GPRS gprs) {
		if (gprs.getStatusMonitoramento() == null)
			chkStatusMonitoramento.setVisibility(View.GONE);
		else
			chkStatusMonitoramento.setChecked(gprs.getStatusMonitoramento());
	}

	/**
	 * True for the four Intelbras constants; save uses it to apply the optional six-character
	 * password rule instead of the generic password checks.
	 */
	private boolean isIntelbras(GprsModuleType pGprsModuleType) {
		return pGprsModuleType.equals(GprsModuleType.INTELBRAS) ||
				pGprsModuleType.equals(GprsModuleType.INTELBRAS_4010SMART) ||
				pGprsModuleType.equals(GprsModuleType.INTELBRAS_1000UN) ||
				pGprsModuleType.equals(GprsModuleType.INTELBRAS_8000);
	}
}
