package events;

import core.BillingResult;

/** Builds billing log events. */
public final class EventFactory {
    private EventFactory() {
    }

    /** An event: why (reason), which call (operation) and the answer. */
    public static String create(int reason, int operation, BillingResult result) {
        return "reason " + reason + ", operation " + operation + ": " + result.responseCode + " " + result.debugMessage;
    }
}
