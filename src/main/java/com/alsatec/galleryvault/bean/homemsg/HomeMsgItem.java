package com.alsatec.galleryvault.bean.homemsg;

/**
 * One row of homeMsg.db per message type: whether the message is on offer now, its level, its
 * default level, and the open and ignore counts of the last seven days as comma-separated values.
 * lastModify is the day (days since the epoch, UTC) the counts were last shifted.
 */
public class HomeMsgItem {

    private Long id;
    private Integer msgType;
    private Boolean hasHomeMsg;
    private Integer level;
    private Integer defautLevel;
    private String openTime;
    private String ignoreTime;
    private Integer lastModify;

    public HomeMsgItem() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Boolean getHasHomeMsg() {
        return hasHomeMsg;
    }

    public void setHasHomeMsg(Boolean hasHomeMsg) {
        this.hasHomeMsg = hasHomeMsg;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getDefautLevel() {
        return defautLevel;
    }

    public void setDefautLevel(Integer defautLevel) {
        this.defautLevel = defautLevel;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getIgnoreTime() {
        return ignoreTime;
    }

    public void setIgnoreTime(String ignoreTime) {
        this.ignoreTime = ignoreTime;
    }

    public Integer getLastModify() {
        return lastModify;
    }

    public void setLastModify(Integer lastModify) {
        this.lastModify = lastModify;
    }

    @Override
    public String toString() {
        return "HomeMsgItem{" +
                "id=" + id +
                ", msgType=" + msgType +
                ", hasHomeMsg=" + hasHomeMsg +
                ", level=" + level +
                ", defautLevel=" + defautLevel +
                ", openTime='" + openTime + '\'' +
                ", ignoreTime='" + ignoreTime + '\'' +
                ", lastModify=" + lastModify +
                '}';
    }
}
