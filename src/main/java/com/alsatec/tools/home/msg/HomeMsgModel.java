/*
 * Message model carrying an int id fixed at construction and a settable payload of type T.
 */
package com.alsatec.tools.home.msg;

public class HomeMsgModel<T> {
    protected int id;
    protected T data;

    public HomeMsgModel(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }


    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
