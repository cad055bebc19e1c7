package br.com.zenlalin.sigmaOS.Mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.bean.Product;

import java.util.ArrayList;
import java.util.List;

public class ProdutosAdapter extends ArrayAdapter<Product> {

	/**
	 * This list is static, so selections are shared by every instance of this adapter and stay
	 * after the adapter is gone.
	 */
	public static List<Product> produtosSelecionados = new ArrayList<>();
	/**
	 * Este vetor ‘produtosExibidos’ receberá os valores com as alterações
	 * de filtro de busca a cada letra nova digitada.
	 * Portanto, para cada novo filtro, resetará ao ‘total’ de produtos disponíveis
	 * da OS específica para que seja possível aplicar o novo filtro.
	 */
	private List<Product> produtosExibidos = new ArrayList<>();

	private Context context = null;

	/**
	 * Vetor "total" de produtos dos quais serão filtrados.
	 */
	private List<Product> products = null;

	public ProdutosAdapter(Context context, int textViewResourceId, List<Product> objects) {
		super(context, textViewResourceId, objects);

		this.context = context;
		this.products = objects;
		// products and produtosExibidos start as the caller's own list. An empty list gets one
		// null entry added, which also changes the caller's list.
		this.produtosExibidos = objects;
		if (products != null && products.isEmpty()){
			products.add(null);
		}
	}

	@Override
	public int getCount() {
		return produtosExibidos.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		if (convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_row_produto, null);
		}
		/*
			Um item nulo representa a lista sem produtos; nesse caso a caixa fica oculta.
		 */

		Product product = produtosExibidos.get(position);
		CheckBox chkProduto = convertView.findViewById(R.id.chkProduto);
		// The old listener is removed before setChecked, so a recycled row does not add or remove
		// its previous product when its state is set.
		chkProduto.setOnCheckedChangeListener(null);

		if (product != null) {
			chkProduto.setChecked(produtosSelecionados.contains(product));
			chkProduto.setText(product.getName());
			chkProduto.setTag(product);
			chkProduto.setOnCheckedChangeListener((chkProd, chkProdSelected) -> {
				if (chkProdSelected){
					Product selectedProduct = (Product) chkProd.getTag();
					// A newly checked product gets productId copied from its id and a quantity of
					// 1 before it joins the selection.
					selectedProduct.setProductId(selectedProduct.getId());
					selectedProduct.setQuantity(1);
					produtosSelecionados.add(selectedProduct);
				}else{ 
					produtosSelecionados.remove(chkProd.getTag());
				}
			});
		} else{
			chkProduto.setText(context.getString(R.string.lblMsgNenhumProduto));
			chkProduto.setVisibility(View.GONE);
			chkProduto.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		}



		return convertView;
	}

	/**
	 * Método relacionado ao filtro de produto,
	 * aciona o filter com ‘termo’ que é a String para filtrar
	 * o resultado.
	 * @param termo texto a ser buscado no nome dos produtos
	 */
	public void filter(String termo) {
		filter.filter(termo);
	}

	/**
	 * Filtro que monta a lista de produtos exibidos a partir do termo digitado.
	 */
	private ItemFilter filter = new ItemFilter();

	@Override
	public Filter getFilter() {
		return filter;
	}

	private class ItemFilter extends Filter {

		@Override
		public FilterResults performFiltering(CharSequence constraint) {
			// Mantém os produtos cujo nome contém o termo digitado, sem diferenciar maiúsculas.
			String filterString = constraint.toString().toLowerCase();

			final List<Product> produtos = new ArrayList<>();
			Product produto;

			for (int i = 0; i < ProdutosAdapter.this.products.size(); i++) {
				produto = ProdutosAdapter.this.products.get(i);
				// The null placeholder is skipped, so a filter over an empty source gives an empty
				// list without the "no products" row.
				if (produto == null) continue;
				final String produtoNome = produto.getName().toLowerCase();
				if (produtoNome.contains(filterString)) produtos.add(produto);
			}

			final FilterResults results = new FilterResults();
			results.values = produtos;
			results.count = produtos.size();
			return results;
		}

		@Override
		public void publishResults(CharSequence constraint, FilterResults results) {
			// This replaces the displayed list with a new one; products stays the full source for
			// the next filter.
			produtosExibidos = (ArrayList<Product>) results.values;
			notifyDataSetChanged();
		}
	}
	
}
