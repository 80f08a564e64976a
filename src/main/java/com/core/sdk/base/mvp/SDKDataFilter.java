/*
 * Sorts a raw server response into the methods of an IResultCallback. onBackResult always gets
 * non-null text first, then the JSON "code" field picks onSuccess for 200, or both onError
 * overloads otherwise.
 */
package com.core.sdk.base.mvp;

import com.core.sdk.itf.IResultCallback;

import org.json.JSONObject;

public class SDKDataFilter {
    public void filter(String response,IResultCallback<String> backResult){
        if (null == backResult)
            return;
        if (response == null){
            backResult.onFail("");
        }else {
            backResult.onBackResult(response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // For {"code":"500","msg":"x"} this calls onError("x") and then
                // onError("500","x"). A missing field, a non-numeric code, or an exception from
                // those callbacks ends in the catch as onFail.
                int code = Integer.valueOf(jsonObject.getString("code"));
                String msg = jsonObject.getString("msg");

                if (code != 200){
                    backResult.onError(msg);
                    backResult.onError(code + "",msg);
                }else {
                    backResult.onSuccess(response);
                }
            }catch (Exception e){
                backResult.onFail(e.toString());
            }
        }
    }
    public static SDKDataFilter create(){
        return new SDKDataFilter();
    }
}
