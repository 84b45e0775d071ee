/*
 * Switches the fragments of a TabProvider inside one container. Each tab's title serves as its
 * fragment tag, so existing instances are found in the FragmentManager rather than created again.
 * Selecting a tab builds one transaction that shows the chosen fragment, adding it on first use,
 * and hides every other tab's fragment, so hidden fragments keep their state. currentPosition
 * starts at -1 and is set first by setDefaultPosition and then by restoreState, so they must be
 * called in that order.
 */
package master.goopai.com.masters.main.index.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows the fragment of the selected tab and hides the others
 */
public class TabManager {

    private int containerId;
    /**
     * -1 means no tab has been chosen yet; setDefaultPosition checks for it.
     */
    private int currentPosition = -1;
    private TabProvider adapter;
    private FragmentManager fragmentManager;
    private int defaultPosition;

    public TabManager(FragmentManager manager, TabProvider adapter, int containerId) {
        this.fragmentManager = manager;
        this.adapter = adapter;
        this.containerId = containerId;
    }

    /**
     * Finding by tag reuses a fragment added in an earlier transaction or recreated by the
     * FragmentManager after a restart, so a tab never gets a second instance.
     */
    private void showFragment(int position, FragmentTransaction transaction) {
        String tag = adapter.getTitle(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            addFragment(position, transaction);
        } else {
            transaction.show(fragment);
        }
    }

    private void hideFragment(int position, FragmentTransaction transaction) {
        String tag = adapter.getTitle(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    private void addFragment(int position, FragmentTransaction transaction) {
        Fragment fragment = adapter.getFragment(position);
        String tag = adapter.getTitle(position);
        transaction.add(containerId, fragment, tag);
    }

    private void removeFragment(int position, FragmentTransaction transaction) {
        String tag = adapter.getTitle(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.remove(fragment);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void selectTab(int position) {
        selectTabWithTransition(position, false);
    }

    public void selectTabWithTransition(int position, boolean force) {
        selectTabAndCommit(position, force, false);
    }

    /**
     * Updates currentPosition and then touches every tab in one transaction. For example, with 4
     * tabs and position 2, tabs 0, 1 and 3 are hidden and tab 2 is shown or added. force replaces
     * tab 2 with a new adapter fragment. now uses commitNow, which applies the transaction at
     * once; otherwise commit schedules it.
     */
    public void selectTabAndCommit(int position, boolean force, boolean now) {
        currentPosition = position;
        int count = adapter.getCount();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < count; i++) {
            if (position == i) {
                if (force) {
                    // The remove and the add share one transaction and one tag, so the old
                    // instance is replaced by a new one from the adapter.
                    removeFragment(position, transaction);
                    addFragment(position, transaction);
                } else {
                    showFragment(i, transaction);
                }
            } else {
                hideFragment(i, transaction);
            }
        }
        if (now) {
            transaction.commitNow();
        } else {
            transaction.commit();
        }

    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // When the bundle lacks this key, defaultPosition is used. If setDefaultPosition was
            // not called first, that fallback is 0.
            currentPosition = savedInstanceState.getInt("extra_current_position",
                    defaultPosition);
        }
    }

    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
        // Applies the default only while no tab has been chosen, so it never overrides an existing
        // selection.
        if (currentPosition == -1) {
            currentPosition = defaultPosition;
        }
    }
}
