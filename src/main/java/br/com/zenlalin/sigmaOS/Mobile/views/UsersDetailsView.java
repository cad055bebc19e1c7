/*
 * Shows one user's details so they can be viewed, edited or created, and sends the result to the
 * server. onCreate reads the user, a new-user flag and a DTO from the intent extras.
 * populateFields then fills the form, locks it when editing isn't allowed, and asks the server for
 * the list of user functions for the spinner. The save menu item validates the fields and checks
 * the panel code against the DTO's users for duplicates. It then rebuilds a User from the fields
 * and sends it as JSON. Once the server replies, the activity finishes with RESULT_OK whatever
 * status was reported.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.adapter.UserFunction;
import br.com.zenlalin.sigmaOS.Mobile.bean.DTO;
import br.com.zenlalin.sigmaOS.Mobile.bean.User;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleActivity;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.UserDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.UserFuntionsDao;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.util.Validator;
import br.com.zenlalin.sigmaOS.Mobile.volley.RequestResponseStatus;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.List;

public class UsersDetailsView extends ControleActivity {
	private EditText editTextUserName;
	private EditText editTextUserEmail;
	private EditText editTextUserPhone1;
	private EditText editTextUserPhone2;
	private EditText editTextId;
	private EditText editTextFtin;
	private EditText editTextUserCode;
	private EditText editTextUserPassword;
	private Spinner spinnerUserFunction;
	private EditText editTextObsZona;
	/**
	 * Client and id come from the incoming user and are copied onto the new User built in
	 * saveUser, so an edit keeps its identity.
	 */
	private Integer cdCliente;
	private String idUser;
	/**
	 * Users already listed for the service order; ckeckDuplicated compares the typed panel code
	 * against them, and the extra may be absent.
	 */
	private DTO dto;
	/**
	 * True when opened to create a user; it selects which permission isAllowedToAddEdit checks.
	 */
	private boolean newUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.os_details_users_view);

		setTheme(R.style.Theme_sigma);
		getSupportActionBar().setTitle(R.string.tltUserDetails);

		Intent intent = getIntent();
		User user = (User) intent.getExtras().get("userDetails");
		newUser = intent.getExtras().getBoolean("newUser");
		dto = (DTO) intent.getExtras().get("dto");

		// An existing-user view with no user has nothing to show, so it goes to login; only the
		// create flow gets a blank User.
		if (user == null && !newUser) {
			segueLogin();
			return;
		} else if (user == null) {
			user = new User();
		}

		cdCliente = user.getCdClient();
		idUser = user.getId();

		populateFields(user);
	}

	private void populateFields(final User user) {
		editTextUserCode = findViewById(R.id.editTextUserCode);
		editTextUserName = findViewById(R.id.editTextUserName);
		editTextUserEmail = findViewById(R.id.editTextUserEmail);
		editTextUserPhone1 = findViewById(R.id.editTextUserPhone1);
		editTextUserPhone2 = findViewById(R.id.editTextUserPhone2);
		editTextId = findViewById(R.id.editTextId);
		editTextFtin = findViewById(R.id.editTextFtin);
		editTextUserPassword = findViewById(R.id.editTextUserPassword);
		spinnerUserFunction = findViewById(R.id.spinnerUserFunction);
		editTextObsZona = findViewById(R.id.editTextObsZona);

		editTextUserCode.setText(user.getPanelCode());
		editTextUserName.setText(user.getNome());
		editTextUserEmail.setText(user.getEmail());
		editTextUserPhone1.setText(user.getTelefone());
		editTextUserPhone2.setText(user.getTelefone2());
		editTextId.setText(user.getRegistroGeral());
		editTextFtin.setText(user.getCpf());
		editTextUserPassword.setText(user.getSenha());
		editTextObsZona.setText(user.getObservacao());

		// Runs after the lookups above because it disables the views held in these fields; the
		// function list arrives later through the callback.
		disableEditTextEdition();
		makeRequestToLoadUserFunctions(user);
	}

	private void disableEditTextEdition() {
		final int versaoAtualAppComDicaCampoObrigatorio = 99300;
		// With 99370 against 9641 the first comparison is false, so fields stay editable only when
		// isAllowedToAddEdit is true and Utils.checkOSMobileServerVersion(99300) returns true.
		// Otherwise every field and the spinner are disabled.
		final int versaoAtualAppDependencias = Integer.parseInt("99370");
		final int versaoMinimaServicoPossuiOpcaoEditarUsuario = 9641;

		// Fields stay editable only with permission and a server that supports user editing
		if (isAllowedToAddEdit() && (versaoAtualAppDependencias < versaoMinimaServicoPossuiOpcaoEditarUsuario
				|| Utils.checkOSMobileServerVersion(versaoAtualAppComDicaCampoObrigatorio))) {
			return;
		}

		Utils.disableEdition(editTextUserCode);
		Utils.disableEdition(editTextUserName);
		Utils.disableEdition(editTextUserEmail);
		Utils.disableEdition(editTextUserPhone1);
		Utils.disableEdition(editTextUserPhone2);
		Utils.disableEdition(editTextId);
		Utils.disableEdition(editTextFtin);
		Utils.disableEdition(editTextUserPassword);
		Utils.disableEdition(spinnerUserFunction);
		Utils.disableEdition(editTextObsZona);
	}

	private void makeRequestToLoadUserFunctions(final User user) {
		new UserFuntionsDao().list(this, null, new Response() {
			@Override
			public void success(Object data) {
				// Response hands back an Object; the cast assumes this DAO delivers a list of
				// UserFunction.
				populateUserFunctions((List<UserFunction>) data, user);

			}

			@Override
			public void error(VolleyError error) {
				Utils.treatErrorResponse(error, UsersDetailsView.this);
			}
		});

	}

	@SuppressWarnings("unchecked")
	private void populateUserFunctions(final List<UserFunction> userFunctions, final User user) {
		try {
			ArrayAdapter<UserFunction> adapter = new ArrayAdapter<UserFunction>(this, android.R.layout.simple_spinner_item, userFunctions);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerUserFunction.setAdapter(adapter);

			// Selects the function whose id equals the user's. If none matches, the spinner keeps
			// the adapter's first item, which saveUser will then send. A null function id throws
			// inside the loop and lands in the catch.
			for (UserFunction userFunction : userFunctions) {
				if (userFunction.getId().equals(user.getIdFuncao())) {
					spinnerUserFunction.setSelection(adapter.getPosition(userFunction));
					return;
				}
			}

		} catch (Exception e) {
			// Logs under the name of this method, taken from the anonymous class's enclosing
			// method.
			Log.e("ERROR", new Object() {
			}.getClass().getEnclosingMethod().getName(), e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((SigmaOsMobile) getApplicationContext()).setNextActivity(ServiceOrderDetailView.class);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isAllowedToAddEdit()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_editar_dados, menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	private boolean isAllowedToAddEdit() {
		// && binds tighter than ||, so an existing user needs the change permission and a new one
		// the include permission. Example: podeAlterar true, podeIncluir false and newUser true
		// gives false.
		return ((SigmaOsMobile) getApplicationContext()).getAuthenticationData().getPermissaoUsuario().isPodeAlterar() && !newUser
		        || ((SigmaOsMobile) getApplicationContext()).getAuthenticationData().getPermissaoUsuario().isPodeIncluir() && newUser;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Going back also reports RESULT_OK to the caller.
				resultOk();
				break;
			case R.id.salvarDados:
				saveUser();
				break;
		}

		// Returns true for every item, including ones neither case handles, so the superclass
		// never sees them.
		return true;
	}

	private void resultOk() {
		setResult(RESULT_OK);
		finish();
	}

	private void saveUser() {
		if (!validateFields()) {
			return;
		}

		if (!ckeckDuplicated()) {
			return;
		}

		// A fresh User is built rather than reusing the loaded one, so only what the form holds
		// reaches the server, plus client, id, function and the logged-in collaborator.
		User user = new User();

		user.setPanelCode(editTextUserCode.getText().toString());
		user.setNome(editTextUserName.getText().toString());
		user.setEmail(editTextUserEmail.getText().toString());
		user.setTelefone(editTextUserPhone1.getText().toString());
		user.setTelefone2(editTextUserPhone2.getText().toString());
		user.setRegistroGeral(editTextId.getText().toString());
		user.setCpf(editTextFtin.getText().toString());
		user.setSenha(editTextUserPassword.getText().toString());
		user.setObservacao(editTextObsZona.getText().toString());
		user.setCdClient(cdCliente);
		user.setId(idUser);
		// The spinner has no selection until the function list request succeeds; saving before
		// that sends no function id.
		if (spinnerUserFunction != null && spinnerUserFunction.getSelectedItem() != null) {
			user.setIdFuncao(((UserFunction) spinnerUserFunction.getSelectedItem()).getId());
		}
		user.setUsuarioLog(Integer.valueOf(((SigmaOsMobile) getApplicationContext()).getAuthenticationData().getCdColaborador()));
		
		makeRequestSaveUser(user);
	}

	private void makeRequestSaveUser(final User user) {
		// The whole User goes out as one JSON body produced by Gson.
		new UserDao().save(this, new Gson().toJson(user), new Response() {

			@Override
			public void success(Object data) {
				handleSaveUserResponse((RequestResponseStatus) data);
			}

			@Override
			public void error(VolleyError error) {
				Utils.treatErrorResponse(error, UsersDetailsView.this);

			}
		});

	}

	private void handleSaveUserResponse(final RequestResponseStatus response) {
		// Both branches finish with RESULT_OK; only the toast tells success from a rejected save.
		// The status is matched against "true" ignoring case.
		if (response.getStatus().equalsIgnoreCase("true")) {
			setResult(RESULT_OK, null);
			Toast.makeText(getBaseContext(), getString(R.string.lblOperacaoRealizada), Toast.LENGTH_LONG).show();
			finish();
		} else {
			setResult(RESULT_OK, null);
			Toast.makeText(getBaseContext(), getString(R.string.msgErroRequisicao), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private boolean ckeckDuplicated() {
		// No list to compare against counts as no duplicate.
		if (this.dto == null || this.dto.getUsers().isEmpty()) {
			return true;
		}

		// Stops at the first stored user for which Validator.testDuplicated reports a clash,
		// passing the alreadyRegistered message.
		for (User user : this.dto.getUsers()) {
			if (!Validator.testDuplicated(editTextUserCode, user.getPanelCode(), getString(R.string.alreadyRegistered))) {
				return false;
			}
		}

		return true;
	}

	private boolean validateFields() {
		// Panel code and name are required; because of &&, the name check is skipped once the code
		// check fails.
		return Validator.validateNotNull(editTextUserCode, getString(R.string.campoObrigatorio))
		        && Validator.validateNotNull(editTextUserName, getString(R.string.campoObrigatorio));
	}
}
