/*
 * Static helpers that each run one FragmentManager transaction to add, show, hide or remove a
 * fragment. Each commits with commitAllowingStateLoss, so calls made after the state is saved do
 * not throw. Show, hide and remove ignore a null fragment; add does no null check.
 */
package com.cydelix.tangmeeting.util;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Adds, shows, hides and removes the fragments of a screen.
 */
public class ActivityUtils {

    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        fragmentManager.beginTransaction().add(frameId, fragment).commitAllowingStateLoss();
        // Runs the add at once, so the fragment is attached when this method returns rather than
        // on a later main-loop pass.
        fragmentManager.executePendingTransactions();
    }

    public static void showFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment != null) {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    public static void hideFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment != null) {
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    public static void removeFragmentFromActivity(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
