package consent;

import request.ConsentRequestBuilder;

/** The consent update request, built from a ConsentRequestBuilder. */
public final class ConsentRequestParams {
    public final boolean tagForUnderAge;

    public ConsentRequestParams(ConsentRequestBuilder builder) {
        tagForUnderAge = builder.tagForUnderAge;
    }
}
