package br.com.zenlalin.sigmaOS.Mobile.dao.http;

import android.content.Context;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.Constantes;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;
import br.com.zenlalin.sigmaOS.Mobile.volley.SimpleStringRequest;
import br.com.zenlalin.sigmaOS.Mobile.volley.VolleyQueueSingleton;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ZenlalinOsMobileDao extends BaseHttpDao {

	/**
	 * Posts requestBody to Constantes.ZENLALIN_URL, the registration server. With a null type the
	 * callback gets the raw response string; otherwise Gson parses the response into that type.
	 */
	public void request(Context context, final String requestBody, final Type type, final Response callback) {
		SimpleStringRequest jsObjRequest = new SimpleStringRequest<>(Request.Method.POST, Constantes.ZENLALIN_URL, null, requestBody, response -> {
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
            // The reply may carry the Tomcat user and password, so only its size is logged.
            Log.v("SigmaOsMobileServer", response.length() + " chars");
        }, error -> {
			callback.error(error);
			final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
			Log.e("URL execution error", Constantes.ZENLALIN_URL + ", requestBody: " + requestBody, error);
		});
		VolleyQueueSingleton.getInstance(context).addToRequestQueue(jsObjRequest);
	}
}
