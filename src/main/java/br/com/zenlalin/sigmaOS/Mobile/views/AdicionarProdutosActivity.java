/*
 * Shows the products chosen for a service order and leads either to product selection or to the
 * additional-information step. The order comes in the "os" extra and is forwarded under the same
 * key to ProductView and AdditionalInformationView. The list is built from the shared
 * ProdutosAdapter.produtosSelecionados collection. onResume rebinds the static list view and
 * rebuilds the adapter each time the screen comes back, so products picked on another screen
 * appear on return.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.adapter.AdicionarProdutosAdapter;
import br.com.zenlalin.sigmaOS.Mobile.adapter.ProdutosAdapter;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleActivity;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;

public class AdicionarProdutosActivity extends ControleActivity {
    /**
     * This is static so that atualizarListaProdutos can refresh the list from other screens. It
     * holds the list view of the most recently created or resumed instance and must be assigned
     * before that method runs.
     */
    private static ListView m_listview;
    protected OrdemServico ordemServico;

    /**
     * Does nothing while the shared selection is null. A selection holding only a null, such as
     * [null], is shown as it is; otherwise one null is removed first, so [null, p1] becomes [p1].
     * m_listview must already be set, or setAdapter is called on null.
     */
    public static void atualizarListaProdutos(final Context context) {
        if (ProdutosAdapter.produtosSelecionados != null) {
            if (ProdutosAdapter.produtosSelecionados.contains(null) && ProdutosAdapter.produtosSelecionados.size() == 1) {
                AdicionarProdutosAdapter adapter = new AdicionarProdutosAdapter(context, R.layout.custom_row_adicionar_produto, ProdutosAdapter.produtosSelecionados);
                m_listview.setAdapter(adapter);
            } else {
                // Collection.remove drops one matching element, so a list with two nulls still
                // keeps one afterwards.
                ProdutosAdapter.produtosSelecionados.remove(null);

                AdicionarProdutosAdapter adapter = new AdicionarProdutosAdapter(context, R.layout.custom_row_adicionar_produto, ProdutosAdapter.produtosSelecionados);
                m_listview.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            getSupportActionBar().setIcon(R.drawable.simbolo);
            setContentView(R.layout.activity_adicionar_produtos);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setTheme(R.style.Theme_sigma);
            Intent intent = getIntent();
            // Assigned before the order check so the static field already points at this screen's
            // list.
            m_listview = findViewById(R.id.lProdutosAdicionados);
            getSupportActionBar().setTitle(R.string.lblIncluirProduto);

            // If the extras are missing, the exception is caught and logged, ordemServico stays
            // null and onResume sends the user to login.
            ordemServico = (OrdemServico) intent.getExtras().get("os");

            if (ordemServico == null) {
                segueLogin();
                return;
            }

            // The action context bar is found by its resource name at runtime and given a white
            // background.
            int actionBarBG = getResources().getIdentifier("action_context_bar", "id", getPackageName());
            Utils.setBackgroundDrawable(AdicionarProdutosActivity.this, findViewById(actionBarBG), R.color.White);

        } catch (Exception e) {
            Log.e("ERROR", new Object() {
            }.getClass().getEnclosingMethod().getName(), e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (ordemServico == null) {
            segueLogin();
            return;
        }

        // Reassigned on each resume because another instance may have replaced the static field
        // meanwhile.
        m_listview = findViewById(R.id.lProdutosAdicionados);
        atualizarListaProdutos(this);
    }

    private void segueInformacaoAdicional() {
        try {
            Intent intent = new Intent(this, AdditionalInformationView.class);
            // The same order object is handed on under the "os" key that the next screen reads in
            // its onCreate.
            intent.putExtra("os", ordemServico);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            Log.e("ERROR", new Object() {
            }.getClass().getEnclosingMethod().getName(), e);
        }
    }

    private void segueProdutos() {
        try {
            Intent intent = new Intent(this, ProductView.class);
            // ProductView receives the order the same way; products it picks are seen here through
            // the shared selection.
            intent.putExtra("os", ordemServico);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            Log.e("ERROR", new Object() {
            }.getClass().getEnclosingMethod().getName(), e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.iProximo:
                segueInformacaoAdicional();
                break;
            case R.id.iAdicionarProduto:
                segueProdutos();
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // Every item, including any not listed in the switch, is reported as handled.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_adicionar_produtos, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }
}
