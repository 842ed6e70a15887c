/*
 * One product in a list, with ids, description, price as text and photos. Both it and its nested
 * PhotoList implement Serializable, which Java serialization needs for every object reached
 * through the fields.
 */
package com.pelreren.beauty.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表中的一个商品，放在 Intent 里传递，所以要 Serializable。
 */
public class ProductListResponse implements Serializable {
    private String id;//商品id
    private String seller_id;//商家id
    private String info;//商品描述
    private String price;//商品单价
    private List<PhotoList> photoList;//商品图片

    public String getId() {
        return id;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getInfo() {
        return info;
    }

    public String getPrice() {
        return price;
    }

    public List<PhotoList> getPhotoList() {
        return photoList;
    }

    /**
     * Mirrors PhotoListResponse but implements Serializable, which PhotoListResponse does not.
     */
    public static class PhotoList implements Serializable {
        private String photo;//图片的相对路径

        public String getPhoto() {
            return photo;
        }
    }
}
