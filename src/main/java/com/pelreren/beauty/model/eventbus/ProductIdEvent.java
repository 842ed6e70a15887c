/*
 * Wraps one id string, copied in from the constructor argument mid.
 */
package com.pelreren.beauty.model.eventbus;

public class ProductIdEvent {
    public String id;

    public ProductIdEvent(String mid) {
        id = mid;
    }
}
