package com.alsatec.center.core.model;

/**
 * Device and app description sent as JSON in the head_info field or header of every center,
 * news and ad request.
 */
public class DeviceInfo {
    public String packageName;
    public int versionCode;
    public String versionName;
    public String channel;
    public String androidId;
    public String brand;
    public String model;
    public int sdkInt;
    public String osVersion;
    public String language;
    public String country;
}
