/*
 * A dialog fragment whose single OK button closes it; its text comes from the version_dialog_text
 * string, filled with the version name and code.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import tornevia.me.patternator.R;

/**
 * Shows the app's name and its version name and code, as the package manager reports them.
 */
public class VersionDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Defaults shown if the lookup fails: an empty name and code 0.
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.version_dialog_text, versionName, versionCode))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
