/*
 * Holds one flat record of many values (names, image links, prices, counts, region ids and names,
 * and times kept as text) in private fields, each exposed through a getter and setter pair. Each
 * method reads or writes one field with no checks, copying or side effects, and no method combines
 * fields, so there is no shared state between members and no required call order. Whoever fills
 * the object decides which fields mean anything. Unset fields keep Java defaults: 0 or 0.0 for
 * primitives and null for String and the boxed Long and Double fields. Because the class
 * implements Serializable and declares no serialVersionUID, the runtime derives one from the class
 * structure, so adding, removing or retyping a field changes it.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

/**
 * Default serialization needs every field to be serializable. All fields here are primitives,
 * boxed numbers or String, so no field blocks writing the object.
 */
public class NearLifeBean2 implements Serializable {
    /**
     * Stored as int, while most other identifiers in this class (orderId, recordId, sjdpid and
     * others) are long. A value above 2147483647 cannot be held here without a narrowing cast by
     * the caller.
     */
    private int id;
    private String name;
    private String imgurl;
    private String specName;
    /**
     * Boxed Long, so it is null until set. It is a separate field from the primitive productid and
     * from prodid, and writing one never changes the others.
     */
    private Long productId;

    /**
     * Returns the boxed price field declared further down. Assigning the result to a primitive
     * double while price is still null throws NullPointerException during unboxing.
     */
    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * Declared after its accessors. Where a field sits in the class body does not change how Java
     * resolves it.
     */
    private Double price;
    

    public String getSpecName() {
        return specName;
    }
    /**
     * Boxed Long like productId, null when unset. It has its own accessors, getProdid and
     * setProdid, near the end of the class.
     */
    private Long prodid;
    /**
     * lsvolume, lastvolume and lastVolume are three independent boxed Long fields. lastvolume and
     * lastVolume differ only in letter case, and Java treats them as unrelated names.
     */
    private Long lsvolume;
    private Long lastvolume;
    private Long lastVolume;
    /**
     * newprice is a separate field from newPrice, declared much later. getNewprice and getNewPrice
     * each return only their own field.
     */
    private Double newprice;
    /**
     * Primitive long, so it reads 0 when never set, whereas productId reads null in the same
     * situation.
     */
    private long productid;
    private int volume;
    private int movestock;
    private double cardprice;
    /**
     * A String despite its name ending in id. Its accessors are spelled gettExpertinformationid
     * and settExpertinformationid, with a lowercase t right after get and set.
     */
    private String tExpertinformationid;
    private String reduceurl;
    /**
     * Primitive long with a default of 0. Unlike dist or productId, an unset brandId cannot be
     * told apart from an explicit zero.
     */
    private long brandId;
    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    /**
     * Reads lastVolume, with a capital V. getLastvolume near the end of the class reads the other
     * field, so callers must pick the spelling that matches the field that was set.
     */
    public Long getLastVolume() {
        return lastVolume;
    }

    public void setLastVolume(Long lastVolume) {
        this.lastVolume = lastVolume;
    }

    /**
     * Returns a boxed Double that stays null until setMoney is called. Callers that unbox it into
     * a primitive must check for null first.
     */
    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    private Double money;

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    /**
     * Returns the primitive hwid field declared a few lines below, which is 0 when unset.
     */
    public long getHwid() {
        return hwid;
    }

    public void setHwid(long hwid) {
        this.hwid = hwid;
    }

    /**
     * Boxed Long, so null marks "never set", unlike the primitive numeric fields, which read 0. It
     * is unrelated to the int field ucdistance.
     */
    private Long dist;//距离

    public Long getDist() {
        return dist;
    }

    public void setDist(Long dist) {
        this.dist = dist;
    }

    private long hwid;//货位id

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the int id field described above.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    private String pinpai;

    public String getPinpai() {
        return pinpai;
    }

    public void setPinpai(String pinpai) {
        this.pinpai = pinpai;
    }

    private String guige;

    public String getGuige() {
        return guige;
    }

    public void setGuige(String guige) {
        this.guige = guige;
    }

    /**
     * Only one of several unit-like String fields. unitone, unitthird and prounit are stored
     * separately, and nothing here keeps them in step with this one.
     */
    private String unit;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * An int with a default of 0. It is independent of the long range fields quoguorange,
     * shengrange, shirange and xianrange.
     */
    private int rangenum;//range

    public int getRangenum() {
        return rangenum;
    }

    public void setRangenum(int rangenum) {
        this.rangenum = rangenum;
    }

