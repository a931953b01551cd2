package org.privoto.devicepolicycontroller.service.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.dao.LocationDao;
import org.privoto.devicepolicycontroller.data.model.LocationEntity;

/**
 * Receives the fix that LocationJob asked for and stores it as a gps_location row, which the
 * next sync uploads.
 */
public class LocationJobServiceReceiver extends BroadcastReceiver {

    @Inject
    LocationDao locationDao;

    static PendingIntent createPendingIntent(Context context) {
        // Request code 0 and the same intent give one PendingIntent for every request.
        // FLAG_UPDATE_CURRENT keeps it and replaces its extras.
        return PendingIntent.getBroadcast(context, 0,
                new Intent(context, LocationJobServiceReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        // Provider-status broadcasts to this intent carry no location and are dropped.
        if (location == null) {
            return;
        }
        if (locationDao == null) {
            // The system creates receivers, so fields are injected on first use.
            App.getAppComponent(context).inject(this);
        }
        // Stores the time the provider gave the fix, not the time it was received.
        locationDao.insert(new LocationEntity(location.getTime(), location.getLatitude(), location.getLongitude()));
    }
}
