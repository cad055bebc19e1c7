/*
 * Second step in closing a service order: it shows the defect-cause phrases from the Intent's DTO
 * as a single-choice list that a search box narrows. On Next it attaches the checked cause to the
 * order, stores the order on the application object and opens AdicionarProdutosActivity with it.
 * onCreate wires the list, click listener and filter and checks the first row.
 * onOptionsItemSelected routes the Next item to segueAdicionarProdutos, and a missing order sends
 * the user to login from onCreate and onResume.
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

import androidx.core.view.MenuItemCompat;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.adapter.FraseCausaDefeitoAdapter;
import br.com.zenlalin.sigmaOS.Mobile.bean.DTO;
import br.com.zenlalin.sigmaOS.Mobile.bean.DefectPhraseCause;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleActivity;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;

import java.util.List;

public class DefectCauseView extends ControleActivity {
	
	ListView m_listview;
	protected OrdemServico ordemServico;

	private FraseCausaDefeitoAdapter adapter;
	/**
	 * Static and shared across instances; clicks set it, and segueAdicionarProdutos overwrites it
	 * from the checked row.
	 */
	private static DefectPhraseCause defectPhraseCause;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        try {
    	OrdemServico os = new OrdemServico();
        setContentView(R.layout.oscausadefeitoview);
        this.setTheme(R.style.Theme_sigma);
        ((SigmaOsMobile) getApplicationContext()).setSelectedTab("Fechadas");
        os.setMetodo("getOSFechadas");
        m_listview = findViewById(R.id.listview);  
        this.getSupportActionBar().setTitle(this.getString(R.string.tltCausaDefeito));
        m_listview.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.custom_listview));
        m_listview.setSelector(this.getResources().getDrawable(R.drawable.custom_listview));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        Intent i = getIntent();        
        ordemServico = (OrdemServico) i.getExtras().get("os"); 

        DTO dto = (DTO) i.getExtras().get("dto");

        // The DTO is read before the order is checked, so a null extras bundle or DTO throws here
        // and the catch below only logs it.
        List<DefectPhraseCause> defectPhrases = dto.getDefectPhraseCauses();        

        if (ordemServico == null) {
         	segueLogin();
         } else {

	        //resposta de escolha única
	        m_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	        //clique na resposta simples
			m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					defectPhraseCause = (DefectPhraseCause)adapterView.getItemAtPosition(position);
			    }
			});
			
			// The adapter keeps the phrase list, and its Filter, driven from
			// defectCauseSearchSetup, replaces the rows shown.
			adapter = new FraseCausaDefeitoAdapter(this, R.layout.simple_list_item_single_choice, defectPhrases);
			m_listview.setAdapter(adapter);
			
			defectCauseSearchSetup();

    		//marca a primeira resposta
			m_listview.setItemChecked(0, true);
        }
        }catch(Exception e){
    	    
	        // The anonymous class sits inside onCreate, so the logged message is the method name
	        // "onCreate".
	        Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
		}
    }
	
    @Override 
    public void onResume() {    	 
      	super.onResume();
      	// Each time the screen returns to the front, it either goes back to login when no order
      	// came in or records ServiceOrderDetailView as the next activity.
      	if (ordemServico == null) {
         	segueLogin();
         } else {
        	 ((SigmaOsMobile) getApplicationContext()).setNextActivity(ServiceOrderDetailView.class);
         }    	 
    }	 
    
	public void segueAdicionarProdutos() {
			try {
				Intent i = new Intent(this, AdicionarProdutosActivity.class);
				// With nothing checked, getCheckedItemPosition returns -1, and getItemAtPosition
				// returns null for a negative position, so the check below catches it.
				defectPhraseCause = (DefectPhraseCause)m_listview.getItemAtPosition(m_listview.getCheckedItemPosition());
				// A search that matched no row leaves nothing checked, and nothing to go on with.
				if (defectPhraseCause == null) return;
				ordemServico.setCausaDefeito(defectPhraseCause);
				((SigmaOsMobile)this.getApplicationContext()).setOrdemServico(ordemServico);
		    	i.putExtra("os", ordemServico);
		    	this.startActivityForResult(i, 0);
			} catch (Exception e) {
				Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
				
			}
	}
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// The item id Menu.FIRST + 5 must match the case that calls segueAdicionarProdutos.
    	MenuItemCompat.setShowAsAction(menu.add(1, Menu.FIRST + 5, Menu.NONE, R.string.btnProximo).setIcon(R.drawable.botao_avancar), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST + 5:
			segueAdicionarProdutos();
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
	private void defectCauseSearchSetup() {
		EditText textEdit = findViewById(R.id.etSearch);
		// This turns on ListView's own text filtering, while the rows shown change through the
		// adapter filter that the watcher below calls.
		m_listview.setTextFilterEnabled(true);

		textEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Each edit re-filters the adapter with the full current search text. The filtered
				// list gets its first row checked, as the first list did, so no earlier check points
				// past its rows or at another phrase.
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
