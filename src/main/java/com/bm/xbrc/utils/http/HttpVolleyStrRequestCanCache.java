/*
 * Sends GET or POST string requests through the shared Volley queue and can serve an earlier
 * response from the app cache first. With no network, no request is sent: the body stored in
 * Volley's own cache under the bare URL is delivered, or a toast is shown. Online, the request is
 * queued. When caching is on and a stored copy exists, that copy is delivered after 300 ms through
 * the handler, and the network answer only refreshes the cache. Instance fields hold the current
 * URL, method, params and callback, so one instance serves one request at a time.
 */
package com.bm.xbrc.utils.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.corelibs.http.RequestManager;
import com.bm.corelibs.http.VolleyErrorHelper;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.App;
import com.bm.xbrc.utils.CheckNetworkType;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

public class HttpVolleyStrRequestCanCache<T> {
    /**
     * When false, every network response goes straight to the callback and nothing is written to
     * the app cache.
     */
    private boolean isCache = true;
    /**
     * Stays true only while a cached copy is being delivered. Once set false it is never reset, so
     * later responses on this instance always reach the callback.
     */
    private boolean isExit = true;
    private int method;
    private String urlKey;
    private StringRequestCallBack mListener;
    private Response.Listener<T> successListener;
    private Response.ErrorListener errorListener;
    private HashMap<String, String> params;
    private Activity mAct;

    public HttpVolleyStrRequestCanCache() {

    }

    public HttpVolleyStrRequestCanCache(Activity mAct) {
        this.mAct = mAct;
    }

    public HttpVolleyStrRequestCanCache(Activity mAct, boolean isCache) {
        this.isCache = isCache;
        this.mAct = mAct;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            T response = null;
            // Re-reads the cache with the key the request was sent under; msg.obj carries the URL,
            // and params comes from the instance.
            if (method == Request.Method.GET) {
                response = (T) App.getInstance().getCache().getAsObject(getCacheKey((String) msg.obj));
            } else {
                response = (T) App.getInstance().getCache().getAsObject(getPostCacheKey((String) msg.obj, params));
            }


            mListener.onStrResponse((String) response);

        }

        ;
    };

    public void HttpVolleyRequestStrGet(final String url, final StringRequestCallBack listener, Context context) {
        mListener = listener;
        urlKey = url;
        method = Request.Method.GET;
        // Offline path: the lookup uses the raw URL in Volley's cache, not the app cache key built
        // below.
        if (!CheckNetworkType.checkNetworkState(context)) {
            RequestQueue requestQueue = RequestManager.getRequestQueue();
            if (requestQueue.getCache().get(url) != null) {
                // Entry bytes are decoded with the platform default charset.
                String sCache = new String(requestQueue.getCache().get(url).data);
                if (mListener != null) {
                    mListener.onStrResponse(sCache);
                }
            } else {
                ToastMgr.show("获取缓存失败，请连接网络");
            }

        } else {
            // params is whatever the last POST set, or null on a fresh instance.
            StrCacheRequest<T> jsObjRequest = new StrCacheRequest<T>(Request.Method.GET,
                    url, ErrorListener(), params, SuccessListener());
            RequestManager.getRequestQueue().add(jsObjRequest);
            if (isCache) {
                T response = (T) App.getInstance().getCache().getAsObject(getCacheKey(url));
                if (response != null) {
                    // isExit stays true, so the network response that follows only updates the
                    // cache.
                    handler.sendMessageDelayed(handler.obtainMessage(0, url), 300);
                } else {
                    isExit = false;
                }
            } else {
                isExit = false;
            }

        }
    }


    public void HttpVolleyRequestStrPost(final String url, HashMap<String, String> params, final StringRequestCallBack listener, Context context) {
        mListener = listener;
        urlKey = url;
        method = Request.Method.POST;
        this.params = params;
        if (!CheckNetworkType.checkNetworkState(context)) {
            RequestQueue requestQueue = RequestManager.getRequestQueue();
            if (requestQueue.getCache().get(url) != null) {
                String sCache = new String(requestQueue.getCache().get(url).data);
                if (mListener != null) {
                    mListener.onStrResponse(sCache);
                }
            } else {
                ToastMgr.show("获取缓存失败，请连接网络");
            }


        } else {
            // Mirrors the GET branch, except that the app cache key includes the params.
            StrCacheRequest<T> jsObjRequest = new StrCacheRequest<T>(Request.Method.POST,
                    url, ErrorListener(), params, SuccessListener());
            RequestManager.getRequestQueue().add(jsObjRequest);
            if (isCache) {
                T response = (T) App.getInstance().getCache().getAsObject(getPostCacheKey(url, params));
                if (response != null) {
                    // The message still carries only the URL; the handler rebuilds the key with
                    // the stored params.
                    handler.sendMessageDelayed(handler.obtainMessage(0, url), 300);
                } else {
                    isExit = false;
                }
            } else {
                isExit = false;
            }

        }

    }

    /**
     * Builds a ParameterizedType with no owner from a raw class and its type arguments.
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


    private Response.Listener<T> SuccessListener() {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                // A null response is dropped without a callback or a cache write.
                if (response != null) {
                    if (isCache) {
                        // A cached copy was already delivered, so this fresh body is only stored.
                        if (!isExit) {
                            if (mListener != null) {
                                mListener.onStrResponse((String) response);
                            }
                        }

                        // 缓存一天（秒）
                        if (method == Request.Method.GET) {
                            App.getInstance().getCache().put(getCacheKey(urlKey), (String) response, 86400);
                        } else {
                            App.getInstance().getCache().put(getPostCacheKey(urlKey, params), (String) response, 86400);
                        }


                    } else {
                        if (mListener != null) {
                            mListener.onStrResponse((String) response);
                        }

                    }
                }

            }
        };
    }

    private Response.ErrorListener ErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The toast needs the activity from a constructor; the error still goes to the
                // callback either way.
                if (mAct != null) {
                    Toast.makeText(mAct, VolleyErrorHelper.getMessage(error, mAct), Toast.LENGTH_SHORT)
                            .show();
                }
                if (mListener != null) {
                    mListener.onStrResponseError(error);
                }
            }
        };
    }


    //以下URL没参数
    private String getCacheKey(String url) {
        // GET responses are cached under the bare URL.
        return url;
    }

    //以下URL有参数
    private String getPostCacheKey(String url, HashMap<String, String> params) {
        // For url u and params {a=1,b=2} this gives ua_1,b_2, with the pair order taken from
        // HashMap iteration.
        return new StringBuilder(String.valueOf(url))
                .append(getParams(params)).toString();

    }

    public String getParams(HashMap<String, String> mParmas) {
        String result = "";
        if (mParmas == null || mParmas.isEmpty()) {
            return result;
        }
        for (String key : mParmas.keySet()) {
            result = result + key + "_" + mParmas.get(key) + ",";
        }
        // Drops the trailing comma; empty or null params return early, so this never runs on an
        // empty string.
        result = result.substring(0, result.length() - 1);
        return result;
    }


}
