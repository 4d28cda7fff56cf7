package com.alsatec.tools.home.item;

/**
 * Shared contract for item views and message views: bind data, release it, and receive the
 * callback.
 */
public interface HomeItemBinder<T extends HomeItemData> {
    /**
     * binding the item view
     */
    void bind(T item, int position);

    /**
     * clear resources
     */
    void clear();

    /**
     * set the callback listener
     */
    void setListener(HomeItemCallback listener);
}
