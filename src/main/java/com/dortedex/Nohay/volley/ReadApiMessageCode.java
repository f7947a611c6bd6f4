/*
 * Turns the error codes produced by ParentActivity.postRequest into localized strings from the
 * app's resources.
 */
package com.dortedex.Nohay.volley;

import android.content.Context;

import com.dortedex.Nohay.R;

public class ReadApiMessageCode {
    static String message = "";

    /**
     * Unknown codes, including SOMETHING_WRONG, fall back to the network error text, and a null
     * msgId throws because switching on a null String fails. The result is also kept in the static
     * message field, which each call overwrites.
     */
    public static String validateMessage(Context cntMsg, String msgId) {
        switch (msgId) {
            case "TIME_OUT_ERROR":
                message = cntMsg.getString(R.string.TIME_OUT_ERROR);
                break;
            case "NO_CONNECTION_ERROR":
                message = cntMsg.getString(R.string.NO_CONNECTION_ERROR);
                break;
            case "AUTH_FAILURE_ERROR":
                message = cntMsg.getString(R.string.AUTH_FAILURE_ERROR);
                break;
            case "SERVER_ERROR":
                message = cntMsg.getString(R.string.SERVER_ERROR);
                break;
            case "NETWORK_ERROR":
                message = cntMsg.getString(R.string.NETWORK_ERROR);
                break;
            case "PARSE_ERROR":
                message = cntMsg.getString(R.string.PARSE_ERROR);
                break;
            default:
                message = cntMsg.getString(R.string.NETWORK_ERROR);
                break;
        }
        return message;
    }
}
