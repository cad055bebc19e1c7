/*
 * Sends the account requests to the SigmaWebServices endpoints: fetching the client, saving a
 * short client update, and changing the monitoring status. Each method builds its URL through
 * BaseHttpDao with the caller's query string and wraps it in a GsonRequest that parses the reply
 * into the given type. It then adds the request to the shared Volley queue. The result arrives
 * later through the caller's Response, as success with the parsed object or as error with the
 * Volley error. No method returns a value or waits on the network.
 */
package br.com.zenlalin.sigmaOS.Mobile.dao.http;

import android.content.Context;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.bean.Account;
import br.com.zenlalin.sigmaOS.Mobile.volley.GsonRequest;
import br.com.zenlalin.sigmaOS.Mobile.volley.RequestResponseStatus;
import br.com.zenlalin.sigmaOS.Mobile.volley.VolleyQueueSingleton;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class AccountDao extends BaseHttpDao {


    /**
     * Service paths placed after /SigmaWebServices, e.g. CLIENT_GET becomes CLIENT_URL +
     * "/SigmaWebServices/ClientGet?" + urlParams.
     */
    private static final String CLIENT_GET = "/ClientGet";
    private static final String CLIENT_UPDATE = "/ClientUpdateShort";
    private static final String CHANGE_MONITORING_STATUS = "/ClientMonitoring";



    public void save(final Context context, final String urlParams, final br.com.zenlalin.sigmaOS.Mobile.volley.Response response) {
        // The TypeToken keeps the generic type at runtime so Gson can build a
        // RequestResponseStatus from the reply.
        Type returnObjectType = new TypeToken<RequestResponseStatus>(){}.getType();

        final String url = getSigmaWebServicesUrl(AccountDao.CLIENT_UPDATE, urlParams);
        GsonRequest myReq = new GsonRequest<>(
                Request.Method.POST,
                url,
                returnObjectType,
                new HashMap(),
                response::success,
                error -> {
                    response.error(error);
                    // Logs the frame three entries down the current thread's stack; this lambda
                    // runs as a Volley callback after save has returned, so that frame belongs to
                    // the dispatching code, not to save's caller.
                    final int LOCATION_IN_STACK_TRACE = 3;
                    StackTraceElement caller = Thread.currentThread().getStackTrace()[LOCATION_IN_STACK_TRACE];
                    Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
                    Log.e("URL execution error", url + ", urlParams: " + urlParams, error);
                }
        );

        VolleyQueueSingleton.getInstance(context).addToRequestQueue(myReq);
    }

    public void list(final Context context, final String urlParams, final br.com.zenlalin.sigmaOS.Mobile.volley.Response response) {
        // Gson maps the reply into a single Account object.
        Type returnObjectType = new TypeToken<Account>(){}.getType();

        final String url = getSigmaWebServicesUrl(AccountDao.CLIENT_GET, urlParams);
        GsonRequest myReq = new GsonRequest<>(
                Request.Method.GET,
                url,
                returnObjectType,
                new HashMap(),
                response::success,
                error -> {
                    response.error(error);
                    final int LOCATION_IN_STACK_TRACE = 3;
                    StackTraceElement caller = Thread.currentThread().getStackTrace()[LOCATION_IN_STACK_TRACE];
                    Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
                    Log.e("URL execution error", url + ", urlParams: " + urlParams, error);
                }
        );

        VolleyQueueSingleton.getInstance(context).addToRequestQueue(myReq);
    }

    /**
     * Follows the same flow as save, but against the ClientMonitoring service, and also expects a
     * RequestResponseStatus reply.
     */
    public void updateMonitotingStatus(final Context context, final String urlParams, final br.com.zenlalin.sigmaOS.Mobile.volley.Response response) {
        Type returnObjectType = new TypeToken<RequestResponseStatus>(){}.getType();

        final String url = getSigmaWebServicesUrl(AccountDao.CHANGE_MONITORING_STATUS, urlParams);
        GsonRequest myReq = new GsonRequest<>(
                Request.Method.POST,
                url,
                returnObjectType,
                new HashMap(),
                response::success,
                error -> {
                    response.error(error);
                    final int LOCATION_IN_STACK_TRACE = 3;
                    StackTraceElement caller = Thread.currentThread().getStackTrace()[LOCATION_IN_STACK_TRACE];
                    Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
                    Log.e("URL execution error", url + ", urlParams: " + urlParams, error);
                }
        );

        VolleyQueueSingleton.getInstance(context).addToRequestQueue(myReq);
    }
}
