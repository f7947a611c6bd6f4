/*
 * Receives a request's body, or its error code with isError true.
 */
package com.dortedex.Nohay.volley;

public interface ServerCallbackVolley {
    void onCallComplete(String result, boolean isError);
}
