/*
 * Stand-in for the InMobi SDK (com.inmobi.ads), which is not served here.
 * Only the members the app calls; a load answers at once with a plain ad built from the placement id
 * (no network, no pictures, nothing tracked).
 */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private String message;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.message = statusCode.name();
    }

    public InMobiAdRequestStatus setCustomMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public enum StatusCode {
        NO_FILL
    }
}
