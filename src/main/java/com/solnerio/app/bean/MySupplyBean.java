/*
 * Holds one listing's fields as a plain JavaBean whose accessors store and return values
 * unchanged; unlike the Serializable beans here, it does not implement Serializable.
 */
package com.solnerio.app.bean;

public class MySupplyBean {
    private int id;
    private String publisherTop;
    private String refreshTime;
    private String contentImgurl;
    private int state;
    /**
     * The price is an int, so only whole numbers are held; fractional amounts have to be rounded
     * before they reach the setter.
     */
    private int publisherPrice;
    private int ifmation;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The accessor pair is named IfMation while the field is ifmation, so tools that go by
     * accessor names see a property called ifMation.
     */
    public int getIfMation() {
        return ifmation;
    }

    public void setIfMation(int ifMation) {
        this.ifmation = ifMation;
    }


    public String getContentImgurl() {
        return contentImgurl;
    }

    public void setContentImgurl(String contentImgurl) {
        this.contentImgurl = contentImgurl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPublisherPrice() {
        return publisherPrice;
    }

    public void setPublisherPrice(int publisherPrice) {
        this.publisherPrice = publisherPrice;
    }

    public String getPublisherTop() {
        return publisherTop;
    }

    public void setPublisherTop(String publisherTop) {
        this.publisherTop = publisherTop;
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
    }
}
