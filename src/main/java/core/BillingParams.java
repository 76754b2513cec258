package core;

/** Billing call parameters: kind 4 a purchases query (value = product type), kind 1 an acknowledge (value = purchase token). */
public final class BillingParams {
    public final int kind;
    public String value;

    public BillingParams(int kind) {
        this.kind = kind;
    }

    /** Built from a builder. */
    public BillingParams(BillingParams builder) {
        kind = builder.kind;
        value = builder.value;
    }
}
