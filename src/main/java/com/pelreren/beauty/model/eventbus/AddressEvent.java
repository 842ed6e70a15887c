/*
 * Holds one mutable address string in a public field, null by default.
 */
package com.pelreren.beauty.model.eventbus;

public class AddressEvent {
    public String address;
}
