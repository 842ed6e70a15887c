/*
 * Wraps a Class object supplied at construction in a public raw-typed field.
 */
package com.pelreren.beauty.model.eventbus;

public class LoginBackEvent {
    public Class backClass;
    public LoginBackEvent(Class clazz){this.backClass = clazz;}
}
