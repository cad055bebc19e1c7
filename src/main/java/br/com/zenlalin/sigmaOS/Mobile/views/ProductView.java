/*
 * Lets the user pick products for the order given in "os", with a search box that filters as they
 * type. The list comes from the static cache when that holds products, else from ProductDao, whose
 * reply fills the cache for later visits. Both paths end in applyProductList, which builds the
 * adapter and wires the filter. Without an order the screen goes to login instead.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.adapter.ProdutosAdapter;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.bean.Product;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleActivity;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.ProductDao;
import br.com.zenlalin.sigmaOS.Mobile.util.Progress;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the products to pick for the order passed as "os". Checked products stay in
 * ProdutosAdapter.produtosSelecionados, which AdicionarProdutosActivity lists on resume.
 */
public class ProductView extends ControleActivity {

    /**
     * Cached product list: filled at login (or by ZonesDetailsView), cleared after an order is
     * closed.
     */
    public static List<Product> products;
    protected OrdemServico ordemServico;
    private ProdutosAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_view);
        getSupportActionBar().setTitle(R.string.tltListaProdutos);

        ordemServico = (OrdemServico) getIntent().getSerializableExtra("os");
        if (ordemServico == null) {
            // Returning here stops onCreate before any list work, since the screen is leaving for
            // login.
            segueLogin();
            return;
        }

        // An empty cache counts as missing, so when the server has no products the list is
        // requested again on every visit.
        if (products == null || products.isEmpty()) listProducts();
        else applyProductList();
    }

    private void listProducts() {
        // Dismissed on either outcome: directly on success, and inside treatErrorResponse on
        // failure.
        Progress.progressShow(this);
        new ProductDao().list(this, null, new Response() {
            @SuppressWarnings("unchecked")
            @Override
            public void success(Object response) {
                Progress.progressDismiss();
                // The cast is unchecked: ProductDao must answer with a List of Product, and a list
                // of another type fails only where an element is used.
                products = (List<Product>) response;
                applyProductList();
            }

            @Override
            public void error(VolleyError error) {
                Utils.treatErrorResponse(error, ProductView.this);
            }
        });
    }

    private void applyProductList() {
        // A copy, because the adapter adds a null "no products" row to an empty list.
        adapter = new ProdutosAdapter(this, R.layout.custom_row_produto, new ArrayList<>(products));
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);

        ((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Passes the whole current text on each edit, not just the changed part.
                adapter.filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back to AdicionarProdutosActivity, which lists the selection again on resume.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
