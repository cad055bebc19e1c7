/*
 * Shows and edits one zone of a service order, taking the zone, a creation flag, the order and a
 * DTO of existing zones from the launching Intent. onCreate reads these extras, then
 * populateFields fills the text fields, fills the product spinner from the static
 * ProductView.products list (requesting it from the server when empty), shows a camera spinner
 * only for one CFTV type and locks fields by permission and server version. Saving checks the
 * required fields and duplicate ids against the DTO's zones, copies the form into the zone, posts
 * it as JSON and finishes with RESULT_OK when the server reports success.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.bean.DTO;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.bean.Product;
import br.com.zenlalin.sigmaOS.Mobile.bean.Zone;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleActivity;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.CameraDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.ProductDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.ZoneDao;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Progress;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.util.Validator;
import br.com.zenlalin.sigmaOS.Mobile.volley.RequestResponseStatus;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class ZonesDetailsView extends ControleActivity {

	protected Zone zone;
	/**
	 * True when opened to create a zone; isAllowedToAddEdit then checks the include permission
	 * instead of the edit permission.
	 */
	private boolean novaZona;
	private EditText editTextIdZona;
	private EditText editTextLocalZona;
	private EditText editTextVlrProdZona;
	private EditText editTextObsZona;
	private Spinner spinnerProdutos;
	private Spinner spinnerCameraZona;
	private TextView lblCameraZona;
	private OrdemServico ordemServico;
	/**
	 * Holds the zones already on the order, which ckeckDuplicated compares against; when null no
	 * duplicate check is made.
	 */
	private DTO dto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.osdetalheszonaview);
		setTheme(R.style.Theme_sigma);
		getSupportActionBar().setTitle(R.string.tltDetalhesZonas);

		Intent intent = getIntent();
		zone = (Zone) intent.getExtras().get("detalhesZona");
		novaZona = intent.getExtras().getBoolean("novaZona");
		ordemServico = (OrdemServico) intent.getExtras().get("ordemServico");
		dto = (DTO) intent.getExtras().get("dto");

		// An edit with no zone has nothing to show, so the user is sent to login; a creation
		// starts from an empty Zone so populateFields can read its getters.
		if (zone == null && !novaZona) {
			segueLogin();
		} else {
			if (zone == null) {
				zone = new Zone();
			}
			populateFields();
		}

	}

	private void populateFields() {
		editTextIdZona = findViewById(R.id.editTextIdZona);
		editTextLocalZona = findViewById(R.id.editTextLocalZona);
		editTextObsZona = findViewById(R.id.editTextObsZona);
		editTextVlrProdZona = findViewById(R.id.editTextVlrProdZona);
		spinnerProdutos = findViewById(R.id.spinnerProducts);
		spinnerCameraZona = findViewById(R.id.spinnerCameraZona);
		lblCameraZona = findViewById(R.id.lblCameraZona);

		editTextIdZona.setText(zone.getId());
		editTextLocalZona.setText(zone.getLocal());
		editTextObsZona.setText(zone.getObs());

		listProducts();

		// The camera spinner starts disabled and is enabled only in handleGetCameraListResponse,
		// once the server camera list has arrived.
		enableDisableCameraFields(false);
		handleCameraFields();
		disableEditTextEdition();

	}

	private void disableEditTextEdition() {
		// The product value is always read-only because OnItemSelectedStateListener fills it from
		// the selected product.
		Utils.disableEdition(editTextVlrProdZona);

		boolean semPermissao = false;
		if (!isAllowedToAddEdit()) {
			semPermissao = true;
		}

		// The other fields become read-only when the server version check for 99300 fails or the
		// user lacks the permission for the current mode.
		if (!Utils.checkOSMobileServerVersion(99300) || semPermissao) {
			Utils.disableEdition(editTextIdZona);
			Utils.disableEdition(editTextLocalZona);
			Utils.disableEdition(editTextObsZona);
			Utils.disableEdition(spinnerCameraZona);
			Utils.disableEdition(spinnerProdutos);
		}
	}

	private void enableDisableCameraFields(boolean val) {
		lblCameraZona.setEnabled(val);
		spinnerCameraZona.setEnabled(val);
	}

	private void handleCameraFields() {
		// Only orders whose CFTV type is 4 get the camera picker; for any other type both views
		// are removed from the layout.
		if (ordemServico.getTipoCftv() == 4) {
			listCameras();
			lblCameraZona.setVisibility(View.VISIBLE);
			spinnerCameraZona.setVisibility(View.VISIBLE);
		} else {
			lblCameraZona.setVisibility(View.GONE);
			spinnerCameraZona.setVisibility(View.GONE);
		}
	}

	private void listCameras() {
		// Preloads the spinner with the zone's current camera so it shows even when no server list
		// is requested; a later server list replaces this adapter.
		if (zone != null && zone.getCamera() != null) {
			loadCameras(Arrays.asList(new String[] { zone.getCamera() }));
		}

		if (Utils.checkOSMobileServerVersion(99300)) {
			requestCameraList();
		}

	}

	private void requestCameraList() {
		Progress.progressShow(this);
		// Restricts the camera list to the order's client.
		String filter = "cdCliente=" + ordemServico.getIdCliente();

		new CameraDao().list(this, filter, new Response() {
			@SuppressWarnings("unchecked")
			@Override
			public void success(Object object) {
				handleGetCameraListResponse((List<String>) object);
			}

			@Override
			public void error(VolleyError volleyError) {
				Utils.treatErrorResponse(volleyError, ZonesDetailsView.this);
			}
		});
	}

	private void handleGetCameraListResponse(List<String> response) {
		Progress.progressDismiss();
		// The empty first entry lets the user choose no camera.
		response.add(0, "");
		loadCameras(response);
		enableDisableCameraFields(true);
	}

	private void loadCameras(List<String> response) {
		try {
			ArrayAdapter<String> dataAdapter;
			dataAdapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item, response);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinnerCameraZona.setAdapter(dataAdapter);

			// Selects the entry equal to the zone's camera; with no match the spinner stays on its
			// first entry.
			for (String camera : response) {
				if (camera != null
						&& zone != null
						&& zone.getCamera() != null
						&& camera.equals(zone.getCamera())) {
					spinnerCameraZona.setSelection(dataAdapter
							.getPosition(camera));
					break;
				}
			}
		} catch (Exception e) {
			// The anonymous class's enclosing method supplies the name of this method as the log
			// message.
			Log.e("ERROR", new Object() {
			}.getClass().getEnclosingMethod().getName(), e);
		}
	}

	private void listProducts() {

		// ProductView.products is a static list shared with ProductView; when it is null,
		// getProductsList fetches it and handleListProductResponse re-enters this method, which
		// then takes this branch.
		if (ProductView.products != null) {
			List<Product> products = ProductView.products;
			ArrayAdapter<Product> dataAdapter;
			dataAdapter = new ArrayAdapter<Product>(this,
					android.R.layout.simple_spinner_item, products);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerProdutos.setAdapter(dataAdapter);

			for (Product product : products) {
				// Preselects the zone's product; a new zone has no product id, so the spinner
				// stays on its first item.
				if (product.getId().equals(zone.getIdProduto())) {
					spinnerProdutos.setSelection(dataAdapter
							.getPosition(product));
					break;
				}
			}

			// Attached after the preselection; the listener copies the chosen product's value into
			// the read-only value field.
			spinnerProdutos
					.setOnItemSelectedListener(new OnItemSelectedStateListener());
		} else {
			getProductsList();
		}
	}

	private void getProductsList() {
		Progress.progressShow(this);
		new ProductDao().list(this, null, new Response() {
			@SuppressWarnings("unchecked")
			@Override
			public void success(Object object) {
				handleListProductResponse((List<Product>) object);
			}

			@Override
			public void error(VolleyError volleyError) {
				Utils.treatErrorResponse(volleyError, ZonesDetailsView.this);
			}

		});
	}

	private void handleListProductResponse(List<Product> response) {
		Progress.progressDismiss();
		// Filling the shared list first means the re-entered listProducts builds the adapter
		// instead of requesting again.
		ProductView.products = response;
		listProducts();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Same check as in onCreate, repeated each time the activity returns to the foreground.
		if (zone == null && !novaZona) {
			segueLogin();
		} else {
			// seta a proxima atividade
			((SigmaOsMobile) getApplicationContext())
					.setNextActivity(ServiceOrderDetailView.class);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The save item appears only when the user may edit an existing zone or add a new one,
		// matching the mode.
		if (isAllowedToAddEdit()) {
			getMenuInflater().inflate(R.menu.menu_editar_dados, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	private boolean isAllowedToAddEdit() {
		return (((SigmaOsMobile) getApplicationContext())
				.getAuthenticationData().getPermissaoZona().isPodeAlterar() && !novaZona)
				|| (((SigmaOsMobile) getApplicationContext())
						.getAuthenticationData().getPermissaoZona()
						.isPodeIncluir() && novaZona);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.salvarDados:
			saveZone();
			break;
		case android.R.id.home:
			// Home closes with RESULT_OK even when nothing was saved.
			resultOk();
		}
		return true;
	}

	private void resultOk() {
		setResult(RESULT_OK);
		finish();
	}

	private void saveZone() {

		// Short-circuit order: the duplicate check runs only when both required fields are filled,
		// and the zone is changed only when both pass.
		if (validateFields() && ckeckDuplicated()) {
			zone.setId(editTextIdZona.getText().toString());
			zone.setLocal(editTextLocalZona.getText().toString());

			// When the camera views are hidden, listCameras never set an adapter, so there is no
			// selection and the zone keeps its camera.
			if (spinnerCameraZona != null
					&& spinnerCameraZona.getSelectedItem() != null) {
				zone.setCamera(spinnerCameraZona.getSelectedItem().toString());
			}

			zone.setObs(editTextObsZona.getText().toString());
			zone.setIdProduto(((Product) spinnerProdutos.getSelectedItem())
					.getId());
			// The client comes from the order and the logging user is the authenticated
			// collaborator code parsed with Integer.valueOf.
			zone.setCdCliente(ordemServico.getIdCliente());
			zone.setUsuarioLog(Integer.valueOf(((SigmaOsMobile) getApplicationContext())
					.getAuthenticationData().getCdColaborador()));
			makeRequestSaveZone(zone);
		}
	}

	private void makeRequestSaveZone(Zone zone) {
		// The whole zone is serialized with Gson and sent as the request body.
		new ZoneDao().save(this, new Gson().toJson(zone), new Response() {
			@Override
			public void success(Object object) {
				handleSaveZoneResponse((RequestResponseStatus) object);
			}

			@Override
			public void error(VolleyError volleyError) {
				Utils.treatErrorResponse(volleyError, ZonesDetailsView.this);
			}

		});
	}

	private void handleSaveZoneResponse(RequestResponseStatus response) {
		Progress.progressDismiss();
		if (response.getStatusBoolean()) {
			this.setResult(RESULT_OK, null);
			Toast.makeText(this.getBaseContext(),
					this.getString(R.string.lblOperacaoRealizada),
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(this.getBaseContext(),
					this.getString(R.string.msgErroServicoIndisponivel),
					Toast.LENGTH_LONG).show();
		}
	}

	private boolean ckeckDuplicated() {
		// Compares the typed id with the id of every zone in the DTO; the first failing
		// Validator.testDuplicated stops the loop and returns false.
		if (dto != null && !dto.getZones().isEmpty()) {
			for (Zone zoneTemp : dto.getZones()) {
				if (!Validator.testDuplicated(editTextIdZona,
						zoneTemp.getId(), getString(R.string.alreadyRegistered))) {
					return false;
				}
			}
		}
		return true;
	}

	private boolean validateFields() {
		// Id and location are required; the location is checked only when the id passes.
		return Validator.validateNotNull(editTextIdZona,
				getString(R.string.campoObrigatorio))
				&& Validator.validateNotNull(editTextLocalZona,
						getString(R.string.campoObrigatorio));
	}

	public class OnItemSelectedStateListener implements
			AdapterView.OnItemSelectedListener {
		// seta o value do produto selecionado

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Fills the value field from the product at the selected position.
			Product product = (Product) parent.getItemAtPosition(pos);
			editTextVlrProdZona.setText(product.getValue().toString());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

}
