/*
 * Read-only holder for a login reply: a success flag and message plus phone, session id, buyer id,
 * nickname and avatar. No code here writes the fields; they are only read through getters, and
 * unset ones stay false or null.
 */
package com.pelreren.beauty.model.response;

/**
 * 登录的返回。
 */
public class LoginResponse {
    private boolean success;
    private String message;
    private String phone;//手机号
    private String sessionId;
    private String id;//买家id
    private String name;//昵称
    private String head_img;//头像

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getPhone() {
        return phone;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHead_img() {
        return head_img;
    }
}
