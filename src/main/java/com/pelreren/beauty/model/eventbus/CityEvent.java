/*
 * Holds one mutable city string in a public field; it starts null.
 */
package com.pelreren.beauty.model.eventbus;

public class CityEvent {
    public String city;
}
