/*
 * Immutable event naming, by id, the ad that finished loading.
 */
package adevents;

public class AdLoadedEvent {
    public final String adId;

    public AdLoadedEvent(String adId) {
        this.adId = adId;
    }
}
