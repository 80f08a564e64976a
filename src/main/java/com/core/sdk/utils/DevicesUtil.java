/*
 * Resolves the device OAID through a static cache that both getOaid overloads and setOaid share. A
 * lookup returns the cached value first. Otherwise, when YZXTopApplication reports support, it
 * reads that class's value, and only if that is null does it start an asynchronous DeviceID query
 * using TopManager's current activity. The query's answer is parsed as JSON for its "id" field, or
 * kept raw if parsing fails. It is written to the cache under the class lock unless setOaid has
 * already run. The synchronous overload returns null while the query is pending, so only a later
 * call sees its result.
 */
package com.core.sdk.utils;

import android.util.Log;

import com.core.sdk.base.YZXTopApplication;
import com.core.sdk.platfrom.TopManager;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static. errOaid is built once, at class initialization, so it carries whatever
 * error code YZXTopApplication reports at that moment. oaid stays null until a lookup or setOaid
 * fills it.
 */
public class DevicesUtil {


    /**
     * 获取不到OAid时返回的字段
     */
    private static volatile String oaid,
            errOaid = "获取失败，ErrorCode: " + YZXTopApplication
                    .getErrorCode();

    /**
     * Only setOaid sets this. It changes the log text on a cache hit, and a query that answers
     * after it leaves the pushed id in place.
     */
    private static volatile boolean isADOAid =false;

    /**
     * Returns the cached id, a freshly read one, or errOaid when the device reports no OAID
     * support. It returns null when the support flag is off or when an asynchronous query has just
     * been started.
     */
    public static String getOaid() {
        // Reads the volatile field once so that the null check and the returned value come from
        // the same read.
        String localOaid = oaid;
        if (localOaid != null) {
            String result = "获取到缓存的oaid：" + oaid;
            if (isADOAid)
                result = "从广告库获取到oaid：" + oaid;
            Log.d("oaid获取", result);
            return localOaid;
        }


        // With the support flag false, neither source is tried and the method falls through to
        // return null.
        if (YZXTopApplication.isSupportOaid()) {
            localOaid = YZXTopApplication
                    .getOaid();
            Log.d("oaid获取", "从oaid库获取到oaid：" + localOaid);
            if (localOaid != null) {
                //放ID立刻return
                oaid = localOaid;
                return oaid;
            }
            // This asks the DeviceID library whether this device can supply an OAID at all, using
            // the activity held by TopManager.
            if (DeviceID.supportedOAID(TopManager.getInstance().getActivity())) {
                DeviceID.getOAID(TopManager.getInstance().getActivity(), new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // The lock is the same one synchronized setOaid holds, so the isADOAid
                            // test and the write cannot interleave with it: once setOaid has run,
                            // this late answer is dropped.
                            synchronized (DevicesUtil.class) {
                                if (!isADOAid) DevicesUtil.oaid = json.getString("id");
                            }
                        } catch (JSONException e) {
                            synchronized (DevicesUtil.class) {
                                if (!isADOAid) DevicesUtil.oaid = result;
                            }
                            e.printStackTrace();
                        }
                        Log.d("oaid获取", "从oaid库再次获取oaid：" + result);
                    }

                    @Override
                    public void onOAIDGetError(Exception ex) {

                        Log.d("oaid获取", "从oaid库再次获取oaid失败：" + ex.toString());
                    }

                });
                // Null here means the answer is pending; the callback fills the cache for the next
                // call.
                return null;
            } else {
                //没ID填入空字段并返回
                Log.d("oaid获取", "广告库获取不到oaid，且oaid库也获取不到：" + localOaid);
                return errOaid;
            }
        }

        return null;
    }

    /**
     * Callback variant: every branch reports through updater, with errOaid standing for failure. The
     * asynchronous branch reports later, from the getter callback.
     */
    public static void getOaid(MiitHelper.AppIdsUpdater updater) {
        String localOaid = oaid;
        if (localOaid != null) {
            Log.d("oaid获取1", "获取到oaid：" + oaid);
            updater.onIdsValid(localOaid);
            return;
        }


        if (YZXTopApplication.isSupportOaid()) {
            localOaid = YZXTopApplication.getOaid();
            Log.d("oaid获取1", "从oaid库获取到oaid：" + localOaid);
            if (localOaid != null) {
                //放ID立刻return
                oaid = localOaid;
                updater.onIdsValid(oaid);
                return;
            }
            //初始化失败
            try {
                // The whole query is wrapped, so an exception thrown while starting it is also
                // reported to the updater as errOaid rather than escaping.
                if (DeviceID.supportedOAID(TopManager.getInstance().getActivity())) {
                    DeviceID.getOAID(TopManager.getInstance().getActivity(), new IGetter() {
                        @Override
                        public void onOAIDGetComplete(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                synchronized (DevicesUtil.class) {
                                    if (!isADOAid) DevicesUtil.oaid = json.getString("id");
                                }
                                // The updater receives the queried id even when setOaid has
                                // already fixed a different cached value.
                                updater.onIdsValid(json.getString("id"));
                            } catch (JSONException e) {
                                synchronized (DevicesUtil.class) {
                                    if (!isADOAid) oaid = result;
                                }
                                updater.onIdsValid(result);
                                e.printStackTrace();
                            }
                            Log.d("oaid获取1", "从oaid库再次获取oaid：" + result);
                        }

                        @Override
                        public void onOAIDGetError(Exception e) {
                            // Failure is still reported through the updater, so the caller is
                            // always answered on this path.
                            updater.onIdsValid(errOaid);
                            Log.d("oaid获取1", "从oaid库再次获取oaid失败：" + e.toString());
                        }
                    });

                } else {
                    //没ID填入空字段并返回
                    Log.d("oaid获取1", "广告库获取不到oaid，且oaid库也获取不到：" + localOaid);
                    updater.onIdsValid(errOaid);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("oaid获取1", "从oaid库再次获取oaid失败：" + e.toString());
                updater.onIdsValid(errOaid);
            }
        } else {
            // Unlike the synchronous overload, a device without OAID support reports errOaid here
            // rather than null.
            Log.d("oaid获取1", "广告库获取不到oaid：" + oaid);
            updater.onIdsValid(errOaid);
        }
    }

    public static synchronized void setOaid(String oaid) {
        // An id pushed here takes priority over every later lookup, because both getOaid overloads
        // return the cached value first, and a query still running does not replace it.
        isADOAid =true;
        DevicesUtil.oaid = oaid;
    }

}
