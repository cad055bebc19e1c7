/*
 * Fetches the user functions with a GET to /client/user/functions plus urlParams and parses the
 * JSON array into UserFunction objects. The list goes to callback.success, or the Volley error
 * goes to callback.error and the URL is logged.
 */
package br.com.zenlalin.sigmaOS.Mobile.dao.http;

import android.content.Context;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.adapter.UserFunction;
import br.com.zenlalin.sigmaOS.Mobile.volley.GsonRequest;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;
import br.com.zenlalin.sigmaOS.Mobile.volley.VolleyQueueSingleton;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class UserFuntionsDao extends BaseHttpDao {
	
	private static final String LIST = "/client/user/functions";

	public void list(Context context, final String urlParams, final Response callback){
		final String url = getSigmaWebServicesUrl(LIST, urlParams);

		// The TypeToken subclass keeps the element type, so Gson yields UserFunction instances
		// rather than untyped maps.
		Type type = new TypeToken<List<UserFunction>>(){}.getType();
		GsonRequest<List<UserFunction>> jsObjRequest = new GsonRequest<>(Request.Method.GET, url, type, new HashMap<String, String>(), callback::success, error -> {
			callback.error(error);
			final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
			Log.e("URL execution error", url + ", urlParams: " + urlParams, error);
		});
		VolleyQueueSingleton.getInstance(context).addToRequestQueue(jsObjRequest);
	}
}
