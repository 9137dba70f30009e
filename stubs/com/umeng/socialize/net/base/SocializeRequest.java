// Stand-in for the Umeng social share SDK: base of its HTTP requests (path, params and file parts built by subclasses).
package com.umeng.socialize.net.base;

import android.content.Context;

import com.umeng.socialize.media.UMediaObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestMethod;
import unnamed.ShareEntity;

public abstract class SocializeRequest {
    // Parameter key under which the JSON body is sent.
    protected static final String ॱ = "content";

    protected Context ˏ;
    protected ShareEntity ˎ;
    public String ˊ;

    public SocializeRequest(Context context, String url, Class<?> responseClass, ShareEntity entity,
            int requestCode, RequestMethod method) {
        this.ˏ = context;
        this.ˊ = url;
        this.ˎ = entity;
    }

    protected abstract String ॱ();

    protected Map<String, Object> ˏ(Map<String, Object> params) {
        return params;
    }

    public Map ˎ() {
        return new HashMap();
    }

    public void ˊ(String url) {
        this.ˊ = url;
    }

    protected JSONObject ˎ(JSONObject body, Map<String, Object> params) {
        if (params != null) {
            Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                try {
                    body.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return body;
    }

    protected Map<String, Object> ˊ(String key, String value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    protected void ˊ(UMediaObject media, Map<String, Object> params) {
        if (media != null && params != null) {
            params.put("media", media.toString());
        }
    }

    protected byte[] ॱ(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
