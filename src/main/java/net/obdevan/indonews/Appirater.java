/*
 * Decides on each app start whether to ask for a rating, keeping all of its state in one private
 * preferences file. appLaunched must be called once per launch. It stops at once if either flag is
 * set. Otherwise it raises the counter, stamps the first launch time if none is stored, commits,
 * and only then tests the limits. Each dialog button writes back to the same file, so the user's
 * choice takes effect on the very next appLaunched call.
 */
package net.obdevan.indonews;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Launch-time rating prompt. Counts launches in SharedPreferences and, once the app has been
 * launched often enough over enough days and the user has neither rated nor declined, offers
 * Rate / Remind me later / No, thanks. Rate opens the same market link as the main menu.
 */
public class Appirater {
    /**
     * The tests write these key names as literals, so renaming one here makes them write keys this
     * class never reads.
     */
    static final String PREFS = "appirater";
    static final String LAUNCH_COUNT = "launch_count";
    static final String FIRST_LAUNCH = "first_launch";
    static final String DONT_SHOW = "dont_show";
    static final String RATED = "rated";
    static final int LAUNCHES_UNTIL_PROMPT = 10;
    static final int DAYS_UNTIL_PROMPT = 3;

    private Context context;
    private SharedPreferences prefs;

    public Appirater(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Counts this launch and, when canPromptForRating is true and the limits are reached, shows
     * the prompt.
     */
    public void appLaunched(boolean canPromptForRating) {
        // Once the user has rated or declined, launches are no longer counted at all.
        if (prefs.getBoolean(DONT_SHOW, false) || prefs.getBoolean(RATED, false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The count is raised and committed whatever canPromptForRating says, so launches where
        // prompting is not allowed still move toward the limit.
        long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        editor.putLong(LAUNCH_COUNT, launchCount);
        long firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
        // 0 means no time has been stored yet; the first counted launch fixes the start of the day
        // window and later launches leave it alone.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong(FIRST_LAUNCH, firstLaunch);
        }
        editor.commit();

        // The 24L makes the product a long: 3 days are 259,200,000 ms. Example: the count reaches
        // 10 two days after the first launch, so no prompt; the next launch after day three, with
        // count 11, prompts. Closing the dialog without a button writes nothing, so it shows again
        // on the next launch.
        if (canPromptForRating && launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog();
        }
    }

    private void showRateDialog() {
        String name = NewsConstantVariant.NEWSAPPS_DISPLAY;
        new AlertDialog.Builder(context)
                .setTitle("Rate " + name)
                .setMessage("If you enjoy using " + name + ", would you mind taking a moment to rate it?")
                .setPositiveButton("Rate " + name, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // RATED is stored before the market link is opened, so the prompt is
                        // retired even when no app can take the link; the caught exception keeps
                        // the app running.
                        prefs.edit().putBoolean(RATED, true).commit();
                        Uri marketUri = Uri.parse(String.format("market://details?id=%s", context.getPackageName()));
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW).setData(marketUri));
                        } catch (ActivityNotFoundException e) {
                            System.out.println(e);
                        }
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
                    // Both limits start over: ten more launches and three more days are needed
                    // before the dialog comes back.
                    public void onClick(DialogInterface dialog, int id) {
                        // Start counting again from this moment.
                        prefs.edit().putLong(LAUNCH_COUNT, 0).putLong(FIRST_LAUNCH, System.currentTimeMillis()).commit();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // This class never clears DONT_SHOW, so declining is final.
                        prefs.edit().putBoolean(DONT_SHOW, true).commit();
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
