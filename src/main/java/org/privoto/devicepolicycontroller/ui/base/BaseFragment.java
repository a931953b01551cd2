package org.privoto.devicepolicycontroller.ui.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

/**
 * Shared base for the app's fragments: keeps the ButterKnife binding of the current view until the
 * view is destroyed, and gives access to the hosting BaseActivity.
 */
public class BaseFragment extends Fragment {

    /**
     * Null before onAttach, after onDetach, and when the host is not a BaseActivity; callers of
     * getBaseActivity must allow for null.
     */
    private BaseActivity mActivity;
    private Unbinder mUnBinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        }
    }

    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    public void setUnBinder(Unbinder unBinder) {
        mUnBinder = unBinder;
    }

    @Override
    public void onDestroyView() {
        // Bindings end with the view, not the fragment, since the fragment can outlive its view
        // and get a new one.
        if (mUnBinder != null) {
            mUnBinder.unbind();
            mUnBinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }
}
