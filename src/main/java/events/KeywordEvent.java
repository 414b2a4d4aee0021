/*
 * Immutable event carrying one keyword string, fixed at construction.
 */
package events;

public class KeywordEvent {
    public final String keyword;

    public KeywordEvent(String keyword) {
        this.keyword = keyword;
    }
}
