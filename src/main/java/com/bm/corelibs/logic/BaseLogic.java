/*
 * Callers set a context, url, params, result classes and a listener through chained setters, then
 * doGet or doPost hands them to send. send chooses the Gson target Type, builds a GsonRequest and
 * adds it to RequestManager's queue, creating that queue on first use from the context passed to
 * edit. GsonRequest decodes the body and parses it on a Volley thread, then calls the listener.
 * The url, classes and listener stay set across sends until resetAll.
 */
package com.bm.corelibs.logic;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bm.corelibs.Configuration;
import com.bm.corelibs.http.RequestManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request builder used by the managers: collect url/params/listener/result class, then doGet or
 * doPost sends one Volley request whose UTF-8 JSON body is parsed with Gson and handed to the
 * listener on the main thread. Each send takes a copy of the settings and clears the params.
 */
public class BaseLogic {

    private static final String TAG = "BaseLogic";
    private static final Gson gson = new Gson();

    /**
     * onResponse receives the parsed object cast to T without a check, so T must match the Type
     * built from the base and child classes.
     */
    public interface NListener<T> {
        void onResponse(T data);

        void onErrResponse(VolleyError error);
    }

    private Context context;
    private String url;
    private Class<?> baseClass;
    private Class<?> childClass;
    private NListener<?> listener;
    /**
     * LinkedHashMap keeps params in insertion order, so query strings and POST bodies list them as
     * they were added; re-adding a key replaces its value in its original position.
     */
    private Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * Sets the context only; params added before are kept.
     */
    public BaseLogic edit(Context context) {
        this.context = context;
        return this;
    }

    public BaseLogic addParam(String key, String value) {
        // Null values are stored as empty strings, which gives key= in a query instead of an
        // exception from URLEncoder.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public BaseLogic setUrl(String url) {
        this.url = url;
        return this;
    }

    public BaseLogic setBaseClass(Class<?> baseClass) {
        this.baseClass = baseClass;
        return this;
    }

    public BaseLogic setChildClass(Class<?> childClass) {
        this.childClass = childClass;
        return this;
    }

    public BaseLogic setListener(NListener<?> listener) {
        this.listener = listener;
        return this;
    }

    public BaseLogic resetParams() {
        params.clear();
        return this;
    }

    public BaseLogic resetAll() {
        params.clear();
        url = null;
        baseClass = null;
        childClass = null;
        listener = null;
        return this;
    }

    public void doGet() {
        // url must be set before this point; a null url throws here in the StringBuilder
        // constructor.
        StringBuilder sb = new StringBuilder(url);
        if (!params.isEmpty()) {
            if (url.indexOf('?') < 0) {
                sb.append('?');
            } else if (!url.endsWith("?") && !url.endsWith("&")) {
                sb.append('&');
            }
            boolean first = true;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        // GET carries no body params; everything travels in the encoded query string.
        send(Request.Method.GET, sb.toString(), null);
    }

    public void doPost() {
        // The params are copied because send clears the live map before Volley later calls
        // getParams on the request.
        send(Request.Method.POST, url, new LinkedHashMap<String, String>(params));
    }

    private void send(int method, String requestUrl, Map<String, String> postParams) {
        if (Configuration.isShowNetworkParams()) {
            // Logs the live params map, which for GET still holds the values that were already
            // encoded into requestUrl.
            Log.d(TAG, (method == Request.Method.GET ? "GET " : "POST ") + requestUrl + " " + params);
        }
        // Type choice: with only baseClass set, Gson parses into that class; with both set, into
        // baseClass parameterized by childClass. Without a baseClass the type is null and the
        // listener gets the raw JSON string.
        Type type = baseClass;
        if (baseClass != null && childClass != null) {
            type = type(baseClass, childClass);
        }
        GsonRequest request = new GsonRequest(method, requestUrl, postParams, type, listener);
        // Cleared once the request holds its own copy, so the next send from this object starts
        // with no params while the url, classes and listener remain.
        params.clear();
        RequestQueue queue = RequestManager.getRequestQueue();
        // This fallback needs the context from edit. It builds the queue with the internal cache
        // folder because cacheDir is passed as null.
        if (queue == null) {
            RequestManager.init(context.getApplicationContext(), null);
            queue = RequestManager.getRequestQueue();
        }
        queue.add(request);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Minimal ParameterizedType that Gson accepts as a generic target; the owner type is null,
     * which fits top-level classes.
     */
    static ParameterizedType type(final Class<?> raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * One request with its own copy of params, result type and listener.
     */
    private static class GsonRequest extends Request<Object> {

        private final Map<String, String> postParams;
        private final Type type;
        private final NListener<Object> listener;

        @SuppressWarnings("unchecked")
        GsonRequest(int method, String url, Map<String, String> postParams, Type type,
                    final NListener<?> listener) {
            // Errors go to onErrResponse. A RequestQueue built as RequestManager builds it
            // delivers both errors and responses on the main thread.
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (listener != null) {
                        listener.onErrResponse(error);
                    }
                }
            });
            this.postParams = postParams;
            this.type = type;
            this.listener = (NListener<Object>) listener;
        }

        @Override
        protected Map<String, String> getParams() {
            // Returns null for GET, which Volley treats as having no body.
            return postParams;
        }

        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset is always UTF-8, whatever the response headers say.
                String json = new String(response.data, "UTF-8");
                if (Configuration.isShowNetworkJson()) {
                    Log.d(TAG, getUrl() + " -> " + json);
                }
                // Runs on a Volley network thread. A JsonSyntaxException becomes a ParseError,
                // which reaches onErrResponse.
                Object data = type == null ? json : gson.fromJson(json, type);
                return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JsonSyntaxException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(Object data) {
            if (listener != null) {
                listener.onResponse(data);
            }
        }
    }
}
