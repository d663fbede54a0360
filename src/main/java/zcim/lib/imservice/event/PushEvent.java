/*
 * Built either empty and filled through its public fields, or whole with the two-argument
 * constructor. object is untyped, so a subscriber must cast it.
 */
package zcim.lib.imservice.event;

/** A received message that the app may announce (sound, notification). */
public class PushEvent {
    public Object object;
    public Event event;

    public PushEvent() {
    }

    public PushEvent(Event event, Object object) {
        this.event = event;
        this.object = object;
    }

    public enum Event {
        MSG_RECEIVED_MESSAGE
    }
}
