/*
 * Holds a card-usage summary for one person: name, mobile, source, nickname and four card counts,
 * each behind a plain get/set pair. It implements Serializable and has only String and int fields.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class HuiyuanDetailsBean implements Serializable {

    private String name;
    private String mobile;
    private String yourname;//来自
    private String nicheng;//昵称
    /**
     * The four counts are independent ints with no check between them; nothing forces cardnum,
     * cardnum2 or cardnum3 to stay within cardnumtotal, and all of them read 0 until set.
     */
    private int cardnum;//使用会员卡张数
    private int cardnumtotal;//总数
    private int cardnum2;//手机号卡
    private int cardnum3;//QQ号卡

    public int getCardnumtotal() {
        return cardnumtotal;
    }

    public void setCardnumtotal(int cardnumtotal) {
        this.cardnumtotal = cardnumtotal;
    }

    public int getCardnum2() {
        return cardnum2;
    }

    public void setCardnum2(int cardnum2) {
        this.cardnum2 = cardnum2;
    }

    public int getCardnum3() {
        return cardnum3;
    }

    public void setCardnum3(int cardnum3) {
        this.cardnum3 = cardnum3;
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

    public String getYourname() {
        return yourname;
    }

    public void setYourname(String yourname) {
        this.yourname = yourname;
    }

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    public int getCardnum() {
        return cardnum;
    }

    public void setCardnum(int cardnum) {
        this.cardnum = cardnum;
    }


}
