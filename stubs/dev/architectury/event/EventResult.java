// Stand-in for Architectury (not the real library): a listener's answer; pass lets the others decide.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult();

    private EventResult() {
    }

    public static EventResult pass() {
        return PASS;
    }
}
