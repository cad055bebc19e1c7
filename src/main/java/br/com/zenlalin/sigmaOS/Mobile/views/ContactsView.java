/*
 * Lists the contacts of a service order passed in the Intent. When the DTO is absent or holds no
 * contacts, it lists a single message saying there are none. The home button closes the screen,
 * and a missing order sends the user to login from onCreate and onResume.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.adapter.ContatosAdapter;
import br.com.zenlalin.sigmaOS.Mobile.bean.Contact;
import br.com.zenlalin.sigmaOS.Mobile.bean.DTO;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleActivity;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;

import java.util.ArrayList;
import java.util.List;

public class ContactsView extends ControleActivity {
	protected OrdemServico ordemServico;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oscontatosview);

		ListView listaContatos = findViewById(R.id.listview);
		getSupportActionBar().setTitle(R.string.tltContatos);

		Intent i = getIntent(); 
		ordemServico = (OrdemServico) i.getExtras().get("os");

		if (ordemServico == null) {
			segueLogin();
		} else {
			DTO dto = (DTO) i.getExtras().get("dto");
			// Declared with a wildcard type because it holds either a ContatosAdapter of contacts
			// or a plain String adapter with the message.
			ArrayAdapter<?> adapter;
        	List<Contact> contacts;
        	
        	// A null DTO is treated as an empty contact list, so it falls to the message branch
        	// below.
        	if (dto != null)
        		contacts = dto.getContacts();
        	else
        		contacts = new ArrayList<Contact>();

        	// Any list of one or more contacts gets the contacts adapter; an empty list shows the
        	// one-line message instead.
        	if (contacts.size() >= 1) {
    	        adapter = new ContatosAdapter(this, android.R.layout.simple_list_item_1, contacts);
        	}
            else{
            	List<String> mensagem = new ArrayList<String>();
            	mensagem.add(this.getString(R.string.lblMsgNenhumContato));
    	        adapter =  new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,	        		
    	        		mensagem);    				        
            }
        		        
            listaContatos.setAdapter(adapter); 
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the screen returns to the front, it either goes back to login or records
		// ServiceOrderDetailView as the next activity.
		if (ordemServico == null) {
			segueLogin();
		} else {
			((SigmaOsMobile) getApplicationContext()).setNextActivity(ServiceOrderDetailView.class);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
}