    /**
     * Separate from the all-caps MOBILE field and from the other phone-like fields (dzmobile,
     * sjmobile, dcmobile, ownermobile, stationmobile and more). Each setter writes only its own
     * field.
     */
    private String mobile;//联系电话

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * A long identifier with a default of 0. Nothing here checks it against recordId or any other
     * id field.
     */
    private long orderId;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * Kept as a String with no parsing or format check. Any text the caller passes is stored
     * unchanged, and a comparison with begintime or endtime is left to the caller.
     */
    private String addtime;//订单时间

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    private String begintime;//开始时间

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }



    /**
     * time1, time2 and time3 are free-form Strings with no validation or ordering check between
     * them.
     */
    private String time1;//早
    private String time2;//中
    private String time3;//晚

    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public String getTime2() {
        return time2;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public String getTime3() {
        return time3;
    }

    public void setTime3(String time3) {
        this.time3 = time3;
    }

    /**
     * A fourth time slot with no comment of its own. Like the other three, it stores any String
     * unchanged.
     */
    private String time4;

    public String getTime4() {
        return time4;
    }

    public void setTime4(String time4) {
        this.time4 = time4;
    }

    private String sjdpurl;

    public String getSjdpurl() {
        return sjdpurl;
    }

    public void setSjdpurl(String sjdpurl) {
        this.sjdpurl = sjdpurl;
    }

    /**
     * Primitive double, which reads 0.0 when unset.
     */
    private double mz;//免折

    public double getMz() {
        return mz;
    }

    public void setMz(double mz) {
        this.mz = mz;
    }

    private String sjaddress;//address

    public String getSjaddress() {
        return sjaddress;
    }

    public void setSjaddress(String sjaddress) {
        this.sjaddress = sjaddress;
    }


    /**
     * Primitive double, independent of the other monetary doubles such as sjje's neighbours psf
     * and amount. Nothing here adds these values together.
     */
    private double sjje;

    public double getSjje() {
        return sjje;
    }

    public void setSjje(double sjje) {
        this.sjje = sjje;
    }

    private String nicheng;//神秘人

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    private String comm;//神秘评论

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    /**
     * A long count with a default of 0. The setter accepts negative values because nothing checks
     * them.
     */
    private long commentQuantity;

    public long getCommentQuantity() {
        return commentQuantity;
    }

    public void setCommentQuantity(long commentQuantity) {
        this.commentQuantity = commentQuantity;
    }

    private String headurl;

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    private String msurl;

    public String getMsurl() {
        return msurl;
    }

    public void setMsurl(String msurl) {
        this.msurl = msurl;
    }

    private String erurl;
    private String adurl;

    public String getErurl() {
        return erurl;
    }

    public void setErurl(String erurl) {
        this.erurl = erurl;
    }

    public String getAdurl() {
        return adurl;
    }

    public void setAdurl(String adurl) {
        this.adurl = adurl;
    }


    /**
     * Another phone-like String, stored apart from mobile and MOBILE.
     */
    private String dzmobile;//电子券电话

    public String getDzmobile() {
        return dzmobile;
    }

    public void setDzmobile(String dzmobile) {
        this.dzmobile = dzmobile;
    }

    /**
     * Primitive double, which reads 0.0 when unset. It is not added into price, money or any other
     * amount here.
     */
    private double psf;//配送费

    public double getPsf() {
        return psf;
    }

    public void setPsf(double psf) {
        this.psf = psf;
    }



    /**
     * provinceid and provincename form an id/name pair, but each has its own setter and nothing
     * keeps them consistent. Setting one leaves the other as it was.
     */
    private int provinceid;

    public int getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }



    private String provincename;

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    /**
     * Stored as a plain String with no length or character checks.
     */
    private String uscc;//统一编码

    public String getUscc() {
        return uscc;
    }

    public void setUscc(String uscc) {
        this.uscc = uscc;
    }

    /**
     * An int id paired by convention with townname below. As with the other id/name pairs, the two
     * are set independently.
     */
    private int townid;//镇Id

    public int getTownid() {
        return townid;
    }

    public void setTownid(int townid) {
        this.townid = townid;
    }

    private String townname;

    public String getTownname() {
        return townname;
    }

    public void setTownname(String townname) {
        this.townname = townname;
    }



    /**
     * cityid and cityname follow the same pattern as the province pair. Both are written
     * separately and are never cross-checked.
     */
    private int cityid;

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    private String cityname;

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    /**
     * A primitive double with a default of 0.0, which is itself a valid coordinate. An unset
     * position therefore cannot be told apart from latitude 0 and longitude 0 by value alone.
     */
    private double latitude;//纬度

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    private double longitude;//经度

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * xpoint and ypoint are separate doubles from latitude and longitude. No code here converts
     * between the two coordinate pairs or keeps them in agreement.
     */
    private double xpoint;

    public double getXpoint() {
        return xpoint;
    }

    public void setXpoint(double xpoint) {
        this.xpoint = xpoint;
    }

    private double ypoint;

    public double getYpoint() {
        return ypoint;
    }

    public void setYpoint(double ypoint) {
        this.ypoint = ypoint;
    }

    private String videourl;//视频地址

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    /**
     * Stored as a bare int, so the setter accepts any value. The meaning of each number is decided
     * by callers, not by this class.
     */
    private int state;//配送方式

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The tc fields pair int ids with String names. The fw fields further down use long ids, so
     * copying an fw id into a tc id needs a narrowing cast.
     */
    private int tcshengid;//投诉省id

    public int getTcshengid() {
        return tcshengid;
    }

    public void setTcshengid(int tcshengid) {
        this.tcshengid = tcshengid;
    }

    private String tcshengname;//投诉省名

    public String getTcshengname() {
        return tcshengname;
    }

    public void setTcshengname(String tcshengname) {
        this.tcshengname = tcshengname;
    }

    private int tcshiid;//投诉市id

    public int getTcshiid() {
        return tcshiid;
    }

    public void setTcshiid(int tcshiid) {
        this.tcshiid = tcshiid;
    }

    private String tcshiname;//投诉市名

    public String getTcshiname() {
        return tcshiname;
    }

    public void setTcshiname(String tcshiname) {
        this.tcshiname = tcshiname;
    }

    private int tcxianid;//投诉县id

    public int getTcxianid() {
        return tcxianid;
    }

    public void setTcxianid(int tcxianid) {
        this.tcxianid = tcxianid;
    }

    private String tcxianname;//投诉县名

    public String getTcxianname() {
        return tcxianname;
    }

    public void setTcxianname(String tcxianname) {
        this.tcxianname = tcxianname;
    }


    /**
     * shengid, shiid and xianid are int. The matching fw and b id fields are long, and shengname,
     * shiname and xianname are separate String fields.
     */
    private int shengid;

    public int getShengid() {
        return shengid;
    }

    public void setShengid(int shengid) {
        this.shengid = shengid;
    }

    private int shiid;

    public int getShiid() {
        return shiid;
    }

    public void setShiid(int shiid) {
        this.shiid = shiid;
    }

    private int xianid;

    public int getXianid() {
        return xianid;
    }

    public void setXianid(int xianid) {
        this.xianid = xianid;
    }

    /**
     * A long id with a default of 0, one of a set with fwshiid and fwxianid. Each of these fields
     * is set on its own.
     */
    private long fwshengid;

    public long getFwshengid() {
        return fwshengid;
    }

    public void setFwshengid(long fwshengid) {
        this.fwshengid = fwshengid;
    }

    private long fwshiid;

    public long getFwshiid() {
        return fwshiid;
    }

    public void setFwshiid(long fwshiid) {
        this.fwshiid = fwshiid;
    }

    private long fwxianid;

    public long getFwxianid() {
        return fwxianid;
    }

    public void setFwxianid(long fwxianid) {
        this.fwxianid = fwxianid;
    }

    /**
     * The fw name fields are stored separately from the fw ids above. Nothing here maps an id to
     * its name.
     */
    private String fwxianname;

    public String getFwxianname() {
        return fwxianname;
    }

    public void setFwxianname(String fwxianname) {
        this.fwxianname = fwxianname;
    }

    private String fwshiname;

    public String getFwshiname() {
        return fwshiname;
    }

    public void setFwshiname(String fwshiname) {
        this.fwshiname = fwshiname;
    }

    private String fwshengname;

    public String getFwshengname() {
        return fwshengname;
    }

    public void setFwshengname(String fwshengname) {
        this.fwshengname = fwshengname;
    }

    /**
     * The range fields are long values with a default of 0. No method combines them or picks one
     * of them over another.
     */
    private long quoguorange;//全国

    public long getQuoguorange() {
        return quoguorange;
    }

    public void setQuoguorange(long quoguorange) {
        this.quoguorange = quoguorange;
    }

    private long shengrange;//省

    public long getShengrange() {
        return shengrange;
    }

    public void setShengrange(long shengrange) {
        this.shengrange = shengrange;
    }

    private long shirange;//市

    public long getShirange() {
        return shirange;
    }

    public void setShirange(long shirange) {
        this.shirange = shirange;
    }

    private long xianrange;//县

    public long getXianrange() {
        return xianrange;
    }

    public void setXianrange(long xianrange) {
        this.xianrange = xianrange;
    }

    /**
     * A separate String field from sjdpurl, even though the two names differ by one letter.
     */
    private String sjdpxurl;

    public String getSjdpxurl() {
        return sjdpxurl;
    }

    public void setSjdpxurl(String sjdpxurl) {
        this.sjdpxurl = sjdpxurl;
    }

    /**
     * tcdxurl, tcdname, tcdaddress, tcdurl and the long tcdid all share the tcd prefix, but
     * nothing here groups or checks them together.
     */
    private String tcdxurl;

    public String getTcdxurl() {
        return tcdxurl;
    }

    public void setTcdxurl(String tcdxurl) {
        this.tcdxurl = tcdxurl;
    }

    private String tcdname;

    public String getTcdname() {
        return tcdname;
    }

    public void setTcdname(String tcdname) {
        this.tcdname = tcdname;
    }

    private String dtjlmobile;

    public String getDtjlmobile() {
        return dtjlmobile;
    }

    public void setDtjlmobile(String dtjlmobile) {
        this.dtjlmobile = dtjlmobile;
    }

    private String tcdaddress;

    public String getTcdaddress() {
        return tcdaddress;
    }

    public void setTcdaddress(String tcdaddress) {
        this.tcdaddress = tcdaddress;
    }

    private String ownermobile;

    public String getOwnermobile() {
        return ownermobile;
    }

    public void setOwnermobile(String ownermobile) {
        this.ownermobile = ownermobile;
    }

    private String tcdurl;

    public String getTcdurl() {
        return tcdurl;
    }

    public void setTcdurl(String tcdurl) {
        this.tcdurl = tcdurl;
    }

    /**
     * Stored as an int rather than a boolean, so any integer is accepted.
     */
    private int islike;

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }


    /**
     * A String name, independent of the long ids jmdid and jmid declared later.
     */
    private String jmdname;

    public String getJmdname() {
        return jmdname;
    }

    public void setJmdname(String jmdname) {
        this.jmdname = jmdname;
    }


    private String brandname;

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    private String xkzhengurl;

    public String getXkzhengurl() {
        return xkzhengurl;
    }

    public void setXkzhengurl(String xkzhengurl) {
        this.xkzhengurl = xkzhengurl;
    }

    private String yyzzurl;

    public String getYyzzurl() {
        return yyzzurl;
    }

    public void setYyzzurl(String yyzzurl) {
        this.yyzzurl = yyzzurl;
    }

    /**
     * renqi, zan and buzan are long counters with a default of 0. Nothing here increments them or
     * derives one from another.
     */
    private long renqi;

    public long getRenqi() {
        return renqi;
    }

    public void setRenqi(long renqi) {
        this.renqi = renqi;
    }

    private long zan;

    public long getZan() {
        return zan;
    }

    public void setZan(long zan) {
        this.zan = zan;
    }

    private long buzan;

    public long getBuzan() {
        return buzan;
    }

    public void setBuzan(long buzan) {
        this.buzan = buzan;
    }

    /**
     * gkcomment, gkname and gkheadurl are separate Strings, each set on its own.
     */
    private String gkcomment;

    public String getGkcomment() {
        return gkcomment;
    }

    public void setGkcomment(String gkcomment) {
        this.gkcomment = gkcomment;
    }

    private String gkname;

    public String getGkname() {
        return gkname;
    }

    public void setGkname(String gkname) {
        this.gkname = gkname;
    }

    private String gkheadurl;

    public String getGkheadurl() {
        return gkheadurl;
    }

    public void setGkheadurl(String gkheadurl) {
        this.gkheadurl = gkheadurl;
    }

    private long recordId;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    /**
     * guoqi, soldout, bstate, favour and coupon are plain ints. The setters accept any value,
     * including negatives.
     */
    private int guoqi;

    public int getGuoqi() {
        return guoqi;
    }

    public void setGuoqi(int guoqi) {
        this.guoqi = guoqi;
    }

    private int soldout;

    public int getSoldout() {
        return soldout;
    }

    public void setSoldout(int soldout) {
        this.soldout = soldout;
    }

    private int bstate;

    public int getBstate() {
        return bstate;
    }

    public void setBstate(int bstate) {
        this.bstate = bstate;
    }

    private int favour;

    public int getFavour() {
        return favour;
    }

    public void setFavour(int favour) {
        this.favour = favour;
    }

    private int coupon;

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    /**
     * Despite its name, this is an int, not a boolean, and any integer can be stored.
     */
    private int bool;

    public int getBool() {
        return bool;
    }

    public void setBool(int bool) {
        this.bool = bool;
    }

    /**
     * Primitive double that is independent of price, newPrice and cardprice. No pricing rule links
     * these fields.
     */
    private double vipprice;

    public double getVipprice() {
        return vipprice;
    }

    public void setVipprice(double vipprice) {
        this.vipprice = vipprice;
    }

    /**
     * tableno is an int and tableid is a long, and they are separate fields. Nothing here keeps
     * them consistent with each other.
     */
    private int tableno;

    public int getTableno() {
        return tableno;
    }

    public void setTableno(int tableno) {
        this.tableno = tableno;
    }

    private long waiterid;

    public long getWaiterid() {
        return waiterid;
    }

    public void setWaiterid(long waiterid) {
        this.waiterid = waiterid;
    }

    private long tableid;

    public long getTableid() {
        return tableid;
    }

    public void setTableid(long tableid) {
        this.tableid = tableid;
    }


    /**
     * roomname and seatnum are both Strings, so seatnum is not parsed as a number.
     */
    private String roomname;

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    private String seatnum;

    public String getSeatnum() {
        return seatnum;
    }

    public void setSeatnum(String seatnum) {
        this.seatnum = seatnum;
    }

    private String faren;

    public String getFaren() {
        return faren;
    }

    public void setFaren(String faren) {
        this.faren = faren;
    }


    /**
     * Kept as text and never compared with begintime. An end value earlier than the start value is
     * stored without complaint.
     */
    private String endtime;//结束时间

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    private double amount;//卡面价值

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * The setter accepts any int, including negatives. Nothing decrements the value here.
     */
    private int remain;//剩余次数

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    /**
     * mianzhi, facevalue and actualvalue are three independent doubles. None is computed from
     * another or from amount.
     */
    private double mianzhi;

    public double getMianzhi() {
        return mianzhi;
    }

    public void setMianzhi(double mianzhi) {
        this.mianzhi = mianzhi;
    }

    private double facevalue;

    public double getFacevalue() {
        return facevalue;
    }

    public void setFacevalue(double facevalue) {
        this.facevalue = facevalue;
    }

    private double actualvalue;

    public double getActualvalue() {
        return actualvalue;
    }

    public void setActualvalue(double actualvalue) {
        this.actualvalue = actualvalue;
    }


    private long basecouid;

    public long getBasecouid() {
        return basecouid;
    }

    public void setBasecouid(long basecouid) {
        this.basecouid = basecouid;
    }

    /**
     * pvolume and nums are separate long counters. Nothing here adds monthly figures into the
     * total.
     */
    private long pvolume;//月销量

    public long getPvolume() {
        return pvolume;
    }

    public void setPvolume(long pvolume) {
        this.pvolume = pvolume;
    }

    private long nums;//总销量

    public long getNums() {
        return nums;
    }

    public void setNums(long nums) {
        this.nums = nums;
    }

    /**
     * Nothing computes storenum from incomenum and outnums. All three are set directly, so keeping
     * them in agreement is up to the caller.
     */
    private long storenum;//总库存

    public long getStorenum() {
        return storenum;
    }

    public void setStorenum(long storenum) {
        this.storenum = storenum;
    }

    private long incomenum;//入库

    public long getIncomenum() {
        return incomenum;
    }

    public void setIncomenum(long incomenum) {
        this.incomenum = incomenum;
    }

    private long outnums;//出库

    public long getOutnums() {
        return outnums;
    }

    public void setOutnums(long outnums) {
        this.outnums = outnums;
    }

    /**
     * A primitive double with a default of 0.0 that is never summed from other fields here.
     */
    private double cjtotal;//成交总金额

    public double getCjtotal() {
        return cjtotal;
    }

    public void setCjtotal(double cjtotal) {
        this.cjtotal = cjtotal;
    }

    /**
     * An int flag that accepts any value. Its meaning is assigned by callers.
     */
    private int isread;//空闲状态

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    /**
     * fwname and fwphone are plain Strings, separate from the fw region fields.
     */
    private String fwname;

    public String getFwname() {
        return fwname;
    }

    public void setFwname(String fwname) {
        this.fwname = fwname;
    }

    private String fwphone;

    public String getFwphone() {
        return fwphone;
    }

    public void setFwphone(String fwphone) {
        this.fwphone = fwphone;
    }

    /**
     * owerimgurl1 through owerimgurl6 are six separate String fields rather than an array. Adding
     * a seventh would need a new field and its own accessors.
     */
    private String owerimgurl1;

    public String getOwerimgurl1() {
        return owerimgurl1;
    }

    public void setOwerimgurl1(String owerimgurl1) {
        this.owerimgurl1 = owerimgurl1;
    }

    private String owerimgurl2;

    public String getOwerimgurl2() {
        return owerimgurl2;
    }

    public void setOwerimgurl2(String owerimgurl2) {
        this.owerimgurl2 = owerimgurl2;
    }

    private String owerimgurl3;

    public String getOwerimgurl3() {
        return owerimgurl3;
    }

    public void setOwerimgurl3(String owerimgurl3) {
        this.owerimgurl3 = owerimgurl3;
    }

    private String owerimgurl4;

    public String getOwerimgurl4() {
        return owerimgurl4;
    }

    public void setOwerimgurl4(String owerimgurl4) {
        this.owerimgurl4 = owerimgurl4;
    }

    private String owerimgurl5;

    public String getOwerimgurl5() {
        return owerimgurl5;
    }

    public void setOwerimgurl5(String owerimgurl5) {
        this.owerimgurl5 = owerimgurl5;
    }

    private String owerimgurl6;

    public String getOwerimgurl6() {
        return owerimgurl6;
    }

    public void setOwerimgurl6(String owerimgurl6) {
        this.owerimgurl6 = owerimgurl6;
    }

