/*
 * One cart row; unlike most holders here, price and count are numbers and need no parsing, and
 * only the product has a setter.
 */
package com.pelreren.beauty.model.response;

/**
 * 购物车里的一行：商品、单价和数量。
 */
public class ShopCarListResponse {
    private String id;//购物车行id
    private double price;//单价
    private int total_count;//数量
    private ProductListResponse product;//商品

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public int getTotal_count() {
        return total_count;
    }

    public ProductListResponse getProduct() {
        return product;
    }

    public void setProduct(ProductListResponse product) {
        this.product = product;
    }
}
