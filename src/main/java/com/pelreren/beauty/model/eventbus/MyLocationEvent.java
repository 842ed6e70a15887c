/*
 * Bundles a city and an address string, both taken from the constructor.
 */
package com.pelreren.beauty.model.eventbus;

public class MyLocationEvent {
    public String city;
    public String address;

    public MyLocationEvent(String city, String address) {
        this.city = city;
        this.address = address;
    }
}
