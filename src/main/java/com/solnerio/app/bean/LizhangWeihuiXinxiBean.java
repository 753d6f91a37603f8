/*
 * Serves as a wide Serializable JavaBean holding region ids, names, addresses, coordinates, image
 * URLs and four free time strings. Many values appear under more than one field whose names differ
 * only by letter case, such as shengid, shengId and SHENGID. Each such field is independent
 * storage with its own accessors, so a value can only be read back through the accessor pair that
 * wrote it, while the others stay at zero or null.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class LizhangWeihuiXinxiBean implements Serializable {
    /**
     * xianid here, and xianId and XIANID below, are three different int fields; setXianid,
     * setXianId and setXIANID each write only their own.
     */
    private int xianid;
    private int selftype;

    public int getSelftype() {
        return selftype;
    }

    public void setSelftype(int selftype) {
        this.selftype = selftype;
    }

    public String getDzname() {
        return dzname;
    }

    public void setDzname(String dzname) {
        this.dzname = dzname;
    }

    private String dzname;
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getShengid() {
        return shengid;
    }

    public void setShengid(int shengid) {
        this.shengid = shengid;
    }

    /**
     * shengid and shiid are lowercase; shengId and shiId below, and SHENGID and CITYID further
     * down, are separate fields despite the similar names.
     */
    private int shengid;
    private int shiid;

    /**
     * setShengId, setShiId and setXianId write the camel-case fields, and their getters sit
     * further down; getShengid and setShiid work on the lowercase ones.
     */
    public void setShengId(int shengId) {
        this.shengId = shengId;
    }

    public void setShiId(int shiId) {
        this.shiId = shiId;
    }

    public void setXianId(int xianId) {
        this.xianId = xianId;
    }

    /**
     * Java field names are case-sensitive, so shengId does not share storage with shengid; a value
     * set through setShengid reads back as 0 from getShengId.
     */
    private int shengId;

    public int getShiid() {
        return shiid;
    }

    public void setShiid(int shiid) {
        this.shiid = shiid;
    }

    public int getShengId() {
        return shengId;
    }

    public int getShiId() {
        return shiId;
    }

    public int getXianId() {
        return xianId;
    }

    private int shiId;
    private int xianId;

    public int getXianid() {
        return xianid;
    }

    public void setXianid(int xianid) {
        this.xianid = xianid;
    }

    public String getREDUCEURL() {
        return REDUCEURL;
    }

    public void setREDUCEURL(String REDUCEURL) {
        this.REDUCEURL = REDUCEURL;
    }

    /**
     * REDUCEURL and IMAGESURL are plain strings stored as given, with no URL checks.
     */
    private String REDUCEURL;
    private String IMAGESURL;

    public String getIMAGESURL() {
        return IMAGESURL;
    }

    public void setIMAGESURL(String IMAGESURL) {
        this.IMAGESURL = IMAGESURL;
    }
    private int SHENGID;
    private int XIANID;
    private int CITYID;
    /**
     * Upper-case NAME, MOBILE and ADDRESS are separate from the lower-case name, mobile and
     * address fields in this class.
     */
    private String PROVINCE,CITY,TOWN,ADDRESS,ADDTIME,MOBILE,NAME;
    /**
     * ADDUSE, ID and QIANYUEID are primitive longs, so an unset value reads as 0; ID is
     * independent of the lower-case id.
     */
    private long ADDUSE,ID,QIANYUEID;
    /**
     * XPOINT and YPOINT are one coordinate pair. latitude/longitude and WORKLATITUDE/WORKLONGITUDE
     * below are two further pairs, and no conversion or syncing happens between any of them.
     */
    private double XPOINT,YPOINT;
    /**
     * time1 to time4 are untyped strings with no parsing; time3 and time4 are declared further
     * down.
     */
    private String time1,time2;

    public int getSHENGID() {
        return SHENGID;
    }

    public void setSHENGID(int SHENGID) {
        this.SHENGID = SHENGID;
    }

    public int getXIANID() {
        return XIANID;
    }

    public void setXIANID(int XIANID) {
        this.XIANID = XIANID;
    }

    public int getCITYID() {
        return CITYID;
    }

    public void setCITYID(int CITYID) {
        this.CITYID = CITYID;
    }

    public String getPROVINCE() {
        return PROVINCE;
    }

    public void setPROVINCE(String PROVINCE) {
        this.PROVINCE = PROVINCE;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getTOWN() {
        return TOWN;
    }

    public void setTOWN(String TOWN) {
        this.TOWN = TOWN;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public String getADDTIME() {
        return ADDTIME;
    }

    public void setADDTIME(String ADDTIME) {
        this.ADDTIME = ADDTIME;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public long getADDUSE() {
        return ADDUSE;
    }

    public void setADDUSE(long ADDUSE) {
        this.ADDUSE = ADDUSE;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getQIANYUEID() {
        return QIANYUEID;
    }

    public void setQIANYUEID(long QIANYUEID) {
        this.QIANYUEID = QIANYUEID;
    }

    public double getXPOINT() {
        return XPOINT;
    }

    public void setXPOINT(double XPOINT) {
        this.XPOINT = XPOINT;
    }

    public double getYPOINT() {
        return YPOINT;
    }

    public void setYPOINT(double YPOINT) {
        this.YPOINT = YPOINT;
    }

    public String getTime3() {
        return time3;
    }

    public void setTime3(String time3) {
        this.time3 = time3;
    }

    public String getTime4() {
        return time4;
    }

    public void setTime4(String time4) {
        this.time4 = time4;
    }

    /**
     * Declared after their accessors; Java does not require fields to come before the methods that
     * use them.
     */
    private String time3,time4;
    public String getTime2() {
        return time2;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDespic() {
        return despic;
    }

    public void setDespic(String despic) {
        this.despic = despic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private String despic;
    private String name;
    private String remark;
    private String logo;
    private double latitude;
    private double longitude;
    /**
     * Lower-case id is distinct from ID above, so getId and getID return different fields.
     */
    private long id;

    public String getWORKADDRESS() {
        return WORKADDRESS;
    }

    public void setWORKADDRESS(String WORKADDRESS) {
        this.WORKADDRESS = WORKADDRESS;
    }

    private String WORKADDRESS;

    public String getXIAOQUNAME() {
        return XIAOQUNAME;
    }

    public void setXIAOQUNAME(String XIAOQUNAME) {
        this.XIAOQUNAME = XIAOQUNAME;
    }

    public double getWORKLONGITUDE() {
        return WORKLONGITUDE;
    }

    public void setWORKLONGITUDE(double WORKLONGITUDE) {
        this.WORKLONGITUDE = WORKLONGITUDE;
    }

    public double getWORKLATITUDE() {
        return WORKLATITUDE;
    }

    public void setWORKLATITUDE(double WORKLATITUDE) {
        this.WORKLATITUDE = WORKLATITUDE;
    }

    /**
     * XIAOQUNAME and the two WORK coordinates are independent of the other address and coordinate
     * fields.
     */
    private String XIAOQUNAME;
    private double WORKLONGITUDE;
    private double WORKLATITUDE;
}
