package org.privoto.devicepolicycontroller.ui.register;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import org.privoto.devicepolicycontroller.R;

/**
 * Binds the layout's views and click handlers to a ConnectEnterpriseActivity. Every id below must
 * exist in the layout, or construction throws, naming the field in the message.
 */
public class ConnectEnterpriseActivity_ViewBinding implements Unbinder {
  private ConnectEnterpriseActivity target;

  private View viewBtnSetImei;

  private View viewBtnCancel;

  private View viewBtnConnectEnterprise;

  @UiThread
  public ConnectEnterpriseActivity_ViewBinding(ConnectEnterpriseActivity target) {
    // Views are looked up under the window's decor view, so setContentView must have run before
    // this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectEnterpriseActivity_ViewBinding(final ConnectEnterpriseActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent. The string only describes the field in that
    // error.
    target.mLoader = Utils.findRequiredView(source, R.id.pb_loader, "field 'mLoader'");
    target.mContent = Utils.findRequiredView(source, R.id.sv_content, "field 'mContent'");
    target.mViewNoConnection = Utils.findRequiredView(source, R.id.view_noConnection, "field 'mViewNoConnection'");
    target.mEtDeviceName = Utils.findRequiredViewAsType(source, R.id.et_deviceName, "field 'mEtDeviceName'", EditText.class);
    target.mEtEnterpriseId = Utils.findRequiredViewAsType(source, R.id.et_enterprise_id, "field 'mEtEnterpriseId'", EditText.class);
    target.mEtWrapper_DeviceNameWrapper = Utils.findRequiredViewAsType(source, R.id.til_deviceNameWrapper, "field 'mEtWrapper_DeviceNameWrapper'", TextInputLayout.class);
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phoneNumber, "field 'mEtPhoneNumber'", EditText.class);
    target.mEtWrapper_PhoneNumWrapper = Utils.findRequiredViewAsType(source, R.id.til_phoneNumberWrapper, "field 'mEtWrapper_PhoneNumWrapper'", TextInputLayout.class);
    target.mEtOwnerEmail = Utils.findRequiredViewAsType(source, R.id.et_ownerEmail, "field 'mEtOwnerEmail'", EditText.class);
    target.mEtOwnerName = Utils.findRequiredViewAsType(source, R.id.et_ownerName, "field 'mEtOwnerName'", EditText.class);
    target.ll_buttonsWrapper = Utils.findRequiredViewAsType(source, R.id.ll_buttonsWrapper, "field 'll_buttonsWrapper'", LinearLayout.class);
    target.etWrapper_enterpriseId = Utils.findRequiredViewAsType(source, R.id.etWrapper_enterpriseId, "field 'etWrapper_enterpriseId'", TextInputLayout.class);
    target.mTvEnterpriseName = Utils.findRequiredViewAsType(source, R.id.tv_enterpriseName, "field 'mTvEnterpriseName'", TextView.class);
    target.mTvConnectMsg = Utils.findRequiredViewAsType(source, R.id.tv_connectEnterpriseMessage, "field 'mTvConnectMsg'", TextView.class);
    target.msgTV = Utils.findRequiredViewAsType(source, R.id.msgTV, "field 'msgTV'", TextView.class);
    // The view is also kept in viewBtnSetImei so unbind can remove its listener after the target
    // field is cleared.
    view = Utils.findRequiredView(source, R.id.btn_setImei, "field 'btnSetIMEI' and method 'showSetIMEIDialog'");
    target.btnSetIMEI = view;
    viewBtnSetImei = view;
    // Debounced, so quick repeated taps call showSetIMEIDialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showSetIMEIDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'onCancelClicked'");
    // castView throws if the view with this id is not a Button.
    target.btn_cancel = Utils.castView(view, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClicked();
      }
    });
    target.enterprisenameTV = Utils.findRequiredViewAsType(source, R.id.enterprisenameTV, "field 'enterprisenameTV'", TextView.class);
    target.autoRL = Utils.findRequiredViewAsType(source, R.id.autoRL, "field 'autoRL'", ViewGroup.class);
    // This button has no field in the activity. viewBtnConnectEnterprise is the only reference
    // unbind has to it.
    view = Utils.findRequiredView(source, R.id.btn_connectEnterprise, "method 'onEnrollClicked' and method 'onEnrollLongClicked'");
    viewBtnConnectEnterprise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEnrollClicked();
      }
    });
    // The long click is not debounced. Its return value comes from onEnrollLongClicked, and true
    // consumes the press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return target.onEnrollLongClicked();
      }
    });
  }

  /**
   * Subclasses that override unbind must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    ConnectEnterpriseActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoader = null;
    target.mContent = null;
    target.mViewNoConnection = null;
    target.mEtDeviceName = null;
    target.mEtEnterpriseId = null;
    target.mEtWrapper_DeviceNameWrapper = null;
    target.mEtPhoneNumber = null;
    target.mEtWrapper_PhoneNumWrapper = null;
    target.mEtOwnerEmail = null;
    target.mEtOwnerName = null;
    target.ll_buttonsWrapper = null;
    target.etWrapper_enterpriseId = null;
    target.mTvEnterpriseName = null;
    target.mTvConnectMsg = null;
    target.msgTV = null;
    target.btnSetIMEI = null;
    target.btn_cancel = null;
    target.enterprisenameTV = null;
    target.autoRL = null;

    // Listeners are removed through the kept views, because the target's fields were cleared
    // above.
    viewBtnSetImei.setOnClickListener(null);
    viewBtnSetImei = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnConnectEnterprise.setOnClickListener(null);
    viewBtnConnectEnterprise.setOnLongClickListener(null);
    viewBtnConnectEnterprise = null;
  }
}
