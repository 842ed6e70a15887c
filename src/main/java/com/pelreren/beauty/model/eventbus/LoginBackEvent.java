package com.pelreren.beauty.model.eventbus;

public class LoginBackEvent {
    /**
     * Holds whatever Class the constructor received; nothing here checks it for null.
     */
    public Class class1;
    public LoginBackEvent(Class clazz){this.class1 = clazz;}
}
