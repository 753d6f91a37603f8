/*
 * Describes one application about a product: the applicant's details, the product's stock, volume
 * and prices, the handling state and the auditor's name. It is a Serializable JavaBean whose
 * accessors store and return values unchanged.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class LizhangPutAway implements Serializable {
    private long id;
    //申请人手机
    private String applymobile;
    //申请人姓名
    private String applyname;
    //申请时间
    private String applytime;
    /**
     * applypid and applypuid are two separate long ids; nothing here ties either one to id.
     */
    private long applypid;

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    /**
     * productname and prodname below are distinct fields with their own accessors; setting one
     * leaves the other null.
     */
    private String productname;
    private long applypuid;
    private int state;//处理状态
    private String applynote;
    private String auditname;
    private String prodname;
    /**
     * consignmonery is an int while newprice and cuxiaoprice are doubles, so callers convert
     * between whole and fractional amounts themselves.
     */
    private int consignmonery;

    public int getState() {
        return state;
    }

    /**
     * Accepts any int; the class defines no constants for the handling state.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * stock, smt and volume are ints with no lower bound, so negative counts are stored as given.
     */
    private int stock;
    private int smt;
    private int volume;//动销量

    public int getSmt() {
        return smt;
    }

    public void setSmt(int smt) {
        this.smt = smt;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    private double newprice;

    public double getNewprice() {
        return newprice;
    }

    public void setNewprice(double newprice) {
        this.newprice = newprice;
    }

    /**
     * A URL string kept as supplied; nothing here checks or builds it.
     */
    private String reduceurl;

    public String getReduceurl() {
        return reduceurl;
    }

    public void setReduceurl(String reduceurl) {
        this.reduceurl = reduceurl;
    }

    public String getApplymobile() {
        return applymobile;
    }

    public void setApplymobile(String applymobile) {
        this.applymobile = applymobile;
    }

    public String getApplyname() {
        return applyname;
    }

    public void setApplyname(String applyname) {
        this.applyname = applyname;
    }

    public String getApplynote() {
        return applynote;
    }

    public void setApplynote(String applynote) {
        this.applynote = applynote;
    }

    public String getApplytime() {
        return applytime;
    }

    public void setApplytime(String applytime) {
        this.applytime = applytime;
    }

    public String getAuditname() {
        return auditname;
    }

    public void setAuditname(String auditname) {
        this.auditname = auditname;
    }

    public String getProdname() {
        return prodname;
    }

    public void setProdname(String prodname) {
        this.prodname = prodname;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getApplypid() {
        return applypid;
    }

    public void setApplypid(long applypid) {
        this.applypid = applypid;
    }

    public long getApplypuid() {
        return applypuid;
    }

    public void setApplypuid(long applypuid) {
        this.applypuid = applypuid;
    }

    public int getConsignmonery() {
        return consignmonery;
    }

    public void setConsignmonery(int consignmonery) {
        this.consignmonery = consignmonery;
    }

    public double getCuxiaoprice() {
        return cuxiaoprice;
    }

    public void setCuxiaoprice(double cuxiaoprice) {
        this.cuxiaoprice = cuxiaoprice;
    }

    /**
     * Declared last, after its accessors. Java resolves field names within the class regardless of
     * order, so the placement has no effect.
     */
    private double cuxiaoprice;

}
