/*
 * Immutable event naming, by id, the ad that was closed.
 */
package adevents;

public class AdClosedEvent {
    public final String adId;

    public AdClosedEvent(String adId) {
        this.adId = adId;
    }
}
