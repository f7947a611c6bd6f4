/*
 * Base activity that sends form POST requests through Volley and hands each outcome to a
 * ServerCallbackVolley. postRequest creates one request queue per activity on first use, and
 * onDestroy stops it. On success the callback gets the raw body, and on failure it gets a fixed
 * error code that ReadApiMessageCode can turn into a user message. JSON bodies are also logged, in
 * 4000-character pieces. The static result field is shared by every instance and is written from
 * Volley's response callbacks.
 */
package com.dortedex.Nohay.volley;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentActivity extends AppCompatActivity {
    /**
     * Static, so it holds the last outcome of any request from any instance of this activity or
     * its subclasses; it stays null until a request finishes.
     */
    static String result = null;
    String TAG = "APIResponce";
    RequestQueue queue;
    boolean isError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the screen's queue and its dispatcher threads.
        if (queue != null) {
            queue.stop();
        }
    }

    /**
     * Sends params as the POST body and returns at once, before the request finishes. The returned
     * value is therefore the previous request's result, or null before any has finished. The real
     * outcome arrives through callback, which may be null.
     */
    public String postRequest(String url, final Map<String, String> params, final ServerCallbackVolley callback) {


        Log.e("Url", url);
        // params must not be null, and every key and value must be a String, or the casts here
        // throw.
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            Log.e("Parameters", key + " : " + value);
        }

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        result = response;
                        isError = false;
                        if (callback != null) {
                            // The callback runs before the JSON logging, so a JSONException there
                            // never stops delivery.
                            callback.onCallComplete(result, isError);
                        }
                        try {
                            // Only bodies starting with [ or { are pretty-printed with a 4-space
                            // indent; other bodies are not logged.
                            if (response.startsWith("[")) {
                                displayJsonLog(TAG, new JSONArray(result).toString(4));
                            } else if (response.startsWith("{")) {
                                displayJsonLog(TAG, new JSONObject(result).toString(4));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isError = true;
                        // In Volley, NoConnectionError is a subclass of NetworkError, so it is
                        // tested before NetworkError; otherwise it would be reported as
                        // NETWORK_ERROR.
                        if (error instanceof TimeoutError) {
                            result = "TIME_OUT_ERROR";
                            Log.e(TAG, "TIME_OUT_ERROR");
                        } else if (error instanceof NoConnectionError) {
                            result = "NO_CONNECTION_ERROR";
                            Log.e(TAG, "NO_CONNECTION_ERROR");
                        } else if (error instanceof AuthFailureError) {
                            result = "AUTH_FAILURE_ERROR";
                            Log.e(TAG, "AUTH_FAILURE_ERROR");
                        } else if (error instanceof ServerError) {
                            result = "SERVER_ERROR";
                            Log.e(TAG, "SERVER_ERROR");
                        } else if (error instanceof NetworkError) {
                            result = "NETWORK_ERROR";
                            Log.e(TAG, "NETWORK_ERROR");
                        } else if (error instanceof ParseError) {
                            result = "PARSE_ERROR";
                            Log.e(TAG, "PARSE_ERROR");
                        } else {
                            // Any other VolleyError gets this code, which ReadApiMessageCode shows
                            // with the network error text.
                            result = "SOMETHING_WRONG";
                        }
                        if (callback != null) {
                            callback.onCallComplete(result, isError);
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are added to the request.
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        // A 30-second timeout with zero retries means the request is tried once, and a slow server
        // yields TIME_OUT_ERROR.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The first call builds the screen's queue; later calls reuse it.
        if (queue == null) {
            queue = Volley.newRequestQueue(ParentActivity.this);
        }
        queue.add(postRequest);
        return result;
    }

    /**
     * Logs text in pieces of at most 4000 characters by recursing on the remainder; 9000
     * characters are logged as 4000, 4000, then 1000.
     */
    public static void displayJsonLog(String TAG, String jsonData) {
        if (jsonData.length() > 4000) {
            Log.e(TAG, jsonData.substring(0, 4000));
            displayJsonLog(TAG, jsonData.substring(4000));
        } else {
            Log.e(TAG, jsonData);
        }
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * getActiveNetworkInfo returns null and this gives false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) return true;
        else return false;
    }
}
