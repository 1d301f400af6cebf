// Stand-in for the Android support library's android.support.v4.app.FragmentManager: the members
// the program calls, handed on to the framework's android.app.FragmentManager.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final android.app.FragmentManager fragmentManager;

    FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public Fragment findFragmentByTag(String tag) {
        // A framework-only fragment under this tag throws ClassCastException here.
        return (Fragment) fragmentManager.findFragmentByTag(tag);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fragmentManager.beginTransaction());
    }

    public boolean executePendingTransactions() {
        return fragmentManager.executePendingTransactions();
    }

    /**
     * The fragments added to the activity; every fragment of the program is a support one.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof Fragment) {
                fragments.add((Fragment) fragment);
            }
        }
        return fragments;
    }
}
