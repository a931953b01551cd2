/*
 * Connects the app usage fragment to its layout without a parent binding. The constructor assigns
 * four view fields and attaches click handlers to the two date arrows, and unbind clears the
 * fields and detaches the handlers. The arrow views are kept in this binding so their listeners
 * can be removed later. unbind can run only once; a second call throws.
 */
package org.privoto.devicepolicycontroller.ui.appusage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.privoto.devicepolicycontroller.R;

public class AppUsageFragment_ViewBinding implements Unbinder {
	private AppUsageFragment target;

	private View viewLeftArrowDatePicker;
	private View viewRightArrowDatePicker;

	@UiThread
	public AppUsageFragment_ViewBinding(final AppUsageFragment target, View source) {
		this.target = target;

		// Reused for both arrows, each stored in its own field before the next lookup.
		View view;
		target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_appTimeUsage, "field 'mRvList'", RecyclerView.class);
		target.mTvDatePickerLabel = Utils.findRequiredViewAsType(source, R.id.tv_datePickerLabel, "field 'mTvDatePickerLabel'", TextView.class);
		target.mTvTotalUsage = Utils.findRequiredViewAsType(source, R.id.tv_totalUsage, "field 'mTvTotalUsage'", TextView.class);
		target.appBarLayout = Utils.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'");
		// The description names the handler method, so a missing arrow id produces an error that
		// points at that method.
		view = Utils.findRequiredView(source, R.id.iv_leftArrowDatePicker, "method 'previousIntervalBtnClicked'");
		viewLeftArrowDatePicker = view;
		// The debouncing listener drops clicks that arrive while a previous one is still pending,
		// so a quick double tap moves the interval once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.previousIntervalBtnClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_rightArrowDatePicker, "method 'nextIntervalBtnClicked'");
		viewRightArrowDatePicker = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.nextIntervalBtnClicked();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		// The target is nulled before the fields are cleared, so a repeated call throws instead of
		// clearing twice.
		AppUsageFragment target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mRvList = null;
		target.mTvDatePickerLabel = null;
		target.mTvTotalUsage = null;
		target.appBarLayout = null;

		// Removing the listeners stops the arrow views from reaching the fragment through the
		// handlers that capture target.
		viewLeftArrowDatePicker.setOnClickListener(null);
		viewLeftArrowDatePicker = null;
		viewRightArrowDatePicker.setOnClickListener(null);
		viewRightArrowDatePicker = null;
	}
}
