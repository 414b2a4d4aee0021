// Stand-in for a Play services helper (obfuscated name as called); it has nothing to do here.
package com.google.android.gms.ads.internal.util;

public class h_2 {
    public static void a() {
    }
}
