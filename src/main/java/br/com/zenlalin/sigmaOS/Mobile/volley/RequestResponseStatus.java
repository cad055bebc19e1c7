package br.com.zenlalin.sigmaOS.Mobile.volley;

/**
 * JSON status reply of the web services: {"status": ..., "detail": ...}.
 */
public class RequestResponseStatus {

    private String status;
    private String detail;

    public String getStatus() {
        return status;
    }

    // "true" in any case counts as success.
    public boolean getStatusBoolean() {
        return "true".equalsIgnoreCase(status);
    }

    public String getDetail() {
        return detail;
    }
}
