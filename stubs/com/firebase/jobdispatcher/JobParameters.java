// Stand-in for Firebase JobDispatcher's job parameters (obfuscated name as called): b() is the
// extras bundle.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class JobParameters {
    private final Bundle extras;

    public JobParameters(Bundle extras) {
        this.extras = extras;
    }

    public Bundle b() {
        return extras;
    }
}
