/*
 * Stand-in for StorIO content-resolver 1.13 (com.pushtorefresh.storio:content-resolver), which no registry serves.
 * Only the members this app calls, doing the work straight through android.content.ContentResolver.
 */
package com.pushtorefresh.storio.contentresolver.operations.get;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;

public final class PreparedGet {

    private PreparedGet() {
    }

    public static class Builder {

        private final StorIOContentResolver storIOContentResolver;

        public Builder(StorIOContentResolver storIOContentResolver) {
            this.storIOContentResolver = storIOContentResolver;
        }

        public <T> PreparedGetListOfObjects.Builder<T> listOfObjects(Class<T> type) {
            return new PreparedGetListOfObjects.Builder<>(storIOContentResolver);
        }

        public PreparedGetNumberOfResults.Builder numberOfResults() {
            return new PreparedGetNumberOfResults.Builder(storIOContentResolver);
        }
    }
}
