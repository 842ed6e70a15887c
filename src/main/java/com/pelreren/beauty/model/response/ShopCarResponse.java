package com.pelreren.beauty.model.response;

/**
 * Declares no fields, so an instance carries no data.
 */
public class ShopCarResponse {
}
