/*
 * Connects the fragment's fields to views in its layout by id and wires both permission containers
 * to the fragment's onClick. The constructor looks up every required view and fails with an
 * exception naming the field or method when an id is missing or has the wrong type. unbind undoes
 * this: it clears the fields and detaches the listeners, and a second call throws.
 */
package org.privoto.devicepolicycontroller.ui.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.privoto.devicepolicycontroller.R;

public class EnterpriseItemListFragment_ViewBinding implements Unbinder {
  private EnterpriseItemListFragment target;

  private View viewContainerStoragePerm;

  private View viewContainerUnknownSources;

  @UiThread
  public EnterpriseItemListFragment_ViewBinding(final EnterpriseItemListFragment target,
      View source) {
    this.target = target;

    View view;
    target.mViewNoData = Utils.findRequiredViewAsType(source, R.id.gr_noData, "field 'mViewNoData'", Group.class);
    target.mLabelNoData = Utils.findRequiredViewAsType(source, R.id.label_noData, "field 'mLabelNoData'", TextView.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    // The loader is needed only as a plain View, so it is looked up without a type check.
    target.mLoader = Utils.findRequiredView(source, R.id.pb_loader, "field 'mLoader'");
    target.mViewNoPermission = Utils.findRequiredViewAsType(source, R.id.gr_missingPermission, "field 'mViewNoPermission'", Group.class);
    target.mViewUnknownSources = Utils.findRequiredViewAsType(source, R.id.gr_unknownSources, "field 'mViewUnknownSources'", Group.class);
    target.mViewStoragePerm = Utils.findRequiredViewAsType(source, R.id.gr_storagePerm, "field 'mViewStoragePerm'", Group.class);
    target.mSwSourcesPerm = Utils.findRequiredViewAsType(source, R.id.sw_unknownSources, "field 'mSwSourcesPerm'", SwitchCompat.class);
    target.mSwStoragePerm = Utils.findRequiredViewAsType(source, R.id.sw_storagePerm, "field 'mSwStoragePerm'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.container_storagePerm, "method 'onClick'");
    // The container is kept so unbind can remove its listener later.
    viewContainerStoragePerm = view;
    // The debouncing listener drops clicks that arrive before its posted re-enable runs, so a
    // rapid double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_unknownSources, "method 'onClick'");
    viewContainerUnknownSources = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterpriseItemListFragment target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewNoData = null;
    target.mLabelNoData = null;
    target.mRvList = null;
    target.mLoader = null;
    target.mViewNoPermission = null;
    target.mViewUnknownSources = null;
    target.mViewStoragePerm = null;
    target.mSwSourcesPerm = null;
    target.mSwStoragePerm = null;

    // Removing the listeners breaks the link from the views back to the fragment through the
    // anonymous listener classes.
    viewContainerStoragePerm.setOnClickListener(null);
    viewContainerStoragePerm = null;
    viewContainerUnknownSources.setOnClickListener(null);
    viewContainerUnknownSources = null;
  }
}
