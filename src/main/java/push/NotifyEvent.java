package push;

/**
 * A request for a re-engagement notification; the handler answers through the callback.
 */
public class NotifyEvent {
    public interface Callback {
        void skip();

        void complete();
    }

    public final Callback callback;

    public NotifyEvent(Callback callback) {
        this.callback = callback;
    }
}
