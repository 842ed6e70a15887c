/*
 * One service work with its name, image, two prices, count of people served, descriptions,
 * duration and the artisan's id and name, all as strings. It is Serializable for Intent extras,
 * and WorksResponse extends it without adding anything, so either can be passed where this type is
 * expected. Setters exist only for id, name, real price and the two artisan fields, so these are
 * the only fields callers can change through methods.
 */
package com.pelreren.beauty.model.response;

import java.io.Serializable;

/**
 * 一个作品（服务项目），放在 Intent 里传递，所以要 Serializable。
 */
public class WorksListResponse implements Serializable {
    private String id;//作品id
    private String name;//作品名称
    private String img;//作品图片
    private String real_price;//价格
    private String privilege_price;//商城价
    private String workNum;//做过的人数
    private String special_describe;//作品描述
    private String other_describe;//温馨提示
    private String usertime;//服务时长
    private String server_id;//手艺人id
    private String server_name;//手艺人名字

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public String getReal_price() {
        return real_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public String getPrivilege_price() {
        return privilege_price;
    }

    public String getWorkNum() {
        return workNum;
    }

    public String getSpecial_describe() {
        return special_describe;
    }

    public String getOther_describe() {
        return other_describe;
    }

    public String getUsertime() {
        return usertime;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }
}
