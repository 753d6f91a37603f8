/*
 * Holds one flat record of profile text, contact details, region names and ids, sign-up review
 * status, certification images, fee amounts and review counts. Nothing is computed here: every
 * getter returns one field and every setter overwrites one field, so the object only carries
 * values between the code that fills it and the code that reads it. Many fields are public and
 * also have accessors; both routes read and write the same storage, and no call order is required.
 * Because it implements Serializable and all its fields are primitives, String or Long, it can be
 * written out with Java serialization.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's shape; adding, removing
 * or retyping a field changes that value and makes copies serialized before the change fail to
 * deserialize.
 */
public class HangjialishouBean implements Serializable{
    /**
     * Primitive ids default to 0 and strings to null, so an object that was never filled reports
     * id 0 and cannot be told apart from one whose id was set to 0.
     */
    private long id;
    private String name;
    /**
     * The three type ids are public and also have accessors; writing the field directly and
     * calling the setter have the same effect, since the setters do nothing else.
     */
    public long typeid1;
    public long typeid2;
    public long typeid3;
    private int state;
    public long ownerid;
    private long createuserid;
    /**
     * This field and industryid further down are separate fields with separate accessors
     * (getIndustriyid and getIndustryid); setting one leaves the other unchanged.
     */
    private long industriyid;
    private int industrylevel;
    private String label;
    private String introducebymyself;
    private String honor;
    private int starlevel;
    private String icon;
    /**
     * Times are kept as text, and nothing here parses or checks their format.
     */
    private String createtime;
    private String updatetime;
    private int updateno;
    private String mobile;
    private String leaveword;
    /**
     * Boxed Long rather than long, so unlike the other ids this one can be null; unboxing it into
     * a long when it is null throws NullPointerException.
     */
    private Long expertlevavewordid;
    private int count;
    private int page;
    private String tindustryname;
    private String channelnodename;
    private String channelnodemobile;
    private int floor;
    private long cardId;
    public String remark;
    private int erji;
    private int yiji;
    /**
     * Two separate fields: cardname (getCardname) and cardName (getCardName) differ only in case,
     * and a value set through one pair is not visible through the other.
     */
    private String cardname;
    private String cardleaveword;
    /**
     * Distance is kept as a string, so comparing two values as text puts "10" before "9"; it has
     * to be parsed before any numeric use.
     */
    private String distance;
    /**
     * These two coordinates and latitude1/longitude1 below are independent pairs; nothing here
     * copies one pair into the other.
     */
    private double xpoint;
    private double ypoint;
    /**
     * The isopen flags are int, so a new object starts with all three at 0.
     */
    private int isopenmobile;
    private int isopenqq;
    private int isopenWeChat;
    private String cardName;
    private String wechat;
    private String qq;
    public String cityname;//城市名称
    private int cityid;//城市ID
    public String provincename;//省份名称
    private int provinceid;//省份ID
    private double latitude1;//纬度
    private double longitude1;//经度
    public String townname;//城市町名
    private int townid;//区町ID
    private int type;//入驻签约信息状态（0：不通过；1：通过 ；2：待审核；3未入驻）
    /**
     * Splitting this on "," yields one element for a single address, e.g. "a.jpg" gives ["a.jpg"],
     * while a null value throws and an empty string yields one empty element.
     */
    public String imgurl;//提交信息的照片(地址用","隔开)
    public String reason;//驳回信息原因
    private String companyname;//提交信息的公司名称
    public String fwphone;//提交信息的公司电话
    private String shengname;//省名称
    private String shiname;//市名称
    private String xianname;//县名称
    /**
     * Stored as a double with no range check; the setter accepts any value, including negative
     * ones.
     */
    private double discount;//折扣
    private int working;//标记当前是否在工作(0：休息， 1：工作,2,未加入)
    public String owerimgurl5;// 头像
    public String owerimgurl6;// 附属图片地址
    public String nicheng;//昵称
    private long qianyueid;//签约id
    private long industryid;//签约行业id
    private String tname;//签约行业名称
    public String channelnodefaren;
    public long evaluatenum;//客户评价个数
    public long replynum;//业主回复个数
    /**
     * Held as a String, so the flag must be compared with equals("1"), not ==, and a null value
     * means it was never set.
     */
    public String isauth;//是否认证 0：没认证  1：认证
    public String authorurl;//行业组织证明图片地址
    public String yyzzurl;//营业执照
    public String yyzzdate;//有效日期
    public String brandname;//品牌名称
    public String uscc;//证件编号
    public String url;//所属平台网址
    public long tBusinesscardholderid;//业务联系人id
    public long tBlacklistid;//黑名单ID
    public String address;//详细地址
    private String faren;//法人
    /**
     * The money fields are binary doubles, so sums carry rounding, for example 0.1 + 0.2 gives
     * 0.30000000000000004; any total built from them has to be rounded before display or
     * comparison.
     */
    public double sharemoney;//分享费
    public double tradefee;//服务费
    public int paytype;//支付给香蕉的方式
    public int tradefeetype;//退还给香蕉的方式
    public double paymoney;//业务承接费汇总
    public long tExpertinformationEvaluatecout;//查询客户评价次数
    public String nodename;
    public int leavewordstart;//人气
    public String content;//客户评价内容
    public int score;//评分
    public double dkmoney;//业务报酬
    public double totalmoney;//项目总价
    private long expertinformationid;
    /**
     * Public like several fields above, so it is reachable both directly and through
     * getWhid/setWhid.
     */
    public  long whid;//文化名人id；

