/*
 * Read-only holder for one service order. Every field, price and service time included, is a
 * String, so callers parse or format them themselves.
 */
package com.pelreren.beauty.model.response;

/**
 * 一个服务订单。
 */
public class OrderInfoResponse {
    private String id;//订单id
    private String work_name;//作品名称
    private String price;//价格
    private String serviceTime;//服务时间
    private String serviceAddress;//服务地址
    private String server_id;//手艺人id
    private String server_name;//手艺人名字
    /**
     * No status values are defined in this class; callers compare the raw text.
     */
    private String orderStatus;//订单状态
    private String img;//作品图片
    private String works_id;//作品id

    public String getId() {
        return id;
    }

    public String getWork_name() {
        return work_name;
    }

    public String getPrice() {
        return price;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getImg() {
        return img;
    }

    public String getWorks_id() {
        return works_id;
    }
}
