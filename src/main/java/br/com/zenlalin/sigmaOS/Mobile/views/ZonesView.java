/*
 * Lists the zones of a service order received in the Intent, taking them from the DTO when it
 * holds any. The order is also stored in the application object, from which the list adapter and
 * the refresh request read it back. The add menu opens ZonesDetailsView in creation mode with the
 * order and DTO; when this activity restarts, it requests the order's zones again, parses the
 * reply with lerZonas and rebuilds the adapter.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.adapter.ListZonasAdapter;
import br.com.zenlalin.sigmaOS.Mobile.bean.DTO;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.bean.Zone;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleActivity;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.SigmaOsMobileDao;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Progress;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class ZonesView extends ControleActivity {

	protected OrdemServico ordemServico;
	private DTO dto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oszonasview);
		getSupportActionBar().setTitle(R.string.tltZonas);

		Intent intent = getIntent();
		// Stored in the application object before the null check; applyZoneListContent and
		// updateZonesList read the order from there.
		ordemServico = (OrdemServico) intent.getExtras().get("os");
		((SigmaOsMobile) getApplicationContext())
				.setOrdemServico(ordemServico);

		if (ordemServico == null) {
			segueLogin();
		} else {
			dto = (DTO) intent.getExtras().get("dto");
			applyZoneListContent();
		}
	}

	private void applyZoneListContent() {
		List<Zone> values;

		if (dto != null && !dto.getZones().isEmpty()) {
			values = dto.getZones();
		} else {
			// An empty list still lets the adapter be built, and the list view then shows its
			// empty view.
			values = new ArrayList<>();
		}

		ListZonasAdapter adapter = new ListZonasAdapter(this,
				R.layout.custom_row_zona, values,
				((SigmaOsMobile) getApplicationContext())
						.getAuthenticationData(),
				((SigmaOsMobile) getApplicationContext()).getOrdemServico());
		
		// The hint about opening zone details appears only when there are zones and the server
		// version check for 9660 passes.
		if(!values.isEmpty() && Utils.checkOSMobileServerVersion(9660)) {
			Toast.makeText(getBaseContext(),
					getBaseContext().getResources().getString(R.string.tstClickToViewZoneDetails),
					Toast.LENGTH_LONG).show();
		}
		ListView listView = this.findViewById(R.id.listview);
		listView.setEmptyView(findViewById(android.R.id.empty));
		listView.setAdapter(adapter);

	}

	private void updateZonesList() {
		// Query fragment naming the order id and the getZonas method.
		StringBuffer sb = new StringBuffer();
		sb.append("&os=").append(
				((SigmaOsMobile) getApplicationContext()).getOrdemServico()
						.getId());
		sb.append("&metodo=").append("getZonas");
		new SigmaOsMobileDao().request(this, sb.toString(), null,
				new Response() {

					@Override
					public void success(Object object) {
						handleUpdateZonesList((String) object);
					}

					@Override
					public void error(VolleyError volleyError) {
						Utils.treatErrorResponse(volleyError, ZonesView.this);
					}
				});
	}

	private void handleUpdateZonesList(String response) {
		try {
			dto.setZones(lerZonas(response));
			applyZoneListContent();
		} catch (Exception e) {
			Log.e("ERROR", new Object() {
			}.getClass().getEnclosingMethod().getName(), e);
		}

	}

	/**
	 * The getZonas reply as a zone list; ServiceOrderDetailView reads it the same way.
	 */
	static List<Zone> lerZonas(String response) {
		// Text before the first ":x:" is dropped and the rest is split into triples, each passed
		// to the Zone constructor; for example "h:x:1:x:Room:x:P1" becomes ["1","Room","P1"],
		// giving one Zone("1","Room","P1").
		List<Zone> values = new ArrayList<Zone>();
		int pos = response.indexOf(":x:");
		response = response.substring(pos + 3);
		String[] zones = response.split(":x:");
		if (zones.length > 0) {

			for (int x = 0; x < zones.length; x += 3) {
				// A triple whose first field is empty adds no zone.
				if (!"".equals(zones[x])) {
					values.add(new Zone(zones[x], zones[x + 1], zones[x + 2]));
				}
			}
		}
		return values;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (ordemServico == null) {
			segueLogin();
		} else {
			// seta a proxima atividade
			((SigmaOsMobile) getApplicationContext())
					.setNextActivity(ServiceOrderDetailView.class);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Runs whenever the stopped activity comes back, including after ZonesDetailsView closes,
		// so the list is reloaded from the server.
		updateZonesList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The add item appears only with the zone include permission.
		if (((SigmaOsMobile) getApplicationContext()).getAuthenticationData()
				.getPermissaoZona().isPodeIncluir()) {
			getMenuInflater().inflate(R.menu.menu_adicionar_dados, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.adicionarDados:
			addZone();
			break;
		default:
			// Items not handled here go to the superclass, which decides the return value.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void addZone() {
		Progress.progressShow(this);
		try {
			Intent detalheZona = new Intent(this, ZonesDetailsView.class);
			detalheZona.putExtra("novaZona", true);
			detalheZona.putExtra("ordemServico", ordemServico);
			detalheZona.putExtra("dto", dto);

			// Request code 0; the list refresh after returning comes from onRestart.
			startActivityForResult(detalheZona, 0);
			Progress.progressDismiss();
		} catch (Exception e) {
			Log.e("ERROR", new Object() {
			}.getClass().getEnclosingMethod().getName(), e);
		}
	}

}
