/*
 * Read-only holder pairing an address id with its text, exposed through getters only.
 */
package com.pelreren.beauty.model.response;

/**
 * 买家的一个常用地址。
 */
public class CommonAddressResponse {
    private String id;//地址id
    private String address;//地址

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }
}
