/*
 * A single shared instance that passes register, unregister and registration checks to
 * greenrobot's default EventBus.
 */
package eventbus;

import de.greenrobot.event.EventBus;

/**
 * The app's event bus: subscribers get events through their onEventMainThread methods.
 */
public class EventBusWrapper {
    private static final EventBusWrapper instance = new EventBusWrapper();
    private final EventBus bus = EventBus.getDefault();

    public static EventBusWrapper getInstance() {
        return instance;
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void register(Object subscriber) {
        // EventBus throws when the same subscriber is registered twice, so callers check
        // isRegistered first.
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }
}
