/*
 * Builds one intent for each ad form AHPlugin reads, each carrying only that form's extras, with
 * the ad's data as JSON. The literals use single quotes, which org.json's parser accepts, so no
 * escaping is needed.
 */
package cn.cymezo.leqilib;

import android.content.Intent;

import com.bytedance.sdk.openadsdk.core.u;
import com.ks.ad.TemplateAd;

import org.json.JSONException;
import org.json.JSONObject;

/** The host's part: ad activities' intents of each form, as the ad SDKs would start them. */
public class AdIntents {
    public static Intent csj() {
        return new Intent().putExtra("multi_process_materialmeta",
                "{'video':{'endcard':'https://csj.test/end1','video_url':'https://csj.test/v1.mp4'},'source':'Puzzle Town'}");
    }

    /** The second CSJ form: the SDK holds the showing ad's material. */
    public static Intent csjShowing() throws JSONException {
        // This form's data lives in the CSJ core object, not in the intent, so the material is
        // stored there first and stays set after the call. The intent's cache URL does not appear
        // among the expected values.
        u.a().showing = new u.Material(new JSONObject("{'app':{'app_name':'Farm Days','download_url':'https://csj.test/farm.apk','score':'4.5'},"
                + "'app_manage':{'developer_name':'Farm Corp','package_name':'com.farm.days'},"
                + "'video':{'endcard':'https://csj.test/end2','video_url':'https://csj.test/v2.mp4'}}"));
        return new Intent().putExtra("video_cache_url", "https://csj.test/cache");
    }

    public static Intent ks() {
        // The KS ad travels as a Serializable object. Its creativeId '77' comes back as the string
        // value of ah_creative_id.
        return new Intent().putExtra("key_template", new TemplateAd("{'adInfo':[{'adBaseInfo':{'appName':'Road Racer',"
                + "'corporationName':'Racer Ltd','appPackageName':'com.road.racer','creativeId':'77'},"
                + "'adMaterialInfo':{'materialFeature':[{'materialUrl':'https://ks.test/v3.mp4'}]}}]}"));
    }

    public static Intent gdt() {
        // The delegate name is only carried in the intent; only the adinfo JSON's values appear in
        // the expected results.
        return new Intent().putExtra("gdt_activity_delegate_name", "delegate").putExtra("adinfo",
                "{'corporation_name':'Chess Inc','video':'https://gdt.test/v4.mp4','endcard_info':{'appname':'Chess Pro'}}");
    }
}
