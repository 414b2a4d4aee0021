/*
 * Wraps this app's PackageInfo, read once at construction, and a random id kept in the preferences
 * under SECONDARY_ID_KEY.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.UUID;

import app.rate.PrefsHelper;

/**
 * The app's install facts and the secondary id it keeps.
 */
public class DeviceState {
    /**
     * Package-visible so NetworkUtil can read the same stored id without creating one.
     */
    static final String SECONDARY_ID_KEY = "secondary_id";
    private final Context context;
    private final PackageInfo info;

    private DeviceState(Context context) throws Exception {
        this.context = context;
        info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * The checked lookup failure becomes an unchecked IllegalStateException, so callers need no
     * try block.
     */
    public static DeviceState get(Context context) {
        try {
            return new DeviceState(context);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public long firstInstallTime() {
        return info.firstInstallTime;
    }

    public long lastUpdateTime() {
        return info.lastUpdateTime;
    }

    public int versionCode() {
        return info.versionCode;
    }

    /**
     * Made once and kept in the preferences.
     */
    public String secondaryId() {
        String id = PrefsHelper.getString(context, SECONDARY_ID_KEY);
        // An empty stored string counts as absent and is replaced by a fresh UUID, which is saved
        // so that later calls return the same id.
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PrefsHelper.putString(context, SECONDARY_ID_KEY, id);
        }
        return id;
    }
}
