/*
 * Fetches the client's events from the client/events web service. The request goes onto the shared
 * Volley queue, so list returns at once, and the parsed list of Evento or the error reaches the
 * caller's Response later.
 */
package br.com.zenlalin.sigmaOS.Mobile.dao.http;

import android.content.Context;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.bean.Evento;
import br.com.zenlalin.sigmaOS.Mobile.volley.GsonRequest;
import br.com.zenlalin.sigmaOS.Mobile.volley.VolleyQueueSingleton;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class EventDao extends BaseHttpDao {

    private static final String LIST = "/client/events";

    public void list(final Context context, final String urlParams, final br.com.zenlalin.sigmaOS.Mobile.volley.Response response) {
        // The TypeToken carries List<Evento> to Gson, which type erasure would otherwise lose.
        Type returnObjectType = new TypeToken<List<Evento>>(){}.getType();
        // Example: urlParams id=7 yields CLIENT_URL + /SigmaWebServices/client/events?id=7.
        final String url = getSigmaWebServicesUrl(EventDao.LIST, urlParams);

        GsonRequest myReq = new GsonRequest<>(
                Request.Method.GET,
                url,
                returnObjectType,
                new HashMap(),
                response::success,
                error -> {
                    response.error(error);
                    final int LOCATION_IN_STACK_TRACE = 3;
                    // Logs a frame three entries down the callback's stack to help trace the
                    // failure.
                    StackTraceElement caller = Thread.currentThread().getStackTrace()[LOCATION_IN_STACK_TRACE];
                    Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
                    Log.e("URL execution error", url + ", urlParams: " + urlParams, error);
                }
        );

        VolleyQueueSingleton.getInstance(context).addToRequestQueue(myReq);
    }
}
