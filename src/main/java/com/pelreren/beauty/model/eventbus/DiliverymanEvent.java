/*
 * Pairs an express value with its name, both set through the only constructor.
 */
package com.pelreren.beauty.model.eventbus;

public class DiliverymanEvent {
    public String express;
    public String expressName;
    public DiliverymanEvent(String express,String expressName){
        this.express=express;
        this.expressName=expressName;
    }
}
