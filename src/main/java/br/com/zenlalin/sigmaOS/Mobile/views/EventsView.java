/*
 * Lists the events of a service order received through the Intent under "os". A DTO received under
 * "dto" supplies the first list, shown without a network call. Swiping down, or toggling the
 * all-partitions switch, reloads the events: newer servers are queried per customer through
 * EventDao, others through the generic SigmaOsMobileDao request. Both paths store the result in
 * the DTO and redraw the list.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.SigmaOSMobileFacade;
import br.com.zenlalin.sigmaOS.Mobile.bean.DTO;
import br.com.zenlalin.sigmaOS.Mobile.bean.Evento;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleActivity;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.EventDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.SigmaOsMobileDao;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class EventsView extends ControleActivity {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	protected OrdemServico ordemServico;
	protected DTO dto;
	/**
	 * Sent as allPartitions on the per-customer request; it stays false until the menu switch is
	 * turned on.
	 */
	private boolean allPartitions;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oseventosview);
		mSwipeRefreshLayout = findViewById(R.id.oseventosviewswipe);
		Intent intent = getIntent();
		ordemServico = (OrdemServico) intent.getExtras().get("os");
		getSupportActionBar().setTitle(R.string.tltEventos);
		dto = (DTO) intent.getExtras().get("dto");
		if (ordemServico==null) segueLogin();
		else {
			refreshList();
			mSwipeRefreshLayout.setOnRefreshListener(() -> refreshContent());
			Toast.makeText(this,  getResources().getString(R.string.msgInfoDeslizeParaAtualizar) , Toast.LENGTH_LONG).show();
		}	
		
	}

	/**
	 * Shows the DTO's events, or a single "no events" line when the DTO is missing or its list is
	 * empty. ArrayAdapter displays each event through its toString.
	 */
	private void refreshList() {
		ListView listView = findViewById(R.id.listview);
		List<Evento> eventos = (dto!=null?dto.getEventos():new ArrayList<Evento>());
		ArrayAdapter<?> arrayAdapter = null;
		if (eventos.size() >= 1)
			arrayAdapter = new ArrayAdapter<Evento>(this,android.R.layout.simple_list_item_1,eventos);
		else {
			List<String> dummy = new ArrayList<String>();
			dummy.add(getString(R.string.lblMsgNenhumEvento));
			arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,dummy);
		}
		listView.setAdapter(arrayAdapter);
	}
	
	private void refreshContent(){
		// The per-customer request is used only when Utils.checkOSMobileServerVersion(99300)
		// holds. Otherwise the single-order request is sent, and allPartitions has no effect.
		if(Utils.checkOSMobileServerVersion(99300))
			getEventsListForPartitions(ordemServico.getIdCliente(), allPartitions);
		else getEventsSinglePartition();
	}
	
	private void getEventsSinglePartition(){
		// The order id comes from the application's current service order, not from the
		// ordemServico field read from the Intent.
		StringBuffer params = new StringBuffer().append("&os=").append(((SigmaOsMobile) getApplicationContext()).getOrdemServico().getId()).append("&metodo=").append("getEventos").append("&versaoServidor=").append(99370);
		SigmaOsMobileDao dao = new SigmaOsMobileDao();
		dao.request(EventsView.this, params.toString(), null, new Response() {

			@Override
			public void error(VolleyError error) {
				Utils.treatErrorResponse(error, EventsView.this);
				// Stops the swipe indicator so it does not keep spinning after a failed request.
				mSwipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void success(Object response) {
				SigmaOSMobileFacade facade = new SigmaOSMobileFacade();
				List<Evento> eventos = facade.processEventResponse((String)response);	
				handleGetEventsForPatitionsResponse(eventos);
			}
			
		});
		
	}
	
	private void getEventsListForPartitions(String idCliente, boolean allPartitions){
		// Only spaces are escaped: client id "A B" with the switch off gives
		// "cdClient=A%20B&allPartitions=false".
		String param = ("cdClient=" + idCliente + "&allPartitions=" + allPartitions).replaceAll(" ", "%20");
		EventDao eventDao = new EventDao();
		eventDao.list(EventsView.this, param, new Response(){

			@Override
			public void error(VolleyError error) {
				Utils.treatErrorResponse(error, EventsView.this);
				mSwipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void success(Object response) {
				handleGetEventsForPatitionsResponse((List<Evento>) response);
			}
			
		});
	}
	
	/**
	 * Shared by both request paths. It replaces the DTO's events (a screen opened without one gets
	 * a new DTO) and stops the swipe indicator, which is harmless when the reload came from the switch.
	 */
	private void handleGetEventsForPatitionsResponse(List<Evento> events){
		if (dto == null) dto = new DTO();
		dto.setEventos(events);
		refreshList();
		Toast.makeText(EventsView.this,getResources().getString(R.string.lblOperacaoRealizada), Toast.LENGTH_LONG).show();
		mSwipeRefreshLayout.setRefreshing(false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The switch appears only on servers that pass the same version check and for orders whose
		// isTodasParticoesManutencao is true. Each toggle stores the new state and reloads at
		// once.
		if(Utils.checkOSMobileServerVersion(99300) && ordemServico.isTodasParticoesManutencao()){
			getMenuInflater().inflate(R.menu.top_menu, menu);
			MenuItem item = menu.findItem(R.id.switchOnOffItem);
			item.setActionView(R.layout.switch_layout);
			SwitchCompat mySwitch  = MenuItemCompat.getActionView(item).findViewById(R.id.switchOnOff);
			mySwitch.setOnCheckedChangeListener((buttonView, onOff) -> {allPartitions = onOff;refreshContent();});
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(ordemServico==null) segueLogin();
		else ((SigmaOsMobile) getApplicationContext()).setNextActivity(ServiceOrderDetailView.class);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up closes only this screen and sets no result.
		if(item.getItemId()==android.R.id.home){
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
