/*
 * Receives either the string response body or the Volley error of a request.
 */
package com.bm.xbrc.utils.http;

import com.android.volley.VolleyError;

public interface StringRequestCallBack  {

    void onStrResponse(String response);
    void onStrResponseError(VolleyError error);
}
