/*
 * Sends a Volley request and turns its JSON reply into an object of the given Type with Gson. The
 * object goes to the listener on success. One public constructor adds headers and sends no body;
 * the other sends a JSON body with only the base headers. Both pass through the private
 * constructor. Headers are merged in getHeaders, the body is encoded in getBody, and the reply is
 * decoded and parsed in parseNetworkResponse.
 */
package br.com.zenlalin.sigmaOS.Mobile.volley;

import br.com.zenlalin.sigmaOS.Mobile.dao.http.BaseHttpDao;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A request whose reply Gson parses into the given type. Sends BaseHttpDao's headers plus the
 * given ones, and the JSON body when there is one.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Encodes the request body. It is also the fallback for decoding a reply whose Content-Type
     * names no charset.
     */
    private static final String CHARSET = "ISO-8859-1";

    private final Type type;
    private final Map<String, String> headers;
    private final String jsonBody;
    private final com.android.volley.Response.Listener<T> listener;

    public GsonRequest(int method, String url, Type type, Map<String, String> headers,
                       com.android.volley.Response.Listener<T> listener,
                       com.android.volley.Response.ErrorListener errorListener) {
        this(method, url, type, headers, null, listener, errorListener);
    }

    public GsonRequest(int method, String url, Type type, String jsonBody,
                       com.android.volley.Response.Listener<T> listener,
                       com.android.volley.Response.ErrorListener errorListener) {
        this(method, url, type, null, jsonBody, listener, errorListener);
    }

    private GsonRequest(int method, String url, Type type, Map<String, String> headers, String jsonBody,
                        com.android.volley.Response.Listener<T> listener,
                        com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.type = type;
        this.headers = headers;
        this.jsonBody = jsonBody;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The base headers go in first. A key the caller also supplies therefore replaces the base
        // value through putAll.
        Map<String, String> all = BaseHttpDao.getHttpHeaders();
        if (headers != null) {
            all.putAll(headers);
        }
        return all;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + CHARSET;
    }

    @Override
    public byte[] getBody() {
        // Requests built with the headers-only constructor have no JSON body and return null here.
        return jsonBody == null ? null : jsonBody.getBytes(Charset.forName(CHARSET));
    }

    @Override
    protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset takes the charset from the reply's Content-Type and falls back to
            // ISO-8859-1. For example, "application/json; charset=UTF-8" decodes as UTF-8, while a
            // bare "application/json" decodes as ISO-8859-1.
            String json = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, CHARSET)));
            T result = new Gson().fromJson(json, type);
            // The cache entry is built from the reply headers, so Volley can reuse the reply as
            // those headers allow.
            return com.android.volley.Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonParseException e) {
            // JSON that Gson cannot read becomes a ParseError, which goes to the error listener
            // instead of the success listener.
            return com.android.volley.Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this with the parsed object only after parseNetworkResponse has succeeded.
        listener.onResponse(response);
    }
}
