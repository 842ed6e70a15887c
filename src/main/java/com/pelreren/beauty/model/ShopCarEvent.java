package com.pelreren.beauty.model;

/**
 * @description 购物车改变事件
 */
public class ShopCarEvent {
}
