/*
 * Reads the Play install referrer asynchronously and hands the raw referrer string to a Unity
 * GameObject method. CheckApkSource stores the callback target and a fresh client, StartConnection
 * registers the listener, and HandleResponseCode reads and logs the referrer, closes the
 * connection and sends the string, which stays "" unless the response is OK and the read succeeds.
 * referrerClient and the callback names are shared state that each CheckApkSource call overwrites;
 * the other two methods dereference referrerClient, so CheckApkSource must run first.
 */
package cn.cymezo.plugin;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.unity3d.player.UnityPlayer;

public class GoogleInstallPlugin {
    private static GoogleInstallPlugin _instance = null;
    public String gameObjectName = "GameObjectName";
    public String unityCallBackFuncName = "AndroidCallBack";

    public static GoogleInstallPlugin getInstance() {
        if (_instance == null) {
            _instance = new GoogleInstallPlugin();
        }

        return _instance;
    }

    InstallReferrerClient referrerClient;

    /**
     * The callback target is stored first because the result arrives asynchronously. Each call
     * ends the previous client and builds a new one.
     */
    public  void CheckApkSource(String strGameObjectName, String strUnityCallBackFuncName){
        gameObjectName = strGameObjectName;
        unityCallBackFuncName = strUnityCallBackFuncName;
        if (referrerClient != null) {
            referrerClient.endConnection();
        }
        referrerClient = InstallReferrerClient.newBuilder(UnityPlayer.currentActivity).build();
        StartConnection();
    }

    public static final String KEY_UTM_SOURCE = "utm_source";
    public static final String KEY_UTM_CONTENT = "utm_content";
    public static final String KEY_UTM_CAMPAIGN = "utm_campaign";
    public static final String KEY_ANID = "anid";
    public static final String KEY_UTM_MEDIUM = "utm_medium";

    /**
     * Returns the text after '=' in the first pair that contains key anywhere, or "" when none
     * matches or that pair has no value. E.g. "utm_source=google" gives "google".
     */
    private String getData(String key ,String[] Pairs){
        String value = "";
        for (String pair : Pairs) {
            if (pair.contains(key)) {
                // Splitting on every '=' keeps only the segment after the first one, e.g. "a=b=c"
                // gives "b".
                String data[] = pair.split("=");
                value = data.length > 1 ? data[1] : "";
                return value;
            }
        }
        return value;
    }

    private void HandleResponseCode(int responseCode){
        String envs = "";
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established.
                ReferrerDetails response = null;
                try {
                    response = referrerClient.getInstallReferrer();
                    envs = response.getInstallReferrer();
                    if (!TextUtils.isEmpty(envs)) {
                        // Breaks the referrer query into key=value pairs, e.g.
                        // "utm_source=google&utm_medium=cpc" gives two pairs.
                        String[] customizeSplit = envs.split("&");

                        String utmSource = getData(KEY_UTM_SOURCE, customizeSplit);
                        String utmContent = getData(KEY_UTM_CONTENT, customizeSplit);
                        String utmCampaign = getData(KEY_UTM_CAMPAIGN, customizeSplit);
                        String anid = getData(KEY_ANID, customizeSplit);
                        String utmMedium = getData(KEY_UTM_MEDIUM, customizeSplit);
                        // The parsed fields feed only this log, which fires when utm_medium is
                        // "organic" in any case or contains the URL-encoded "not%20set"; none of
                        // them reach Unity.
                        if(!TextUtils.isEmpty(utmMedium) && (utmMedium.equalsIgnoreCase("organic") || utmMedium.contains("not%20set"))) {
                            Log.d("InstallReferrer", "utm_medium:" + utmMedium);
                        }

                    }

                    Log.d("InstallReferrer", "getInstallReferrer:" + envs);
                } catch (RemoteException e) {
                    // A failed read leaves envs at "", which is what Unity then receives.
                    e.printStackTrace();

                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app.
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection couldn't be established.
                break;
        }
        // The connection is closed after every response.
        referrerClient.endConnection();
        Log.d("InstallReferrer", "getInstallReferrer:" + envs);
        // Sent for every response code, so Unity gets one callback per setup result, with "" when
        // the feature is unsupported or the service unavailable.
        UnityPlayer.UnitySendMessage(gameObjectName, unityCallBackFuncName, envs);

    }

    private void StartConnection(){


        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {

                    HandleResponseCode(responseCode);

            }
            // After a disconnect StartConnection reconnects the same client with a fresh listener,
            // so a later setup result runs HandleResponseCode and messages Unity again.
            @Override
            public void onInstallReferrerServiceDisconnected() {
                // Restart the connection.
                StartConnection();
            }
        });
    }

}
