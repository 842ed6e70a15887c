/*
 * Describes one product order: its id and status, buyer details, delivery address and courier,
 * timestamps, the product list with a separate count, and the freight and total amounts. Each
 * field is read and replaced through its own getter and setter with no validation, so the object
 * only mirrors what was set into it. Strings and the list start null, and the ints start at 0.
 */
package com.pelreren.beauty.model.response;

import java.util.List;

public class ProductOrderInfoResponse {
    /**
     * The list is stored by reference; getProductList returns that same list, so changes made
     * through it affect this order.
     */
    private List<ProductListResponse> productList;
    /**
     * The status is kept as a free-form string; no set of allowed values is enforced here.
     */
    private String orderStatus;
    /**
     * 订单id
     */
    private String id;
    /**
     * 买家id
     */
    private String buyer_id;
    /**
     * 收货地址
     */
    private String receiverAddress;
    /**
     * 物流
     */
    private String expresser_name;
    /**
     * 物流id
     */
    private String expresser_id;
    /**
     * 商品数量
     */
    private int product_num;
    /**
     * 创建的时间
     */
    private String createTime;
    /**
     * 服务的时间
     */
    private String serviceTime;
    /**
     * 买家的联系方式
     */
    private String buyer_phone;
    /**
     * 买家的名字
     */
    private String buyer_name;
    /**
     * 运费
     */
    private int freight_money;
    /**
     * 总价
     */
    private int total_money;

    public List<ProductListResponse> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListResponse> productList) {
        this.productList = productList;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    /**
     * product_num is stored separately from productList, and nothing keeps it equal to the list
     * size.
     */
    public int getProduct_num() {
        return product_num;
    }

    public void setProduct_num(int product_num) {
        this.product_num = product_num;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBuyer_phone() {
        return buyer_phone;
    }

    public void setBuyer_phone(String buyer_phone) {
        this.buyer_phone = buyer_phone;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getExpresser_id() {
        return expresser_id;
    }

    public void setExpresser_id(String expresser_id) {
        this.expresser_id = expresser_id;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public void setBuyer_name(String buyer_name) {
        this.buyer_name = buyer_name;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getExpresser_name() {
        return expresser_name;
    }

    public void setExpresser_name(String expresser_name) {
        this.expresser_name = expresser_name;
    }

    public int getFreight_money() {
        return freight_money;
    }

    public void setFreight_money(int freight_money) {
        this.freight_money = freight_money;
    }

    /**
     * total_money is not computed from the products or from freight_money; it is only the value
     * last set.
     */
    public int getTotal_money() {
        return total_money;
    }

    public void setTotal_money(int total_money) {
        this.total_money = total_money;
    }
}
