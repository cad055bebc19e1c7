/*
 * Lists service orders and filters them by a typed prefix. The constructor copies the given orders
 * into two lists: listaOriginal keeps the full set, and listaMostrada holds what is on screen.
 * getCount, getItem and getView all read listaMostrada rather than the base adapter's list. The
 * Filter from getFilter collects matches from listaOriginal through matchSearchString, and
 * publishResults refills listaMostrada in place before asking the list to redraw. Each row shows
 * the order name, and optionally the trade and company names and a scheduled date colored by
 * whether it has passed.
 */
package br.com.zenlalin.sigmaOS.Mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListarOSAdapter extends ArrayAdapter<OrdemServico> implements Filterable {

	/**
	 * Full set of orders handed to the constructor; filtering always starts from here, so a
	 * shorter search term can bring back rows that a longer one removed.
	 */
	private List<OrdemServico> listaOriginal;
	/**
	 * Rows currently displayed; positions passed to getView and getItem index into this list, not
	 * into the base adapter's list.
	 */
	private List<OrdemServico> listaMostrada;

	public ListarOSAdapter(Context context, int textViewResourceId, List<OrdemServico> osArray) {
		super(context, textViewResourceId, osArray);

		listaOriginal = new ArrayList<>();
		listaOriginal.addAll(osArray);

		listaMostrada = new ArrayList<>();
		listaMostrada.addAll(osArray);
	}

	@Override
	public int getCount() {
		if (listaMostrada != null){
			return listaMostrada.size();
		} else {
			return 0;
		}
	}

	@Override
	public OrdemServico getItem(int position) {
		return listaMostrada.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so the same order gets a different id whenever the
		// filter changes the displayed list.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			convertView = vi.inflate(R.layout.custom_row_ordem_servico, null);
		}

		OrdemServico os = listaMostrada.get(position);
		
		TextView tvNomeOs = convertView.findViewById(R.id.tvNomeOs);
		TextView tvRazaoSocial = convertView.findViewById(R.id.tvRazaoSocial);
		TextView tvDataAgendada = convertView.findViewById(R.id.tvDataAgendada);

		// Both optional fields are hidden first so that a recycled row that showed them for
		// another order does not keep them visible.
		tvRazaoSocial.setVisibility(View.GONE);
		tvDataAgendada.setVisibility(View.GONE);
		
		if (os.getDeNomeOS() != null) {
			tvNomeOs.setText(os.getDeNomeOS());
		} else {
			tvNomeOs.setText("");
		}
		
		if (os.getFantasia() != null) {
			tvRazaoSocial.setVisibility(View.VISIBLE);
			tvRazaoSocial.setText(os.getFantasia() + " (" + os.getRazaoSocial() + ")");
		}
		
		if (os.getDataAgendada() != null) {
			tvDataAgendada.setVisibility(View.VISIBLE);
			tvDataAgendada.setText(os.getDataAgendada());

			try{
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				// The scheduled date must be in day/month/year hours:minutes form; if parsing
				// throws, the empty catch leaves the text color as it was.
				Date dataAgendada = sdf.parse(os.getDataAgendada());
				Date dataAtual = new Date();
				int comparisonResult = dataAtual.compareTo(dataAgendada);

				// compareTo is zero or positive when now is at or after the scheduled moment, so
				// due and overdue dates turn red and future ones get the gray color.
				if(comparisonResult >= 0){
					tvDataAgendada.setTextColor(Color.RED);
				} else {
					tvDataAgendada.setTextColor(Color.parseColor("#58585a"));
				}
			}catch (Exception e){
			}

		} 

		return convertView;
	}
	
	@Override
	public Filter getFilter(){
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint){

				FilterResults results = new FilterResults();
				final List<OrdemServico> listaFiltrada = new ArrayList<>();


				//Pega a lista original como opção "default" quando o filtro estiver limpo.
				if (listaOriginal == null){
					listaOriginal = new ArrayList<OrdemServico>(listaMostrada);
				}

				// A null or empty term shows every order: listaOriginal itself is returned, and
				// publishResults copies its contents into listaMostrada.
				if (constraint == null || constraint.length() == 0){
					results.count = listaOriginal.size();
					results.values = listaOriginal;
				} else {

					// Lowercased once here; matchSearchString lowercases central and the tracking
					// number, but compares the id as its plain string.
					String filterString = constraint.toString().toLowerCase();
					for (OrdemServico os : listaOriginal) {
						if (matchSearchString(os, filterString)){
							// Each match is added as a new OrdemServico built from the original
							// order, not as the original object.
							final OrdemServico osFiltrada = new OrdemServico(os);
							listaFiltrada.add(osFiltrada);
						}
					}

					results.count = listaFiltrada.size();
					results.values = listaFiltrada;

				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results){

				// The displayed list is emptied and refilled in place rather than replaced, so the
				// field read by getCount and getView stays the same object.
				listaMostrada.clear();

				if (results.values != null){
					listaMostrada.addAll((ArrayList<OrdemServico>) results.values);
				}

				notifyDataSetInvalidated();
				notifyDataSetChanged();
			}
		};
	}

	private boolean matchSearchString(OrdemServico os, String filterString){
		/*
			Método que verifica se o filtro se encaixa no item da lista.
			Caso nesta lista houvesse mais itens que pudessem ser filtrados, este é o local
			para inserir os OR.
		*/

		String central;
		if(TextUtils.isEmpty(os.getCentral())){
			central = "";
		}else{
			central = os.getCentral().toLowerCase();
		}

		String rastreamento;
		if(TextUtils.isEmpty(os.getNumRastreamento())){
			rastreamento = "";
		}else{
			rastreamento = os.getNumRastreamento().toLowerCase();
		}

		String id;
		if(TextUtils.isEmpty(os.getId().toString())){
			id = "";
		}else{
			id = os.getId().toString();
		}


		// All three checks are prefix matches: the term 12 matches an id of 123 but not 312. A
		// missing central or tracking number becomes an empty string, which never matches here
		// because empty terms are handled before this method is called.
		boolean searchInCentral = central.startsWith(filterString);
		boolean searchInRastreamento = rastreamento.startsWith(filterString);
		boolean searchInID = id.startsWith(filterString);

		return searchInCentral || searchInRastreamento || searchInID; // Cada condição representa um atributo a ser verificado com OR.

	}
}
