package org.privoto.devicepolicycontroller.ui.datamanager;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An app's row on the data usage screen shows its share of the device's traffic.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDataUsageAdapterTest {

    @Test
    public void anAppWithAllTheTrafficShowsAFullShare() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        AppDataUsageAdapter adapter = new AppDataUsageAdapter();
        // The header view is set so that the app's row sits at position 1, where it is created and
        // bound below.
        adapter.setHeaderView(new View(activity));
        adapter.showMobileType(true);
        adapter.setListVisible(true);
        adapter.setData(Collections.singletonList(new ApplicationTraffic("org.example.app",
                "Example", 2048, 1024, 2048, 1024, 0, 0, 1.0)));

        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1);

        // The expectation is formatted with the default locale, so its decimal separator matches
        // one formatted the same way.
        assertEquals(String.format("%.1f%%", 100.0),
                ((TextView) row.itemView.findViewById(R.id.tv_appDataUsagePercent)).getText().toString());
        // The full share must show on the progress bar too, as 100.
        assertEquals(100,
                ((ProgressBar) row.itemView.findViewById(R.id.pb_appPercentageMobile)).getProgress());
    }
}
