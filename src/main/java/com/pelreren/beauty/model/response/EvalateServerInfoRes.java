/*
 * Holds one evaluation entry for a service: the buyer who wrote it, their contact details and
 * avatar, the text and its time, and paging counters. Every field has a matching getter and setter
 * that read or replace it directly, with no checks. The string fields are null and the two
 * counters are 0 until set.
 */
package com.pelreren.beauty.model.response;

public class EvalateServerInfoRes {
    private String server_id;//服务的id
    private String buyer_id;//买家id
    private String buyer_name;//买家昵称
    private String buyer_phone;//买家手机号
    private String head_img;//买家头像
    private String createTime;//评价时间
    private String evaluateContent;//评价内容
    /**
     * The two paging counters are independent ints; nothing here keeps currentNum within pageNum.
     */
    private int pageNum;//分页的页数
    private int currentNum;//当前页数

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public void setBuyer_name(String buyer_name) {
        this.buyer_name = buyer_name;
    }

    public String getBuyer_phone() {
        return buyer_phone;
    }

    public void setBuyer_phone(String buyer_phone) {
        this.buyer_phone = buyer_phone;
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

    /**
     * Accepts any int, including negatives or values above pageNum.
     */
    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public String getEvaluateContent() {
        return evaluateContent;
    }

    public void setEvaluateContent(String evaluateContent) {
        this.evaluateContent = evaluateContent;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }
}
