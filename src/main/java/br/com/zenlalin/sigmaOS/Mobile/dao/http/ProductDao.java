/*
 * Fetches the product list with a GET to the /ProductList path plus the caller's urlParams. It
 * parses the JSON reply into a List of Product and delivers it through callback.success, or passes
 * the Volley error to callback.error and logs it.
 */
package br.com.zenlalin.sigmaOS.Mobile.dao.http;

import android.content.Context;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.bean.Product;
import br.com.zenlalin.sigmaOS.Mobile.volley.GsonRequest;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;
import br.com.zenlalin.sigmaOS.Mobile.volley.VolleyQueueSingleton;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ProductDao extends BaseHttpDao {
	
	private static final String LIST = "/ProductList";

	public void list(Context context, final String urlParams, final Response callback){
		final String url = getSigmaWebServicesUrl(LIST, urlParams);

		Type type = new TypeToken<List<Product>>(){}.getType();
		GsonRequest<List<Product>> jsObjRequest = new GsonRequest<>(Request.Method.GET, url, type, new HashMap<String, String>(), callback::success, error -> {
			callback.error(error);
			// Runs after callback.error has returned, and logs the frame three levels up the
			// listener thread's stack next to the failing URL.
			final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
			Log.e("URL execution error", url + ", urlParams: " + urlParams, error);
		});
		VolleyQueueSingleton.getInstance(context).addToRequestQueue(jsObjRequest);
	}
}
