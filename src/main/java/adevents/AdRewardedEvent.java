/*
 * Immutable event naming, by id, the ad that granted a reward.
 */
package adevents;

public class AdRewardedEvent {
    public final String adId;

    public AdRewardedEvent(String adId) {
        this.adId = adId;
    }
}
