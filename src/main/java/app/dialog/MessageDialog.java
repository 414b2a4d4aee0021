/*
 * Wraps an Android Dialog that has a fixed frame layout. The constructor stores the context, works
 * out an inflater and a width, builds the Dialog with a style, and then inflates the frame and the
 * default content. The title, message, subtitle, three buttons and two dividers are cached in
 * fields. Callers fill the buttons through chained setters, or replace the content with
 * setCustomView, and then call show. show hides every view whose text is still empty, hides the
 * button bar when no button is left, and then displays the window and sizes it. Setters must run
 * before show, because visibility is decided only there.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelveria.game.halloweeen.one.DimenIds;
import com.pelveria.game.halloweeen.one.LayoutIds;
import com.pelveria.game.halloweeen.one.StyleIds;
import com.pelveria.game.halloweeen.one.ViewIds;

public class MessageDialog {

    public Dialog dialog;
    public Context context;
    private LayoutInflater inflater;
    private LinearLayout buttonBar;
    private int width;
    private LinearLayout contentLayout;
    private TextView titleView;
    private View firstDivider;
    private View secondDivider;
    private TextView firstButton, secondButton, thirdButton;
    private TextView messageView;
    private TextView subtitleView;

    public MessageDialog(Context context) {

        // The context is stored before initMetrics runs, because that method reads it for the
        // inflater and the resources.
        this.context = context;
        initMetrics();
        // Created after initMetrics and before initViews, because initViews ends by calling
        // dialog.setContentView.
        dialog = new Dialog(this.context, StyleIds.dialog);
        initViews();
    }

    private void initMetrics() {
        // initViews uses this inflater, so initMetrics has to run first.
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        width = context.getResources().getDimensionPixelSize(DimenIds.dialogWidth);
        // For an Activity, the full display width in pixels replaces the dialogWidth dimension.
        // Any other kind of context keeps the resource value.
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager()
                    .getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The default content layout is inflated separately and placed inside the frame's content
     * container. The buttons and dividers are looked up in the frame itself.
     */
    protected void initViews() {

        final View rawView = inflater.inflate(LayoutIds.dialog, null);
        contentLayout = (LinearLayout) rawView.findViewById(ViewIds.content);

        final View contentView = inflater.inflate(LayoutIds.dialogContent, null);
        this.titleView = (TextView) contentView.findViewById(ViewIds.title);
        this.messageView = (TextView) contentView.findViewById(ViewIds.message);
        subtitleView = (TextView) contentView.findViewById(ViewIds.subtitle);
        // setCustomView later removes this view. The title, message and subtitle fields still
        // refer to it after that, and show keeps checking their text.
        contentLayout.addView(contentView);

        buttonBar = (LinearLayout) rawView.findViewById(ViewIds.buttonBar);
        thirdButton = (TextView) rawView.findViewById(ViewIds.thirdButton);
        secondButton = (TextView) rawView.findViewById(ViewIds.secondButton);
        firstButton = (TextView) rawView.findViewById(ViewIds.firstButton);
        firstDivider = rawView.findViewById(ViewIds.firstDivider);
        secondDivider = rawView.findViewById(ViewIds.secondDivider);

        dialog.setContentView(rawView);
    }

    public void setCancelable(boolean cancelAble) {
        dialog.setCancelable(cancelAble);
    }

    /**
     * A null listener makes this a no-op. The button text then stays empty, so show hides the
     * button and the first divider.
     */
    public MessageDialog setFirstButton(int textResId,
                                        final View.OnClickListener listener) {
        if (listener == null) {
            return this;
        }
        this.firstButton.setText(context.getString(textResId));
        firstButton.setOnClickListener(listener);
        return this;
    }

    public MessageDialog setSecondButton(int textResId,
                                         final View.OnClickListener listener) {
        if (listener == null) {
            return this;
        }
        secondButton.setText(context.getString(textResId));
        secondButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Clears the container first, so only the given view remains as content.
     */
    public MessageDialog setCustomView(View v) {
        contentLayout.removeAllViews();
        contentLayout.addView(v);
        return this;
    }

    /**
     * The window uses the width passed in here, not the width field set by initMetrics.
     */
    public MessageDialog show(int width) {

        if (titleView != null) {
            if (TextUtils.isEmpty(titleView.getText())) {
                titleView.setVisibility(View.GONE);
            }
        }

        if (messageView != null) {
            if (TextUtils.isEmpty(messageView.getText())) {
                messageView.setVisibility(View.GONE);
            }
        }

        if (subtitleView != null) {
            if (TextUtils.isEmpty(subtitleView.getText())) {
                subtitleView.setVisibility(View.GONE);
            }
        }

        // Starts at three and loses one for each button whose text is empty. Example: if only the
        // second button was set, the first and third buttons and both dividers are hidden, the
        // count ends at 1 and the bar stays visible.
        int buttonCount = 3;
        if (firstButton != null) {
            if (TextUtils.isEmpty(firstButton.getText())) {
                firstButton.setVisibility(View.GONE);
                buttonCount--;
                // The divider is not null-checked, so the layout must provide it whenever it
                // provides this button.
                firstDivider.setVisibility(View.GONE);
            }
        }

        if (thirdButton != null) {
            if (TextUtils.isEmpty(thirdButton.getText())) {
                thirdButton.setVisibility(View.GONE);
                buttonCount--;
                secondDivider.setVisibility(View.GONE);
            }
        }

        // Checked last and has no divider of its own; the dividers go with the first and third
        // buttons.
        if (secondButton != null) {
            if (TextUtils.isEmpty(secondButton.getText())) {
                buttonCount--;
                secondButton.setVisibility(View.GONE);
            }
        }

        // if the dialog has no buttons, hide the button bar
        if (buttonCount == 0 && buttonBar != null) {
            buttonBar.setVisibility(View.GONE);
        }

        // getWindow is sized after show: the width comes from the parameter, the height wraps its
        // content, and the window is centered.
        dialog.show();
        final Window window = dialog.getWindow();
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        return this;
    }

}
