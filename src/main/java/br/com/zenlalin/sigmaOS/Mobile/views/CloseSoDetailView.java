/*
 * Shows the solution phrases for a service order being closed as a single-choice list that a
 * search box narrows. On Next it attaches the checked Solution to the order, fetches the
 * defect-cause phrases and opens DefectCauseView with them. onCreate reads the order and a DTO
 * from the Intent extras, then wires the list, its click listener and the search filter.
 * onOptionsItemSelected starts getDefectPhrases, whose response goes through
 * handleGetDefectPhrasesResponse to segueCausaDefeito. The progress indicator shown before the
 * request is dismissed once the next screen starts or the response fails to parse, and without an
 * order both onCreate and onResume send the user to login.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.SigmaOSMobileFacade;
import br.com.zenlalin.sigmaOS.Mobile.adapter.FraseSolucaoAdapter;
import br.com.zenlalin.sigmaOS.Mobile.bean.DTO;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.bean.Solution;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleActivity;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.SigmaOsMobileDao;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Progress;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;

import java.util.List;

public class CloseSoDetailView extends ControleActivity {
	
	private OrdemServico ordemServico;
	private ListView m_listview;
	private FraseSolucaoAdapter adapter;
	/**
	 * Static, so one value is shared by every instance of this screen; row clicks set it, and Next
	 * overwrites it with whichever row is checked at that moment.
	 */
	private static Solution selectedSolution;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    try {
	    	OrdemServico os = new OrdemServico();
	        setContentView(R.layout.close_so_detail_view);
	        ((SigmaOsMobile) getApplicationContext()).setSelectedTab("Fechadas");
	        os.setMetodo("getOSFechadas");
	        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        this.getSupportActionBar().setHomeButtonEnabled(true);
	        this.setTheme(R.style.Theme_sigma);
	        m_listview = findViewById(R.id.listview);	  
	        m_listview.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.custom_listview));
	        m_listview.setSelector(this.getResources().getDrawable(R.drawable.custom_listview));
	        this.getSupportActionBar().setTitle(this.getString(R.string.tltSolucao));
	        Intent i = getIntent();
	        // Both extras are read before the order is checked, so a null extras bundle or DTO
	        // throws here and ends in the catch below, which only logs it and leaves the list
	        // unfilled.
	        ordemServico = (OrdemServico) i.getExtras().get("os");
	        DTO dto = (DTO) i.getExtras().get("dto");
	        List<Solution> frases = dto.getFrasesSolucao();
	        if (ordemServico == null) {
	        	segueLogin();
	        } else {
	        
		        //resposta de escolha única
		        m_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		        //clique na resposta simples
				m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    @Override
				    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				    	 selectedSolution = (Solution)adapterView.getItemAtPosition(position);
				    }
				});
				
				// The adapter keeps the phrase list, and its Filter, driven from
				// solutionSearchSetup, replaces the rows shown.
				adapter = new FraseSolucaoAdapter(this, R.layout.simple_list_item_single_choice, frases);
				adapter.setDropDownViewResource(R.layout.simple_list_item_single_choice);		
				m_listview.setAdapter(adapter);
				
				solutionSearchSetup();
	    		//marca a primeira resposta
				m_listview.setItemChecked(0, true);
	        }
	    } catch (Exception e) {
	    	 // The anonymous Object subclass is declared inside onCreate, so
	    	 // getEnclosingMethod().getName() yields "onCreate" as the log message, naming where
	    	 // the error came from.
	    	 Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
		}
     }		

     @Override 
     public void onResume() {    	 
    	super.onResume();
    	// Each time the screen returns to the front, it either goes back to login when no order
    	// came in or records ServiceOrderDetailView as the next activity on the application
    	// object.
    	if (ordemServico == null) {
         	segueLogin();
         } else {
        	 ((SigmaOsMobile) getApplicationContext()).setNextActivity(ServiceOrderDetailView.class);
         }    	 
     }	 
    
	private void getDefectPhrases(){		
		Progress.progressShow(this);
		SigmaOsMobileDao dao = new SigmaOsMobileDao();
		
		// Asks the server for the defect-cause phrases, with the method name in the query string;
		// the success callback casts the body to String, and failures go to
		// Utils.treatErrorResponse.
		dao.request(this, "&metodo=getFrasesCausaDefeito", null, new Response() {
			
			@Override
			public void success(Object response) {
				handleGetDefectPhrasesResponse((String) response);
			}
			
			@Override
			public void error(VolleyError error) {
				Utils.treatErrorResponse(error, CloseSoDetailView.this);
			}
		});
		
	}
	
	private void handleGetDefectPhrasesResponse(String response){
		DTO dto = new DTO();
	    SigmaOSMobileFacade sigmaOSMobileFacade = new SigmaOSMobileFacade(); 
	    dto.setDefectPhraseCauses(sigmaOSMobileFacade.mostrarFrasesCausaDefeito(response));
	    // A null parse result counts as a failed fetch, so the progress from getDefectPhrases is
	    // dismissed here, a connection error toast is shown, and the user stays on this screen.
	    if(dto.getDefectPhraseCauses() != null){
	    	segueCausaDefeito(dto);
	    }else{
	    	Progress.progressDismiss();
	    	Toast.makeText(this, getResources().getString(R.string.errConexao), Toast.LENGTH_LONG).show();
	    }
	}
	
	public void segueCausaDefeito(DTO dto){ 
		try{				
			Intent i = new Intent(this, DefectCauseView.class);			
			i.putExtra("dto", dto);		
	    	i.putExtra("os", ordemServico);
	    	// The order sent along already carries the solution set in onOptionsItemSelected.
	    	this.startActivityForResult(i, 0);	    	
	    	Progress.progressDismiss();
			}catch(Exception e){				 
				Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
			}
	}
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// Menu.FIRST is 1, so the Next item gets id 6, the value the first case of
    	// onOptionsItemSelected matches.
    	MenuItemCompat.setShowAsAction(menu.add(1, Menu.FIRST + 5, Menu.NONE, R.string.btnProximo).setIcon(R.drawable.botao_avancar), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST + 5:
			// With nothing checked, getCheckedItemPosition returns -1, and getItemAtPosition
			// returns null for a negative position, which the next check catches.
			selectedSolution = (Solution)m_listview.getItemAtPosition(m_listview.getCheckedItemPosition());
			// A search that matched no row leaves nothing checked, and nothing to go on with.
			if (selectedSolution == null) return true;
			ordemServico.setSolucao(selectedSolution);
			getDefectPhrases();
			return true;
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Listen for input of the search box and perform filtering.
	 */
	private void solutionSearchSetup() {
		EditText textEdit = findViewById(R.id.etSearch);
		// This turns on ListView's own text filtering, but the rows shown here change through the
		// adapter filter that the watcher below calls.
		m_listview.setTextFilterEnabled(true);

		textEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Each edit re-filters the adapter with its own Filter, using the whole current
				// text. The filtered list gets its first row checked, as the first list did, so no
				// earlier check points past its rows or at another phrase.
				adapter.getFilter().filter(s, count -> { if (count > 0) m_listview.setItemChecked(0, true); else m_listview.clearChoices(); });
				Log.d("afterTextChanged",s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}
	
	
}
