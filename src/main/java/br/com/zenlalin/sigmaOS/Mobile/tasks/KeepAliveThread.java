/*
 * Sends one keep-alive request to the server each time call() runs. The request carries the device
 * coordinates when ControleCoordenadas returns any. It is a Callable so the caller can wait on it
 * with a timeout. Nothing is sent while BaseHttpDao.CLIENT_URL is empty. Any exception is logged
 * and swallowed, and true is always returned.
 */
package br.com.zenlalin.sigmaOS.Mobile.tasks;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.controller.ControleCoordenadas;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.BaseHttpDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.SigmaOsMobileDao;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;

import java.util.concurrent.Callable;

public class KeepAliveThread implements Callable {

    private final Context context;

    public KeepAliveThread(Context context) {
        this.context = context;
    }

    @Override
    public Object call() throws Exception {
        try {
            if (!TextUtils.isEmpty(BaseHttpDao.CLIENT_URL)) {
                // Looper.prepare throws if the thread already has a Looper. Pool threads are
                // reused across calls, so this check keeps a second run on the same thread from
                // failing.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                ControleCoordenadas controleCoordenadas = new ControleCoordenadas(context);
                String coordinates = controleCoordenadas.getCoordinates(context);

                StringBuilder params = new StringBuilder();
                // The body is form-style: "metodo=keepAlive", then "&" plus the coordinate string
                // exactly as returned. With null coordinates only the method pair is sent.
                params.append("metodo=").append("keepAlive");

                if (coordinates != null) {
                    params.append("&" + coordinates);
                }

                SigmaOsMobileDao sigmaOsMobileDao = new SigmaOsMobileDao();
                // The outcome only reaches these callbacks, which just log. Nothing is retried and
                // the return value of call() does not depend on it.
                sigmaOsMobileDao.request(context, params.toString(), null,
                        new Response() {
                            @Override
                            public void success(final Object response) {
                                Log.d("Keep alive", "Keep alive sent!");
                            }

                            @Override
                            public void error(VolleyError error) {
                                Log.d("Keep alive", "Request: Error sending keep alive!");
                            }
                        }
                );
            }
        } catch (Exception e) {
            Log.d("Keep alive", "Exception: Error sending keep alive!");
            e.printStackTrace();
        }

        return true;
    }
}
