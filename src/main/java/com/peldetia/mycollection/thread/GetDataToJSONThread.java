/*
 * Fetches a URL on its own thread and reports to a Handler, so the caller's handler thread gets
 * the result without blocking. run first does the network step and then the parse step, and ends
 * by sending a single message: networkErrorWhat, dataErrorWhat, or okWhat with a HashMap. toJava
 * turns the org.json tree into nested HashMap, ArrayList and plain values before it is sent.
 */
package com.peldetia.mycollection.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * GET请求url，把返回的JSON转成Map/List：
 * 成功发okWhat，obj为{"data": 数据, "autoupdate": autoupdate}；连接失败或非200发networkErrorWhat；不是JSON发dataErrorWhat
 */
public class GetDataToJSONThread extends Thread {
    private final Context context;
    private final String url;
    private final Handler handler;
    private final int okWhat, networkErrorWhat, dataErrorWhat;
    /**
     * Not used by the request; passed back unchanged under "autoupdate" in the success result.
     */
    private final boolean autoupdate;

    public GetDataToJSONThread(Context context, String url, Handler handler, int okWhat, int networkErrorWhat,
                               int dataErrorWhat, boolean autoupdate) {
        this.context = context;
        this.url = url;
        this.handler = handler;
        this.okWhat = okWhat;
        this.networkErrorWhat = networkErrorWhat;
        this.dataErrorWhat = dataErrorWhat;
        this.autoupdate = autoupdate;
    }

    @Override
    public void run() {
        String body;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on each read turn a stalled server into a
            // network error instead of a hung thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200, for example 404 or 500, is reported the same way as a
            // connection failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                handler.sendEmptyMessage(networkErrorWhat);
                return;
            }
            // The whole body is buffered before parsing begins, so a read error never leaves a
            // half-parsed result.
            body = read(connection.getInputStream());
            connection.disconnect();
        } catch (IOException e) {
            if (connection != null) {
                connection.disconnect(); // 同时关闭输入流
            }
            handler.sendEmptyMessage(networkErrorWhat);
            return;
        }
        Map<String, Object> result = new HashMap<>();
        try {
            // nextValue parses only the first value in the body.
            Object json = new JSONTokener(body).nextValue();
            // A bare string or number would parse, but it is rejected here, so only objects and
            // arrays reach toJava.
            if (!(json instanceof JSONObject || json instanceof JSONArray)) {
                throw new JSONException("not a JSON object or array");
            }
            result.put("data", toJava(json));
        } catch (JSONException e) {
            handler.sendEmptyMessage(dataErrorWhat);
            return;
        }
        result.put("autoupdate", autoupdate);
        // The message carries okWhat as its what and the result map as its obj.
        Message msg = handler.obtainMessage(okWhat, result);
        handler.sendMessage(msg);
    }

    private static String read(InputStream in) throws IOException {
        // Bytes are collected first and decoded once as UTF-8, so a multibyte character split
        // across two 8192-byte reads still decodes correctly.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Closes the stream here; run disconnects the connection separately.
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * JSONObject转Map，JSONArray转List，其余原样
     */
    private static Object toJava(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Recursion converts nested values; for example {"a":[1,null]} becomes a map with
                // key a holding the list [1, null].
                map.put(key, toJava(object.get(key)));
            }
            return map;
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null, so maps and lists can hold null; strings, numbers and
        // booleans pass through unchanged.
        return json == JSONObject.NULL ? null : json;
    }
}
