/*
 * Closes a service order by POSTing to the /CloseOSWebService path, with all data carried in
 * urlParams, and reports the reply or the error through callback.
 */
package br.com.zenlalin.sigmaOS.Mobile.dao.http;

import android.content.Context;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.volley.Response;
import br.com.zenlalin.sigmaOS.Mobile.volley.SimpleStringRequest;
import br.com.zenlalin.sigmaOS.Mobile.volley.VolleyQueueSingleton;

import com.android.volley.Request;

import java.io.UnsupportedEncodingException;

public class ServiceOrderDao extends BaseHttpDao {

	private static final String CLOSE_OS_WEBSERVICE = "/CloseOSWebService";
	
	public void closeSo(Context context, String urlParams, final Response callback){
		// Falls back to the original parameters when re-encoding fails
		String params = urlParams;
		try {
			// Encodes to UTF-8 and decodes with the platform default charset; where that default
			// is UTF-8, as on Android, the result equals the input. A null urlParams throws
			// NullPointerException here, before any request is built.
			params = new String(urlParams.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e){
			Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
		}
		// Copied into a final variable so the error lambda can capture it.
		final String encodedUrlParams = params;
		final String url = getSigmaWebServicesUrl(CLOSE_OS_WEBSERVICE, encodedUrlParams);
		SimpleStringRequest closeSoRequest = new SimpleStringRequest<>(Request.Method.POST, url, null, null, callback::success, error -> {
			callback.error(error);
			final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
			Log.e("URL execution error", url + ", encodedUrlParams: " + encodedUrlParams, error);
		});
		VolleyQueueSingleton.getInstance(context).addToRequestQueue(closeSoRequest);
	}
}
