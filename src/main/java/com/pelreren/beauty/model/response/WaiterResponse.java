/*
 * Describes one service worker's profile: identity and contact, personal details such as
 * constellation, hobby and native place, a professional description and service scope, photo and
 * works lists, and a service count with paging counters. It implements Serializable so instances
 * can be written with Java serialization. Every field is a plain get/set pair with no checks.
 */
package com.pelreren.beauty.model.response;

import java.io.Serializable;
import java.util.List;

public class WaiterResponse implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized forms readable across compatible field changes;
     * altering it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 7149123683393244545L;
    private String id;
    private String createTime;
    private String constellation;
    private String head_img;
    private String hobby;
    private String name;
    private String native_place;
    private String phone;
    /**
     * Raw List: the element type is unchecked, and serialization succeeds only if the list and its
     * elements are serializable at runtime.
     */
    private List photo_list;
    private String professional;
    private String self_information;
    private String seller_id;
    private String service_scope;
    private int currentNum;
    /**
     * A plain counter named serivceNum, separate from the paging fields currentNum and pageNum;
     * all three default to 0.
     */
    private int serivceNum;
    private int pageNum;
    /**
     * Typed list of works; for serialization to succeed, the WorksListResponse objects it holds
     * must also be serializable.
     */
    private List<WorksListResponse> work_list;

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNative_place() {
        return native_place;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns the stored list itself, not a copy, so callers share it and can modify it.
     */
    public List getPhoto_list() {
        return photo_list;
    }

    public void setPhoto_list(List photo_list) {
        this.photo_list = photo_list;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getSelf_information() {
        return self_information;
    }

    public void setSelf_information(String self_information) {
        this.self_information = self_information;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public int getSerivceNum() {
        return serivceNum;
    }

    public void setSerivceNum(int serivceNum) {
        this.serivceNum = serivceNum;
    }

    public String getService_scope() {
        return service_scope;
    }

    public void setService_scope(String service_scope) {
        this.service_scope = service_scope;
    }

    public List<WorksListResponse> getWork_list() {
        return work_list;
    }

    public void setWork_list(List<WorksListResponse> work_list) {
        this.work_list = work_list;
    }
}
