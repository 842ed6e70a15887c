/*
 * Describes one cart line: buyer, product, unit price and count, all kept as strings. Field names
 * match the snake_case keys of the JSON sample in the class comment, while the getters and setters
 * expose camelCase names. There is no constructor with arguments, so each value stays null until
 * its setter is called.
 */
package com.pelreren.beauty.model.request;

public class ShopCarProduct {
    /**
     *{
        "prolist":[
         {
         "buyer_id":"",  买家id
         "product_id":"",    商品id
         "price": "",    商品单价
         "total_count": "",      商品数量
         },
         {

         }
         ]
      }
     */

    private String product_id;
    private String buyer_id;
    private String total_count;
    /**
     * Price and count are strings, so any arithmetic must parse them first.
     */
    private String price;

    public String getBuyerId() {
        return buyer_id;
    }

    public void setBuyerId(String buyerId) {
        this.buyer_id = buyerId;
    }

    public String getProductId() {
        return product_id;
    }

    public void setProductId(String productId) {
        this.product_id = productId;
    }

    public String getTotalCount() {
        return total_count;
    }

    public void setTotalCount(String totalCount) {
        this.total_count = totalCount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
