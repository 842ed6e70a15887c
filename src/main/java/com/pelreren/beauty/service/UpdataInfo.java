package com.pelreren.beauty.service;

/**
 * 服务器返回的版本信息。
 */
public class UpdataInfo {
    private String version;//版本号
    private String url;//安装包的相对路径
    private String content;//更新内容

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }
}
