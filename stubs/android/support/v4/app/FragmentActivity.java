// Stand-in for the Android support library's android.support.v4.app.FragmentActivity (not served
// by any registry in a usable version): a framework Activity whose support FragmentManager hands
// on to the framework one.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
