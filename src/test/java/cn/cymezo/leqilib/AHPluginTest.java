/*
 * Tests what AHPlugin gathers from ad activities' intents. Each form built by AdIntents gives its
 * own set of ah_ keys, reading the values clears them, and nothing is gathered before init.
 * Results are compared as maps, so the JSON's key order does not matter.
 */
package cn.cymezo.leqilib;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AHPluginTest {
    /**
     * The shared instance. Each test that relies on collection calls init itself, since test order
     * is not fixed.
     */
    private final AHPlugin plugin = AHPlugin.getInstance();

    @Test
    public void eachIntentFormYieldsItsValues() throws Exception {
        plugin.init();

        plugin.onShow(AdIntents.csj());
        assertEquals(Map.of("ah_enabled", 1, "ah_ad_name", "CSJ", "ah_app_name", "Puzzle Town",
                "ah_end_card", "https://csj.test/end1", "ah_video_url", "https://csj.test/v1.mp4"), read(plugin.getAHParams()));

        plugin.onShow(AdIntents.csjShowing());
        // Map.of takes at most ten pairs and this case uses nine, so adding keys here needs
        // Map.ofEntries.
        assertEquals(Map.of("ah_enabled", 1, "ah_ad_name", "CSJ", "ah_app_name", "Farm Days", "ah_corp_name", "Farm Corp",
                "ah_download_url", "https://csj.test/farm.apk", "ah_end_card", "https://csj.test/end2",
                "ah_package_name", "com.farm.days", "ah_score", "4.5", "ah_video_url", "https://csj.test/v2.mp4"),
                read(plugin.getAHParams()));

        plugin.onShow(AdIntents.ks());
        assertEquals(Map.of("ah_enabled", 1, "ah_ad_name", "KS", "ah_app_name", "Road Racer", "ah_corp_name", "Racer Ltd",
                "ah_creative_id", "77", "ah_package_name", "com.road.racer", "ah_video_url", "https://ks.test/v3.mp4"),
                read(plugin.getAHParams()));

        plugin.onShow(AdIntents.gdt());
        assertEquals(Map.of("ah_enabled", 1, "ah_ad_name", "GDT", "ah_app_name", "Chess Pro", "ah_corp_name", "Chess Inc",
                "ah_video_url", "https://gdt.test/v4.mp4"), read(plugin.getAHParams()));
    }

    @Test
    public void readingClearsTheValues() throws Exception {
        plugin.init();
        plugin.onShow(AdIntents.gdt());
        plugin.getAHParams();

        // After one read only the flag remains. With a single key, comparing the exact string
        // cannot fail on key order.
        assertEquals("{\"ah_enabled\":1}", plugin.getAHParams());
    }

    @Test
    public void withoutInitNothingIsCollected() throws Exception {
        // A new instance rather than the shared one, which other tests may already have called
        // init on.
        AHPlugin fresh = new AHPlugin();
        fresh.onShow(AdIntents.gdt());

        assertEquals("{\"ah_enabled\":0}", fresh.getAHParams());
    }

    /**
     * Copies the top-level keys into a map. Values keep the types JSONObject.get gives, so
     * ah_enabled must be the Integer 1 and the quoted score stays the String "4.5".
     */
    private static Map<String, Object> read(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        Map<String, Object> values = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, object.get(key));
        }
        return values;
    }
}
