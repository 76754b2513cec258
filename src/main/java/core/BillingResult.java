package core;

/** A billing answer: response code (0 OK, 1 cancelled, 7 already owned, ...) and a message. */
public final class BillingResult {
    public final int responseCode;
    public final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
