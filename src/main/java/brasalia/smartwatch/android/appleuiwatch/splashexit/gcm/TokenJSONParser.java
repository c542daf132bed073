package brasalia.smartwatch.android.appleuiwatch.splashexit.gcm;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;

/**
 * Posts the push token to the server and tells the Context, which must implement TokenListener,
 * whether the server took it.
 */
public class TokenJSONParser {

    public interface TokenListener {
        public void OnTokenReceived(boolean isDone);
    }

    TokenListener tokenListener = null;

    /**
     * POSTs to Globals.strURL + Globals.strTokenHalf, with the token sent as the form field token.
     * On status true the "token" preference is set, so no new registration is started later.
     */
    public void InsertToken(final Context context, final String token) {
        try {
            RequestQueue requestQueue = Globals.getRequestQueue(context);
            String strURL = Globals.strURL + Globals.strTokenHalf;

            StringRequest mStringRequest = new StringRequest(Request.Method.POST, strURL, new Response.Listener<String>() {

                @Override
                public void onResponse(final String response) {
                    boolean isDone = false;
                    try {
                        Log.e("H Token", "  " + response);
                        // Throws on a body that is not a JSON object, which counts as a failure.
                        JSONObject jobj = new JSONObject(response);
                        if (jobj.getBoolean("status")) {
                            Globals.setPrefBoolean(context, Globals.TOKEN, true);
                            isDone = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tokenListener = (TokenListener) context;
                    tokenListener.OnTokenReceived(isDone);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    tokenListener = (TokenListener) context;
                    tokenListener.OnTokenReceived(false);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", token);
                    return params;
                }
            };

            requestQueue.add(mStringRequest);

        } catch (Exception ex) {
            ex.printStackTrace();
            tokenListener = (TokenListener) context;
            tokenListener.OnTokenReceived(false);
        }
    }

}
