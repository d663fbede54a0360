/*
 * Carries a business notice kind; times stays null unless it is assigned after construction.
 */
package zcim.lib.imservice.event;

/** A business notice: a to-do started, or the user list changed (times: when). */
public class BusinessEvent {
    public Event event;
    public Integer times;

    public BusinessEvent(Event event) {
        this.event = event;
    }

    public enum Event {
        DEAL_START,
        UPDATE_USER
    }
}
