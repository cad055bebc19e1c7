/*
 * Holds defect cause phrases for a list that narrows as the user types, matching by
 * case-insensitive prefix. The constructor copies the items into listaOriginal, the full set, and
 * listaMostrada, the shown set; getCount and getItem read listaMostrada, so the base class's own
 * list stays unfiltered. The Filter from getFilter builds matches from listaOriginal in
 * performFiltering, which Android runs off the UI thread, and publishResults, run on the UI
 * thread, swaps them into listaMostrada and notifies the list.
 */
package br.com.zenlalin.sigmaOS.Mobile.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import br.com.zenlalin.sigmaOS.Mobile.bean.DefectPhraseCause;

import java.util.ArrayList;
import java.util.List;

public class FraseCausaDefeitoAdapter extends ArrayAdapter<DefectPhraseCause> implements Filterable {

    private List<DefectPhraseCause> listaOriginal;
    private List<DefectPhraseCause> listaMostrada;

    public FraseCausaDefeitoAdapter(Context context, int resourceId, List<DefectPhraseCause> itens) {
        super(context, resourceId, itens);
        this.listaOriginal = new ArrayList<>();
        this.listaOriginal.addAll(itens);
        this.listaMostrada = new ArrayList<>();
        this.listaMostrada.addAll(itens);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

                // Clearing then refilling keeps the same listaMostrada object; a null result
                // leaves it empty.
                listaMostrada.clear();
                if (results.values != null) {
                    listaMostrada.addAll((ArrayList<DefectPhraseCause>) results.values);
                }

                notifyDataSetChanged();
                notifyDataSetInvalidated();
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new Filter.FilterResults();
                ArrayList<DefectPhraseCause> tempFilteredItems = new ArrayList<>();

                if (listaOriginal == null) {
                    listaOriginal = new ArrayList<>(listaMostrada);
                }

                // No constraint restores the full list; publishResults copies its entries into
                // listaMostrada, so clearing listaMostrada there never empties listaOriginal.
                if (constraint == null || constraint.length() == 0) {
                    results.count = listaOriginal.size();
                    results.values = listaOriginal;
                } else {
                    String searchString = constraint.toString().toLowerCase();
                    for (DefectPhraseCause item : listaOriginal) {
                        if (matchSearchString(item, searchString)) {
                            // Matches are new copies made by the copy constructor. For the search
                            // "tro", "Troca de peça" matches but "Peça trocada" does not, since
                            // only the start of the description is compared.
                            tempFilteredItems.add(new DefectPhraseCause(item));
                        }
                    }
                    results.count = tempFilteredItems.size();
                    results.values = tempFilteredItems;
                }
                return results;
            }
        };
    }

    private boolean matchSearchString(DefectPhraseCause item, String searchString) {

        return item.getDeCausaDefeito().toLowerCase().startsWith(searchString);
    }


    @Override
    public int getCount() {
        return listaMostrada != null ? listaMostrada.size() : 0;
    }

    @Override
    public DefectPhraseCause getItem(int position) {
        return listaMostrada.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position in the shown list, so the same phrase gets a different id
        // when the filter changes.
        return position;
    }
}
