/*
 * Groups cart rows under a shop name; the row list is returned as held, not copied.
 */
package com.pelreren.beauty.model.response;

import java.util.List;

/**
 * 购物车中一个店铺的分组：店铺名和它的购物车行。
 */
public class NumberOneProdcutListResponse {
    private String name;//店铺名
    private List<ShopCarListResponse> list;

    public String getName() {
        return name;
    }

    public List<ShopCarListResponse> getList() {
        return list;
    }
}
