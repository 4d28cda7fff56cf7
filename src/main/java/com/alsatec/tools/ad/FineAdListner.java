package com.alsatec.tools.ad;

//广告加载的监听器,支持多种广告数据形式(beans)
public interface FineAdListner {
    void onFineAdLoadSuccess(FineAdEntity fineAdEntity);//广告加载成功 banner facebook reward inmobi

    /**
     * fineAdEntity may be null for banner and interstitial failures when no entity has been set.
     */
    void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError fineAdError);//广告加载错误,fineAdError可以直接为AdError,InMobiAdRequestStatus,int

    void onFineAdClick(FineAdEntity fineAdEntity);//广告的点击回调
}