/**
 * A separate field from imgurl, so setting one leaves the other unchanged.
 */
private String imgurl1;//营业执照

    public String getImgurl1() {
        return imgurl1;
    }

    public void setImgurl1(String imgurl1) {
        this.imgurl1 = imgurl1;
    }
    private String companyname;

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    private String authorurl;

    public String getAuthorurl() {
        return authorurl;
    }

    public void setAuthorurl(String authorurl) {
        this.authorurl = authorurl;
    }


    /**
     * A generic url String, independent of the many more specific url fields in this class.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * isscan and working are ints rather than booleans, and any value is accepted.
     */
    private int isscan;

    public int getIsscan() {
        return isscan;
    }

    public void setIsscan(int isscan) {
        this.isscan = isscan;
    }

    private int working;

    public int getWorking() {
        return working;
    }

    public void setWorking(int working) {
        this.working = working;
    }

    /**
     * shopaccount and discount are independent doubles. The discount is not applied to any price
     * field here.
     */
    private double shopaccount;

    public double getShopaccount() {
        return shopaccount;
    }

    public void setShopaccount(double shopaccount) {
        this.shopaccount = shopaccount;
    }

    private double discount;

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    /**
     * An all-caps field. Under JavaBeans naming rules, a name after get or set whose first two
     * letters are capitals keeps its case, so the property name derived from getHUHUIDU is
     * HUHUIDU.
     */
    private double HUHUIDU;

    public double getHUHUIDU() {
        return HUHUIDU;
    }

    public void setHUHUIDU(double HUHUIDU) {
        this.HUHUIDU = HUHUIDU;
    }

    /**
     * shengname, shiname and xianname are stored apart from the int ids shengid, shiid and xianid.
     */
    private String shengname;

    public String getShengname() {
        return shengname;
    }

    public void setShengname(String shengname) {
        this.shengname = shengname;
    }

    private String shiname;

    public String getShiname() {
        return shiname;
    }

    public void setShiname(String shiname) {
        this.shiname = shiname;
    }

    private String xianname;

    public String getXianname() {
        return xianname;
    }

    public void setXianname(String xianname) {
        this.xianname = xianname;
    }

    /**
     * The b region ids are long, unlike the int shengid, shiid and xianid. Each b id and its
     * matching name field is set independently.
     */
    private long bshengid;

    public long getBshengid() {
        return bshengid;
    }

    public void setBshengid(long bshengid) {
        this.bshengid = bshengid;
    }

    private long bshiid;

    public long getBshiid() {
        return bshiid;
    }

    public void setBshiid(long bshiid) {
        this.bshiid = bshiid;
    }

    private long bxianid;

    public long getBxianid() {
        return bxianid;
    }

    public void setBxianid(long bxianid) {
        this.bxianid = bxianid;
    }

    private String bshengname;

    public String getBshengname() {
        return bshengname;
    }

    public void setBshengname(String bshengname) {
        this.bshengname = bshengname;
    }

    private String bshiname;

    public String getBshiname() {
        return bshiname;
    }

    public void setBshiname(String bshiname) {
        this.bshiname = bshiname;
    }

    private String bxianname;

    public String getBxianname() {
        return bxianname;
    }

    public void setBxianname(String bxianname) {
        this.bxianname = bxianname;
    }


    /**
     * A standalone String with no link to type, typename2 or typename3.
     */
    private String tname;

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    /**
     * A long id with a default of 0.
     */
    private long whid;

    public long getWhid() {
        return whid;
    }

    public void setWhid(long whid) {
        this.whid = whid;
    }

    /**
     * An int, while guige is a String. They are unrelated fields despite the shared prefix.
     */
    private int guigethird;

    public int getGuigethird() {
        return guigethird;
    }

    public void setGuigethird(int guigethird) {
        this.guigethird = guigethird;
    }

    /**
     * unitone, unitthird and prounit sit beside unit. Nothing here chooses among them or converts
     * between them.
     */
    private String unitone;//第一单位

    public String getUnitone() {
        return unitone;
    }

    public void setUnitone(String unitone) {
        this.unitone = unitone;
    }

    private String unitthird;//第3单位

    public String getUnitthird() {
        return unitthird;
    }

    public void setUnitthird(String unitthird) {
        this.unitthird = unitthird;
    }

    private String prounit;//单位

    public String getProunit() {
        return prounit;
    }

    public void setProunit(String prounit) {
        this.prounit = prounit;
    }

    /**
     * An int with no range check.
     */
    private int updown;

    public int getUpdown() {
        return updown;
    }

    public void setUpdown(int updown) {
        this.updown = updown;
    }

    /**
     * appliername and applierid are set separately and never cross-checked.
     */
    private String appliername;

    public String getAppliername() {
        return appliername;
    }

    public void setAppliername(String appliername) {
        this.appliername = appliername;
    }

    private long applierid;

    public long getApplierid() {
        return applierid;
    }

    public void setApplierid(long applierid) {
        this.applierid = applierid;
    }

    /**
     * An int that is separate from category, ordertype and the type id fields typeid2 and typeid3.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A separate field from reduceurl, despite the similar spelling.
     */
    private String reduisurl;//加盟

    public String getReduisurl() {
        return reduisurl;
    }

    public void setReduisurl(String reduisurl) {
        this.reduisurl = reduisurl;
    }

    private String area;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * createstate is an int and createtime is a String, and neither is filled in automatically.
     */
    private int createstate;

    public int getCreatestate() {
        return createstate;
    }

    public void setCreatestate(int createstate) {
        this.createstate = createstate;
    }

    private String createtime;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    private String dcmobile;

    public String getDcmobile() {
        return dcmobile;
    }

    public void setDcmobile(String dcmobile) {
        this.dcmobile = dcmobile;
    }

    /**
     * xkzdate and yyzzdate are stored as unparsed text.
     */
    private String xkzdate;

    public String getXkzdate() {
        return xkzdate;
    }

    public void setXkzdate(String xkzdate) {
        this.xkzdate = xkzdate;
    }

    private String yyzzdate;

    public String getYyzzdate() {
        return yyzzdate;
    }

    public void setYyzzdate(String yyzzdate) {
        this.yyzzdate = yyzzdate;
    }

    /**
     * A String that stores whatever value the caller passes.
     */
    private String  honorurl;//荣誉

    public String getHonorurl() {
        return honorurl;
    }

    public void setHonorurl(String honorurl) {
        this.honorurl = honorurl;
    }

    /**
     * Primitive double that is not added into amount or any other balance field.
     */
    private double updateamount;

    public double getUpdateamount() {
        return updateamount;
    }

    public void setUpdateamount(double updateamount) {
        this.updateamount = updateamount;
    }

    /**
     * slpic and despic are separate image-like Strings.
     */
    private String slpic;

    public String getSlpic() {
        return slpic;
    }

    public void setSlpic(String slpic) {
        this.slpic = slpic;
    }

    private String despic;

    public String getDespic() {
        return despic;
    }

    public void setDespic(String despic) {
        this.despic = despic;
    }

    /**
     * fdid and tcdid are long ids with a default of 0.
     */
    private long fdid;

    public long getFdid() {
        return fdid;
    }

    public void setFdid(long fdid) {
        this.fdid = fdid;
    }

    private long tcdid;

    public long getTcdid() {
        return tcdid;
    }

    public void setTcdid(long tcdid) {
        this.tcdid = tcdid;
    }

    /**
     * An int, and a different field from desption, which is declared later.
     */
    private int descrip;

    public int getDescrip() {
        return descrip;
    }

    public void setDescrip(int descrip) {
        this.descrip = descrip;
    }
    private int recommend;

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }


    /**
     * lbstate, lzstate, lzstated and menustate are independent ints. lzstate and lzstated differ
     * by one letter but hold separate values.
     */
    private int lbstate;

    public int getLbstate() {
        return lbstate;
    }

    public void setLbstate(int lbstate) {
        this.lbstate = lbstate;
    }


    private int lzstate;

    public int getLzstate() {
        return lzstate;
    }

    public void setLzstate(int lzstate) {
        this.lzstate = lzstate;
    }

    private int lzstated;

    public int getLzstated() {
        return lzstated;
    }

    public void setLzstated(int lzstated) {
        this.lzstated = lzstated;
    }

    private int menustate;

    public int getMenustate() {
        return menustate;
    }

    public void setMenustate(int menustate) {
        this.menustate = menustate;
    }

    /**
     * A long id with a default of 0, separate from sjname, sjmobile and sjaddress, which are each
     * set on their own.
     */
    private long sjdpid;//商家店铺id

    public long getSjdpid() {
        return sjdpid;
    }

    public void setSjdpid(long sjdpid) {
        this.sjdpid = sjdpid;
    }

    private String sjname;

    public String getSjname() {
        return sjname;
    }

    public void setSjname(String sjname) {
        this.sjname = sjname;
    }

    private String sjmobile;

    public String getSjmobile() {
        return sjmobile;
    }

    public void setSjmobile(String sjmobile) {
        this.sjmobile = sjmobile;
    }

    /**
     * A long id with a default of 0.
     */
    private long cplxid;//餐饮表id

    public long getCplxid() {
        return cplxid;
    }

    public void setCplxid(long cplxid) {
        this.cplxid = cplxid;
    }

    /**
     * An int status with no range check.
     */
    private int shstate;

    public int getShstate() {
        return shstate;
    }

    public void setShstate(int shstate) {
        this.shstate = shstate;
    }


    /**
     * An int that is never applied to stock, storenum or volume here.
     */
    private int increasenum;

    public int getIncreasenum() {
        return increasenum;
    }

    public void setIncreasenum(int increasenum) {
        this.increasenum = increasenum;
    }


    /**
     * jmdid and jmid are separate long fields. Setting one does not change the other.
     */
    private long jmdid;

    public long getJmdid() {
        return jmdid;
    }

    public void setJmdid(long jmdid) {
        this.jmdid = jmdid;
    }

    /**
     * JavaBeans naming rules keep an accessor name whose first two letters are capitals unchanged,
     * so getMOBILE yields the property MOBILE. It remains distinct from the property mobile.
     */
    private String MOBILE;

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }

    /**
     * prodname, productname, name and NAME are four separate String fields. Each getter returns
     * only its own field.
     */
    private String prodname;

    public String getProdname() {
        return prodname;
    }

    public void setProdname(String prodname) {
        this.prodname = prodname;
    }

    /**
     * The property derived from getNAME stays NAME, which is distinct from name for the same
     * reason as MOBILE.
     */
    private String NAME;

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    private long jmid;

    public long getJmid() {
        return jmid;
    }

    public void setJmid(long jmid) {
        this.jmid = jmid;
    }

    /**
     * An int flag that accepts any value.
     */
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * A separate field from sjaddress and tcdaddress.
     */
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;

    }

    private String productname;

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    /**
     * A different field from descrip, even though the two names are similar.
     */
    private int desption;

    public int getDesption() {
        return desption;
    }

    public void setDesption(int desption) {
        this.desption = desption;
    }

    /**
     * An int, whereas dist is a boxed Long. The two are unrelated fields.
     */
    private int ucdistance;

    public int getUcdistance() {
        return ucdistance;
    }

    public void setUcdistance(int ucdistance) {
        this.ucdistance = ucdistance;
    }

    /**
     * Primitive double with a default of 0.0.
     */
    private double chlhonour;

    public double getChlhonour() {
        return chlhonour;
    }

    public void setChlhonour(double chlhonour) {
        this.chlhonour = chlhonour;
    }

    /**
     * cuxiaoPrice and zheKou are boxed Doubles, so both are null when unset. Neither is derived
     * from price; a caller must set each one explicitly.
     */
    private Double cuxiaoPrice;

    public Double getCuxiaoPrice() {
        return cuxiaoPrice;
    }

    public void setCuxiaoPrice(Double cuxiaoPrice) {
        this.cuxiaoPrice = cuxiaoPrice;
    }

    private Double zheKou;

    public Double getZheKou() {
        return zheKou;
    }

    public void setZheKou(Double zheKou) {
        this.zheKou = zheKou;
    }

    /**
     * An int that is separate from paytype and tradefeetype.
     */
    private int ordertype;

    public int getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
    }


    /**
     * Stored as a long, so its encoding is left to callers.
     */
    private long color;

    public long getColor() {
        return color;
    }

    public void setColor(long color) {
        this.color = color;
    }

    /**
     * A float, which has less precision than the doubles used for prices. starlevel beside it is
     * an int and is not rounded from starnum here.
     */
    private float starnum;

    public float getStarnum() {
        return starnum;
    }

    public void setStarnum(float starnum) {
        this.starnum = starnum;
    }

    private int starlevel;

    public int getStarlevel() {
        return starlevel;
    }

    public void setStarlevel(int starlevel) {
        this.starlevel = starlevel;
    }

    /**
     * An int stock value, separate from the long storenum and the int movestock.
     */
    private int stock;

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * A long with a default of 0.
     */
    private long tokenid;

    public long getTokenid() {
        return tokenid;
    }

    public void setTokenid(long tokenid) {
        this.tokenid = tokenid;
    }



    private int mark;

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    /**
     * Distinct from newprice, which is declared near the top. Both are boxed Doubles, so each
     * reads null until its own setter runs.
     */
    private Double newPrice;

    public Double getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(Double newPrice) {
        this.newPrice = newPrice;
    }


    /**
     * A long id with a default of 0.
     */
    private long funcid;//功能表id

    public long getFuncid() {
        return funcid;
    }

    public void setFuncid(long funcid) {
        this.funcid = funcid;
    }

    /**
     * The reduceurl field behind this getter is declared near the top of the class, together with
     * other fields whose accessors appear here.
     */
    public String getReduceurl() {
        return reduceurl;
    }

    public void setReduceurl(String reduceurl) {
        this.reduceurl = reduceurl;
    }

    /**
     * The accessor name has a lowercase t right after get, matching the field name, so a caller
     * must spell it exactly this way.
     */
    public String gettExpertinformationid() {
        return tExpertinformationid;
    }

    public void settExpertinformationid(String tExpertinformationid) {
        this.tExpertinformationid = tExpertinformationid;
    }

    /**
     * Returns an int, while pvolume, nums and the volume-named boxed fields are long or Long. A
     * caller that copies between them must convert.
     */
    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public double getCardprice() {
        return cardprice;
    }

    public void setCardprice(double cardprice) {
        this.cardprice = cardprice;
    }

    public int getMovestock() {
        return movestock;
    }

    public void setMovestock(int movestock) {
        this.movestock = movestock;
    }

    /**
     * Returns the primitive productid, which is 0 when unset. getProductId returns the boxed
     * productId, which is null when unset.
     */
    public long getProductid() {
        return productid;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    /**
     * Reads newprice, in lowercase. getNewPrice reads the separately stored newPrice.
     */
    public Double getNewprice() {
        return newprice;
    }

    public void setNewprice(Double newprice) {
        this.newprice = newprice;
    }

    /**
     * Reads lastvolume, in lowercase. getLastVolume reads the separately stored lastVolume.
     */
    public Long getLastvolume() {
        return lastvolume;
    }

    public void setLastvolume(Long lastvolume) {
        this.lastvolume = lastvolume;
    }

    /**
     * Returns a boxed Long that is null until setLsvolume is called.
     */
    public Long getLsvolume() {
        return lsvolume;
    }

    public void setLsvolume(Long lsvolume) {
        this.lsvolume = lsvolume;
    }

    /**
     * Returns the boxed prodid, which is independent of both productId and productid.
     */
    public Long getProdid() {
        return prodid;
    }

    public void setProdid(Long prodid) {
        this.prodid = prodid;
    }

    /**
     * paytype and tradefeetype are plain ints with no range check.
     */
    private int paytype;

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    /**
     * A primitive double that is not taken out of money or price anywhere here.
     */
    private double sharemoney;

    public double getSharemoney() {
        return sharemoney;
    }

    public void setSharemoney(double sharemoney) {
        this.sharemoney = sharemoney;
    }

    private int tradefeetype;

    public int getTradefeetype() {
        return tradefeetype;
    }

    public void setTradefeetype(int tradefeetype) {
        this.tradefeetype = tradefeetype;
    }


    /**
     * typeid2 pairs with typename2 and typeid3 with typename3, but each of the four has its own
     * setter. Nothing keeps an id matched to its name.
     */
    private long typeid2;//二级类型

    public long getTypeid2() {
        return typeid2;
    }

    public void setTypeid2(long typeid2) {
        this.typeid2 = typeid2;
    }


    private long typeid3;//三级类型

    public long getTypeid3() {
        return typeid3;
    }

    public void setTypeid3(long typeid3) {
        this.typeid3 = typeid3;
    }

    private String typename2;//二级类型名称

    public String getTypename2() {
        return typename2;
    }

    public void setTypename2(String typename2) {
        this.typename2 = typename2;
    }

    private String typename3;//三级类型名

    public String getTypename3() {
        return typename3;
    }

    public void setTypename3(String typename3) {
        this.typename3 = typename3;
    }

    /**
     * Another phone-like String, independent of the other mobile fields.
     */
    private String stationmobile;

    public String getStationmobile() {
        return stationmobile;
    }

    public void setStationmobile(String stationmobile) {
        this.stationmobile = stationmobile;
    }

    /**
     * category and catename are an id/name pair set independently. category is also separate from
     * type.
     */
    private int category;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    private String catename;

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

}
