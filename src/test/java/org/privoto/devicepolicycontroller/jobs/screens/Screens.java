package org.privoto.devicepolicycontroller.jobs.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the screen tests share: running the main looper and reading a list as the user sees it. */
public final class Screens {

    private Screens() {
    }

    /**
     * ViewModelProviders' factory keeps the first Application it was given in a static field, and
     * Robolectric gives every test a new App: without this, a screen's view model would be joined
     * to an earlier test's App (its preferences, database and server state). The same holds for
     * FileProvider's roots.
     */
    public static void forgetEarlierTestsApp() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // FileProvider keeps each authority's roots, which lie in an earlier test's directories.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * As on a device, the public Download folder lies in the external storage, which the file
     * provider's external-path root names (Robolectric keeps the two in separate directories).
     */
    static void downloadsInExternalStorage() {
        // The external storage directory is set as the public Download folder's parent, so both
        // point to the same place.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the whole window out now (a spinner reports a new selection on layout) and idles. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact 1080 x 1920 specs make the layout happen whatever size the test window has.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    /** Lays the list out on a phone-sized screen and returns its rows as they show now. */
    public static List<View> rows(RecyclerView list) {
        idle();
        // A RecyclerView creates only the rows that fit, so the 4000 px height sets how many rows
        // can be found. A row past it is never returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        // This reads the children laid out now, not the adapter's item count.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Destroys a screen's view and makes it anew, as coming back from the back stack does. */
    static void recreateView(FragmentActivity activity, Fragment screen) {
        // commitNow runs each step at once. The detach destroys the view before the attach makes
        // it anew, and the idle lets the new view's observers run.
        activity.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        idle();
    }

    /** How many observers hold the LiveData that the screen's view model hands out by {@code getter}. */
    static int observers(Fragment screen, String getter) {
        // This is read by reflection, so it depends on the screen's field being named "mViewModel"
        // and on LiveData's "mObservers".
        LiveData<?> data = ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.getField(screen, "mViewModel"), getter);
        return ReflectionHelpers.<SafeIterableMap<?, ?>>getField(data, "mObservers").size();
    }

    /** The URL of the one download that the download manager was asked for. */
    static String onlyDownloadUrl() {
        // Robolectric's download manager keeps its requests in this static map. The assertion
        // fails on zero requests and on more than one.
        Map<Long, DownloadManager.Request> requests =
                ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        assertEquals(1, requests.size());
        return shadowOf(requests.values().iterator().next()).getUri().toString();
    }

    /** The text of the view with that id in a row, or null. */
    static String text(View row, int id) {
        View view = row.findViewById(id);
        // This returns null when the row has no such view or that view shows no text.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** The row whose view with that id shows a text starting with {@code prefix}, or null. */
    static View row(RecyclerView list, int id, String prefix) {
        // This returns the first match in layout order. With a prefix match, "Handbook" would also
        // find "Handbook.pdf".
        for (View row : rows(list)) {
            String text = text(row, id);
            if (text != null && text.startsWith(prefix)) {
                return row;
            }
        }
        return null;
    }
}
