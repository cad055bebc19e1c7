/*
 * Saves or deletes a zone by POSTing a JSON body string to the zone paths of the web services and
 * parsing the reply into a RequestResponseStatus. Both methods follow the same steps: they build
 * the URL with no parameters and queue the request. The parsed status or the error is then
 * delivered through callback, and the body is logged on failure.
 */
package br.com.zenlalin.sigmaOS.Mobile.dao.http;

import android.content.Context;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.volley.GsonRequest;
import br.com.zenlalin.sigmaOS.Mobile.volley.RequestResponseStatus;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;
import br.com.zenlalin.sigmaOS.Mobile.volley.VolleyQueueSingleton;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ZoneDao extends BaseHttpDao {

	private static final String DELETE = "/client/zone/delete";
	private static final String SAVE = "/client/zone";

	public void delete(Context context, final String requestBody, final Response callback) {
		// The zone to delete is identified by requestBody, so no URL parameters are passed.
		final String url = getSigmaWebServicesUrl(DELETE, null);
		Type type = new TypeToken<RequestResponseStatus>(){}.getType();
		GsonRequest<RequestResponseStatus> deleteRequest = new GsonRequest<>(Request.Method.POST, url, type, requestBody, callback::success, error -> {
			callback.error(error);
			final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
			Log.e("URL execution error", url + ", requestBody: " + requestBody, error);
		});
		VolleyQueueSingleton.getInstance(context).addToRequestQueue(deleteRequest);
	}

	public void save(Context context, final String requestBody, final Response callback) {
		// Same as delete except for the path, so the server tells save and delete apart only by
		// URL.
		final String url = getSigmaWebServicesUrl(SAVE, null);
		Type type = new TypeToken<RequestResponseStatus>(){}.getType();
		GsonRequest<RequestResponseStatus> saveRequest = new GsonRequest<>(Request.Method.POST, url, type, requestBody, callback::success, error -> {
			callback.error(error);
			final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
			Log.e("URL execution error", url + ", requestBody: " + requestBody, error);
		});
		VolleyQueueSingleton.getInstance(context).addToRequestQueue(saveRequest);
	}
}
