/*
 * Starts the application through the base YZXTopApplication, then reads analyticsconfig.json from
 * assets and parses it to confirm that id, key and channel are present. The values are not kept,
 * and any failure is only printed, so startup continues either way.
 */
package com.lanlevio.top.game;

import android.content.Context;
import android.content.res.AssetManager;

import com.core.sdk.base.YZXTopApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class GameApplication extends YZXTopApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            String json = getJson(this, "analyticsconfig.json");

            JSONObject jsonObject = new JSONObject(json);

            // 校验配置文件中必需的字段
            jsonObject.getString("id");
            jsonObject.getString("key");
            jsonObject.getString("channel");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the asset's UTF-8 text with each line trimmed and the lines joined with no
     * separator, so the lines '  {' and ' "id":1}' become '{"id":1}'. On IOException it returns
     * whatever was read so far, which may be empty; onCreate's JSONObject then throws, and that
     * catch prints the error.
     */
    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        //获得assets资源管理器
        AssetManager assetManager = context.getAssets();
        //使用IO流读取json文件内容
        try (BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(assetManager.open(fileName), "utf-8"))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
