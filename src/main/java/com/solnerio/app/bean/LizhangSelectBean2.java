/*
 * Records one application that links a lizhangid and a qianyueid, with its time, state, two reason
 * strings, and a mobile number and name. Accessors pass values through unchanged.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class LizhangSelectBean2 implements Serializable {
    private long id;
    private long lizhangid;
    private String applytime;
    private long qianyueid;
    /**
     * Any int is accepted; no state codes are defined here.
     */
    private int state;
    private String applyreason;
    /**
     * refucusreason and applyreason are separate strings, each with its own accessor pair.
     */
    private String refucusreason;
    private String lzmobile;
    /**
     * Unlike the other fields this one is camel-case, so its JavaBean property name is
     * lizhangName, not lizhangname.
     */
    private String lizhangName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLizhangid() {
        return lizhangid;
    }

    public void setLizhangid(long lizhangid) {
        this.lizhangid = lizhangid;
    }

    public String getApplytime() {
        return applytime;
    }

    public void setApplytime(String applytime) {
        this.applytime = applytime;
    }

    public long getQianyueid() {
        return qianyueid;
    }

    public void setQianyueid(long qianyueid) {
        this.qianyueid = qianyueid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getApplyreason() {
        return applyreason;
    }

    public void setApplyreason(String applyreason) {
        this.applyreason = applyreason;
    }

    public String getLzmobile() {
        return lzmobile;
    }

    public void setLzmobile(String lzmobile) {
        this.lzmobile = lzmobile;
    }

    public String getLizhangName() {
        return lizhangName;
    }

    public void setLizhangName(String lizhangName) {
        this.lizhangName = lizhangName;
    }

    public String getRefucusreason() {
        return refucusreason;
    }

    public void setRefucusreason(String refucusreason) {
        this.refucusreason = refucusreason;
    }
}
