/*
 * Stand-in for StorIO content-resolver 1.13 (com.pushtorefresh.storio:content-resolver), which no registry serves.
 * Only the members this app calls, doing the work straight through android.content.ContentResolver.
 */
package com.pushtorefresh.storio.contentresolver.queries;

import android.net.Uri;

public final class Query {

    private final Uri uri;
    private final String[] columns;
    private final String where;
    private final String sortOrder;

    private Query(Uri uri, String[] columns, String where, String sortOrder) {
        this.uri = uri;
        this.columns = columns;
        this.where = where;
        this.sortOrder = sortOrder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Uri uri() {
        return uri;
    }

    public String[] columns() {
        return columns;
    }

    public String where() {
        return where;
    }

    public String sortOrder() {
        return sortOrder;
    }

    public static class Builder {

        private Uri uri;
        private String[] columns;
        private String where;
        private String sortOrder;

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder columns(String... columns) {
            this.columns = columns;
            return this;
        }

        public Builder where(String where) {
            this.where = where;
            return this;
        }

        public Builder sortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return new Query(uri, columns, where, sortOrder);
        }
    }
}
