/*
 * Decodes the network body as UTF-8 text and passes it to the listener, with the response's cache
 * headers setting how long Volley keeps the entry. Because the cache key is the url alone,
 * requests to one url with different params share a single cache entry, and the last response
 * stored wins.
 */
package com.bm.xbrc.utils.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request that delivers the body as a UTF-8 String (cast to T), stores it in Volley's
 * cache under the plain url and sends the given params as the POST form.
 */
public class StrCacheRequest<T> extends com.android.volley.Request<T> {

    private final Response.Listener<T> mListener;
    private final HashMap<String, String> mParams;

    public StrCacheRequest(int method, String url, Response.ErrorListener errorListener,
                           HashMap<String, String> params, Response.Listener<T> listener) {
        super(method, url, errorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes these as the body for POST or PUT; a null map sends no body.
        return mParams;
    }

    /** The url alone, so that the offline path can read the entry with getCache().get(url). */
    @Override
    public String getCacheKey() {
        return getUrl();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Always UTF-8, ignoring any charset in the Content-Type header; the fallback only
            // runs if UTF-8 were unsupported.
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The cast is unchecked: the value is always a String, so T must be String or the listener
        // gets a ClassCastException.
        return Response.success((T) parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
