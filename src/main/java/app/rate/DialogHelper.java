package app.rate;

import android.content.Context;
import android.view.View;

import app.dialog.MessageDialog;
import com.pelveria.game.halloweeen.one.DimenIds;

public abstract class DialogHelper {
    /**
     * Shows view in a MessageDialog as wide as the dialog width less offset on each side. A null
     * listener leaves its button out.
     */
    public static MessageDialog showDialog(Context context, View view, int firstTextRes,
            View.OnClickListener firstListener, int secondTextRes,
            View.OnClickListener secondListener, int offset) {
        int width = context.getResources().getDimensionPixelSize(DimenIds.dialogWidth) - 2 * offset;
        return new MessageDialog(context).setCustomView(view)
                .setFirstButton(firstTextRes, firstListener)
                .setSecondButton(secondTextRes, secondListener)
                .show(width);
    }
}
