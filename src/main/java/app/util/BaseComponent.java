/*
 * Empty abstract subclass of UtilsBase that adds no members.
 */
package app.util;

public abstract class BaseComponent extends UtilsBase {
}