    /**
     * Accessors hold no logic: no validation, no null handling and no defaulting, so whatever a
     * setter receives is exactly what the matching getter later returns.
     */
    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public int getTradefeetype() {
        return tradefeetype;
    }

    public void setTradefeetype(int tradefeetype) {
        this.tradefeetype = tradefeetype;
    }

    public long getTypeid2() {
        return typeid2;
    }

    public void setTypeid2(long typeid2) {
        this.typeid2 = typeid2;
    }

    public long getTypeid3() {
        return typeid3;
    }

    public void setTypeid3(long typeid3) {
        this.typeid3 = typeid3;
    }

    public long getTypeid1() {
        return typeid1;
    }

    public void setTypeid1(long typeid1) {
        this.typeid1 = typeid1;
    }

    /**
     * These accessors refer to typename2 and typename3 before their declarations below; Java
     * allows this inside method bodies, so moving the fields does not change behaviour.
     */
    public String getTypename2() {
        return typename2;
    }

    public void setTypename2(String typename2) {
        this.typename2 = typename2;
    }

    public String getTypename3() {
        return typename3;
    }

    public void setTypename3(String typename3) {
        this.typename3 = typename3;
    }

    /**
     * Declared between methods rather than with the other fields, but these are ordinary public
     * instance fields like the rest.
     */
    public String typename2;
    public String typename3;
    public long getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(long ownerid) {
        this.ownerid = ownerid;
    }

    public double getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(double totalmoney) {
        this.totalmoney = totalmoney;
    }

    public double getDkmoney() {
        return dkmoney;
    }

    public void setDkmoney(double dkmoney) {
        this.dkmoney = dkmoney;
    }

    public double getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(double paymoney) {
        this.paymoney = paymoney;
    }

    public double getSharemoney() {
        return sharemoney;
    }

    public void setSharemoney(double sharemoney) {
        this.sharemoney = sharemoney;
    }

    public double getTradefee() {
        return tradefee;
    }

