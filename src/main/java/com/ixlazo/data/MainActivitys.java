/*
 * Hosts the home notice list and a second fragment in one container and switches between them when
 * a tab is tapped. Both fragments are created with the activity and kept. showTab hides the
 * fragment on screen. It then adds the chosen one on first use, or shows it again and asks it to
 * reload its data. Last, it marks the matching tab as selected.
 */
package com.ixlazo.data;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.ixlazo.data.content.HomeFragment;
import com.ixlazo.data.content.TwoFragment;

/** The main screen: the notice list and the profile under two tabs. */
public class MainActivitys extends Activity implements View.OnClickListener {
    private final HomeFragment homeFragment = new HomeFragment();
    private final TwoFragment twoFragment = new TwoFragment();
    /**
     * The fragment on screen. It is null until the first showTab from onCreate, so nothing is
     * hidden then.
     */
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_tab_home).setOnClickListener(this);
        findViewById(R.id.main_tab_two).setOnClickListener(this);
        showTab(R.id.main_tab_home);
    }

    @Override
    public void onClick(View view) {
        showTab(view.getId());
    }

    /** A tab shown for the first time loads; shown again it reloads its data. */
    private void showTab(int tabId) {
        // Any id other than the home tab's selects the second fragment.
        Fragment fragment = tabId == R.id.main_tab_home ? homeFragment : twoFragment;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
            if (fragment == homeFragment) {
                homeFragment.refreshData();
            } else {
                twoFragment.refreshData();
            }
        } else {
            transaction.add(R.id.main_content, fragment);
        }
        // commitNow applies the change before returning, so the fragment state agrees with current
        // and with the tab marks set below.
        transaction.commitNow();
        current = fragment;
        findViewById(R.id.main_tab_home).setSelected(fragment == homeFragment);
        findViewById(R.id.main_tab_two).setSelected(fragment == twoFragment);
    }
}
