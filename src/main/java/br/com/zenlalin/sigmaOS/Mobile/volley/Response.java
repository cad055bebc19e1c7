package br.com.zenlalin.sigmaOS.Mobile.volley;

import com.android.volley.VolleyError;

/**
 * Callback of the daos: success gets the parsed reply, error the Volley failure.
 */
public interface Response {

    void success(Object object);

    void error(VolleyError error);
}
