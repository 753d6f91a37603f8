/*
 * Carries one record of profile, contact, location and message fields between layers as a plain
 * JavaBean, with no logic beyond reading and writing fields. Each getter returns its field as
 * stored, and each setter overwrites it without checks, so any value the caller supplies is kept
 * as is, including null strings and out-of-range ints. The class is Serializable and every field
 * is a primitive or a String, so default Java serialization covers the whole object.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves strings null and numbers zero
 * until setters run.
 */
public class LiuyanDetailsBean implements Serializable {
    private String icon;
    private long id;
    private String wechat;
    private String qq;
    private String name;
    private int state;
    /**
     * Id fields are primitive longs, so a missing id reads as 0 rather than null.
     */
    private long createuserid;
    private long industriyid;
    private int industrylevel;
    private String label;
    private String introducebymyself;
    private String honor;
    private int starlevel;
    /**
     * Times are held as text and never parsed here, so their format is whatever the supplier
     * sends.
     */
    private String createtime;
    private String updatetime;
    private int updateno;
    private String mobile;
    /**
     * leaveword and cardleaveword further down are separate fields; writing one leaves the other
     * unchanged.
     */
    private String leaveword;
    /**
     * Stored as a primitive long but exposed through Long accessors, so the getter boxes the value
     * and the setter unboxes it.
     */
    private long expertlevavewordid;
    private long expertinformationid;
    private int count;
    private int page;
    /**
     * isfans and isblack are ints rather than booleans, so any int is stored; the class itself
     * gives no meaning to particular values.
     */
    private int isfans;
    private int isblack;

    /**
     * These accessor names put a lowercase t after get and set to match the field name; this pair
     * reads and writes the public field declared below.
     */
    public long gettExpertinformationEvaluatecout() {
        return tExpertinformationEvaluatecout;
    }

    public void settExpertinformationEvaluatecout(long tExpertinformationEvaluatecout) {
        this.tExpertinformationEvaluatecout = tExpertinformationEvaluatecout;
    }

    public long gettBusinesscardholderid() {
        return tBusinesscardholderid;
    }

    public void settBusinesscardholderid(long tBusinesscardholderid) {
        this.tBusinesscardholderid = tBusinesscardholderid;
    }

    /**
     * This pair and getTBlacklistid/setTBlacklistid below both work on the single field
     * tBlacklistid, so a write through either setter is seen by both getters.
     */
    public long gettBlacklistid() {
        return tBlacklistid;
    }

    public void settBlacklistid(long tBlacklistid) {
        this.tBlacklistid = tBlacklistid;
    }

    public long getTBlacklistid() {
        return tBlacklistid;
    }

    public void setTBlacklistid(long tBlacklistid) {
        this.tBlacklistid = tBlacklistid;
    }

    /**
     * These three fields are public, so code can assign them directly and bypass the setters. The
     * accessors do nothing beyond plain reads and writes, so both routes give the same result.
     */
    public long                          tBlacklistid;
    public long                          tBusinesscardholderid;
    public long                          tExpertinformationEvaluatecout;


    private String    tindustryname;
    private String    channelnodename;
    private String    channelnodemobile;
    private int       floor;
    private String    cardname;
    /**
     * Distance is a String, so units and formatting come with the value; nothing here derives it
     * from xpoint and ypoint.
     */
    private String    distance;
    /**
     * Coordinates are plain doubles with no range check; an unset record reports 0.0 for both.
     */
    private double    xpoint;
    private double    ypoint;
    private int       isopenmobile;//是否开放手机号 1：开放 0：不开发
    private int       isopenqq;//是否开放qq 1：开放 0：不开发
    private int       isopenWeChat;//是否开放微信 1：开放 0：不开发
    private long      cardId;
    private long      qianyueid;

    public long getQianyueid() {
        return qianyueid;
    }

    public void setQianyueid(long qianyueid) {
        this.qianyueid = qianyueid;
    }

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    /**
     * Public and declared after its accessors, which Java allows because field references inside
     * methods do not depend on declaration order.
     */
    public  String nicheng;

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getIsfans() {
        return isfans;
    }

    public void setIsfans(int isfans) {
        this.isfans = isfans;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public int getIsopenmobile() {
        return isopenmobile;
    }

    /**
     * Stores any int as given; nothing restricts it to the two values documented on the field, and
     * the same holds for the qq and WeChat flags.
     */
    public void setIsopenmobile(int isopenmobile) {
        this.isopenmobile = isopenmobile;
    }

    public int getIsopenqq() {
        return isopenqq;
    }

    public void setIsopenqq(int isopenqq) {
        this.isopenqq = isopenqq;
    }

    public int getIsopenWeChat() {
        return isopenWeChat;
    }

    public void setIsopenWeChat(int isopenWeChat) {
        this.isopenWeChat = isopenWeChat;
    }

    public double getXpoint() {
        return xpoint;
    }

    public void setXpoint(double xpoint) {
        this.xpoint = xpoint;
    }

    public double getYpoint() {
        return ypoint;
    }

    public void setYpoint(double ypoint) {
        this.ypoint = ypoint;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getTindustryname() {
        return tindustryname;
    }

    public void setTindustryname(String tindustryname) {
        this.tindustryname = tindustryname;
    }

    public String getChannelnodename() {
        return channelnodename;
    }

    public void setChannelnodename(String channelnodename) {
        this.channelnodename = channelnodename;
    }

    public String getChannelnodemobile() {
        return channelnodemobile;
    }

    public void setChannelnodemobile(String channelnodemobile) {
        this.channelnodemobile = channelnodemobile;
    }

    public String getCardleaveword() {
        return cardleaveword;
    }

    public void setCardleaveword(String cardleaveword) {
        this.cardleaveword = cardleaveword;
    }

    private String    cardleaveword;//留言板留言

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCreateuserid() {
        return createuserid;
    }

    public void setCreateuserid(long createuserid) {
        this.createuserid = createuserid;
    }

    public long getIndustriyid() {
        return industriyid;
    }

    public void setIndustriyid(long industriyid) {
        this.industriyid = industriyid;
    }

    public int getIndustrylevel() {
        return industrylevel;
    }

    public void setIndustrylevel(int industrylevel) {
        this.industrylevel = industrylevel;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIntroducebymyself() {
        return introducebymyself;
    }

    public void setIntroducebymyself(String introducebymyself) {
        this.introducebymyself = introducebymyself;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public int getStarlevel() {
        return starlevel;
    }

    public void setStarlevel(int starlevel) {
        this.starlevel = starlevel;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getUpdateno() {
        return updateno;
    }

    public void setUpdateno(int updateno) {
        this.updateno = updateno;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLeaveword() {
        return leaveword;
    }

    public void setLeaveword(String leaveword) {
        this.leaveword = leaveword;
    }

    /**
     * Boxes the primitive field, so this never returns null; an unset record returns 0.
     */
    public Long getExpertlevavewordid() {
        return expertlevavewordid;
    }

    /**
     * Unboxes the argument into the primitive field, so passing null throws NullPointerException.
     */
    public void setExpertlevavewordid(Long expertlevavewordid) {
        this.expertlevavewordid = expertlevavewordid;
    }

    public long getExpertinformationid() {
        return expertinformationid;
    }

    public void setExpertinformationid(long expertinformationid) {
        this.expertinformationid = expertinformationid;
    }

    public int getCount() {
        return count;
    }

    /**
     * count and page are stored independently, and nothing here checks them against each other or
     * for negative values.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
