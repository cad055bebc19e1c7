/*
 * Feeds solution phrases to a list filtered by typed prefix, ignoring case. listaOriginal keeps
 * every phrase given to the constructor and listaMostrada the ones on screen; getCount and getItem
 * serve only listaMostrada. performFiltering picks matches from listaOriginal off the UI thread,
 * and publishResults replaces listaMostrada's contents and notifies the list on the UI thread.
 */
package br.com.zenlalin.sigmaOS.Mobile.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import br.com.zenlalin.sigmaOS.Mobile.bean.Solution;

import java.util.ArrayList;
import java.util.List;

public class FraseSolucaoAdapter extends ArrayAdapter<Solution> implements Filterable {

    private List<Solution> listaOriginal;
    private List<Solution> listaMostrada;

    public FraseSolucaoAdapter(Context context, int resourceId, List<Solution> itens) {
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
            protected void publishResults(CharSequence constraint, FilterResults results) {

                listaMostrada.clear();
                if (results.values != null) {
                    // The cast holds because performFiltering stores only an ArrayList of Solution
                    // in values, and listaOriginal is created as an ArrayList too.
                    listaMostrada.addAll((ArrayList<Solution>) results.values);
                }

                notifyDataSetChanged();
                notifyDataSetInvalidated();
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new Filter.FilterResults();
                ArrayList<Solution> tempFilteredItems = new ArrayList<>();

                if (listaOriginal == null) {
                    listaOriginal = new ArrayList<>(listaMostrada);
                }

                if (constraint == null || constraint.length() == 0) {
                    results.count = listaOriginal.size();
                    results.values = listaOriginal;
                } else {
                    // The constraint is lowered once here and each description is lowered in
                    // matchSearchString, so "INST" and "inst" both match "Instalação".
                    String searchString = constraint.toString().toLowerCase();
                    for (Solution item : listaOriginal) {
                        if (matchSearchString(item, searchString)) {
                            tempFilteredItems.add(new Solution(item));
                        }
                    }
                    results.count = tempFilteredItems.size();
                    results.values = tempFilteredItems;
                }
                return results;
            }
        };
    }

    private boolean matchSearchString(Solution item, String searchString) {

        // Each item's description must be non-null, since it is lowered before the prefix test.
        return item.getDeSolucao().toLowerCase().startsWith(searchString);
    }


    @Override
    public int getCount() {
        // Zero when listaMostrada is null, which keeps the list empty instead of failing.
        return listaMostrada != null ? listaMostrada.size() : 0;
    }

    @Override
    public Solution getItem(int position) {
        return listaMostrada.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
