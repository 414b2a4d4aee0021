/*
 * Empty marker interface; it declares no methods.
 */
package bus;

public interface Subscriber {
}
