/*
 * Event with no fields; only its class carries meaning.
 */
package config;

public class ReUpdateEvent {
}
