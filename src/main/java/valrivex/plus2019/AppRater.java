/*
 * Keeps a launch count in the "first" preferences and, once it reaches LAUNCHES_UNTIL_PROMPT,
 * shows a dialog asking the user to rate the app on the store. Rate and No, thanks both set a flag
 * that stops all later counting and prompting, while Later leaves the flag unset so the dialog
 * returns on the next call.
 */
package valrivex.plus2019;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
    static final int LAUNCHES_UNTIL_PROMPT = 3;

    // Counts the launches and, once there are enough, asks the user to rate the app until answered for good.
    public static void app_launched(final Context context, int launches) {
        final SharedPreferences prefs = context.getSharedPreferences("first", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false))
            return;
        // The caller's count is added instead of 1, so passing 0 re-checks the prompt without
        // counting a launch; stored 2 plus 1 gives 3, which reaches the threshold.
        long launch_count = prefs.getLong("launch_count", 0) + launches;
        prefs.edit().putLong("launch_count", launch_count).commit();
        // From 3 on, the dialog is shown on every call until the flag is saved.
        if (launch_count < LAUNCHES_UNTIL_PROMPT)
            return;
        DialogInterface.OnClickListener never = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                // Both Rate and No, thanks use this listener, so the flag is saved before the
                // store is opened and even if opening it fails.
                prefs.edit().putBoolean("dontshowagain", true).commit();
                if (which == DialogInterface.BUTTON_POSITIVE)
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                    }
            }
        };
        // Later has no listener, so it only dismisses the dialog and saves nothing.
        new AlertDialog.Builder(context)
                .setMessage("Enjoying the app? Please take a moment to rate it.")
                .setPositiveButton("Rate", never)
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks", never)
                .show();
    }
}
