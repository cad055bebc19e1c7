/*
 * Sends a Volley request and hands the decoded reply text straight to the listener, with no
 * parsing. Unlike GsonRequest, caller headers are not merged into BaseHttpDao's: when the caller
 * gives headers, they are the only ones sent.
 */
package br.com.zenlalin.sigmaOS.Mobile.volley;

import br.com.zenlalin.sigmaOS.Mobile.dao.http.BaseHttpDao;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Posts a form-encoded body and delivers the reply text. Body and reply use ISO-8859-1, as the
 * charset header of BaseHttpDao says, unless the reply names its own charset.
 */
public class SimpleStringRequest<T> extends Request<String> {

    private static final String CHARSET = "ISO-8859-1";

    private final Map<String, String> headers;
    private final String body;
    private final com.android.volley.Response.Listener<String> listener;

    public SimpleStringRequest(int method, String url, Map<String, String> headers, String body,
                               com.android.volley.Response.Listener<String> listener,
                               com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.headers = headers;
        this.body = body;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A caller that passes a map must include every header it needs, because the base set is
        // used only when the map is null.
        return headers != null ? headers : BaseHttpDao.getHttpHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + CHARSET;
    }

    @Override
    public byte[] getBody() {
        // With a null body, no body bytes are produced.
        return body == null ? null : body.getBytes(Charset.forName(CHARSET));
    }

    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
        String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, CHARSET)));
        // With no parsing step, any reply text that decodes is delivered as a success, together
        // with a cache entry built from its headers.
        return com.android.volley.Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
