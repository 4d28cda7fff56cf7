package com.alsatec.galleryvault.bean.homemsg;

/**
 * A stored level for one message type, read by HomeMsgManager.loadLevels.
 */
public class HomeMsgLevel {

    private Long id;
    private Integer msgType;
    private Integer level;

    public HomeMsgLevel() {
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

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }
}
