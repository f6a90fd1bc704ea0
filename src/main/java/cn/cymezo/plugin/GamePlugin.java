/*
 * Gives Unity code device queries, toast helpers, dp/px conversion and a permission-request chain
 * through one lazily created instance. Most methods read UnityPlayer.currentActivity rather than a
 * passed context, so that activity must be set before they are called. The only mutable state is
 * the toast field, which showToast writes and hideToast reads. Permission requests go out through
 * requestPremissionsSelf, and HandlePremissionByResult moves from a storage request to a
 * phone-state request, telling the Unity object PrivacyManager to hide its detail view on the way.
 */
package cn.cymezo.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class GamePlugin {
    private static String TAG = "GamePlugin";
    private static GamePlugin _instance = null;
    public GamePlugin()
    {

    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static GamePlugin getInstance() {
        if (_instance == null) {
            _instance = new GamePlugin();
        }

        return _instance;
    }

    public String GetLanguage() {
        Locale locale;
        // From API 24 the configuration holds a ranked locale list whose first entry is the top
        // preference; older releases expose a single locale. The result is the language code, e.g.
        // "en" for English (United States).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = UnityPlayer.currentActivity.getResources().getConfiguration().getLocales();
            locale = localeList.get(0);
        } else {
            locale = UnityPlayer.currentActivity.getResources().getConfiguration().locale;
        }
        return locale.getLanguage();
    }

    public String GetOSVersion() {
        return Build.VERSION.SDK_INT + "";
    }

    // Returns the current country code
    public String GetCountry() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = UnityPlayer.currentActivity.getResources().getConfiguration().getLocales();
            locale = localeList.get(0);
        } else {
            locale = UnityPlayer.currentActivity.getResources().getConfiguration().locale;
        }
        // Uses the same locale choice as GetLanguage; Locale.getCountry gives "" when the locale
        // has no region, such as a plain "en" locale.
        return locale.getCountry();
    }

    public String GetLongitudeAndLatitude() {
        LocationManager locationManager = (LocationManager) UnityPlayer.currentActivity.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // Either fine or coarse permission is enough to continue. With neither, the result is an
        // empty string. Before API 31 the GPS provider refuses coarse alone, which also gives "".
        if (ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No location permission granted
            return "";
        }
        try {
            // Only the GPS provider's cached fix is read and no new fix is requested, so this is
            // null when GPS has no stored fix yet.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return "";
        }
        if (location == null) {
            return "";
        }
        // Latitude comes first, e.g. 31.2 and 121.5 give "31.2_121.5".
        return location.getLatitude() + "_" + location.getLongitude();
    }

    // Returns the current user agent
    public String GetUserAgent() {
        return getUserAgent(UnityPlayer.currentActivity);
    }

    private String getUserAgent(Context context) {
        // Below API 19 a WebView is built only to read its user agent; from API 19 the static
        // default is read without creating a view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return new WebView(context).getSettings().getUserAgentString();
        }
        return WebSettings.getDefaultUserAgent(context);
    }

     /**
     * 通过键值对形式获取 Android metaData 中数据
     */
    public static String getAndroidMetaData(String key) {
        // Reads the application's manifest meta-data. Bundle.getString gives null when the key is
        // absent or not a string; the result is also null when the app has no meta-data or the
        // lookup fails.
        Activity appActivity = UnityPlayer.currentActivity;

        ApplicationInfo info = null;
        try {
            info = appActivity.getPackageManager().getApplicationInfo(appActivity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "getAndroidMetaData " + key + " fail!", e);
        }
        return info == null || info.metaData == null ? null : info.metaData.getString(key);
    }

    /**
     * Holds only the toast from showToast; ShowTips never stores its toasts, so hideToast cannot
     * cancel them.
     */
    private Toast toast;
    public void ShowTips(String str,int t) {
        // Any nonzero t, negative included, selects the long duration.
        if (t == 0) {
            Toast.makeText(UnityPlayer.currentActivity,str,Toast.LENGTH_SHORT).show();
        } else  {
            Toast.makeText(UnityPlayer.currentActivity,str,Toast.LENGTH_LONG).show();
        }
    }

    public int Dp2Px(int dp){
        final float scale= UnityPlayer.currentActivity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results half up, e.g. 11 dp at density
        // 1.5 is 16.5, plus 0.5 is 17.0, giving 17.
        return (int)(dp*scale+0.5f);
    }

    public int  Px2Dp(int px){
        final float scale=UnityPlayer.currentActivity.getResources().getDisplayMetrics().density;
        // Same rounding in reverse, e.g. 25 px at density 1.5 is about 16.67, plus 0.5 truncates
        // to 17.
        return (int)(px / scale + 0.5f);
    }
    //Toast管理

    public void showToast(String text, Activity context) {

        // Replaces the stored reference without cancelling the earlier toast, so hideToast reaches
        // only the latest one.
        toast= Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_LONG);

        toast.setGravity(Gravity.TOP,0,0);
        toast.show();

    }

    public void hideToast(){
        // Null until the first showToast, so an earlier hideToast does nothing.
        if(toast!=null){
            toast.cancel();
        }
    }


    // ------  Android权限申请需要 -------
    public final int LOCATION_CODE = 100;

    /**
     * Request codes link each permission result to its step in HandlePremissionByResult:
     * OTHER_CODE starts the chain, FILE_CODE marks the storage request and PHONE_CODE the
     * phone-state request.
     */
    public final int FILE_CODE = 101;

    public final int PHONE_CODE = 102;

    public final int OTHER_CODE = 200;
    private final String LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    private final String FILE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final String PHONE = Manifest.permission.READ_PHONE_STATE;
    /**
     * 权限Manifest.permission中的
     * 检查权限：true 无权限  false 有权限
     * @param Permission
     * @param activity
     */
    public boolean checkSelfPrivacy(String Permission , Context activity){
        // True means the permission is missing and should be requested.
        return  ContextCompat.checkSelfPermission(activity ,Permission) != PackageManager.PERMISSION_GRANTED ;
    }

    public void requestPremissionsSelf(Activity activity,String[] PermissionArr,int requestCode){
        ActivityCompat.requestPermissions(activity, PermissionArr, requestCode);
    }

    /*
     * 判断是否需要申请权限
     */
    public void HandlePremissionByResult(int requestCode){
        // Only the request code drives the next step; whether the user granted the earlier
        // permission is never examined. OTHER_CODE leads to the storage request, FILE_CODE to the
        // phone-state request, and PHONE_CODE or any other code ends the chain.
        switch (requestCode){
            case FILE_CODE://文件权限回调
                UnitySendMessage("PrivacyManager", "hideDetail","");//关闭SDK弹窗
                String[] datas = {PHONE};
                requestPremissionsSelf(UnityPlayer.currentActivity,datas,PHONE_CODE);
                break;

            case PHONE_CODE://手机权限回调
                break;

            case OTHER_CODE:
                String[] storagestr = {FILE};
                requestPremissionsSelf( UnityPlayer.currentActivity,storagestr,FILE_CODE);
                break;

        }
    }
    private void UnitySendMessage(String gameObjectName, String methodName, String message) {
        UnityPlayer.UnitySendMessage(gameObjectName, methodName, message);
    }
//---------end------- android权限申请方法和需要功能

}
