/*
 * Pairs an image string with a Bitmap in public fields.
 */
package com.pelreren.beauty.model.eventbus;

import android.graphics.Bitmap;

/**
 * 头像
 */
public class PhotoEvent {
    public Bitmap bm;
    public String headImg;
    /**
     * Arguments arrive string-first, the reverse of the field declaration order.
     */
    public PhotoEvent(String headImg, Bitmap bm){
        this.bm = bm;
        this.headImg = headImg;
    }
}
