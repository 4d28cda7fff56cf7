package com.alsatec.center.core.listener;

/**
 * Told when the center's work starts and stops; timeStamp is the wall-clock time in milliseconds.
 */
public interface CenterListener {
    void onCenterStarted(long timeStamp);

    void onCenterStopped(long timeStamp);
}
