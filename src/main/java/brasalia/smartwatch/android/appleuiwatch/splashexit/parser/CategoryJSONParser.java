/*
 * Posts a category type to the backend and delivers the returned app list to the calling Context
 * through CategoryListener, which that Context must implement. The reply arrives as a plain string
 * and is parsed into a JSONObject, then cached in preferences. When its status is true, its data
 * array becomes CategoryAppList items. Failures reach the listener as null.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.CategoryAppList;

public class CategoryJSONParser {

	public interface CategoryListener {
		public void OnCategoryReceived(ArrayList<CategoryAppList> objCategoryList);
	}

	/**
	 * This field is package-private and is reassigned with the current Context just before each
	 * callback.
	 */
	CategoryListener categoryListener = null;

	/**
	 * POSTs to Globals.strURLCategory + urlHalf, with categoryType sent as the form field
	 * category_type.
	 */
	public void InsertCategory(final Context context, String urlHalf, final String categoryType) {
		try {
			RequestQueue requestQueue = Globals.getRequestQueue(context);
			// No app id is appended here; the category type travels in the POST body rather than
			// the URL.
			String strURL = Globals.strURLCategory + urlHalf;

			StringRequest mStringRequest = new StringRequest(Request.Method.POST, strURL, new Response.Listener<String>() {

				@Override
				public void onResponse(final String response) {

					try {
						Log.e("H Category", "  " + response);
						JSONObject jobj = null;
						if (response != null) {
							// new JSONObject throws on text that is not a JSON object, such as an
							// HTML error page. Control then goes to the catch, and the listener
							// gets null.
							jobj = new JSONObject(response);
							if (jobj != null) {
								// Cached before the status check, as AppListJSONParser caches.
								Globals.setPrefString(context, Globals.SERVERCATEGORYGET_JSON, response);
								// A missing status key throws here, which also ends in a null
								// callback.
								if (jobj.getBoolean("status")) {
									JSONArray arrAppList = jobj.getJSONArray("data");
									if (arrAppList != null) {
										categoryListener = (CategoryListener) context;
										// Null here means some element lacked application_name,
										// package_name or banner. An empty array gives an empty
										// list.
										categoryListener.OnCategoryReceived(SetCategoryAppListPropertiesFromJSONArray(arrAppList));
									}
								} else {
									categoryListener = (CategoryListener) context;
									categoryListener.OnCategoryReceived(null);
								}
							} else {
								categoryListener = (CategoryListener) context;
								categoryListener.OnCategoryReceived(null);
							}
						} else {
							categoryListener = (CategoryListener) context;
							categoryListener.OnCategoryReceived(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						categoryListener = (CategoryListener) context;
						categoryListener.OnCategoryReceived(null);
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Network and HTTP errors arrive here. The detail is discarded, and the
					// listener sees the same null as for a bad reply.
					categoryListener = (CategoryListener) context;
					categoryListener.OnCategoryReceived(null);
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("category_type", categoryType);
					return params;
				}
			};

			requestQueue.add(mStringRequest);

		} catch (Exception ex) {
			ex.printStackTrace();
			// Reached if building or queuing the request fails; the null callback then runs before
			// InsertCategory returns.
			categoryListener = (CategoryListener) context;
			categoryListener.OnCategoryReceived(null);
		}
	}

	/**
	 * Converts each element to a CategoryAppList in array order using the same three keys as
	 * AppListJSONParser's feature converter. A bad element makes the whole result null.
	 */
	public ArrayList<CategoryAppList> SetCategoryAppListPropertiesFromJSONArray(JSONArray arrAppList) {
		ArrayList<CategoryAppList> objArrAppList = new ArrayList<CategoryAppList>();
		try {
			for (int i = 0; i < arrAppList.length(); i++) {
				CategoryAppList objAppList = new CategoryAppList();
				objAppList.setAppName(arrAppList.getJSONObject(i).getString("application_name"));
				objAppList.setAppPackageName(arrAppList.getJSONObject(i).getString("package_name"));
				objAppList.setAppBanner(arrAppList.getJSONObject(i).getString("banner"));
				objArrAppList.add(objAppList);
			}
			return objArrAppList;
		} catch (Exception ex) {
			return null;
		}
	}

}
