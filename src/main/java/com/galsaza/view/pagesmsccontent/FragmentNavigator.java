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

    private static FragmentManager manager(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager();
    }

    private static Deque<Fragment> pages(Activity a) {
        Deque<Fragment> pages = returnPages.get(a);
        if (pages == null) {
            pages = new ArrayDeque<Fragment>();
            returnPages.put(a, pages);
        }
        return pages;
    }

    /** Adds a page over the current one, which it hides until back navigation closes the page. */
    public static void showFragment(Activity a, int containerId, Fragment f, boolean addToBackStack) {
        open(a, containerId, f, addToBackStack, false);
    }

    /** Swaps the content of the container for the page. */
    public static void replaceFragment(Activity a, int containerId, Fragment f, boolean addToBackStack) {
        open(a, containerId, f, addToBackStack, true);
    }

    private static void open(Activity a, int containerId, Fragment f, boolean addToBackStack, boolean replace) {
        if (a == null || f == null) {
            return;
        }
        FragmentTransaction ft = manager(a).beginTransaction();
        // The page below is hidden in the same transaction, so a pop of the back stack (system
        // Back too) shows it again; a page that hides itself after opening another is already hidden.
        Fragment below = manager(a).findFragmentById(containerId);
        if (below != null) {
            ft.hide(below);
            setCurrentFragment(a, below);
        }
        if (replace) {
            ft.replace(containerId, f);
        } else {
            ft.add(containerId, f);
        }
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /** Hides the page without destroying it; back navigation shows it again. */
    public static void hideFragment(Activity a, Fragment f) {
        if (a == null || f == null) {
            return;
        }
        setCurrentFragment(a, f);
        manager(a).beginTransaction().hide(f).commitAllowingStateLoss();
    }

    /** Records the page that back navigation returns to. */
    public static void setCurrentFragment(Activity a, Fragment f) {
        if (a == null || f == null) {
            return;
        }
        pages(a).remove(f);
        pages(a).addLast(f);
    }

    /** Shows again the page recorded last (hidden while another page or a popup was open). */
    public static void showCurrentFragment(Activity a) {
        if (a == null) {
            return;
        }
        Fragment f = pages(a).pollLast();
        if (f != null && f.isAdded()) {
            manager(a).beginTransaction().show(f).commitAllowingStateLoss();
        } else if (f != null) {
            showCurrentFragment(a);
        }
    }

    /**
     * Closes the top page and shows the page recorded before it. With no page left to close, the
     * launcher shows its home list and any other host closes.
     */
    public static void goBack(Activity a) {
        if (a == null) {
            return;
        }
        FragmentManager fm = manager(a);
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
            showCurrentFragment(a);
        } else if (a instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) a).resetContent();
        } else {
            a.finish();
        }
    }

    /** Forgets the pages recorded for the activity. */
    static void clear(Activity a) {
        returnPages.remove(a);
    }
}
