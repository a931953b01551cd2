/*
 * Binds and releases the view fields of SetupActivity for ButterKnife. The one-argument
 * constructor looks the views up in the activity's decor view. Each lookup throws at once if its
 * id is absent or, for the switches, if the view is not a SwitchCompat, so the layout must hold
 * all sixteen ids. unbind clears every field along with the stored target, so calling it a second
 * time throws.
 */
package org.privoto.devicepolicycontroller.ui.setup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.privoto.devicepolicycontroller.R;

public class SetupActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private SetupActivity target;

  @UiThread
  public SetupActivity_ViewBinding(SetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetupActivity_ViewBinding(SetupActivity target, View source) {
    this.target = target;

    // The string names the field in the error thrown when the view is absent.
    target.mContainerPermissions = Utils.findRequiredView(source, R.id.rl_permissions, "field 'mContainerPermissions'");
    target.mContainerPopup = Utils.findRequiredView(source, R.id.container_popup, "field 'mContainerPopup'");
    target.mBtnSetup = Utils.findRequiredView(source, R.id.btn_setup, "field 'mBtnSetup'");
    // Typed lookup: the view must be a SwitchCompat, or binding fails.
    target.mSwPersmissions = Utils.findRequiredViewAsType(source, R.id.sw_permissions, "field 'mSwPersmissions'", SwitchCompat.class);
    target.mContainerGPSProvider = Utils.findRequiredView(source, R.id.rl_gpsProvider, "field 'mContainerGPSProvider'");
    target.mSwGPSProvider = Utils.findRequiredViewAsType(source, R.id.sw_gpsProvider, "field 'mSwGPSProvider'", SwitchCompat.class);
    target.mContainerDataUsage = Utils.findRequiredView(source, R.id.rl_dataUsagePermission, "field 'mContainerDataUsage'");
    target.mSwDataUsage = Utils.findRequiredViewAsType(source, R.id.sw_dataUsagePermission, "field 'mSwDataUsage'", SwitchCompat.class);
    target.mContainerOverlay = Utils.findRequiredView(source, R.id.rl_overlayPermission, "field 'mContainerOverlay'");
    target.mSwOverlay = Utils.findRequiredViewAsType(source, R.id.sw_overlayPermission, "field 'mSwOverlay'", SwitchCompat.class);
    target.mContainerAccessibility = Utils.findRequiredView(source, R.id.rl_accessibilityService, "field 'mContainerAccessibility'");
    target.mSwAccessibility = Utils.findRequiredViewAsType(source, R.id.sw_accessibilityService, "field 'mSwAccessibility'", SwitchCompat.class);
    target.mContainerAdmin = Utils.findRequiredView(source, R.id.rl_adminPermission, "field 'mContainerAdmin'");
    target.mSwAdmin = Utils.findRequiredViewAsType(source, R.id.sw_adminPermission, "field 'mSwAdmin'", SwitchCompat.class);
    target.mContainerVPN = Utils.findRequiredView(source, R.id.rl_vpnService, "field 'mContainerVPN'");
    target.mSwVPN = Utils.findRequiredViewAsType(source, R.id.sw_vpnService, "field 'mSwVPN'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupActivity target = this.target;
    // Checking before clearing makes a repeated unbind throw instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null, so activity code that uses them after
    // unbind would throw NullPointerException.
    target.mContainerPermissions = null;
    target.mContainerPopup = null;
    target.mBtnSetup = null;
    target.mSwPersmissions = null;
    target.mContainerGPSProvider = null;
    target.mSwGPSProvider = null;
    target.mContainerDataUsage = null;
    target.mSwDataUsage = null;
    target.mContainerOverlay = null;
    target.mSwOverlay = null;
    target.mContainerAccessibility = null;
    target.mSwAccessibility = null;
    target.mContainerAdmin = null;
    target.mSwAdmin = null;
    target.mContainerVPN = null;
    target.mSwVPN = null;
  }
}
