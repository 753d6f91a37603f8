/*
 * Serializable price entry holding a product code, a new price and an amount.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class BrandPriceBean implements Serializable {

    /**
     * The field names are all upper case; because the first two letters are capitals, JavaBeans
     * introspection keeps the property names PRODUCTCODE, NEWPRICE and AMOUNT unchanged.
     */
    private String PRODUCTCODE;
    /**
     * A double price, so it carries binary rounding in arithmetic.
     */
    private double NEWPRICE;
    private int AMOUNT;

    public String getPRODUCTCODE() {
        return PRODUCTCODE;
    }

    public void setPRODUCTCODE(String PRODUCTCODE) {
        this.PRODUCTCODE = PRODUCTCODE;
    }

    public double getNEWPRICE() {
        return NEWPRICE;
    }

    public void setNEWPRICE(double NEWPRICE) {
        this.NEWPRICE = NEWPRICE;
    }

    public int getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(int AMOUNT) {
        this.AMOUNT = AMOUNT;
    }
}
