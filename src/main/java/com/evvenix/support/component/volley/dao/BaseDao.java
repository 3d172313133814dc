/*
 * Sends a form-encoded POST on a shared thread pool, parses the JSON reply into the requested
 * bean, and hands the result or the failure back on the main thread. post picks the address, tells
 * the listener onStart on the calling thread, then runs request in the background; request builds
 * the body, reads the reply and turns any status other than 200 into a VolleyError. An exception
 * from the network or from parsing reaches the listener as a VolleyError.
 */
package com.evvenix.support.component.volley.dao;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.evvenix.GlobalDefine;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts the params as a form and parses the JSON reply into a bean. The listener hears onStart
 * before the request, then onSuccess or onError on the main thread.
 */
public class BaseDao {
    /**
     * One cached pool serves every DAO instance, so concurrent requests each get a thread and idle
     * threads are reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Subclasses pass this to post; it stays null until setListener is called.
     */
    protected IRequestStatusListener mListener;

    public void setListener(IRequestStatusListener listener) {
        mListener = listener;
    }

    /**
     * In mock mode every request goes to URLHelper.MOCK_API_URL instead of baseUrl. A null
     * listener hears nothing.
     */
    protected void post(String baseUrl, final String path, final Map<String, String> params, final int requestCode,
                        final Class<? extends BaseBean> beanClass, final IRequestStatusListener listener) {
        final String url = (GlobalDefine.MOCK_MODE ? URLHelper.MOCK_API_URL : baseUrl) + path;
        if (listener != null) {
            // Runs synchronously before the request is queued, so it always precedes onSuccess or
            // onError.
            listener.onStart(requestCode);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BaseBean bean = null;
                VolleyError error = null;
                try {
                    bean = JSON.parseObject(request(url, params), beanClass);
                } catch (VolleyError e) {
                    error = e;
                } catch (Exception e) {
                    // Other exceptions, such as I/O or JSON errors, are wrapped here;
                    // String.valueOf turns a null message into the text "null".
                    error = new VolleyError(String.valueOf(e.getMessage()));
                }
                if (listener == null) {
                    return;
                }
                // Final copies let the main-thread runnable capture the outcome; only one callback
                // fires: onError when a failure is set, otherwise onSuccess.
                final BaseBean result = bean;
                final VolleyError failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onError(failure, requestCode);
                        } else {
                            listener.onSuccess(requestCode, result);
                        }
                    }
                });
            }
        });
    }

    private static String request(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Entries are joined in the map's iteration order and a null value is sent as empty, so
        // {q: "a b", t: null} becomes q=a+b&t=.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        int code = connection.getResponseCode();
        // Statuses of 400 and above carry their body on the error stream, which may be null; the
        // loop then reads nothing.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while (in != null && (read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        connection.disconnect();
        String text = body.toString("UTF-8");
        // Any status other than 200, including other 2xx codes, fails; the message is taken from
        // the reply's msg field when the body parses as JSON, otherwise it stays something like
        // "HTTP 500".
        if (code != HttpURLConnection.HTTP_OK) {
            String message = "HTTP " + code;
            try {
                message = JSON.parseObject(text).getString("msg");
            } catch (Exception e) {
            }
            throw new VolleyError(message);
        }
        return text;
    }
}
