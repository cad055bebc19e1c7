/*
 * Renders one row per pause record, showing the user, an optional reason, the pause time and an
 * optional note. Rows are read from the same list reference that was given to the constructor, and
 * a recycled row view is rebound instead of being inflated again.
 */
package br.com.zenlalin.sigmaOS.Mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.bean.PauseHistory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PauseHistoryAdapter  extends ArrayAdapter<PauseHistory> {
	private List<PauseHistory> itens = null;
	
	public PauseHistoryAdapter(Context context, int textViewResourceId, List<PauseHistory> objects) {
		super(context, textViewResourceId, objects);
		this.itens = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_row_pause_history, null);
		}
		PauseHistory rowItem = itens.get(position);
		TextView tvUsuario = convertView.findViewById(R.id.tvUsuario);
		tvUsuario.setText(rowItem.getUsuario());
		TextView tvMotivo = convertView.findViewById(R.id.tvMotivoPausa);
		// A null or empty reason hides the view, so no blank line is left in the row.
		if (rowItem.getMotivoPausa() != null && !"".equals(rowItem.getMotivoPausa())){
			tvMotivo.setVisibility(View.VISIBLE);
			tvMotivo.setText(rowItem.getMotivoPausa());
		} else{
			tvMotivo.setVisibility(View.GONE);
		}

		Calendar calendar = Calendar.getInstance();
		// The stored pause date is converted with Long.valueOf and treated as milliseconds since
		// the epoch, then shown to the second.
		calendar.setTimeInMillis(Long.valueOf(rowItem.getDataPausa()));
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		TextView tvDataPausa = convertView.findViewById(R.id.tvDataPausa);
		tvDataPausa.setText(sdf.format(calendar.getTime()));



		TextView tvObservacao = convertView.findViewById(R.id.tvObservacao);


		// Ajustar a quantidade de linhas da observacao de acordo com quantidade de caracteres gravados.
		if(rowItem.getObservacao() != null && rowItem.getObservacao().length() < 50){
			tvObservacao.setLines(2);
		} else if(rowItem.getObservacao() != null && rowItem.getObservacao().length() >= 50 && rowItem.getObservacao().length() < 100){
			tvObservacao.setLines(10);
		} else if(rowItem.getObservacao() != null && rowItem.getObservacao().length() >= 100){
			tvObservacao.setLines(15);
		} else if(rowItem.getObservacao() == null){
			tvObservacao.setLines(1);
		}


		// A null or empty note hides the view entirely, so the line count set above only matters
		// for notes that have text.
		if (rowItem.getObservacao() != null && !"".equals(rowItem.getObservacao())){
			tvObservacao.setVisibility(View.VISIBLE);
			tvObservacao.setText(rowItem.getObservacao());
		} else{
			tvObservacao.setVisibility(View.GONE);
		}


		return convertView;
	}

}
