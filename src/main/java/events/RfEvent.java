/*
 * Event with no fields; receivers act on its type alone.
 */
package events;

public class RfEvent {
}
