/*
 * Converts per-app traffic records to and from a JSON array of flat objects, each holding package
 * name, display name, share of device traffic, received bytes and transferred bytes. Building
 * walks the collection and appends one object per record. Parsing reads such an array back into a
 * caller-supplied map keyed by package name. In both directions a record whose fields fail with
 * JSONException is logged and skipped, so one bad entry does not discard the rest.
 */
package org.privoto.devicepolicycontroller.service.traffic;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.HashMap;

import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LegacyTrafficJSONBuilder {

    private static final String TAG = LegacyTrafficJSONBuilder.class.getSimpleName();
    // the elements of the JSON, for the parsing and output
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_APP_NAME = "applicationName";
    private static final String KEY_PERCENTAGE_IN_TOTAL = "percentageInTotal";
    private static final String KEY_RECEIVED = "received";
    private static final String KEY_TRANSFERRED = "transferred";

    /**
     * Returns an empty array for an empty collection; elements follow the collection's iteration
     * order, and any record that fails to convert is left out rather than written as a partial
     * object.
     */
    static JSONArray buildApplicationListDataUsageJSON(@NonNull Collection<ApplicationTraffic> applicationTraffics) {
        JSONArray collectionArray = new JSONArray();

        for (ApplicationTraffic applicationData : applicationTraffics) {
            try {
                collectionArray.put(buildApplicationDataUsageJSON(applicationData));
            } catch (JSONException e) {
                HyperLog.e(TAG, e.getMessage(), e);
            }
        }

        return collectionArray;
    }

    /**
     * Only per-field failures inside an entry are caught; text that is not a JSON array, or an
     * element that is not an object, throws to the caller. A repeated package name overwrites the
     * earlier entry in the map, so the last one wins.
     */
    static void parseApplicationListDataUsageJSON(String dataUsageJsonArray, @NonNull HashMap<String, ApplicationTraffic> destinationMap) throws JSONException {
        JSONArray collectionArray = new JSONArray(dataUsageJsonArray);
        JSONObject storedAppDataJSON;
        ApplicationTraffic storedAppData;
        for (int i = 0; i < collectionArray.length(); i++) {
            storedAppDataJSON = collectionArray.getJSONObject(i);

            try {
                storedAppData = parseApplicationDataUsageJSON(storedAppDataJSON);
                destinationMap.put(storedAppData.getPackageName(), storedAppData);
            } catch (JSONException e) {
                HyperLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * JSONObject.put with a double throws JSONException for NaN or infinite values, which happens
     * when the share was computed against a zero device total; the list builder then drops the
     * record.
     */
    private static JSONObject buildApplicationDataUsageJSON(ApplicationTraffic applicationData) throws JSONException {
        JSONObject applicationDataJSON = new JSONObject();
        // put application's package name
        applicationDataJSON.put(KEY_PACKAGE_NAME, applicationData.getPackageName());

        // put application's name
        applicationDataJSON.put(KEY_APP_NAME, applicationData.getApplicationName());
        // put application's percentage in total used data
        double percentage = applicationData.getTotalDataPercentForDevice();
        applicationDataJSON.put(KEY_PERCENTAGE_IN_TOTAL, percentage);

        long receivedBytes = applicationData.getTotalReceivedBytes();
        applicationDataJSON.put(KEY_RECEIVED, receivedBytes);

        long transferredBytes = applicationData.getTotalTransferredBytes();
        applicationDataJSON.put(KEY_TRANSFERRED, transferredBytes);
        return applicationDataJSON;
    }

    /**
     * All five keys are required: getString, getLong and getDouble throw JSONException when a key
     * is absent or cannot be converted. Byte counts are restored through
     * addLegacyReceivedTransferred, so they land in the legacy counters whatever network type they
     * first came from.
     */
    private static ApplicationTraffic parseApplicationDataUsageJSON(JSONObject applicationDataUsageJSON)  throws JSONException{
        ApplicationTraffic applicatioTraffic = new ApplicationTraffic(applicationDataUsageJSON.getString(KEY_PACKAGE_NAME));
        // put application's received and transferred bytes
        applicatioTraffic.addLegacyReceivedTransferred(
                applicationDataUsageJSON.getLong(KEY_RECEIVED),
                applicationDataUsageJSON.getLong(KEY_TRANSFERRED));

        applicatioTraffic.setApplicationName(applicationDataUsageJSON.getString(KEY_APP_NAME));

        applicatioTraffic.setTotalDataPercentForDevice(
                applicationDataUsageJSON.getDouble(KEY_PERCENTAGE_IN_TOTAL));

        return applicatioTraffic;
    }

}