    public void setTradefee(double tradefee) {
        this.tradefee = tradefee;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getTownname() {
        return townname;
    }

    public void setTownname(String townname) {
        this.townname = townname;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getFwphone() {
        return fwphone;
    }

    public void setFwphone(String fwphone) {
        this.fwphone = fwphone;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getTownid() {
        return townid;
    }

    public void setTownid(int townid) {
        this.townid = townid;
    }

    public int getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }

    public double getLatitude1() {
        return latitude1;
    }

    public void setLatitude1(double latitude1) {
        this.latitude1 = latitude1;
    }

    public double getLongitude1() {
        return longitude1;
    }

    public void setLongitude1(double longitude1) {
        this.longitude1 = longitude1;
    }

    public String getShengname() {
        return shengname;
    }

    public void setShengname(String shengname) {
        this.shengname = shengname;
    }

    public String getShiname() {
        return shiname;
    }

    public void setShiname(String shiname) {
        this.shiname = shiname;
    }

    public String getXianname() {
        return xianname;
    }

    public void setXianname(String xianname) {
        this.xianname = xianname;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getWorking() {
        return working;
    }

    public void setWorking(int working) {
        this.working = working;
    }

    public String getOwerimgurl5() {
        return owerimgurl5;
    }

    public void setOwerimgurl5(String owerimgurl5) {
        this.owerimgurl5 = owerimgurl5;
    }

    public String getOwerimgurl6() {
        return owerimgurl6;
    }

    public void setOwerimgurl6(String owerimgurl6) {
        this.owerimgurl6 = owerimgurl6;
    }

    public int getYiji() {
        return yiji;
    }

    public void setYiji(int yiji) {
        this.yiji = yiji;
    }

    public int getErji() {
        return erji;
    }

    public void setErji(int erji) {
        this.erji = erji;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getIsauth() {
        return isauth;
    }

    public void setIsauth(String isauth) {
        this.isauth = isauth;
    }

    public String getYyzzurl() {
        return yyzzurl;
    }

    public void setYyzzurl(String yyzzurl) {
        this.yyzzurl = yyzzurl;
    }

    public String getAuthorurl() {
        return authorurl;
    }

    public void setAuthorurl(String authorurl) {
        this.authorurl = authorurl;
    }

    public String getYyzzdate() {
        return yyzzdate;
    }

    public void setYyzzdate(String yyzzdate) {
        this.yyzzdate = yyzzdate;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getUscc() {
        return uscc;
    }

    public void setUscc(String uscc) {
        this.uscc = uscc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getWhid() {
        return whid;
    }

    public void setWhid(long whid) {
        this.whid = whid;
    }

    public String getReduisurl() {
        return reduisurl;
    }

    public void setReduisurl(String reduisurl) {
        this.reduisurl = reduisurl;
    }

    /**
     * Another public field declared after its accessors; it is still serialized like any other
     * non-transient field.
     */
    public String reduisurl;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFaren() {
        return faren;
    }

    public void setFaren(String faren) {
        this.faren = faren;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getChannelnodefaren() {
        return channelnodefaren;
    }

    public void setChannelnodefaren(String channelnodefaren) {
        this.channelnodefaren = channelnodefaren;
    }

    public long getEvaluatenum() {
        return evaluatenum;
    }

    public void setEvaluatenum(long evaluatenum) {
        this.evaluatenum = evaluatenum;
    }

    public long getReplynum() {
        return replynum;
    }

    public void setReplynum(long replynum) {
        this.replynum = replynum;
    }

    public int getLeavewordstart() {
        return leavewordstart;
    }

    public void setLeavewordstart(int leavewordstart) {
        this.leavewordstart = leavewordstart;
    }

    /**
     * The lowercase t after get means bean-name tools derive the property name
     * tExpertinformationEvaluatecout from this accessor pair.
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
     * tBlacklistid has two accessor pairs, gettBlacklistid/settBlacklistid and
     * getTBlacklistid/setTBlacklistid, and all four use the same field, so a value written through
     * either pair is read back through both; under JavaBeans naming they surface as two
     * properties, tBlacklistid and TBlacklistid.
     */
    public long gettBlacklistid() {
        return tBlacklistid;
    }

    public void settBlacklistid(long tBlacklistid) {
        this.tBlacklistid = tBlacklistid;
    }

    /**
     * Second pair over the same tBlacklistid field as the pair just above; changing one pair's
     * field would split the two apart.
     */
    public long getTBlacklistid() {
        return tBlacklistid;
    }

    public void setTBlacklistid(long tBlacklistid) {
        this.tBlacklistid = tBlacklistid;
    }

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    public long getQianyueid() {
        return qianyueid;
    }

    public void setQianyueid(long qianyueid) {
        this.qianyueid = qianyueid;
    }

    public String getCardleaveword() {
        return cardleaveword;
    }

    public void setCardleaveword(String cardleaveword) {
        this.cardleaveword = cardleaveword;
    }

    public long getIndustryid() {
        return industryid;
    }

    public void setIndustryid(long industryid) {
        this.industryid = industryid;
    }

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
     * Returns the boxed field as is, so callers must check for null before unboxing.
     */
    public Long getExpertlevavewordid() {
        return expertlevavewordid;
    }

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

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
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

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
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

    /**
     * Reads cardName, not cardname; see getCardname above for the other field.
     */
    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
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

    public int getIsopenmobile() {
        return isopenmobile;
    }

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

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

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

    /**
     * Flags declared at the end of the class; as ints they read 0 until a setter is called.
     */
    private int isfans;
    private int isblack;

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
}
