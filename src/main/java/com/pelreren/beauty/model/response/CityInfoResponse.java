/*
 * Describes one city record: a numeric id, a name, a state string and a province id. Each value is
 * read and replaced through plain getters and setters.
 */
package com.pelreren.beauty.model.response;

public class CityInfoResponse {
    /**
     * The city id is an int and defaults to 0 when never set, while the province id n_PROVID is a
     * String despite its n_ prefix.
     */
    private int n_CITYID;
    private String s_CITYNAME;
    private String s_STATE;
    private String n_PROVID;

    public int getN_CITYID() {
        return n_CITYID;
    }

    public void setN_CITYID(int n_CITYID) {
        this.n_CITYID = n_CITYID;
    }

    public String getS_CITYNAME() {
        return s_CITYNAME;
    }

    public void setS_CITYNAME(String s_CITYNAME) {
        this.s_CITYNAME = s_CITYNAME;
    }

    public String getS_STATE() {
        return s_STATE;
    }

    public void setS_STATE(String s_STATE) {
        this.s_STATE = s_STATE;
    }

    public String getN_PROVID() {
        return n_PROVID;
    }

    public void setN_PROVID(String n_PROVID) {
        this.n_PROVID = n_PROVID;
    }
}
