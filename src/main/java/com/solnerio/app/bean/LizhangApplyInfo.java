/*
 * Holds one application record together with its review outcome as a Serializable JavaBean: who
 * applied and when, what was requested, the fee, two radius values, and the reviewer's id, time
 * and remarks. Accessors only copy values in and out, with no checks or derived fields.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class LizhangApplyInfo implements Serializable{
    /**
     * Ids are primitive longs, so an unset id reads as 0 and cannot be told apart from a real
     * zero.
     */
    private long id;
    /*申请类型 0-增加 1-修改  2-上下线*/
    private int applytype;
    /*申请id*/
    private long adduser;
    /**
     * addtime and examtime are kept as text and never parsed here.
     */
    private String addtime;
    /*入行规定*/
    private String applycontent;
    /*审核内容*/
    private String examcontent;
    /*审核状态 */
    private int examstate;
    /*注册费*/
    private double paymoney;
    /*辖区半径*/
    private int radius;
    /*离场名称*/
    private String lizhangname;
    /*离场名称*/
    private String outname;
    /*系统审核半径*/
    private int redius;
    private String examtime;
    private long examid;
    private String  name;
    private String  mobile;

    public String getApplycontent() {
        return applycontent;
    }

    public void setApplycontent(String applycontent) {
        this.applycontent = applycontent;
    }

    public String getExamcontent() {
        return examcontent;
    }

    public void setExamcontent(String examcontent) {
        this.examcontent = examcontent;
    }

    public int getRedius() {
        return redius;
    }

    /**
     * Writes redius only. The radius set through setRadius is a separate value, so updating one
     * does not change the other.
     */
    public void setRedius(int redius) {
        this.redius = redius;
    }

    public String getOutname() {
        return outname;
    }

    public void setOutname(String outname) {
        this.outname = outname;
    }

    public String getLizhangname() {
        return lizhangname;
    }

    public void setLizhangname(String lizhangname) {
        this.lizhangname = lizhangname;
    }

    public double getPaymoney() {
        return paymoney;
    }

    /**
     * The fee is a double, so amounts carry binary floating-point rounding; the value is stored
     * exactly as passed.
     */
    public void setPaymoney(double paymoney) {
        this.paymoney = paymoney;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getExamtime() {
        return examtime;
    }

    public void setExamtime(String examtime) {
        this.examtime = examtime;
    }

    public long getAdduser() {
        return adduser;
    }

    public void setAdduser(long adduser) {
        this.adduser = adduser;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getExamid() {
        return examid;
    }

    public void setExamid(long examid) {
        this.examid = examid;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getApplytype() {
        return applytype;
    }

    /**
     * Stores any int; the 0, 1 and 2 codes listed on the field are not enforced here.
     */
    public void setApplytype(int applytype) {
        this.applytype = applytype;
    }

    public int getExamstate() {
        return examstate;
    }

    /**
     * Accepts any int; the class lists no state codes for this field.
     */
    public void setExamstate(int examstate) {
        this.examstate = examstate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
