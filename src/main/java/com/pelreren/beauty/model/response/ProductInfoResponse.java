/*
 * Read-only holder for product details: text for title, description, brand, audience, effect,
 * origin and size, plus a photo list. That list is the type ProductGalleryAdapter takes, so it can
 * go straight to that adapter.
 */
package com.pelreren.beauty.model.response;

import java.util.List;

/**
 * 商品详情。
 */
public class ProductInfoResponse {
    private String title;//商品名
    private String info;//商品描述
    private String brand;//品牌
    private String crowd;//适用人群
    private String effect;//功效
    private String producing_area;//产地
    private String standard;//规格
    private List<PhotoListResponse> photoList;//商品图片

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getBrand() {
        return brand;
    }

    public String getCrowd() {
        return crowd;
    }

    public String getEffect() {
        return effect;
    }

    public String getProducing_area() {
        return producing_area;
    }

    public String getStandard() {
        return standard;
    }

    public List<PhotoListResponse> getPhotoList() {
        return photoList;
    }
}
