package org.privoto.devicepolicycontroller.service.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

/**
 * A layout shown over every other app as a full-screen overlay window (needs the "draw over other
 * apps" permission). The layout is inflated once; showing an overlay that is already shown, or
 * hiding one that is not, does nothing. Callers show and hide it on the main thread.
 */
public abstract class FullScreenView {
    private static final String TAG = "FullScreenView";

    private final Context mContext;
    private final WindowManager mWindowManager;
    private final View mView;
    /**
     * True only between a successful addView and the matching removeView; it keeps the same view
     * from being added twice.
     */
    private boolean mIsShown;

    public FullScreenView(Context context, @LayoutRes int layoutId) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The context is the application's, so the layout gets a plain framework theme here.
        mView = LayoutInflater.from(new ContextThemeWrapper(context,
                android.R.style.Theme_Material_Light_NoActionBar)).inflate(layoutId, null);
    }

    protected View getView(@IdRes int id) {
        return mView.findViewById(id);
    }

    public Context getContext() {
        return mContext;
    }

    public void showView() {
        if (mIsShown) {
            return;
        }
        try {
            mWindowManager.addView(mView, buildLayoutParams());
            // Set only after addView returns, so a refused window leaves the flag false and a
            // later call tries again.
            mIsShown = true;
        } catch (RuntimeException e) {
            // Without the overlay permission the window manager refuses the window.
            HyperLog.e(TAG, "Could not show overlay: " + e);
        }
    }

    /**
     * Removing a view that was never added would throw, so the flag is checked first.
     */
    public void hideView() {
        if (mIsShown) {
            mWindowManager.removeView(mView);
            mIsShown = false;
        }
    }

    @SuppressWarnings("deprecation")
    private static WindowManager.LayoutParams buildLayoutParams() {
        // From Android O on, app overlay windows must use TYPE_APPLICATION_OVERLAY; older versions
        // take TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Full width and height, laid out over the whole screen including the status bar area;
        // TRANSLUCENT lets see-through parts of the layout show what is below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        // The digit pads fill the fields, so the soft keyboard stays hidden.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        return params;
    }
}
