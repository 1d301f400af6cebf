// Stand-in for the Android support library's android.support.v4.app.DialogFragment: the dialog
// behaviour (show, dismiss, dismissAllowingStateLoss, getDialog) is the framework DialogFragment's.
package android.support.v4.app;

public class DialogFragment extends Fragment {
}
