package org.privoto.devicepolicycontroller.ui.base;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.Unbinder;

import org.privoto.devicepolicycontroller.ui.util.UIUtil;

/**
 * Shared base for the app's activities: keeps the ButterKnife binding until the activity is
 * destroyed and shows view-model messages to the user.
 */
public class BaseActivity extends AppCompatActivity {

    private Unbinder mUnBinder;

    public void setUnBinder(Unbinder unBinder) {
        mUnBinder = unBinder;
    }

    /**
     * Shows a message from a view model as a toast.
     */
    public void onMessage(String message) {
        UIUtil.showToast(this, message);
    }

    @Override
    protected void onDestroy() {
        // Unbound before super.onDestroy while the views still exist. The field is then nulled, so
        // a second call skips this step.
        if (mUnBinder != null) {
            mUnBinder.unbind();
            mUnBinder = null;
        }
        super.onDestroy();
    }
}
