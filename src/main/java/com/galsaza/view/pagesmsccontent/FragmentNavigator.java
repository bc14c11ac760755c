/*
 * Keeps, for each host activity, a deque of hidden pages alongside the FragmentManager back stack.
 * open hides and records whatever sits in the container before adding or replacing, and
 * hideFragment records a page that hides itself. goBack pops one back stack entry and then shows
 * the most recent recorded page that is still added. The activity must be a FragmentActivity,
 * since manager casts to it.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Opens and closes the pages of a host activity. A page that opens another is hidden (or recorded
 * as current) rather than rebuilt; back navigation closes the top page and shows that one again.
 */
public class FragmentNavigator {

    /** Per activity, the pages to return to, the most recent last. */
    private static final Map<Activity, Deque<Fragment>> returnPages = new WeakHashMap<Activity, Deque<Fragment>>();

    private static FragmentManager manager(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    private static Deque<Fragment> pages(Activity activity) {
        Deque<Fragment> pages = returnPages.get(activity);
        if (pages == null) {
            pages = new ArrayDeque<Fragment>();
            returnPages.put(activity, pages);
        }
        return pages;
    }

    /** Adds a page over the current one, which it hides until back navigation closes the page. */
    public static void showFragment(Activity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        open(activity, containerId, fragment, addToBackStack, false);
    }

    /** Swaps the content of the container for the page. */
    public static void replaceFragment(Activity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        open(activity, containerId, fragment, addToBackStack, true);
    }

    private static void open(Activity activity, int containerId, Fragment fragment, boolean addToBackStack, boolean replace) {
        if (activity == null || fragment == null) {
            return;
        }
        FragmentTransaction ft = manager(activity).beginTransaction();
        // The page below is hidden in the same transaction, so a pop of the back stack (system
        // Back too) shows it again; a page that hides itself after opening another is already hidden.
        Fragment below = manager(activity).findFragmentById(containerId);
        // The first page in an empty container has nothing below it, so nothing is recorded.
        if (below != null) {
            ft.hide(below);
            setCurrentFragment(activity, below);
        }
        if (replace) {
            // replace also removes the page just hidden. With a back stack entry, a pop re-adds
            // it; without one it is gone, and showCurrentFragment later skips its entry as not
            // added.
            ft.replace(containerId, fragment);
        } else {
            ft.add(containerId, fragment);
        }
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        // State loss is allowed so that a call after onSaveInstanceState still commits instead of
        // throwing; the commit runs asynchronously.
        ft.commitAllowingStateLoss();
    }

    /** Hides the page without destroying it; back navigation shows it again. */
    public static void hideFragment(Activity activity, Fragment fragment) {
        if (activity == null || fragment == null) {
            return;
        }
        setCurrentFragment(activity, fragment);
        manager(activity).beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    /** Records the page that back navigation returns to. */
    public static void setCurrentFragment(Activity activity, Fragment fragment) {
        if (activity == null || fragment == null) {
            return;
        }
        // Removing before adding keeps one entry per page: recording A, then B, then A again
        // leaves B, A, so A is returned to first.
        pages(activity).remove(fragment);
        pages(activity).addLast(fragment);
    }

    /** Shows again the page recorded last (hidden while another page or a popup was open). */
    public static void showCurrentFragment(Activity activity) {
        if (activity == null) {
            return;
        }
        // The entry is taken off the deque, so each recorded page is shown once per back
        // navigation.
        Fragment fragment = pages(activity).pollLast();
        if (fragment != null && fragment.isAdded()) {
            manager(activity).beginTransaction().show(fragment).commitAllowingStateLoss();
        } else if (fragment != null) {
            // A page that is no longer added is dropped and the next older entry is tried; the
            // recursion stops when the deque is empty.
            showCurrentFragment(activity);
        }
    }

    /**
     * Closes the top page and shows the page recorded before it. With no page left to close, the
     * launcher shows its home list and any other host closes.
     */
    public static void goBack(Activity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager fm = manager(activity);
        if (fm.getBackStackEntryCount() > 0) {
            // The immediate pop undoes the top transaction, including any hide in it. Showing the
            // recorded page also covers pages that hideFragment hid in a separate transaction.
            fm.popBackStackImmediate();
            showCurrentFragment(activity);
        } else if (activity instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) activity).resetContent();
        } else {
            activity.finish();
        }
    }

    /** Forgets the pages recorded for the activity. */
    static void clear(Activity activity) {
        returnPages.remove(activity);
    }
}
