/*
 * Holds one mutable name string in a public field, null by default.
 */
package com.pelreren.beauty.model.eventbus;

public class UserName {
    public String name;
}
