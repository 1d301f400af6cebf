// Stand-in for the Android support library's android.support.v4.app.Fragment. It is built on the
// framework's android.app.DialogFragment so that the support DialogFragment can be a Fragment too;
// a plain Fragment never shows a dialog.
package android.support.v4.app;

import android.os.Bundle;

public class Fragment extends android.app.DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(this instanceof DialogFragment)) {
            setShowsDialog(false);
        }
    }
}
