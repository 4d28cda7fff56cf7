package com.alsatec.center.core.collect;

/**
 * Told by DataCollector once collected data is stored for upload; result is the number of
 * entries stored.
 */
public interface CollectCallback {
    void insertAppInfoResult(long result);

    void insertDeviceInfoResult(long result);
}
