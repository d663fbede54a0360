/*
 * No constructor takes the fields, so both public fields are assigned directly after construction.
 */
package zcim.lib.imservice.event;

/**
 * A received message, posted before the plain broadcast so that a subscriber with a higher priority
 * (the open chat) can consume it.
 */
public class PriorityEvent {
    public Object object;
    public Event event;

    public enum Event {
        MSG_RECEIVED_MESSAGE
    }
}
