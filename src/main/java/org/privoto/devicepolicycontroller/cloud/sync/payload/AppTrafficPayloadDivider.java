package org.privoto.devicepolicycontroller.cloud.sync.payload;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.network.BandwithResolver;

/**
 * Splits one day's sync data into parts that each fit the upload size the current network allows
 * ({@link BandwithResolver#getMaxUploadPackageSizeB()}). Every part is a whole JSON object: the
 * fields of the header, its "part" number (from 0), the number of "parts", and a share of the
 * "apps" and "gps" entries. An entry is never cut; one that is larger than the limit on its own
 * goes alone in its part.
 */
public class AppTrafficPayloadDivider {

    public static final String KEY_PART = "part";
    public static final String KEY_PARTS = "parts";
    public static final String KEY_APPS = "apps";
    public static final String KEY_GPS = "gps";

    /**
     * Room left for the digits of "part" and "parts", which are only known at the end.
     */
    private static final int NUMBERS_RESERVE_B = 20;

    private final BandwithResolver mBandwithResolver;

    @Inject
    public AppTrafficPayloadDivider(BandwithResolver bandwithResolver) {
        mBandwithResolver = bandwithResolver;
    }

    public List<String> divide(JsonObject header, JsonArray apps, JsonArray gps) {
        long maxSize = mBandwithResolver.getMaxUploadPackageSizeB();
        long emptySize = size(newPart(header, 0)) + NUMBERS_RESERVE_B;

        List<JsonObject> parts = new ArrayList<>();
        JsonObject part = newPart(header, 0);
        long partSize = emptySize;
        int entries = 0;
        for (int i = 0; i < apps.size() + gps.size(); i++) {
            boolean isApp = i < apps.size();
            JsonElement entry = isApp ? apps.get(i) : gps.get(i - apps.size());
            // One more byte for the comma between entries.
            long entrySize = size(entry) + 1;
            if (entries > 0 && partSize + entrySize > maxSize) {
                parts.add(part);
                part = newPart(header, parts.size());
                partSize = emptySize;
                entries = 0;
            }
            part.getAsJsonArray(isApp ? KEY_APPS : KEY_GPS).add(entry);
            partSize += entrySize;
            entries++;
        }
        parts.add(part);

        List<String> texts = new ArrayList<>(parts.size());
        for (JsonObject p : parts) {
            p.addProperty(KEY_PARTS, parts.size());
            texts.add(p.toString());
        }
        return texts;
    }

    private static JsonObject newPart(JsonObject header, int number) {
        JsonObject part = header.deepCopy();
        part.addProperty(KEY_PART, number);
        part.add(KEY_APPS, new JsonArray());
        part.add(KEY_GPS, new JsonArray());
        return part;
    }

    private static long size(JsonElement element) {
        return element.toString().getBytes(StandardCharsets.UTF_8).length;
    }
}
