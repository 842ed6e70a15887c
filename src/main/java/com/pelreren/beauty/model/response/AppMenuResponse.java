/*
 * Read-only holder for one menu entry: id, name and icon URL, all strings, exposed through getters
 * only.
 */
package com.pelreren.beauty.model.response;

/**
 * 首页菜单的一项。
 */
public class AppMenuResponse {
    private String id;//菜单id
    private String name;//菜单名
    private String photoUrl;//图标

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
