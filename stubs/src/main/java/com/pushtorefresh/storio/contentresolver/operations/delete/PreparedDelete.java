/*
 * Stand-in for StorIO content-resolver 1.13 (com.pushtorefresh.storio:content-resolver), which no registry serves.
 * Only the members this app calls, doing the work straight through android.content.ContentResolver.
 */
package com.pushtorefresh.storio.contentresolver.operations.delete;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;

import java.util.Collection;

public final class PreparedDelete {

    private PreparedDelete() {
    }

    public static class Builder {

        private final StorIOContentResolver storIOContentResolver;

        public Builder(StorIOContentResolver storIOContentResolver) {
            this.storIOContentResolver = storIOContentResolver;
        }

        public <T> PreparedDeleteCollectionOfObjects.Builder<T> objects(Collection<T> objects) {
            return new PreparedDeleteCollectionOfObjects.Builder<>(storIOContentResolver, objects);
        }
    }
}
