/*
 * Groups a cart product list with address, express name and time in public fields.
 */
package com.pelreren.beauty.model.eventbus;

import com.pelreren.beauty.model.response.ShopCarListResponse;

import java.util.List;

public class ProductListEvent {
    public String address;
    public List<ShopCarListResponse> productList;
    public String expressName;
    public String time;
    /**
     * Starts false, so a new event shows no change until a caller sets it.
     */
    public boolean isChange = false;
}
