/*
 * Binds and releases the views of the app list fragment, on top of the bindings its parent binding
 * class already handles. The constructor runs the parent binding first, then looks up each
 * required view by resource id and assigns it to a field of the fragment. unbind clears those same
 * fields and then hands over to the parent. Each instance can be unbound only once.
 */
package org.privoto.devicepolicycontroller.ui.applications;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.ui.common.EnterpriseItemListFragment_ViewBinding;

public class EnterpriseAppListFragment_ViewBinding extends EnterpriseItemListFragment_ViewBinding {
	private EnterpriseAppListFragment target;

	@UiThread
	public EnterpriseAppListFragment_ViewBinding(EnterpriseAppListFragment target, View source) {
		// The parent constructor binds the fields declared by the common list fragment, so this
		// constructor only adds the views specific to the app list.
		super(target, source);

		this.target = target;

		// Each required lookup throws with the quoted field name if the id is missing from source
		// or the view has the wrong type, so the layout must contain all nine ids.
		target.mViewNoData = Utils.findRequiredViewAsType(source, R.id.gr_noData, "field 'mViewNoData'", Group.class);
		target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
		// The loader is kept as a plain View, so no type check is applied to it.
		target.mLoader = Utils.findRequiredView(source, R.id.pb_loader, "field 'mLoader'");
		target.mViewNoPermission = Utils.findRequiredViewAsType(source, R.id.gr_missingPermission, "field 'mViewNoPermission'", Group.class);
		target.mViewUnknownSources = Utils.findRequiredViewAsType(source, R.id.gr_unknownSources, "field 'mViewUnknownSources'", Group.class);
		target.mViewStoragePerm = Utils.findRequiredViewAsType(source, R.id.gr_storagePerm, "field 'mViewStoragePerm'", Group.class);
		target.mSwSourcesPerm = Utils.findRequiredViewAsType(source, R.id.sw_unknownSources, "field 'mSwSourcesPerm'", SwitchCompat.class);
		target.mSwStoragePerm = Utils.findRequiredViewAsType(source, R.id.sw_storagePerm, "field 'mSwStoragePerm'", SwitchCompat.class);
		target.mTvNoData = Utils.findRequiredViewAsType(source, R.id.label_noData, "field 'mTvNoData'", TextView.class);
	}

	@Override
	public void unbind() {
		// The target is copied to a local and the field nulled before clearing, so a second call
		// finds null and throws instead of clearing twice.
		EnterpriseAppListFragment target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mViewNoData = null;
		target.mRvList = null;
		target.mLoader = null;
		target.mViewNoPermission = null;
		target.mViewUnknownSources = null;
		target.mViewStoragePerm = null;
		target.mSwSourcesPerm = null;
		target.mSwStoragePerm = null;
		target.mTvNoData = null;

		// The parent unbind runs last, after this class has released its own fields.
		super.unbind();
	}
}
