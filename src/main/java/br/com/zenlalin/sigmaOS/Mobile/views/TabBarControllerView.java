/*
 * Shows the signed-in user's service orders in four action-bar tabs and opens an order's detail
 * screen when a row is tapped. Selecting a tab runs atualizarLista, which records the tab in the
 * shared SigmaOsMobile application object and requests that tab's list; handleListOsResponse then
 * fills the list. A tap runs getDetalhesOs, then listPauseHistory, then segueDetalhe, each started
 * from the previous request's success callback. Session data lives in the application object and
 * in static fields, which onSaveInstanceState and onCreate copy to and from the saved bundle. The
 * static logout flag tells SplashScreen to route back to login.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import br.com.zenlalin.sigmaOS.Mobile.Constantes;
import br.com.zenlalin.sigmaOS.Mobile.FCMIntentService;
import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.SigmaOSMobileFacade;
import br.com.zenlalin.sigmaOS.Mobile.adapter.ListarOSAdapter;
import br.com.zenlalin.sigmaOS.Mobile.bean.AuthenticationData;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.bean.PauseHistory;
import br.com.zenlalin.sigmaOS.Mobile.bean.PermissaoUsuario;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.BaseHttpDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.SigmaOsMobileDao;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Progress;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabBarControllerView extends AppCompatActivity implements ActionBar.TabListener
{
	protected ListView m_listview;
	String numOS;
	/**
	 * Set by a confirmed exit in onBackPressed and cleared in onCreate; SplashScreen.onNewIntent
	 * reads it to open the login activity instead of the stored next screen.
	 */
	public static boolean logout;
	/**
	 * Kept as a field so that later code, including the search watcher, reaches the adapter most
	 * recently built here or in handleListOsResponse.
	 */
	ListarOSAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Recovering app data
		if(savedInstanceState != null)
		{
			Log.d("appInstanceState", "Recovering saved data at TabBarController class");
			
			((SigmaOsMobile) this.getApplicationContext()).setSoDetails(savedInstanceState.getBoolean("KEY_SO_DETAILS"));
			((SigmaOsMobile) this.getApplicationContext()).setBlockTab(savedInstanceState.getBoolean("KEY_BLOCK_TAB"));
			
			((SigmaOsMobile) this.getApplicationContext()).setSelectedTab(savedInstanceState.getString("KEY_SELECTED_TAB"));
			((SigmaOsMobile) this.getApplicationContext()).setOrdemServico((OrdemServico) savedInstanceState.getSerializable("KEY_OS"));
			((SigmaOsMobile) this.getApplicationContext()).setAuthenticationData((AuthenticationData) savedInstanceState.getSerializable("KEY_AUTH_DATA"));
			
			// If no class was saved, the login activity is stored as next instead.
			Class<?> nextActivity = (Class<?>) savedInstanceState.getSerializable("KEY_NEXT_ACTIVITY");
			((SigmaOsMobile) this.getApplicationContext()).setNextActivity((nextActivity != null) ? nextActivity : SigmaOSMobileActivity.class);
			
			// Static connection settings come back under the keys written in onSaveInstanceState;
			// renaming a key there means renaming it here too.
			BaseHttpDao.CLIENT_URL = savedInstanceState.getString("KEY_CLIENT_URL");
			BaseHttpDao.TOMCAT_USER = savedInstanceState.getString("KEY_TOMCAT_USER");
			BaseHttpDao.TOMCAT_PWD = savedInstanceState.getString("KEY_TOMCAT_PWD");
			SigmaOSMobileActivity.VERSAO_SERVIDOR_SIGMAOS_MOBILE = savedInstanceState.getString("KEY_SIGMA_OS_MOBILE_SERVER");
		}
		
		// Cleared on every creation, so an earlier exit does not keep diverting SplashScreen to
		// login.
		logout = false;
		
		try 
		{
			if (android.os.Build.VERSION.SDK_INT > Constantes.API_LEVEL_THREAD_POLICY)
			{
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			} 

			final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			setContentView(R.layout.mainmenu);
			m_listview = findViewById( R.id.listview );

			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			setTheme(R.style.Theme_sigma);

			// If the application holds no authentication data this throws; the catch below logs it
			// and skips the rest of the setup, tabs included.
			getSupportActionBar().setTitle(((SigmaOsMobile) this.getApplicationContext()).getAuthenticationData().getLogin());
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF2E2E2E));
			getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#C1C1C1")));
			getSupportActionBar().setIcon(R.drawable.icone);

			// Tab tags are the strings matched in atualizarLista, below in onCreate and in
			// getDetalhesOs, so they must stay identical in all those places.
			ActionBar.Tab abertas = actionBar.newTab();
			abertas.setTag("Abertas");
			abertas.setText(getString(R.string.lblAbertas));
			abertas.setTabListener(this);

			// Only the tab whose tag equals the stored selected tab is added as selected, which
			// fires onTabSelected and loads its list; after a restore this reopens the tab the
			// user was on.
			if("Abertas".equals(((SigmaOsMobile) this.getApplicationContext()).getSelectedTab()))
			{
				actionBar.addTab(abertas, 0, true);
			}
			else
			{
				actionBar.addTab(abertas, 0, false);
			}

			ActionBar.Tab fechadas = actionBar.newTab();
			fechadas.setTag("Fechadas");
			fechadas.setText(getString(R.string.lblFechadas));
			fechadas.setTabListener(this);

			if("Fechadas".equals(((SigmaOsMobile) this.getApplicationContext()).getSelectedTab()))
			{
				actionBar.addTab(fechadas, 1, true);
			}
			else
			{
				actionBar.addTab(fechadas, 1, false);
			}

			ActionBar.Tab pendentes = actionBar.newTab();
			pendentes.setText(getString(R.string.lblPendentes));
			pendentes.setTag("Pendentes");
			pendentes.setTabListener(this);

			if("Pendentes".equals(((SigmaOsMobile) this.getApplicationContext()).getSelectedTab()))
			{
				actionBar.addTab(pendentes, 2, true);
			}
			else
			{
				actionBar.addTab(pendentes, 2, false);
			}

			ActionBar.Tab emExecucao = actionBar.newTab();
			emExecucao.setTag("Em Execucao");
			emExecucao.setText(getString(R.string.lblEmExecucao));
			emExecucao.setTabListener(this);

			if("Em Execucao".equals(((SigmaOsMobile) this.getApplicationContext()).getSelectedTab()))
			{
				actionBar.addTab(emExecucao, 3, true);
			}
			else
			{
				actionBar.addTab(emExecucao, 3, false);
			}
			
			if(this.adapter == null) 
			{
				this.adapter = new ListarOSAdapter(this, R.layout.custom_row_ordem_servico, new ArrayList<OrdemServico>());
			}
			
			serviceOrderSearchSetup(this.adapter);
		} 
		catch (Exception e) 
		{
			Log.e("ERROR", "TabControllerView.onCreate", e);
		}
	}

	private void listPauseHistory(final OrdemServico ordemServico)
	{
		// The progress shown here is dismissed in segueDetalhe once the detail screen starts.
		Progress.progressShow(this);

		final StringBuffer requestParameters = new StringBuffer(); 
		requestParameters.append("idOrdem=").append(ordemServico.getId());
		requestParameters.append("&").append("metodo=getHistoricoMotivoPausaOS");
		requestParameters.append("&").append("versaoServidor=").append("99370");

		SigmaOsMobileDao requester = new SigmaOsMobileDao();
		requester.request(this, requestParameters.toString(), null, new Response() {

			@Override
			public void success(Object response) {
				final List<PauseHistory> pauseHistory = new SigmaOSMobileFacade().buildPauseHistoryList((String)response);
				handlePauseHistoryResponse(pauseHistory, ordemServico);
			}

			@Override
			public void error(VolleyError error) {
				Utils.treatErrorResponse(error, TabBarControllerView.this);
			}
		});
	}
	
	private void handlePauseHistoryResponse(final List<PauseHistory> pauseHistory, final OrdemServico ordemServico){
		ordemServico.setPauseHistory(pauseHistory);
		segueDetalhe(ordemServico);
	}
	
	/**
	 * Dismisses progress first, then picks one of four displays. A null list gives a blank list
	 * and a connection-error toast. An empty list gives a single "no orders" row. When the
	 * application flags tabs as blocked, a single row names the first order's id. Otherwise the
	 * full order list is shown with a row-click handler. Every case except the last disables the
	 * search field.
	 */
	private void handleListOsResponse(final List<OrdemServico> osList) {
		Progress.progressDismiss();
		
		if(osList != null)
		{
			List<String> lista = new ArrayList<String>();

			if(osList.size() > 0)
			{
				if(!((SigmaOsMobile) this.getApplicationContext()).isBlockTab())
				{
					// Replacing the field rather than using a local keeps the search watcher
					// filtering this new list.
					this.adapter = new ListarOSAdapter(this, R.layout.custom_row_ordem_servico, osList);
					m_listview.setOnItemClickListener(
							(adapterView, view, position, row) -> {

								try
								{
									// The order number is taken from the row's display text:
									// everything from three characters after the first 'N',
									// trimmed. For a text such as "N. 1234", indexOf gives 0 and
									// substring(3) gives "1234".
									String rowText = adapterView.getItemAtPosition(position).toString();
									int index = rowText.indexOf("N");
									numOS = rowText.substring(index + 3).trim();

									// Text that is not a whole number is ignored, so such a tap
									// does nothing.
									if(Utils.isLongNumber(numOS))
									{
										Progress.progressShow(TabBarControllerView.this);
										getDetalhesOs(Long.valueOf(numOS), ((SigmaOsMobile) TabBarControllerView.this.getApplicationContext()).getSelectedTab());
									}
								}
								catch(Exception e)
								{
									Log.e("ERROR", "handleListOsResponse", e);
								}
							});

					m_listview.setAdapter(this.adapter);
				}
				else
				{
					setSearchFieldEnabledByServerVersion(false);
					// The first order's id is formatted into the message resource.
					lista.add(getString(R.string.lblMsgEmExecucao, osList.get(0).getId()));
					ArrayAdapter<String> adaptador = new ArrayAdapter<>(TabBarControllerView.this, android.R.layout.simple_list_item_1, lista);
					m_listview.setAdapter(adaptador);
				}
			}
			else
			{
				setSearchFieldEnabledByServerVersion(false);
				lista.add(getString(R.string.lblMsgNenhumaOS));
				ArrayAdapter<String> adaptador = new ArrayAdapter<>(TabBarControllerView.this, android.R.layout.simple_list_item_1, lista);
				m_listview.setAdapter(adaptador);
			}
		}
		else
		{
			setSearchFieldEnabledByServerVersion(false);
			ArrayAdapter<String> adaptador = new ArrayAdapter<>(TabBarControllerView.this, android.R.layout.simple_list_item_1, new ArrayList<String>());
			m_listview.setAdapter(adaptador);
			Progress.progressDismiss();
			Toast.makeText(TabBarControllerView.this, TabBarControllerView.this.getResources().getString(R.string.errConexao), Toast.LENGTH_LONG).show();
		}
	}

	private void getDetalhesOs(final Long osNumber, final String selectedTab) {

		// Closed orders are requested as type "2" and every other tab as "1"; for "Pendentes" and
		// order 42 the parameters read tipoOs=1&os=42&metodo=getOS&versaoServidor=99370.
		final String serviceOrderType = "Fechadas".equals(selectedTab) ? "2" : "1";
		final StringBuffer requestParameters = new StringBuffer();
		requestParameters.append("tipoOs=").append(serviceOrderType);
		requestParameters.append("&").append("os=").append(osNumber);
		requestParameters.append("&").append("metodo=getOS");
		requestParameters.append("&").append("versaoServidor=").append("99370");

		final SigmaOsMobileDao requester = new SigmaOsMobileDao();
		requester.request(this, requestParameters.toString(), null, new Response() {

			@Override
			public void success(Object response) {
				final SigmaOSMobileFacade facade = new SigmaOSMobileFacade();
				OrdemServico ordemServico = facade.retornarDetalheOS((String)response, TabBarControllerView.this.getApplicationContext());
				// The detail screen is not opened yet: the pause history is fetched and attached
				// to the order first.
				listPauseHistory(ordemServico);
			}

			@Override
			public void error(VolleyError error) {
				Utils.treatErrorResponse(error, TabBarControllerView.this);
			}
		});
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Selecting index 0 picks the Abertas tab; whether or not it was already selected, the
		// listener calls atualizarLista, so the open-orders list reloads.
		getSupportActionBar().setSelectedNavigationItem(0);
	}
	
	/**
	 * Requests the user's permissions only when the server passes the version check for 99300 and
	 * the stored permission map is empty, so once the map is filled, later onResume calls skip the
	 * request. The TypeToken lets the requester return an already parsed Map, which replaces the
	 * map in the authentication data.
	 */
	private void getUserPermissionsFromJson(){
		
		if (Utils.checkOSMobileServerVersion(99300) && ((SigmaOsMobile)getApplicationContext()).getAuthenticationData().getPermissoesUsuario().isEmpty()) {

			final Type type = new TypeToken<Map<String, PermissaoUsuario>>(){}.getType();
			final StringBuffer requestParameters = new StringBuffer();
			requestParameters.append("metodo=getPermissoesUsuarioFromJson");
			requestParameters.append("&").append("cdColaborador=").append(((SigmaOsMobile)getApplicationContext()).getAuthenticationData().getCdColaborador());

			final SigmaOsMobileDao requester = new SigmaOsMobileDao();
			requester.request(this, requestParameters.toString(), type, new Response() {

				@SuppressWarnings("unchecked")
				@Override
				public void success(Object response) 
				{
					((SigmaOsMobile)getApplicationContext()).getAuthenticationData().setPermissoesUsuario((Map<String, PermissaoUsuario>)response);
				}

				@Override
				public void error(VolleyError error) {
					Utils.treatErrorResponse(error, TabBarControllerView.this);
				}
			});
		}
	}
		
	private void serviceOrderSearchSetup(ListarOSAdapter adapter){
		final EditText searchField = findViewById(R.id.etSearch);
		m_listview.setAdapter(adapter);
		m_listview.setTextFilterEnabled(true);
		
		searchField.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void afterTextChanged(Editable s) {
		    	// The adapter field is read on every change, not the method's parameter, so
		    	// filtering follows whichever list adapter was installed last.
		    	TabBarControllerView.this.adapter.getFilter().filter(s);
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
		            int after) {
		    }

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before,
		            int count) {
		    }
		});
		// Shows the field and clears its text when the server check passes; otherwise the field is
		// hidden.
		setSearchFieldVisibilityByServerVersion(View.VISIBLE);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		((SigmaOsMobile) this.getApplicationContext()).setNextActivity(TabBarControllerView.class);
		
		getUserPermissionsFromJson();

		try
		{
			// A failure while cancelling the notification is only logged, so resuming goes on.
			Utils.cancelarNotificacao(this, FCMIntentService.NOTIFICATION_ID);
		}
		catch (Exception e) 
		{
			Log.e("ERROR", "onResume", e);
		}
	}
	
	@Override
	public void onBackPressed()
	{           
		// Leaving needs confirmation; the negative button just closes the dialog.
		Utils.verificarVersaoBuilderDialog(this, null)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.tltSair))
				.setMessage(getString(R.string.msgSair))
				.setPositiveButton(getString(R.string.btnSim), (dialog,which) -> {
			//Sair da Aplicação
			logout = true;
			Intent loginIntent = new Intent(TabBarControllerView.this, SigmaOSMobileActivity.class);
			// CLEAR_TOP removes the activities above an existing login activity; backTabBar is set
			// to 1 and the static server version is cleared before it starts.
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			loginIntent.putExtra("backTabBar", 1);
			SigmaOSMobileActivity.VERSAO_SERVIDOR_SIGMAOS_MOBILE = null;
			startActivity(loginIntent);
			finish();
		})
				.setNegativeButton(getString(R.string.btnNao), null)
				.show();
	}
	
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) 
    {
    	atualizarLista(tab);
    }
    
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) { }
    
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) 
    {
    	atualizarLista(tab);
    }
    
    /**
     * Maps the tab tag to a server method name, stores the tab as selected, sets the search field
     * (disabled only for "Em Execucao") and requests the list. soDetails is reset on every call. A
     * tag matching none of the four leaves metodo empty and keeps the previously stored tab, and
     * the request is still sent.
     */
    private void atualizarLista(ActionBar.Tab tab)
    {
    	try
    	{
	    	String metodo = "";
	    	
	    	((SigmaOsMobile) this.getApplicationContext()).setSoDetails(Boolean.FALSE);
	    	
	    	if ("Abertas".equals(tab.getTag())) 
	    	{
	    		metodo = "getOSAbertas";
	    		((SigmaOsMobile) this.getApplicationContext()).setSelectedTab("Abertas");
	    		setSearchFieldEnabledByServerVersion(true);
			} 
	    	else if ("Em Execucao".equals(tab.getTag())) 
	    	{
	    		metodo = "getOSEmExecucao";
	    		((SigmaOsMobile) this.getApplicationContext()).setSelectedTab("Em Execucao");
	    		setSearchFieldEnabledByServerVersion(false);
			} 
	    	else if ("Fechadas".equals(tab.getTag())) 
	    	{
	    		metodo = "getOSFechadas";
	    		((SigmaOsMobile) this.getApplicationContext()).setSelectedTab("Fechadas");
	    		setSearchFieldEnabledByServerVersion(true);
			}
	    	else if ("Pendentes".equals(tab.getTag())) 
	    	{
	    		metodo = "getOSPendentes";
	    		((SigmaOsMobile) this.getApplicationContext()).setSelectedTab("Pendentes");
	    		setSearchFieldEnabledByServerVersion(true);
			}
	    	
	    	listServiceOrder(((SigmaOsMobile) this.getApplicationContext()).getSelectedTab(), metodo);
    	}
    	catch(Exception e)
    	{
    		Log.e("ERROR", "atualizarLita", e);
    	}
    }

    /**
     * Sends idinst as the collaborator code, along with the method name and the fixed
     * versaoServidor value. The facade turns the reply into orders using the tab and method, and
     * handleListOsResponse dismisses the progress shown here.
     */
    private void listServiceOrder(final String selectedTab, final String methodCode){
		
		Progress.progressShow(this);
		
		final StringBuffer requestParameters = new StringBuffer();
		
		requestParameters.append("idinst=").append(((SigmaOsMobile) this.getApplicationContext()).getAuthenticationData().getCdColaborador());
		requestParameters.append("&").append("metodo=" + methodCode);
		requestParameters.append("&").append("versaoServidor=").append("99370");
	
		final SigmaOsMobileDao requester = new SigmaOsMobileDao();
		requester.request(this, requestParameters.toString(), null, new Response() {

			@Override
			public void success(Object response) {
				final SigmaOSMobileFacade facade = new SigmaOSMobileFacade();
				final List<OrdemServico> osList = facade.retornarListaOS((String)response, selectedTab, methodCode, TabBarControllerView.this.getApplicationContext());
				handleListOsResponse(osList);
			}

			@Override
			public void error(VolleyError error) {
				Utils.treatErrorResponse(error, TabBarControllerView.this);
			}
		});
	}
	
	public void segueDetalhe(OrdemServico os)
	{
		try
		{
			Intent serviceOrderDetail = new Intent(this, ServiceOrderDetailView.class);
			// The order travels as an intent extra, and request code 0 tags the result.
			serviceOrderDetail.putExtra("os", os);
			startActivityForResult(serviceOrderDetail, 0);
			Progress.progressDismiss();
		}
		catch(Exception e)
		{
			Log.e("ERROR", "segueDetalhe", e);
		}
	}
	
	private void setSearchFieldVisibilityByServerVersion(int visibility)
	{
		EditText etSearch = this.findViewById(R.id.etSearch);
		
		// The literal comparison is always true (99370 exceeds 9641), so the server check on 9700
		// alone decides between showing and hiding.
		if(Integer.parseInt("99370") >= 9641 && Utils.checkOSMobileServerVersion(9700))
		{
			etSearch.setVisibility(visibility);
			etSearch.setText("");
		}
		else
		{
			etSearch.setVisibility(View.GONE);
		}
	}
	
	private void setSearchFieldEnabledByServerVersion(boolean enable)
	{
		EditText etSearch = this.findViewById(R.id.etSearch);
		
		// True enables the field, greys its tint and shows the opened-order hint; false disables
		// it and clears the hint. Text is cleared in both cases.
		if(Integer.parseInt("99370") >= 9641 && Utils.checkOSMobileServerVersion(9700))
		{
			etSearch.setEnabled(enable);
			
			// Below Lollipop neither inner branch runs, so only the enabled state changes.
			if(enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				etSearch.setBackgroundTintList(this.getResources().getColorStateList(R.color.Gray));
				etSearch.setText("");
				etSearch.setHint(this.getResources().getString(R.string.searchOpenedSo));
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				etSearch.setBackgroundTintList(this.getResources().getColorStateList(R.color.LightGrey));
				etSearch.setText("");
				etSearch.setHint("");
			}
		}
		else
		{
			etSearch.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Writes the same keys that onCreate reads back, copying the application state and static
	 * connection settings so a recreated activity can resume the session.
	 */
	@Override 
	public void onSaveInstanceState(Bundle outState)
	{
		Log.d("appInstanceState", "Saving data at TabBarController class");
		
		outState.putBoolean("KEY_SO_DETAILS", ((SigmaOsMobile) this.getApplicationContext()).isSoDetails());
		outState.putBoolean("KEY_BLOCK_TAB", ((SigmaOsMobile) this.getApplicationContext()).isBlockTab());
		
		outState.putString("KEY_SELECTED_TAB", ((SigmaOsMobile) this.getApplicationContext()).getSelectedTab());
		outState.putSerializable("KEY_OS", ((SigmaOsMobile) this.getApplicationContext()).getOrdemServico());
		outState.putSerializable("KEY_AUTH_DATA", ((SigmaOsMobile) this.getApplicationContext()).getAuthenticationData());
		outState.putSerializable("KEY_NEXT_ACTIVITY", ((SigmaOsMobile) this.getApplicationContext()).getNextActivity());
		
		outState.putString("KEY_CLIENT_URL", BaseHttpDao.CLIENT_URL);
		outState.putString("KEY_TOMCAT_USER", BaseHttpDao.TOMCAT_USER);
		outState.putString("KEY_TOMCAT_PWD", BaseHttpDao.TOMCAT_PWD);
		outState.putString("KEY_SIGMA_OS_MOBILE_SERVER", SigmaOSMobileActivity.VERSAO_SERVIDOR_SIGMAOS_MOBILE);
		
		super.onSaveInstanceState(outState);
	}
}
