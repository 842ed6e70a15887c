/*
 * Read-only holder for one advertisement: the type text and the image URL, with getters and no
 * setters.
 */
package com.pelreren.beauty.model.response;

/**
 * 首页轮播的一张广告。
 */
public class AdvertisementResponse {
    /**
     * "-1" 不可点击，"1" 打开商品列表，其他打开作品列表。
     */
    private String type;
    private String photoUrl;//广告图片

    public String getType() {
        return type;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
