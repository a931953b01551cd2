package org.privoto.devicepolicycontroller.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.privoto.devicepolicycontroller.R;

/**
 * The navigation drawer of HomeActivity: one row per screen, in the order of HomeActivity's NAV_*
 * positions. Selecting a row checks it, closes the drawer and reports the position to the host.
 */
public class NavigationDrawerFragment extends Fragment {

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Row labels, indexed by HomeActivity's NAV_* positions.
     */
    private static final int[] ITEM_TITLES = {
            R.string.nav_data_manager,
            R.string.nav_app_usage,
            R.string.nav_enterprise_apps,
            R.string.nav_enterprise_files,
            R.string.nav_messages_center,
            R.string.nav_status
    };

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    /**
     * Restored in onCreate and checked again in onCreateView, so a recreated drawer shows the same
     * row; 0 is the first entry of ITEM_TITLES.
     */
    private int mCurrentSelectedPosition = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callbacks is allowed; selections are then only shown,
        // never reported.
        if (context instanceof NavigationDrawerCallbacks) {
            mCallbacks = (NavigationDrawerCallbacks) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer,
                container, false);
        String[] titles = new String[ITEM_TITLES.length];
        for (int i = 0; i < ITEM_TITLES.length; i++) {
            titles[i] = getString(ITEM_TITLES[i]);
        }
        mDrawerListView.setAdapter(new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_activated_1, android.R.id.text1, titles));
        mDrawerListView.setOnItemClickListener((parent, view, position, id) -> selectItem(position));
        // Restores only the checked row; the host is not called back here.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return mDrawerListView;
    }

    /**
     * Wires the drawer to the host's toolbar.
     *
     * @param fragmentId   the id of this fragment in the host layout
     * @param drawerLayout the DrawerLayout holding this fragment
     * @param toolbar      the host's toolbar, which gets the drawer toggle
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // requireActivity throws when the fragment is not attached, so this must run after the
        // fragment is added.
        mFragmentContainerView = requireActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(requireActivity(), mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows drawer slides to animate the toolbar icon. syncState matches the icon
        // to whether the drawer is open right now.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    /**
     * Checks the row, closes the drawer and tells the host synchronously.
     */
    public void selectItem(int position) {
        // Every step checks for null, so this works before setUp or onCreateView and without a
        // host callback. The position is still stored and gets checked once the list exists.
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null && mFragmentContainerView != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }


    @Override
    public void onDetach() {
        // Cleared so a detached host is neither called nor held.
        mCallbacks = null;
        super.onDetach();
    }

    /**
     * Implemented by the activity that hosts this fragment.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);

        void onSyncTabClicked();
    }
}
