package com.pelreren.beauty.model.response;

/**
 * 服务列表里的一个作品（img, special_describe, real_price, workNum），与作品列表同一结构，
 * 所以可以直接交给作品详情页。
 */
public class WorksResponse extends WorksListResponse {
}
