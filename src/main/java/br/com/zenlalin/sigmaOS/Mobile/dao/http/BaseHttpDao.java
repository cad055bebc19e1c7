/*
 * Holds the server address and Basic credentials in static fields shared by every HTTP DAO, and
 * builds request URLs and headers from them. setClientUrl must run before any URL is built,
 * because buildUrl concatenates CLIENT_URL as it is and a null value would put the text null at
 * the start.
 */
package br.com.zenlalin.sigmaOS.Mobile.dao.http;

import android.text.TextUtils;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class BaseHttpDao {

    public static String CLIENT_URL;
    public static String TOMCAT_USER;
    public static String TOMCAT_PWD;

    public static void setClientUrl(String url) {

        String protocol = "http://";

        // Remover http e https
        if (url.contains("http://") || url.contains("https://")) {
            protocol = url.substring(0, url.indexOf("//") + 2); // including //
            url = url.substring(url.indexOf("//") + 2);
            if(url.contains("/"))
                url = url.substring(0, url.indexOf("/"));
        }

        CLIENT_URL = protocol.trim() + url.trim();
    }

    public static String getSigmaOSMobileServerUrl() {
        return buildUrl("/SigmaOSMobileServer/SigmaOSMobileServer", "");
    }

    public static String getSigmaOSMobileServerImageUploadUrl() {
        return buildUrl("/SigmaOSMobileServer/imageUpload", "");
    }

    public static String getSigmaWebServicesUrl(final String service, String params) {
        // Null or empty params add nothing; otherwise ? is prefixed, e.g. id=5 becomes ?id=5.
        params = TextUtils.isEmpty(params) ? "" : "?" + params;
        return buildUrl("/SigmaWebServices" + service, params);
    }

    private static String buildUrl(final String servlet, String urlParams) {
        if(!TextUtils.isEmpty(urlParams)) {
            try {
                // Re-reads the platform-charset bytes as ISO-8859-1, so non-ASCII characters
                // change form when the default charset is UTF-8.
                urlParams = new String(urlParams.getBytes(),"ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                Log.e("ERROR", new Object() {
                }.getClass().getEnclosingMethod().getName(), e);
            }
        }

        final String url = CLIENT_URL + servlet + urlParams;
        Log.i("URL to request", url);
        return url;
    }

    public static Map<String, String> getHttpHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-returnObjectType", "application/json");
        headers.put("charset", "ISO-8859-1");

        // Autenticação Basic (sem quebras de linha)
        if(TOMCAT_USER != null && TOMCAT_PWD != null && !TOMCAT_USER.equals("") && !TOMCAT_PWD.equals("")) {
            // Added only when both credentials are non-empty; NO_WRAP keeps the encoded
            // user:password on one line.
            headers.put("Authorization", "basic " + Base64.encodeToString((BaseHttpDao.TOMCAT_USER + ":" + BaseHttpDao.TOMCAT_PWD).getBytes(), android.util.Base64.NO_WRAP));
        }

        return headers;
    }
}
