package com.bytedance.sdk.openadsdk.core;

import org.json.JSONObject;

/**
 * Stand-in for the CSJ ad SDK's core object, which AHPlugin reaches by reflection; the ad SDK is
 * not rebuilt here. It holds the ad being shown, which the host's part gives it.
 */
public class u {
    private static final u sdk = new u();
    public Material showing;

    public static u a() {
        return sdk;
    }

    public Material c() {
        return showing;
    }

    /** The showing ad's material. */
    public static class Material {
        private final JSONObject json;

        public Material(JSONObject json) {
            this.json = json;
        }

        public JSONObject aC() {
            return json;
        }
    }
}
