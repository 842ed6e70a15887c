/*
 * Request model holding a single order-info id, set by the constructor and changeable later.
 */
package com.pelreren.beauty.model.request;

public class ProductIdRequest {
    private String orderInfo_id;

    /**
     * There is no no-argument constructor, so the id must be supplied at creation.
     */
    public ProductIdRequest(String mid){
        orderInfo_id = mid;
    }

    public String getOrderInfo_id() {
        return orderInfo_id;
    }

    public void setOrderInfo_id(String orderInfo_id) {
        this.orderInfo_id = orderInfo_id;
    }
}
