package br.com.zenlalin.sigmaOS.Mobile.dao.http;

import android.content.Context;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.volley.Response;
import br.com.zenlalin.sigmaOS.Mobile.volley.SimpleStringRequest;
import br.com.zenlalin.sigmaOS.Mobile.volley.VolleyQueueSingleton;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SigmaOsMobileDao extends BaseHttpDao {

	/**
	 * Same contract as ZenlalinOsMobileDao.request, but the URL comes from
	 * getSigmaOSMobileServerUrl. A null type delivers the raw string; otherwise the callback gets
	 * the Gson-parsed object.
	 */
	public void request(Context context, final String requestBody, final Type type, final Response callback)  {

		final String url = getSigmaOSMobileServerUrl();
		SimpleStringRequest jsObjRequest = new SimpleStringRequest<>(Request.Method.POST, url, null, requestBody, response -> {
            if(type != null){
                // A body that does not parse as the type goes to callback.error as a ParseError.
                try {
                    callback.success(new Gson().fromJson(response, type));
                } catch (JsonParseException e) {
                    callback.error(new ParseError(e));
                }
            }else{
                callback.success(response);
            }
            // Logged only after the callback returns. An exception from the callback skips it.
            Log.v("SigmaOsMobileServer", response);
        }, error -> {
			callback.error(error);
			final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
			Log.e("URL execution error", url + ", requestBody: " + requestBody, error);
		});
		VolleyQueueSingleton.getInstance(context).addToRequestQueue(jsObjRequest);
	}
}
