/*
 * Holds one Gson instance, created in the static initializer, for converting objects to and from
 * JSON. A helper reads an asset file as UTF-8 text. getAssetsJsonStr trims each line and joins
 * lines with no separator, which keeps JSON valid but would merge words split across lines. On a
 * read error it returns whatever was read before the failure, possibly "".
 */
package com.core.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SDKGsonUtil {
    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    //读取assets中Json文件
    public static String getAssetsJsonStr(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        //获取assets目录下的json文件数据
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "utf-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally closes the reader whether reading finished or failed, and a close error
            // is only printed.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null only if gson were unset; otherwise Gson's own output is returned, including
     * "null" for a null object.
     */
    public static String GsonString(Object obj) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(obj);
        }
        return gsonString;
    }

    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            // Gson.fromJson returns null for a null or empty string. It throws JsonSyntaxException
            // on malformed input, which this method does not catch.
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }
}
