/*
 * Mutable holder for one home list entry: a view type code, its list position, a tag, a selection
 * flag and a payload of type T.
 */
package com.alsatec.tools.home.item;

public class HomeItemData<T> {
    private int type = 0;
    /**
     * -1 stands for no position assigned yet.
     */
    private int position = -1;
    /**
     * Defaults to an empty string, so getTag returns non-null unless setTag is given null.
     */
    private String tag = "";
    private boolean selected = false;
    private int sortOrder = -1;
    private T data;

    public HomeItemData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String value){tag = value;}

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
