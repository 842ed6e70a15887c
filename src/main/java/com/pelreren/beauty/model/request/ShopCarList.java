/*
 * Wraps the list of cart products under the prolist key shown in the ShopCarProduct sample.
 */
package com.pelreren.beauty.model.request;

import java.util.List;

public class ShopCarList {
    /**
     * Null until setProlist is called; the setter stores the caller's list without copying it.
     */
    private List<ShopCarProduct> prolist;

    public List<ShopCarProduct> getProlist() {
        return prolist;
    }

    public void setProlist(List<ShopCarProduct> prolist) {
        this.prolist = prolist;
    }
}
