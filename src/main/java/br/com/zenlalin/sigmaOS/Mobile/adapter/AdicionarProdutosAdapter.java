package br.com.zenlalin.sigmaOS.Mobile.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.bean.Product;
import br.com.zenlalin.sigmaOS.Mobile.views.AdicionarProdutosActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows for the products being added; an empty list is shown as a single placeholder row instead of
 * no rows.
 */
public class AdicionarProdutosAdapter extends ArrayAdapter<Product> {

    private Context context = null;
    private List<Product> products = null;

    /**
     * Shared by all instances and reset by each constructor; getView appends each bound product
     * row once.
     */
    public static List<View> views;

    public AdicionarProdutosAdapter(Context context, int resourceId, List<Product> produtos) {
        super(context, resourceId, produtos);
        this.context = context;
        this.products = produtos;
        views = new ArrayList<>();
        // A single null entry makes getView draw the empty-list layout. The caller's list is
        // changed in place, and a null list is left untouched.
        if(produtos != null && produtos.isEmpty()) {
            produtos.add(null);
        }
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            view = vi.inflate(R.layout.custom_row_adicionar_produto, null);
        }
        // Conteúdo a ser apresentado
        final Product product = products.get(position);
        // Layouts
        RelativeLayout layoutListaVazia = view.findViewById(R.id.layoutListaVazia);
        RelativeLayout layoutDados = view.findViewById(R.id.layoutDados);
        // Se não houver item para ser apresentado, seta a view de lista vazia
        if (product != null) {
            layoutListaVazia.setVisibility(View.GONE);
            layoutDados.setVisibility(View.VISIBLE);
            // InitComponents
            TextView tvProductName = view.findViewById(R.id.tvProductName);
            ImageButton btnDiscard = view.findViewById(R.id.btnDiscard);
            EditText etProductQuantity = view.findViewById(R.id.etProductQuantity);
            EditText etProductValue = view.findViewById(R.id.etProductValue);
            // The fields carry the product bound to this row, so watchers of an earlier bind of
            // a recycled row leave it alone. A null quantity or value shows as an empty field.
            etProductQuantity.setTag(product);
            etProductValue.setTag(product);
            etProductQuantity.setText(product.getQuantity() != null ? String.valueOf(product.getQuantity()) : "");
            etProductValue.setText(product.getValue() != null ? String.valueOf(product.getValue()) : "");
            //Popula as views
            tvProductName.setText(product.getName());
            if (!views.contains(view)) views.add(view);


            // The click handler reads the product from the tag, so it acts on the product most
            // recently bound to this row.
            btnDiscard.setTag(product);
            btnDiscard.setOnClickListener(v -> {
                Product temp = (Product) v.getTag();
                ProdutosAdapter.produtosSelecionados.remove(temp);
                // The activity rebuilds the list from the shared selection after the removal.
                AdicionarProdutosActivity.atualizarListaProdutos(context);
            });
            // This setText runs before this watcher is attached, so filling the field does not
            // fire it. Watchers from earlier binds of a recycled row stay attached but act only
            // while the row still shows their product.
            etProductQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text is ignored, so clearing the field keeps the previous quantity, as
                    // does text that is not an int, such as "-" alone or too many digits.
                    if(!s.toString().equals("") && etProductQuantity.getTag() == product) {
                        // Editing a field also puts the product into the shared selection if it
                        // was not already there.
                        ProdutosAdapter.produtosSelecionados.remove(product);
                        try {
                            product.setQuantity(Integer.valueOf(s.toString()));
                        } catch (NumberFormatException e) {
                            Log.w("AdicionarProdutos", "quantity " + s);
                        }
                        ProdutosAdapter.produtosSelecionados.add(product);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            etProductValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(!s.toString().equals("") && etProductValue.getTag() == product) {
                        ProdutosAdapter.produtosSelecionados.remove(product);
                        // A comma decimal such as "1,5" is read as "1.5"; text that is still not a
                        // number, such as "," alone, keeps the previous value.
                        try {
                            product.setValue(Float.valueOf(s.toString().replace(',', '.')));
                        } catch (NumberFormatException e) {
                            Log.w("AdicionarProdutos", "value " + s);
                        }
                        ProdutosAdapter.produtosSelecionados.add(product);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } else {
            layoutListaVazia.setVisibility(View.VISIBLE);
            layoutDados.setVisibility(View.GONE);
        }
        return view;
    }
}
