/*
 * Implements the ButterKnife Unbinder for StatusFragment. The constructor looks up each bound view
 * by id in the inflated root and assigns it to the matching fragment field, and unbind sets those
 * same fields back to null. The constructor must run on the inflated layout before the fragment
 * reads any field, and unbind works only once per instance.
 */
package org.privoto.devicepolicycontroller.ui.sync;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.privoto.devicepolicycontroller.R;

public class StatusFragment_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null marks the bindings as already cleared.
     */
    private StatusFragment target;

    @UiThread
    public StatusFragment_ViewBinding(StatusFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field from the quoted description, if the id
        // is absent or the view has another type, so the layout and the field types must stay in
        // step.
        target.mTvSyncStatusPrimaryTxt = Utils.findRequiredViewAsType(source, R.id.tv_syncStatusPrimaryTxt, "field 'mTvSyncStatusPrimaryTxt'", TextView.class);
        target.mTvSyncStatusPrimaryLabel = Utils.findRequiredViewAsType(source, R.id.tv_syncStatusPrimaryLabel, "field 'mTvSyncStatusPrimaryLabel'", TextView.class);
        target.mTvSyncStatusSecondaryTxt = Utils.findRequiredViewAsType(source, R.id.tv_syncStatusSecondaryTxt, "field 'mTvSyncStatusSecondaryTxt'", TextView.class);
        target.mTvSyncStatusSecondaryLabel = Utils.findRequiredViewAsType(source, R.id.tv_syncStatusSecondaryLabel, "field 'mTvSyncStatusSecondaryLabel'", TextView.class);
        target.mIvSyncIcon = Utils.findRequiredViewAsType(source, R.id.iv_syncStatusIcon, "field 'mIvSyncIcon'", ImageView.class);
        target.mBtnSyncNow = Utils.findRequiredViewAsType(source, R.id.btn_syncNow, "field 'mBtnSyncNow'", Button.class);
        // Fields declared as plain View need no type check, so findRequiredView is used here; it
        // still throws when the id is missing.
        target.mContainerSyncProgress = Utils.findRequiredView(source, R.id.container_syncProgress, "field 'mContainerSyncProgress'");
        target.mTvSyncProgress = Utils.findRequiredViewAsType(source, R.id.tv_syncProgress, "field 'mTvSyncProgress'", TextView.class);
        target.mTvSyncStatus = Utils.findRequiredViewAsType(source, R.id.tv_syncStatus, "field 'mTvSyncStatus'", TextView.class);
        target.mPbSyncProgress = Utils.findRequiredViewAsType(source, R.id.pb_syncProgress, "field 'mPbSyncProgress'", ProgressBar.class);
        target.mViewNoConnection = Utils.findRequiredView(source, R.id.view_noConnection, "field 'mViewNoConnection'");
        target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_deviceName, "field 'mTvDeviceName'", TextView.class);
        target.mLabelOwnerEmail = Utils.findRequiredView(source, R.id.label_ownerEmail, "field 'mLabelOwnerEmail'");
        target.mTvOwnerEmail = Utils.findRequiredViewAsType(source, R.id.tv_ownerEmail, "field 'mTvOwnerEmail'", TextView.class);
        target.mTvDeviceMode = Utils.findRequiredViewAsType(source, R.id.tv_deviceMode, "field 'mTvDeviceMode'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        StatusFragment target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are reset, so this binding counts as cleared
        // from this point on.
        this.target = null;

        // Every field set in the constructor must be nulled here so that the fragment drops its
        // references to the destroyed view hierarchy.
        target.mTvSyncStatusPrimaryTxt = null;
        target.mTvSyncStatusPrimaryLabel = null;
        target.mTvSyncStatusSecondaryTxt = null;
        target.mTvSyncStatusSecondaryLabel = null;
        target.mIvSyncIcon = null;
        target.mBtnSyncNow = null;
        target.mContainerSyncProgress = null;
        target.mTvSyncProgress = null;
        target.mTvSyncStatus = null;
        target.mPbSyncProgress = null;
        target.mViewNoConnection = null;
        target.mTvDeviceName = null;
        target.mLabelOwnerEmail = null;
        target.mTvOwnerEmail = null;
        target.mTvDeviceMode = null;
    }
}
