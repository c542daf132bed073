/*
 * Fetches app and category lists from a backend with Volley and hands the parsed results back to
 * the calling Context through one of five listener interfaces. Each request method queues a GET
 * and caches the raw reply in preferences under its own key. When the reply's status is true, the
 * method turns its data array into model objects with the matching Set...FromJSONArray converter.
 * The Context passed in must implement the listener for the method called, because results are
 * delivered by casting it. Failures, from queuing through parsing, reach the listener as a null
 * list.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.AppList;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.CategoryAppList;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.NewLaunchingAppList;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.ServerCategory;

public class AppListJSONParser {

	/**
	 * Implemented by the Context given to SelectAllApps. It receives the parsed list, or null on
	 * failure, together with the isExit flag the request started with, so one implementer can
	 * handle both kinds of request.
	 */
	public interface AppListListener {
		public void OnAppListReceived(ArrayList<AppList> objAppList, boolean isExit);
	}

	/**
	 * This field and the four like it hold only the last Context cast to them. They are reassigned
	 * just before every callback, so one parser instance can serve different Contexts in turn.
	 */
	private AppListListener objAppListListener = null;

	/**
	 * Receives FeatureCategory results; each entry carries a name, package name and banner.
	 */
	public interface FeatureCategoryListener {
		public void OnFeatureCategoryReceived(ArrayList<CategoryAppList> objAppList);
	}

	private FeatureCategoryListener objFeatureCategoryListener = null;

	/**
	 * Receives TopsCategory results, built the same way as the feature list.
	 */
	public interface TopsCategoryListener {
		public void OnTopsCategoryReceived(ArrayList<CategoryAppList> objAppList);
	}

	private TopsCategoryListener objTopsCategoryListener = null;

	/**
	 * Receives NewLaunchingCategory results; each entry carries a name, package name and icon
	 * link.
	 */
	public interface NewLaunchingCategoryListener {
		public void OnNewLaunchingCategoryReceived(ArrayList<NewLaunchingAppList> objAppList);
	}

	private NewLaunchingCategoryListener objNewLaunchingCategoryListener = null;

	/**
	 * Receives ServerCategory results; each entry carries only a name and a banner.
	 */
	public interface ServerCategoryListener {
		public void OnServerCategoryReceived(ArrayList<ServerCategory> objServerCategory);
	}

	private ServerCategoryListener objServerCategoryListener = null;

	/**
	 * Requests the app list for urlHalf. The URL is Globals.strURL with urlHalf appended
	 * directly, then "/" and Globals.AppId.
	 */
	public void SelectAllApps(final Context context, String urlHalf, final boolean isExit) {
		try {
			// The queue is fetched from Globals on every call. The request runs asynchronously, so
			// this method returns before the listener is called, unless the outer catch fires
			// first.
			RequestQueue requestQueue = Globals.getRequestQueue(context);
			String strUrl = Globals.strURL + urlHalf + "/" + Globals.AppId;
			// An empty JSONObject is sent as the body. The reply must be a JSON object, or Volley
			// reports it as a parse error through the error listener below.
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, strUrl, new JSONObject(), new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						Log.e("reponse1", response.toString());
						if (response != null) {
							if (isExit) {
								// The raw reply is cached whatever its status. A status-false
								// reply therefore replaces any earlier copy stored under the same
								// key.
								Globals.setPrefString(context, Globals.EXIT_JSON, response.toString());
							} else {
								Globals.setPrefString(context, Globals.SPLASH_JSON, response.toString());
							}
							// getBoolean throws if status is missing or cannot be read as a
							// boolean. That lands in the catch below, and the listener gets null.
							if (response.getBoolean("status")) {

								// These globals are set only on a status-true reply. getString
								// throws when either key is absent, so a reply lacking them
								// delivers null even if it has data.
								Globals.privacyPolicy = response.getString("privacy_link");
								Globals.accountLink = response.getString("ac_link");

								JSONArray arrAppList = response.getJSONArray("data");
								// org.json's getJSONArray throws rather than returning null when
								// data is missing, so that case also ends in the catch.
								if (arrAppList != null) {
									objAppListListener = (AppListListener) context;
									// The converter itself returns null when any element is
									// malformed, so null can arrive even on this branch. An empty
									// data array gives an empty list, not null.
									objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(arrAppList), isExit);
								}
							} else {
								objAppListListener = (AppListListener) context;
								objAppListListener.OnAppListReceived(null, isExit);
							}
						} else {
							objAppListListener = (AppListListener) context;
							objAppListListener.OnAppListReceived(null, isExit);
						}
					} catch (Exception ex) {
						// This catch covers missing keys and type mismatches in the reply; the
						// listener is told of the failure with null.
						ex.printStackTrace();
						objAppListListener = (AppListListener) context;
						objAppListListener.OnAppListReceived(null, isExit);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network failures, HTTP error codes and bodies that are not JSON objects all
					// arrive here. The error detail is dropped and only null reaches the listener.
					objAppListListener = (AppListListener) context;
					objAppListListener.OnAppListReceived(null, isExit);
				}

			});

			requestQueue.add(jsonRequest);
		} catch (Exception ex) {
			// Reached if building or queuing the request fails. The null callback then runs
			// synchronously, before SelectAllApps returns.
			ex.printStackTrace();
			objAppListListener = (AppListListener) context;
			objAppListListener.OnAppListReceived(null, isExit);
		}
	}

	/**
	 * Maps each element's application_name, application_link and icon_link to an AppList, in array
	 * order. The result is all or nothing: if one element lacks a key or is not an object, the
	 * method returns null. For example, three entries where the second has no icon_link give null,
	 * not a one-item list.
	 */
	public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray arrAppList) {
		ArrayList<AppList> objArrAppList = new ArrayList<AppList>();
		try {
			for (int i = 0; i < arrAppList.length(); i++) {
				AppList objAppList = new AppList();
				objAppList.setAppName(arrAppList.getJSONObject(i).getString("application_name"));
				objAppList.setAppUrl(arrAppList.getJSONObject(i).getString("application_link"));
				objAppList.setAppImage(arrAppList.getJSONObject(i).getString("icon_link"));
				objArrAppList.add(objAppList);
			}
			return objArrAppList;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Same flow as SelectAllApps, but the URL is Globals.strURLCategory + CategoryId with no app
	 * id suffix. For example, CategoryId "7" is appended as-is. The reply is cached under
	 * FEATURECATEGORYGET_JSON and has no side effects on Globals fields.
	 */
	public void FeatureCategory(final Context context, String CategoryId) {
		try {
			RequestQueue requestQueue = Globals.getRequestQueue(context);
			String strUrl = Globals.strURLCategory + CategoryId;
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, strUrl, new JSONObject(), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						Log.e("reponseFeatureCat", response.toString());
						if (response != null) {
							// Written before the status check, so a status-false reply still
							// overwrites the stored feature copy.
							Globals.setPrefString(context, Globals.FEATURECATEGORYGET_JSON, response.toString());
							if (response.getBoolean("status")) {

								JSONArray arrAppList = response.getJSONArray("data");
								if (arrAppList != null) {
									objFeatureCategoryListener = (FeatureCategoryListener) context;
									objFeatureCategoryListener.OnFeatureCategoryReceived(SetFeatureCategoryPropertiesFromJSONArray(arrAppList));
								}
							} else {
								objFeatureCategoryListener = (FeatureCategoryListener) context;
								objFeatureCategoryListener.OnFeatureCategoryReceived(null);
							}
						} else {
							objFeatureCategoryListener = (FeatureCategoryListener) context;
							objFeatureCategoryListener.OnFeatureCategoryReceived(null);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						objFeatureCategoryListener = (FeatureCategoryListener) context;
						objFeatureCategoryListener.OnFeatureCategoryReceived(null);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					objFeatureCategoryListener = (FeatureCategoryListener) context;
					objFeatureCategoryListener.OnFeatureCategoryReceived(null);
				}

			});

			requestQueue.add(jsonRequest);
		} catch (Exception ex) {
			ex.printStackTrace();
			objFeatureCategoryListener = (FeatureCategoryListener) context;
			objFeatureCategoryListener.OnFeatureCategoryReceived(null);
		}
	}

	/**
	 * Reads application_name, package_name and banner from each element. The shape matches
	 * SetTopsCategoryPropertiesFromJSONArray, and the result is likewise null if any element lacks
	 * a key.
	 */
	public ArrayList<CategoryAppList> SetFeatureCategoryPropertiesFromJSONArray(JSONArray arrAppList) {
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

	/**
	 * Uses the same URL scheme as FeatureCategory, so CategoryId alone decides which list the
	 * server returns. Only the cache key, listener and converter differ; the converter reads
	 * icon_link instead of banner.
	 */
	public void NewLaunchingCategory(final Context context, String CategoryId) {
		try {
			RequestQueue requestQueue = Globals.getRequestQueue(context);
			String strUrl = Globals.strURLCategory + CategoryId;
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, strUrl, new JSONObject(), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						Log.e("reponseNewLaunching", response.toString());
						if (response != null) {
							Globals.setPrefString(context, Globals.NEWLAUNCHINGCATEGORYGET_JSON, response.toString());
							if (response.getBoolean("status")) {

								JSONArray arrAppList = response.getJSONArray("data");
								if (arrAppList != null) {
									objNewLaunchingCategoryListener = (NewLaunchingCategoryListener) context;
									// An empty data array gives an empty list. A malformed element
									// makes the converter hand null to the listener.
									objNewLaunchingCategoryListener.OnNewLaunchingCategoryReceived(SetNewLaunchingCategoryPropertiesFromJSONArray(arrAppList));
								}
							} else {
								objNewLaunchingCategoryListener = (NewLaunchingCategoryListener) context;
								objNewLaunchingCategoryListener.OnNewLaunchingCategoryReceived(null);
							}
						} else {
							objNewLaunchingCategoryListener = (NewLaunchingCategoryListener) context;
							objNewLaunchingCategoryListener.OnNewLaunchingCategoryReceived(null);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						objNewLaunchingCategoryListener = (NewLaunchingCategoryListener) context;
						objNewLaunchingCategoryListener.OnNewLaunchingCategoryReceived(null);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					objNewLaunchingCategoryListener = (NewLaunchingCategoryListener) context;
					objNewLaunchingCategoryListener.OnNewLaunchingCategoryReceived(null);
				}

			});

			requestQueue.add(jsonRequest);
		} catch (Exception ex) {
			ex.printStackTrace();
			objNewLaunchingCategoryListener = (NewLaunchingCategoryListener) context;
			objNewLaunchingCategoryListener.OnNewLaunchingCategoryReceived(null);
		}
	}

	/**
	 * Builds NewLaunchingAppList items from application_name, package_name and icon_link in array
	 * order. A bad element makes the whole result null.
	 */
	public ArrayList<NewLaunchingAppList> SetNewLaunchingCategoryPropertiesFromJSONArray(JSONArray arrAppList) {
		ArrayList<NewLaunchingAppList> objArrAppList = new ArrayList<NewLaunchingAppList>();
		try {
			for (int i = 0; i < arrAppList.length(); i++) {
				NewLaunchingAppList objAppList = new NewLaunchingAppList();
				objAppList.setAppName(arrAppList.getJSONObject(i).getString("application_name"));
				objAppList.setAppPackageName(arrAppList.getJSONObject(i).getString("package_name"));
				objAppList.setAppImage(arrAppList.getJSONObject(i).getString("icon_link"));
				objArrAppList.add(objAppList);
			}
			return objArrAppList;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Caches the reply under TOPSCATEGORYGET_JSON and delivers it to TopsCategoryListener. Its
	 * request and parsing match FeatureCategory.
	 */
	public void TopsCategory(final Context context, String CategoryId) {
		try {
			RequestQueue requestQueue = Globals.getRequestQueue(context);
			String strUrl = Globals.strURLCategory + CategoryId;
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, strUrl, new JSONObject(), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						Log.e("reponseTopsCat", response.toString());
						if (response != null) {
							Globals.setPrefString(context, Globals.TOPSCATEGORYGET_JSON, response.toString());
							if (response.getBoolean("status")) {

								JSONArray arrAppList = response.getJSONArray("data");
								if (arrAppList != null) {
									objTopsCategoryListener = (TopsCategoryListener) context;
									objTopsCategoryListener.OnTopsCategoryReceived(SetTopsCategoryPropertiesFromJSONArray(arrAppList));
								}
							} else {
								objTopsCategoryListener = (TopsCategoryListener) context;
								objTopsCategoryListener.OnTopsCategoryReceived(null);
							}
						} else {
							objTopsCategoryListener = (TopsCategoryListener) context;
							objTopsCategoryListener.OnTopsCategoryReceived(null);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						objTopsCategoryListener = (TopsCategoryListener) context;
						objTopsCategoryListener.OnTopsCategoryReceived(null);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					objTopsCategoryListener = (TopsCategoryListener) context;
					objTopsCategoryListener.OnTopsCategoryReceived(null);
				}

			});

			requestQueue.add(jsonRequest);
		} catch (Exception ex) {
			ex.printStackTrace();
			objTopsCategoryListener = (TopsCategoryListener) context;
			objTopsCategoryListener.OnTopsCategoryReceived(null);
		}
	}

	/**
	 * Reads the same three keys as the feature converter, with the same all-or-nothing null on a
	 * bad element.
	 */
	public ArrayList<CategoryAppList> SetTopsCategoryPropertiesFromJSONArray(JSONArray arrAppList) {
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

	/**
	 * Caches the reply under SERVERCATEGORY_JSON and parses each element into a ServerCategory
	 * holding just a name and a banner.
	 */
	public void ServerCategory(final Context context, String CategoryId) {
		try {
			RequestQueue requestQueue = Globals.getRequestQueue(context);
			String strUrl = Globals.strURLCategory + CategoryId;
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, strUrl, new JSONObject(), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						Log.e("reponseServerCat", response.toString());
						if (response != null) {
							// This constant is not the SERVERCATEGORYGET_JSON key that
							// CategoryJSONParser writes its reply under.
							Globals.setPrefString(context, Globals.SERVERCATEGORY_JSON, response.toString());
							if (response.getBoolean("status")) {

								JSONArray arrAppList = response.getJSONArray("data");
								if (arrAppList != null) {
									objServerCategoryListener = (ServerCategoryListener) context;
									objServerCategoryListener.OnServerCategoryReceived(SetServerCategoryPropertiesFromJSONArray(arrAppList));
								}
							} else {
								objServerCategoryListener = (ServerCategoryListener) context;
								objServerCategoryListener.OnServerCategoryReceived(null);
							}
						} else {
							objServerCategoryListener = (ServerCategoryListener) context;
							objServerCategoryListener.OnServerCategoryReceived(null);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						objServerCategoryListener = (ServerCategoryListener) context;
						objServerCategoryListener.OnServerCategoryReceived(null);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					objServerCategoryListener = (ServerCategoryListener) context;
					objServerCategoryListener.OnServerCategoryReceived(null);
				}

			});

			requestQueue.add(jsonRequest);
		} catch (Exception ex) {
			ex.printStackTrace();
			objServerCategoryListener = (ServerCategoryListener) context;
			objServerCategoryListener.OnServerCategoryReceived(null);
		}
	}

	/**
	 * Reads server_category_name and server_category_banner from each element. A missing key in
	 * any element makes the result null.
	 */
	public ArrayList<ServerCategory> SetServerCategoryPropertiesFromJSONArray(JSONArray arrAppList) {
		ArrayList<ServerCategory> objArrAppList = new ArrayList<ServerCategory>();
		try {
			for (int i = 0; i < arrAppList.length(); i++) {
				ServerCategory objAppList = new ServerCategory();
				objAppList.setServerCategoryName(arrAppList.getJSONObject(i).getString("server_category_name"));
				objAppList.setServerCategoryImage(arrAppList.getJSONObject(i).getString("server_category_banner"));
				objArrAppList.add(objAppList);
			}
			return objArrAppList;
		} catch (Exception ex) {
			return null;
		}
	}

}
