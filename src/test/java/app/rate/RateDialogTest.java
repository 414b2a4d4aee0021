/*
 * Tests the rating dialog and the store prompt opened from the game screen: their first state and
 * buttons, what each star count does, how the launch counter triggers the dialog, and when back
 * cancels it. Any rating writes 101 to the launch counter in the rate prefs. That is past the 100
 * limit after which RateManager.show stops counting, so the trigger never comes back.
 */
package app.rate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelveria.game.halloweeen.one.AppTestCase;
import com.pelveria.game.halloweeen.one.R;
import com.pelveria.game.halloweeen.one.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.feedback.FeedbackInfo;
import rate.RateManager;

public class RateDialogTest extends AppTestCase {
    private UnityPlayerActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Sets the stars and calls the listener directly as a user change, so the dialog reacts as it
     * would to a tap.
     */
    private static void rate(Dialog dialog, float stars) {
        RatingBar bar = dialog.findViewById(R.id.rating_bar);
        bar.setRating(stars);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    private int ratedTimes() {
        return activity.getSharedPreferences("rate", Context.MODE_PRIVATE).getInt("trigger_event_times", 0);
    }

    @Test
    public void rateUsShowsTheRatingDialogThatCloseAndLaterDismiss() {
        UnityPlayerActivity.rateUs();
        Dialog dialog = shown();
        // Before any rating, the feedback field and button bar are hidden and confirm is disabled.
        assertEquals(View.GONE, dialog.findViewById(R.id.feedback).getVisibility());
        assertFalse(dialog.findViewById(R.id.confirm).isEnabled());
        assertEquals(View.GONE, dialog.findViewById(R.id.button_bar).getVisibility());
        // The window is the dialog width less the offset on each side; with 300 px and 20 px it
        // would be 260 px.
        int offset = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_offset);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.dialog_width) - 2 * offset,
                dialog.getWindow().getAttributes().width);
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());

        // A closed dialog can be opened again, and later also dismisses it.
        UnityPlayerActivity.rateUs();
        Dialog again = shown();
        again.findViewById(R.id.later).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void lowRatingSendsFeedbackMailAndZeroStarsDisablesSubmit() {
        UnityPlayerActivity.rateUs();
        Dialog dialog = shown();
        // Three stars show the feedback field and enable confirm. Dropping to zero disables it
        // again, and two stars enable it before the mail is sent.
        rate(dialog, 3);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedback).getVisibility());
        assertTrue(dialog.findViewById(R.id.confirm).isEnabled());
        assertEquals(101, ratedTimes());
        rate(dialog, 0);
        assertFalse(dialog.findViewById(R.id.confirm).isEnabled());
        rate(dialog, 2);

        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirm closes the dialog and starts a chooser wrapping a mail intent. The mail subject
        // begins with the formatted feedback text followed by an opening bracket.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        assertTrue(subject, subject.startsWith(
                activity.getString(R.string.feedback_email, FeedbackInfo.getSummary(activity)) + "("));
    }

    @Test
    public void fiveStarsOpenTheStorePrompt() {
        UnityPlayerActivity.rateUs();
        Dialog rating = shown();
        // Five stars close the rating dialog at once and show a separate prompt whose confirm
        // button reads rate.
        rate(rating, 5);
        assertFalse(rating.isShowing());
        Dialog prompt = shown();
        assertNotSame(rating, prompt);
        assertEquals(activity.getString(R.string.button_rate),
                ((TextView) prompt.findViewById(R.id.confirm)).getText().toString());

        prompt.findViewById(R.id.confirm).performClick();
        assertFalse(prompt.isShowing());
        // The prompt's confirm opens this package's market details page in the Play Store app.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getComponent().getPackageName());

        // The prompt can also be shown directly, and later and close each dismiss it.
        RateHelper.showPrompt(activity);
        Dialog later = shown();
        later.findViewById(R.id.later).performClick();
        assertFalse(later.isShowing());
        RateHelper.showPrompt(activity);
        Dialog closed = shown();
        closed.findViewById(R.id.close).performClick();
        assertFalse(closed.isShowing());
    }

    @Test
    public void launchCountTriggersTheDialogOnceUntilRated() {
        // App start already counted one launch, so two more reach 3 and set the trigger. A 4-star
        // rating then clears it and writes 101.
        assertFalse(RateHelper.showRatingOnTrigger(activity));
        RateManager rateManager = new RateManager(activity);
        rateManager.show();
        rateManager.show();
        assertTrue(RateHelper.showRatingOnTrigger(activity));
        rate(shown(), 4);
        assertFalse(RateHelper.showRatingOnTrigger(activity));

        // Writing 2 back lets one launch reach 3 again. After a 1-star rating, five launches leave
        // the count at 101 because show returns early above 100.
        activity.getSharedPreferences("rate", Context.MODE_PRIVATE).edit()
                .putInt("trigger_event_times", 2).apply();
        rateManager.show();
        assertTrue(RateHelper.showRatingOnTrigger(activity));
        rate(shown(), 1);
        for (int i = 0; i < 5; i++) rateManager.show();
        assertEquals(101, ratedTimes());
        assertFalse(RateHelper.showRatingOnTrigger(activity));
    }

    @Test
    public void notCancelableDialogIgnoresBack() {
        // Without cancel, neither a back key release nor a back press closes the dialog; with
        // cancel, a back press does.
        RateHelper.showRatingDialog(activity, false);
        Dialog dialog = shown();
        dialog.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        RateHelper.showRatingDialog(activity, true);
        Dialog cancelable = shown();
        cancelable.onBackPressed();
        assertFalse(cancelable.isShowing());
    }
}
