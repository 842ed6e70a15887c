/*
 * Holds one relative photo path, which ProductGalleryAdapter appends to the server address.
 */
package com.pelreren.beauty.model.response;

/**
 * 商品详情里的一张图片。
 */
public class PhotoListResponse {
    private String photo;//图片的相对路径

    public String getPhoto() {
        return photo;
    }
}
