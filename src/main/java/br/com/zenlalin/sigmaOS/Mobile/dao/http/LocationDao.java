/*
 * Issues asynchronous GET requests for lists of states, cities, districts and regions, one method
 * per list, each building its URL from a fixed path plus the caller's urlParams through
 * getSigmaWebServicesUrl. GsonRequest turns the JSON reply into a typed list and hands it to
 * callback.success. A failure goes to callback.error first and is then logged with the URL and
 * parameters. Each method returns as soon as the request is queued, so results arrive later and
 * only through the callback.
 */
package br.com.zenlalin.sigmaOS.Mobile.dao.http;

import android.content.Context;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.bean.City;
import br.com.zenlalin.sigmaOS.Mobile.bean.District;
import br.com.zenlalin.sigmaOS.Mobile.bean.Region;
import br.com.zenlalin.sigmaOS.Mobile.bean.State;
import br.com.zenlalin.sigmaOS.Mobile.volley.GsonRequest;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;
import br.com.zenlalin.sigmaOS.Mobile.volley.VolleyQueueSingleton;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class LocationDao extends BaseHttpDao {

	/**
	 * Paths appended to the web-services base URL, one for each list method below.
	 */
	private static final String STATE_LIST = "/StateList";
	private static final String CITY_LIST = "/CityList";
	private static final String DISTRICT_LIST = "/DistrictList";
	private static final String REGION_LIST = "/RegionList";
	
	public void listStates(Context context, final String urlParams, final Response callback){
		// The anonymous TypeToken subclass keeps the element type that erasure would drop, so Gson
		// builds State objects rather than untyped maps.
		Type type = new TypeToken<List<State>>(){}.getType();
		final String url = getSigmaWebServicesUrl(STATE_LIST, urlParams);
		// The map passed is empty, so everything the caller supplies reaches the server through
		// urlParams in the URL.
		GsonRequest<List<State>> jsObjRequest = new GsonRequest<>(Request.Method.GET, url, type, new HashMap<String, String>(), callback::success, error -> {
			callback.error(error);
			// Index 3 picks the frame three levels up the stack of the thread running this
			// listener, and that frame's class and method are logged under the CALLER tag.
			final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
			Log.e("URL execution error", url + ", urlParams: " + urlParams, error);
		});
		// Enqueueing on the shared queue from VolleyQueueSingleton returns at once; here the
		// context is used only to obtain that queue.
		VolleyQueueSingleton.getInstance(context).addToRequestQueue(jsObjRequest);
		
	}

	public void listCities(Context context, final String urlParams, final Response callback){
		Type type = new TypeToken<List<City>>(){}.getType();
		final String url = getSigmaWebServicesUrl(CITY_LIST, urlParams);
		// Same flow as listStates, with the city path and a List of City as the parsed type.
		GsonRequest<List<City>> jsObjRequest = new GsonRequest<>(Request.Method.GET, url, type, new HashMap<String, String>(), callback::success, error -> {
			callback.error(error);
			final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
			Log.e("URL execution error", url + ", urlParams: " + urlParams, error);
		});
		VolleyQueueSingleton.getInstance(context).addToRequestQueue(jsObjRequest);
	}

	public void listDistrict(Context context, final String urlParams, final Response callback){
		Type type = new TypeToken<List<District>>(){}.getType();
		final String url = getSigmaWebServicesUrl(DISTRICT_LIST, urlParams);
		// Same flow as listStates, with the district path and a List of District as the parsed
		// type.
		GsonRequest<List<District>> jsObjRequest = new GsonRequest<>(Request.Method.GET, url, type, new HashMap<String, String>(), callback::success, error -> {
			callback.error(error);
			final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
			Log.e("URL execution error", url + ", urlParams: " + urlParams, error);
		});
		VolleyQueueSingleton.getInstance(context).addToRequestQueue(jsObjRequest);
	}

	public void listRegion(Context context, final String urlParams, final Response callback){
		Type type = new TypeToken<List<Region>>(){}.getType();
		final String url = getSigmaWebServicesUrl(REGION_LIST, urlParams);
		// Same flow as listStates, with the region path and a List of Region as the parsed type.
		GsonRequest<List<Region>> jsObjRequest = new GsonRequest<>(Request.Method.GET, url, type, new HashMap<String, String>(), callback::success, error -> {
			callback.error(error);
			final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			Log.e("CALLER", caller.getClassName() + "." + caller.getMethodName());
			Log.e("URL execution error", url + ", urlParams: " + urlParams, error);
		});
		VolleyQueueSingleton.getInstance(context).addToRequestQueue(jsObjRequest);
	}

}
