/*
 * Holds one resource id in a public static field that any code may reassign.
 */
package app.workstate;

public abstract class ResourceIds {
    public static int resourceId = 2131034118;
}
