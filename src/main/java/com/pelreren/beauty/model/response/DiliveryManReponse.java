/*
 * Read-only holder for one delivery person; the check flag defaults to false and no setter here
 * changes it.
 */
package com.pelreren.beauty.model.response;

/**
 * 商家的一个配送员。
 */
public class DiliveryManReponse {
    private String id;//配送员id
    private String name;//配送员名字
    private String head_img;//头像
    private boolean check;//是否选中

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHead_img() {
        return head_img;
    }

    public boolean isCheck() {
        return check;
    }
}
