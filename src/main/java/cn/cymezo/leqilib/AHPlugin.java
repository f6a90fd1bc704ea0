/*
 * Collects details of the ad currently on screen from the intent that launched the ad activity,
 * and holds them until they are pulled as JSON. Callers turn collection on with init; until then
 * onShow ignores intents. onShow(Intent) picks the ad source by which extra the intent carries,
 * reads fields such as app name, developer, package, download URL, creative id and video URL from
 * that source's data, and passes them to onShow(Map), which replaces the shared params map.
 * getAHParams then writes the map out with an enabled flag and empties it, so each set of values
 * is returned once.
 */
package cn.cymezo.leqilib;

import android.content.Intent;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AHPlugin {
    private static AHPlugin _instance;

    /**
     * Intent extra keys whose presence tells onShow which ad source launched the activity; onShow
     * tests them in this order.
     */
    String ttMaterialMetaKey = "multi_process_materialmeta";
    String ttVideoCacheUrlKey = "video_cache_url";
    String ksKey = "key_template";
    String gdtkey = "gdt_activity_delegate_name";

    /**
     * Keys under which collected values are stored and later emitted as JSON fields.
     */
    String APP_NAME = "ah_app_name";
    String CORP_NAME = "ah_corp_name";
    String DOWNLOAD_URL = "ah_download_url";
    String SCORE = "ah_score";
    String PACKAGE_NAME = "ah_package_name";
    String END_CARD = "ah_end_card";
    String VIDEO_URL = "ah_video_url";

    String CREATIVE_ID = "ah_creative_id";
    String AD_NAME = "ah_ad_name";

    /**
     * False until init is called; while false, onShow drops every intent and getAHParams reports
     * ah_enabled as 0.
     */
    private boolean enabled = false;

    /**
     * Shared by onShow, which replaces its contents, and getAHParams, which drains it.
     */
    public ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();

    static public AHPlugin getInstance() {
        if (_instance == null) {
            _instance = new AHPlugin();
        }
        return _instance;
    }

    // init ah plugin
    public void init() {
        this.enabled = true;
    }


    public boolean isEnabled() {
        return this.enabled;
    }

    // returns the collected ad parameters as JSON and clears them
    public String getAHParams() {
        try {
            JSONObject params = new JSONObject();
            // The flag is written first, so with no collected values the result is
            // {"ah_enabled":1} or {"ah_enabled":0}; with ah_app_name "X" stored it gains
            // "ah_app_name":"X".
            params.put("ah_enabled", this.enabled ? 1 : 0);
            if (this.params != null) {
                for(Map.Entry<String, String> entry : this.params.entrySet()){
                    params.put(entry.getKey(), entry.getValue());
                }
                // Because the map is cleared after copying, a second call with no new onShow
                // returns only the flag.
                this.params.clear();
            }
            return params.toString();
        } catch (Exception e) {
            Log.e("AHPlugin", "get r param error!", e);
        }
        // Reached only when building the JSON throws; the error is logged and an empty object is
        // returned without the flag.
        return "{}";
    }

    // collects ad details from the ad activity's intent
    public void onShow(Intent intent) throws Exception {
        // Returning here leaves params untouched, so values from an earlier show remain until
        // drained.
        if (!isEnabled())
            return;

        // Values go into a local map and are handed over only at the end, so a lookup that throws
        // part way leaves the old params in place.
        Map<String, String> values = new HashMap<>();
        // For CSJ with material metadata, the extra is parsed as JSON; a video block supplies the
        // end card and video URL, and source supplies the app name.
        if (intent.hasExtra(ttMaterialMetaKey)) {
            values.put(AD_NAME, "CSJ");
            String jsonString = intent.getStringExtra(ttMaterialMetaKey);
            JSONObject jsonObject = new JSONObject(jsonString);
            if(jsonObject.has("video")){
                JSONObject video = jsonObject.getJSONObject("video");
                String endCard = video.getString("endcard");
                String videoUrl = video.getString("video_url");
                values.put(END_CARD, endCard);
                values.put(VIDEO_URL, videoUrl);
            }
            if (jsonObject.has("source")) {
                String source = jsonObject.getString("source");
                values.put(APP_NAME, source);
            }
        } else if (!intent.hasExtra(ttMaterialMetaKey) && intent.hasExtra(ttVideoCacheUrlKey)) {
            values.put(AD_NAME, "CSJ");

            Class<?> uClass = Class.forName("com.bytedance.sdk.openadsdk.core.u");
            Method aMethod = uClass.getMethod("a");
            Object uObj = aMethod.invoke(null);

            Method cMethod = uObj.getClass().getMethod("c");
            Object mObj = cMethod.invoke(uObj);

            // A null model leaves only the ad name set.
            if(mObj != null) {
                Method aCMethod = mObj.getClass().getMethod("aC");
                JSONObject jsonObject = (JSONObject) aCMethod.invoke(mObj);
                if(jsonObject.has("app")) {
                    JSONObject app = jsonObject.getJSONObject("app");
                    String appName = app.getString("app_name");
                    String downloadUrl = app.getString("download_url");
                    String score = app.getString("score");
                    values.put(APP_NAME, appName);
                    values.put(DOWNLOAD_URL, downloadUrl);
                    values.put(SCORE, score);
                }

                if(jsonObject.has("app_manage")) {
                    JSONObject appManage = jsonObject.getJSONObject("app_manage");
                    String corpName = appManage.getString("developer_name");
                    String packageName = appManage.getString("package_name");
                    values.put(CORP_NAME, corpName);
                    values.put(PACKAGE_NAME, packageName);
                }
                if(jsonObject.has("video")){
                    JSONObject video = jsonObject.getJSONObject("video");
                    String endCard = video.getString("endcard");
                    String videoUrl = video.getString("video_url");
                    values.put(END_CARD, endCard);
                    values.put(VIDEO_URL, videoUrl);
                }

                // source is a fallback used only when the app block gave no app name.
                if(!values.containsKey(APP_NAME)){
                    if(jsonObject.has("source")) {
                        values.put(APP_NAME, jsonObject.getString("source"));
                    }
                }
            }
        } else if (intent.hasExtra(ksKey)) {
            values.put(AD_NAME, "KS");
            Serializable templateAdInfo = intent.getSerializableExtra(ksKey);
            Method toJson = templateAdInfo.getClass().getMethod("toJson");
            JSONObject adInfo = (JSONObject) toJson.invoke(templateAdInfo);
            if(adInfo.has("adInfo")) {
                JSONArray adInfoA = adInfo.getJSONArray("adInfo");
                if(adInfoA.length() >0) {
                    JSONObject jsonObject = adInfoA.getJSONObject(0);
                    if (jsonObject.has("adBaseInfo")) {
                        String appName = jsonObject.getJSONObject("adBaseInfo").getString("appName");
                        String corporationName = jsonObject.getJSONObject("adBaseInfo").getString("corporationName");
                        String appPackageName = jsonObject.getJSONObject("adBaseInfo").getString("appPackageName");
                        String creativeId = jsonObject.getJSONObject("adBaseInfo").getString("creativeId");
                        values.put(APP_NAME, appName);
                        values.put(CORP_NAME, corporationName);
                        values.put(PACKAGE_NAME, appPackageName);
                        values.put(CREATIVE_ID, creativeId);
                    }
                    if(jsonObject.has("adMaterialInfo")) {
                        if(jsonObject.getJSONObject("adMaterialInfo").has("materialFeature")) {
                            JSONArray materialFeature = jsonObject.getJSONObject("adMaterialInfo").getJSONArray("materialFeature");
                            if (materialFeature.length() > 0) {
                                String materialUrl = materialFeature.getJSONObject(0).getString("materialUrl");
                                values.put(VIDEO_URL, materialUrl);
                            }
                        }
                    }
                }
            }
        } else if (intent.hasExtra(gdtkey)) {
            // For GDT, the ad JSON comes from a separate adinfo extra; corporation_name and video
            // are required, and getString throws if either is missing.
            values.put(AD_NAME, "GDT");
            String adinfo = intent.getStringExtra("adinfo");
            JSONObject adInfo = new JSONObject(adinfo);
            String corporationName = adInfo.getString("corporation_name");
            String video = adInfo.getString("video");
            values.put(CORP_NAME, corporationName);
            values.put(VIDEO_URL, video);
            if(adInfo.has("endcard_info")) {
                String appName = adInfo.getJSONObject("endcard_info").getString("appname");
                values.put(APP_NAME, appName);
            }
        }
        // An intent that matches no branch still reaches here with an empty map, which clears
        // params.
        onShow(values);
    }

    // replaces the stored parameters with the given values
    public void onShow(Map<String, String> values) throws Exception {
        this.params.clear();
        this.params.putAll(values);
    }


    private void processA() {

    }

    private void processB() {

    }

}
