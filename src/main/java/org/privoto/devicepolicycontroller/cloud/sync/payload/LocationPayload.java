package org.privoto.devicepolicycontroller.cloud.sync.payload;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.dao.LocationDao;

/**
 * Builds the GPS points of an interval as a JSON array of {"t": millis, "lt": latitude,
 * "lg": longitude}, oldest first.
 */
public class LocationPayload {

    private final LocationDao mLocationDao;
    private final Gson mGson = new Gson();

    @Inject
    public LocationPayload(LocationDao locationDao) {
        mLocationDao = locationDao;
    }

    /**
     * @param from
     *         first instant, inclusive
     * @param to
     *         end of the interval, exclusive
     */
    public JsonArray build(long from, long to) {
        return mGson.toJsonTree(mLocationDao.getLocationsForInterval(from, to)).getAsJsonArray();
    }
}
