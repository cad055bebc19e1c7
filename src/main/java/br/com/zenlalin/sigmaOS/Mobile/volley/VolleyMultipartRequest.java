/*
 * Builds a multipart/form-data body in memory when Volley asks for it. Form fields from
 * getParams() come first, then file parts from getByteData(). Each part opens with a "--" +
 * boundary line, and the body ends with the closing delimiter. Subclasses supply the content by
 * overriding those two methods, and either may return null. The reply reaches the listener whole,
 * with no parsing.
 */
package br.com.zenlalin.sigmaOS.Mobile.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * multipart/form-data request: each getParams() entry is a form field and each getByteData()
 * entry a file part. Delivers the raw NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * Fixed once per instance, so the Content-Type header and every delimiter in the body use the
     * same string, for example "apiclient-" followed by the creation time in milliseconds.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final com.android.volley.Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url,
                                  com.android.volley.Response.Listener<NetworkResponse> listener,
                                  com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * File parts to send, keyed by part name. None by default.
     */
    protected Map<String, DataPart> getByteData() {
        // Returning null means the body holds only form fields, or only the closing delimiter when
        // there are none.
        return null;
    }

    @Override
    public String getBodyContentType() {
        // Must name the same boundary that getBody writes; both read the one field.
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Volley's Request.getParams returns null unless a subclass overrides it, and the null
        // check covers that case.
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                write(out, TWO_HYPHENS + boundary + LINE_END);
                // The two CRLFs leave a blank line that ends the part headers; the field value
                // starts right after it.
                write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END);
                // Values are encoded with getParamsEncoding, while delimiters and part headers go
                // out as US-ASCII through write(String).
                write(out, entry.getValue().getBytes(Charset.forName(getParamsEncoding())));
                // This CRLF ends the value so the next delimiter starts on its own line.
                write(out, LINE_END);
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                write(out, TWO_HYPHENS + boundary + LINE_END);
                write(out, "Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + entry.getValue().getFileName() + "\"" + LINE_END);
                // Every file part is declared application/octet-stream, whatever its file name,
                // and its raw bytes follow the blank line.
                write(out, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
                write(out, entry.getValue().getContent());
                write(out, LINE_END);
            }
        }
        // The closing delimiter, "--" + boundary + "--", ends the body. It is written even when
        // there are no parts at all.
        write(out, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // Structural text is sent as US-ASCII. A non-ASCII character in a key or file name becomes
        // '?', as String.getBytes does for characters it cannot map.
        write(out, text.getBytes(Charset.forName("US-ASCII")));
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected com.android.volley.Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The NetworkResponse is passed on unchanged, so the listener can read the status code,
        // headers and raw bytes itself.
        return com.android.volley.Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file part: its file name and bytes.
     */
    public static class DataPart {

        /**
         * The same name and bytes go into the filename attribute and the content of one file part.
         */
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }
    }
}
