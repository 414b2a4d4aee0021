/*
 * Static helpers for the rating flow. showRatingDialog builds the star dialog and keeps it in
 * ratingDialog. Picking five stars, or submitting with five, leads to showPrompt, whose dialog
 * (kept in promptDialog) has a button that opens the store page. A lower rating reveals the
 * feedback view, and submitting then sends an email. showRatingOnTrigger shows the star dialog
 * only when a one-shot flag is set in the "rate" preferences file. Every click listener reads the
 * static dialog fields at click time, so it acts on the most recently shown dialog of that kind.
 */
package app.rate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.MessageDialog;
import app.feedback.FeedbackInfo;
import com.pelveria.game.halloweeen.one.DimenIds;
import com.pelveria.game.halloweeen.one.LayoutIds;
import com.pelveria.game.halloweeen.one.StringIds;
import com.pelveria.game.halloweeen.one.ViewIds;
import com.pelveria.game.halloweeen.one.util.Utility;

public abstract class RateHelper {

    /**
     * Overwritten on each show. A listener from an earlier dialog would dismiss whichever dialog
     * is stored now.
     */
    static MessageDialog ratingDialog;
    static MessageDialog promptDialog;

    /**
     * @param activity activity instance which jumps to the store
     */
    static void rateApp(Context activity) {
        openStorePage(activity);
    }

    /**
     * Prompts app rating to the store.
     */
    static void showPrompt(Context context) {
        showFeedbackPrompt(context);
    }

    /**
     * Targets the store activity by explicit class name with a market URI built from this app's
     * package name. Any failure to start it, such as the activity not being found, is swallowed,
     * so nothing visible happens.
     */
    private static void openStorePage(Context activity) {
        if (activity == null) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.android.vending",
                    "com.android.vending.AssetBrowserActivity");
            intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Shows the rating dialog once when the trigger flag is set, then clears the flag.
     *
     * @return true if the dialog is shown, false otherwise.
     */
    public static boolean showRatingOnTrigger(Context context) {
        if (context == null) {
            return false;
        }

        // Uses a separate file named "rate", not the default preferences that PrefsHelper reads.
        SharedPreferences pref = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
        if (pref.getBoolean("show_rating_on_trigger", false)) {
            try {
                // The flag is cleared only after showRatingDialog returns. If that call throws,
                // the flag stays set, false is returned, and the next call tries again.
                boolean shown = showRatingDialog(context, true);
                pref.edit().putBoolean("show_rating_on_trigger", false).apply();
                return shown;
            } catch (Exception e) {

            }
        }
        return false;
    }

    private static void showFeedbackPrompt(final Context context) {
        if (context == null) {
            return;
        }

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(LayoutIds.ratePrompt, null);
        TextView laterButton = (TextView) root.findViewById(ViewIds.later);
        TextView rateButton = (TextView) root.findViewById(ViewIds.confirm);

        root.findViewById(ViewIds.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp(context);
                promptDialog.dismiss();
            }
        });

        // The offset dimension is passed to DialogHelper along with the inflated root. The
        // returned dialog is what the three listeners above dismiss.
        final int offset = context.getResources().getDimensionPixelOffset(DimenIds.dialogOffset);
        promptDialog = DialogHelper.showDialog(context, root, -1,
                null, -1, null, offset);
    }

    /**
     * Shows rating dialog
     *
     * @param context  Activity
     * @param cancelAble whether the dialog can be cancelled
     * @return true if the dialog is shown, false otherwise.
     */
    public static boolean showRatingDialog(Context context, boolean cancelAble) {
        if (context == null) {
            return false;
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(LayoutIds.rateDialog, null);
        final View feedbackView = dialogView.findViewById(ViewIds.feedback);
        TextView laterButton = (TextView) dialogView.findViewById(ViewIds.later);
        final RatingBar ratingBar = (RatingBar) dialogView.findViewById(ViewIds.ratingBar);
        final TextView submit = (TextView) dialogView.findViewById(ViewIds.confirm);
        final RelativeLayout container = (RelativeLayout) dialogView.findViewById(ViewIds.container);
        // The posted runnable runs after layout, so getHeight returns the measured height. The
        // container is then fixed to that height and to the full width.
        dialogView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
                lp.height = dialogView.getHeight();
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                container.setLayoutParams(lp);
            }
        });

        dialogView.findViewById(ViewIds.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Ignores changes made from code, so only a user's touch enables submit or shows
                // the feedback view.
                if (!fromUser) {
                    return;
                }

                // The feedback view is revealed for any rating below five and is never hidden
                // again here.
                if (rating < 5) {
                    feedbackView.setVisibility(View.VISIBLE);
                }

                // Zero disables submit and whole values from 1 to 5 enable it. A fractional rating
                // such as 2.5 matches no branch and leaves submit as it was.
                if (rating == 0) {
                    submit.setEnabled(false);
                } else if (rating == 1) {
                    submit.setEnabled(true);
                } else if (rating == 2) {
                    submit.setEnabled(true);
                } else if (rating == 3) {
                    submit.setEnabled(true);
                } else if (rating == 4) {
                    submit.setEnabled(true);
                } else if (rating == 5) {
                    submit.setEnabled(true);
                    RateHelper.showPrompt(context);
                    ratingDialog.dismiss();
                }
                // Every user change, whatever the rating, writes 101 under "trigger_event_times"
                // in the "rate" file.
                context.getSharedPreferences("rate", Context.MODE_PRIVATE)
                        .edit()
                        .putInt("trigger_event_times", 101)
                        .apply();
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before acting. Below five, a feedback email is sent: the
                // summary is formatted into the string resource, and device details are appended
                // as "(BRAND MODEL_release_versionName)". Otherwise the store prompt opens.
                ratingDialog.dismiss();
                if (ratingBar.getRating() < 5) {
                    Utility.sendEmailToOffical(context, context.getString(StringIds.feedbackEmail,
                            FeedbackInfo.getSummary(context))
                            + "(" + Build.BRAND + " " + Build.MODEL
                            + "_" + Build.VERSION.RELEASE
                            + "_" + Utility.getAppVersionName(context) + ")");
                } else {
                    RateHelper.showPrompt(context);
                }
            }
        });

        final int offset = context.getResources().getDimensionPixelOffset(DimenIds.dialogOffset);
        ratingDialog = DialogHelper.showDialog(context, dialogView, -1,
                null, -1, null, offset);
        // Applied after DialogHelper returns, so it controls back-key and outside-touch cancelling
        // of the shown dialog from that point on.
        ratingDialog.setCancelable(cancelAble);
        // Returns true whenever the context is non-null and nothing above threw.
        return true;
    }
}
