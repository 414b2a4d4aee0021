// Stand-in for the launcher icon badge library: it sends the badge-count broadcast that a
// launcher listens for.
package badge;

import android.content.Context;
import android.content.Intent;

public class BadgeCounter {
    public static final String ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setCount(Context context, int count) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }

    public static void reset(Context context) {
        setCount(context, 0);
    }
}
