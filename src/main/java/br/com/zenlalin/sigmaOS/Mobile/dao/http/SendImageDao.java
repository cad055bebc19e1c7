/*
 * Uploads one image as a multipart POST to the image-upload URL. The caller's params go as form
 * fields and the bytes as a part named imagem, with headers taken from BaseHttpDao.getHttpHeaders.
 * The raw response data goes to callback.success. Errors go to callback.error and are logged with
 * params serialized as JSON.
 */
package br.com.zenlalin.sigmaOS.Mobile.dao.http;

import android.content.Context;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.volley.Response;
import br.com.zenlalin.sigmaOS.Mobile.volley.VolleyMultipartRequest;
import br.com.zenlalin.sigmaOS.Mobile.volley.VolleyQueueSingleton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SendImageDao extends BaseHttpDao {

	public void sendImage(Context context, final byte[] image, final Map<String, String> params, final Response callback){
		final String url = getSigmaOSMobileServerImageUploadUrl();
		VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, response -> callback.success(response.data), error -> {
			callback.error(error);
			final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
			// params is turned into JSON only for this log line; a null map prints as null.
			Log.e("URL execution error", url + ", urlParams: " + new Gson().toJson(params), error);
		}){
			
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
			
			@Override
			protected Map<String, DataPart> getByteData() {
				Map<String, DataPart> byteData = new HashMap<>();
				// The part name and the file name are both the fixed string imagem.
				byteData.put("imagem", new DataPart("imagem", image));
				return byteData;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return BaseHttpDao.getHttpHeaders();
			}
		};
		VolleyQueueSingleton.getInstance(context).addToRequestQueue(multipartRequest);
	}
}
