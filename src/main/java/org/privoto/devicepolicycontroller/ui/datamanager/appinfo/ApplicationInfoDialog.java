/*
 * Shows one application's traffic details in a dialog fragment. newInstance puts the
 * ApplicationTraffic into the fragment arguments; onCreateDialog reads it back, hands it to an
 * AppInfoViewModel and builds the inner AppDialog, whose onCreate binds views and observes each
 * LiveData with the fragment as lifecycle owner. The OK button dismisses the dialog, the info
 * button opens the application info screen for the shown package through UIUtil, and an activity
 * result with request code 10002 and RESULT_OK toggles the blocked state.
 */
package org.privoto.devicepolicycontroller.ui.datamanager.appinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.privoto.devicepolicycontroller.ui.util.UIUtil;

/**
 * Dialog fragment showing the data usage information of an application.
 */
public class ApplicationInfoDialog extends DialogFragment {
    private static final String KEY_APP_DATA = "data";
    private AppInfoViewModel mViewModel;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a context the custom dialog cannot be built, so the default DialogFragment
        // dialog is returned and the view model is left unset.
        if (getContext() != null) {
            mViewModel = ViewModelProviders.of(this).get(AppInfoViewModel.class);
            mViewModel.init((ApplicationTraffic)getArguments().getSerializable(KEY_APP_DATA));
            return new AppDialog(getContext());
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is handled here; a result other than RESULT_OK leaves the block
        // state unchanged, and any other code goes to the base class.
        if (requestCode == 10002) {
            if (resultCode == Activity.RESULT_OK) {
                mViewModel.onBlockAppClicked();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The model travels as a Serializable argument, so the fragment can be recreated with it.
     */
    public static ApplicationInfoDialog newInstance(ApplicationTraffic data) {
        ApplicationInfoDialog fragment = new ApplicationInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_APP_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Custom dialog class.
     */
    private class AppDialog extends Dialog implements View.OnClickListener {

        ImageView mIvIcon;
        Button mBtnBlockApp;
        Button mBtnOk;
        Button mBtnInfo;
        TextView mTvAppLabel;
        TextView mTvPackageName;
        TextView mTvSendData;
        TextView mTvReceivedData;
        TextView mTvTotalUsage;

        public AppDialog(@NonNull Context context) {
            super(context);
        }

        @Override
        @SuppressLint("NewApi")
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.app_info_dialog);
            initView();
            if (mBtnBlockApp != null) {
                mBtnBlockApp.setVisibility(View.GONE);
                mBtnBlockApp.setOnClickListener(this);
            }

            // Observers are tied to the fragment rather than the dialog, so they stop when the
            // fragment's lifecycle ends.
            mViewModel.getAppName().observe(ApplicationInfoDialog.this,
                    mTvAppLabel::setText);
            mViewModel.getPackageName().observe(ApplicationInfoDialog.this, packageName -> {
                mTvPackageName.setText(packageName);
                // The icon is looked up only for a non-empty package; an unknown package falls
                // back to the platform's default app icon, and an empty one keeps whatever the
                // layout shows.
                if (packageName != null && !packageName.isEmpty()) {
                    try {
                        mIvIcon.setImageDrawable(
                                getActivity().getPackageManager()
                                        .getApplicationIcon(packageName));
                    } catch (PackageManager.NameNotFoundException e) {
                        mIvIcon.setImageResource(android.R.drawable.sym_def_app_icon);
                    }
                }
            });
            // Each message the view model posts appears as a short toast over the host activity.
            mViewModel.getMessage().observe(ApplicationInfoDialog.this, msg ->
                    UIUtil.showShortToast(getActivity(), msg));

            mViewModel.getSendDataLabel().observe(ApplicationInfoDialog.this,
                    mTvSendData::setText);
            mViewModel.getReceivedDataLabel().observe(ApplicationInfoDialog.this,
                    mTvReceivedData::setText);
            mViewModel.getTotalUsedLabel().observe(ApplicationInfoDialog.this,
                    mTvTotalUsage::setText);

            mBtnOk.setOnClickListener(this);
            mBtnInfo.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks from any other view fall through without effect.
            switch (view.getId()) {

                case R.id.btn_appInfo:
                    // The package name is read back from the text view, so it reflects the last
                    // value the observer set.
                    UIUtil.openApplicationInfoScreen(getActivity(),
                            mTvPackageName.getText().toString());
                    break;

                case R.id.btn_ok:
                    dismiss();
                    break;
            }
        }

        private void initView() {
            // Widens the window to full width while its height follows the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            mTvAppLabel = findViewById(R.id.tv_appLabel);
            mTvPackageName = findViewById(R.id.tv_packageName);
            mTvSendData = findViewById(R.id.tv_wifiUsage);
            mTvReceivedData = findViewById(R.id.tv_mobileUsage);
            mBtnOk = findViewById(R.id.btn_ok);
            mBtnInfo = findViewById(R.id.btn_appInfo);
            mIvIcon = findViewById(R.id.iv_appIcon);
            mTvTotalUsage = findViewById(R.id.tv_totalUsage);
        }
    }
}
