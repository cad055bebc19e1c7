/*
 * Calls three user endpoints of the web services: save posts a JSON body string, delete posts with
 * its parameters in the URL, and userDetails gets one user. save and delete parse the reply into a
 * RequestResponseStatus, and userDetails parses it into a User. Each then calls callback.success,
 * or on failure calls callback.error and then logs. All three only queue the request and return.
 */
package br.com.zenlalin.sigmaOS.Mobile.dao.http;

import android.content.Context;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.bean.User;
import br.com.zenlalin.sigmaOS.Mobile.volley.GsonRequest;
import br.com.zenlalin.sigmaOS.Mobile.volley.RequestResponseStatus;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;
import br.com.zenlalin.sigmaOS.Mobile.volley.VolleyQueueSingleton;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class UserDao extends BaseHttpDao {
	
	private static final String SAVE = "/client/user";
	private static final String DELETE = "/client/user/delete";
	private static final String GET_USER_DETAILS = "/client/user/details";

	public void save(Context context, final String requestBody, final Response callback) {
		// Passes null for the URL parameters because the user data travels in requestBody.
		final String url = getSigmaWebServicesUrl(SAVE, null);

		Type type = new TypeToken<RequestResponseStatus>(){}.getType();
		// Unlike delete, this uses the GsonRequest form that takes a body string, so requestBody
		// is what the server receives.
		GsonRequest<RequestResponseStatus> saveRequest = new GsonRequest<>(Request.Method.POST, url, type, requestBody, callback::success, error -> {
			callback.error(error);
			final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
			Log.e("URL execution error", url + ", requestBody: " + requestBody, error);
		});
		VolleyQueueSingleton.getInstance(context).addToRequestQueue(saveRequest);
	}

	public void userDetails(Context context, final String urlParams, final Response callback){
		final String url = getSigmaWebServicesUrl(GET_USER_DETAILS, urlParams);
		Type type = new TypeToken<User>(){}.getType();
		// The reply is parsed as a single User object, not a list.
		GsonRequest<User> jsObjRequest = new GsonRequest<>(Request.Method.GET, url, type, new HashMap<String, String>(), callback::success, error -> {
			callback.error(error);
			final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
			Log.e("URL execution error", url + ", urlParams: " + urlParams, error);
		});
		VolleyQueueSingleton.getInstance(context).addToRequestQueue(jsObjRequest);
	}

	public void delete(Context context, final String urlParams, final Response callback){
		final String url = getSigmaWebServicesUrl(DELETE, urlParams);
		Type type = new TypeToken<RequestResponseStatus>(){}.getType();
		// A POST with an empty map, so the user to delete is identified only through urlParams.
		GsonRequest<RequestResponseStatus> jsObjRequest = new GsonRequest<>(Request.Method.POST, url, type, new HashMap<String, String>(), callback::success, error -> {
			callback.error(error);
			final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
			Log.e("URL execution error", url + ", urlParams: " + urlParams, error);
		});
		VolleyQueueSingleton.getInstance(context).addToRequestQueue(jsObjRequest);
	}
}
