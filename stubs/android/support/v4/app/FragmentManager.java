// Stand-in for the Android support library's android.support.v4.app.FragmentManager: the members
// the program calls, handed on to the framework's android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {

    private final android.app.FragmentManager fragmentManager;

    FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) fragmentManager.findFragmentByTag(tag);
    }
}
