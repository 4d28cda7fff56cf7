package com.alsatec.galleryvault.media.message;

/**
 * One candidate message; level is persisted in preferences under spKey, and a negative level means
 * it is never shown.
 */
public class MediaMsg {
    public int level;    // higher levels are sorted first, default 10
    public String spKey;   // key of SP
    public String appDir;  // media folder of an app, such as WhatsApp/Media/WhatsApp Images/
    public String pkgName;  // such as com.whatsapp

    @Override
    public String toString() {
        return "MediaMsg{" +
                "level=" + level +
                ", spKey='" + spKey + '\'' +
                ", appDir='" + appDir + '\'' +
                ", pkgName='" + pkgName + '\'' +
                '}';
    }
}
