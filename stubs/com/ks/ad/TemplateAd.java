package com.ks.ad;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Stand-in for the KS ad SDK's template object, handed to the ad activity in its intent; the ad
 * SDK is not rebuilt here. It gives back the template it was made from as JSON.
 */
public class TemplateAd implements Serializable {
    private final String json;

    public TemplateAd(String json) {
        this.json = json;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject(json);
    }
}
