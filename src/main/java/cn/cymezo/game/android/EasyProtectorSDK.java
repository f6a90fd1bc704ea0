/*
 * Runs five environment checks (root, debuggable, Xposed, virtual app, emulator) once and reports
 * the outcome as one integer. getInstance creates the singleton on its first call, stores Unity's
 * current activity and runs check straight away. Later calls to getInstance or GetCheckResult
 * return that first result without checking again.
 */
package cn.cymezo.game.android;

import android.app.Activity;

import com.lahm.library.EasyProtectorLib;
import com.lahm.library.EmulatorCheckCallback;
import com.lahm.library.VirtualCheckCallback;
import com.unity3d.player.UnityPlayer;

public class EasyProtectorSDK
{
    private static EasyProtectorSDK instance;
    private Activity currentActivity;
    private int intResult;
    /**
     * Its length sets the width of the bit string, so a slot added here moves every earlier check
     * one bit higher.
     */
    private Boolean[] boolResult={false,false,false,false,false};
    private EasyProtectorSDK(){}
    public static EasyProtectorSDK getInstance(){
        if(instance==null){
            instance=new EasyProtectorSDK();
            // The activity is stored before check runs because the debug and emulator checks take
            // it as their context.
            instance.currentActivity=UnityPlayer.currentActivity;
            instance.check();
        }
        return instance;
    }
    public int GetCheckResult(){
        return intResult;
    }
    // Runs every check and packs the results into a bit field, first check as the highest bit
    private void check(){
        boolResult[0] = EasyProtectorLib.checkIsRoot();
        boolResult[1] = EasyProtectorLib.checkIsDebug(this.currentActivity);
        boolResult[2] = EasyProtectorLib.checkIsXposedExist();
        // The callbacks do nothing; only the returned boolean reaches the result.
        boolResult[3] = EasyProtectorLib.checkIsRunningInVirtualApk("", new VirtualCheckCallback() {
            @Override
            public void findSuspect() {
            }
        });
        boolResult[4] = EasyProtectorLib.checkIsRunningInEmulator(this.currentActivity, new EmulatorCheckCallback() {
            @Override
            public void findEmulator(String Result) {

            }
        });
        String bits = "";
        intResult = 0;
        for (int i = 0; i < boolResult.length; i++) {
            bits = bits + (boolResult[i]?"1":"0");
        }
        // For example, root and emulator true with the rest false build "10001", which parses to
        // 17. All false gives "00000", which is 0, and all true gives 31.
        intResult = Integer.valueOf(bits,2);
    }

}
