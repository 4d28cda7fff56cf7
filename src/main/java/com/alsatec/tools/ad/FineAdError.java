/*
 * Wraps an SDK error value (a Facebook AdError, an InMobi status or an Integer code) and turns it
 * into readable text.
 */
package com.alsatec.tools.ad;

import com.facebook.ads.AdError;
import com.inmobi.ads.InMobiAdRequestStatus;

/**
 * <b>泛型类，封装各种类型的广告加载异常</b>
 */
public class FineAdError<T> {
    public T error;//广告加载异常

    public FineAdError(T error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "FineAdError{" +
                "error=" + describeError() +
                '}';
    }

    /**
     * Uses the SDK's own message when the type is known, and plain string concatenation for
     * anything else, such as an int code.
     */
    private String describeError() {
        return error == null ? "null error info" :
                error instanceof AdError ? ((AdError) error).getErrorMessage() :
                        error instanceof InMobiAdRequestStatus ? ((InMobiAdRequestStatus) error).getMessage()
                        : "error " + error;
    }
}
