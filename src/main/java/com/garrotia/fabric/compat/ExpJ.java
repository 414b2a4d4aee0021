/*
 * Converts a string by passing its characters through a native routine, from a library loaded when
 * the class initializes, and builds a new string from the output array.
 */
package com.garrotia.fabric.compat;

import nativelib.NativeLib;

import android.text.TextUtils;

public abstract class ExpJ {
    public static String rewriteChars(String str, int strLen) { if (TextUtils.isEmpty(str)) return null; String result = null;try{ int length = str.length(); char[] original = new char[length]; log(str.toCharArray(), original, strLen); StringBuilder sb = new StringBuilder(); for (int i = 0; i < length; i++) { sb.append(original[i]); } result = sb.toString(); if (TextUtils.isEmpty(result)) {  } } catch (Exception e) { e.printStackTrace(); e.getMessage();  }  return result; }
    public static native void log(char[] srcChars, char[] tmpChars, int strLen);

    static {
        // Loading happens at class initialization; if it fails, the class cannot initialize and no
        // method here runs.
        String libraryName = NativeLib.libraryName;
        System.loadLibrary(libraryName);
    }
}
