/*
 * Describes one configured ad slot: its identifiers, its SDK and display type codes, and the
 * counters used to space out showings.
 */
package com.alsatec.tools.ad;

//广告信息类
public class FineAdInfo {
    public String fineAdId = "";//广告唯一标识符,id
    public int sdkType = 0;//sdk平台类型
    public int showType = 0;//广告类型

    public String accountId = "";//广告平台id,admob时为currentID,Inmobi时为accountID,facebook为appId
    public String placementId = "";//广告位id

    //广告加载控制变量
    public int frequency = 0;//在同一广告位展示间隔次数
    /**
     * Zero means the slot has never been shown.
     */
    public long lastTime = 0L;//上次广告展示时间
    /**
     * Counted against frequency to decide when the slot shows again.
     */
    public int curFrequency = 0;//当前展示的次数
    public int timeSpace = 0;//广告加载的最小时间间隔

    @Override
    public String toString() {
        return "FineAdInfo{" +
                "fineAdId='" + fineAdId + '\'' +
                ", sdkType=" + sdkType +
                ", showType=" + showType +
                ", accountId='" + accountId + '\'' +
                ", placementId='" + placementId + '\'' +
                ", frequency=" + frequency +
                ", lastTime=" + lastTime +
                ", curFrequency=" + curFrequency +
                '}';
    }

    /**
     * Sets only the identity fields; all pacing fields start at zero.
     */
    public FineAdInfo(String fineAdId, String accountId, String placementId, int sdkType, int showType) {
        this.fineAdId = fineAdId;
        this.accountId = accountId;
        this.placementId = placementId;
        this.sdkType = sdkType;
        this.showType = showType;
    }

}
