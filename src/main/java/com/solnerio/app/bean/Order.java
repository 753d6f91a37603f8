/*
 * Holds one order line's data for the app: product, pricing, quantity, buyer address, shipping,
 * return and comment fields. Each field is private and reached from outside through a getter and
 * setter pair that stores or returns the value unchanged. No method computes, validates or
 * converts anything, so totals, discounts and status codes must be worked out by the caller before
 * being set. Unset primitives read as 0 or 0.0 and unset strings as null. Near-duplicate pairs
 * such as prodId and prodid, or state and orderState, are separate fields that never change
 * together.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class Order implements Serializable{
    /**
     * Fixed version stamp for Java serialization, which writes every non-static, non-transient
     * field below; changing this value makes bytes written under the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Stored as a raw double with no rounding, so a sum such as 0.1 + 0.2 comes back as
     * 0.30000000000000004; the same holds for every double money field in this class.
     */
    private double price;
    private String prodname; //标题
    /**
     * Kept as a long like the other id fields, so a value beyond the int range, e.g. 3000000000,
     * fits without overflow.
     */
    private long tokenid; //购物车id
    private long oid;//订单id
    //商品是否支持支持退换货(0:不支持;1:支持)
    private int isshift;
    private int puish; // 是否是平台商品(1:平台;2:商家;)
    /**
     * Separate from nums below: nums1 is a long counter, and setting it leaves the int nums
     * untouched, and the reverse.
     */
    private long nums1; //投诉的次数
    /**
     * Like createtime, strCreatetime, returntime and prodCreateTime, this time is a plain string;
     * nothing here parses or checks its format, so any text, an empty string or null is accepted.
     */
    private String strOpertime; // 时间(字符串）
    private double orderallprice; //订单结算总金额
    private long productId;
    /**
     * prodId, productId and the lower-case prodid each hold their own long; a value written
     * through one accessor is not seen through the others.
     */
    private long prodId;
    /**
     * Nothing links oneprice, nums and newprice: for 2 items at 9.5 each, the caller must set
     * newprice to 19.0 itself.
     */
    private double oneprice;//单个商品的价格
    private long orderId;
    private int nums; //数量
    private String reduceurl;//专辑图集的第一个链接的图片
    private String reduisurl;

    private int iscomment; //是否已经评论了(0:没评论;1:已经评论)
    private double newprice;// 新价格(每一个产品的总价格)
    private int returnstate; // 退货状态
    private String returntime;// 退货操作模块的时间
    private String createtime;
    /**
     * Coordinates are kept as text rather than numbers, so any arithmetic on them needs the caller
     * to parse them first.
     */
    private String latitude;//卖家的纬度
    private String longitude;//卖家的经度
    private String unit; //计量单位
    private String unitone; //第一个计量单位
    private String unitthird; //第三个计量单位 
    private String strCreatetime; //时间(字符串）
    private String prodCreateTime;
    /**
     * No range is enforced on the discount; whatever double is set comes back unchanged, including
     * 0 or a negative value.
     */
    private double zheKou;// 折扣
    /**
     * An int flag rather than an amount, so the promotional price itself is not stored in this
     * field.
     */
    private int cuxiaoPrice; //促销价格 ( 1:有;0:没有)
    private int hyType; // 是否是会员产品(1:会员商品)
    private double socoupMoney; //优惠券金额
    private String cardname; //优惠券名称
    private String yourname;
    private String receivername;// 收货人
    private String receivermobile;// 联系人电话
    private String believertimeTime;
    private String addrs;// 收货地址

    /**
     * An int counterpart to the String believertimeTime; the two are independent and nothing keeps
     * them in step.
     */
    private int believertime;

    /**
     * ordernumber and ordernums are two distinct String fields with their own accessors; filling
     * one leaves the other null.
     */
    private String ordernumber;//订单编号
    private double splitmoney1;

    private String imgurl;
    private String ordernums;// 订单号
    /**
     * state and orderState, declared further down, are separate ints; which one a caller reads
     * back depends on which one was set.
     */
    private int state;//订单状态
    /**
     * Unlike the double money fields, believerMoney is an int, so it cannot hold a fractional
     * amount.
     */
    private int believerMoney;
    private int stock; //库存量
    private int types; //产品状态
    /**
     * guige, guigetwo and guigethird are three independent String slots, like unit, unitone and
     * unitthird above; none falls back to another when empty.
     */
    private String guige;//规格名称
    private String guigetwo;//规格名称
    private String guigethird;//规格名称
    /**
     * productTypeId and typeid are two independent ints, and productypes is a third; setting one
     * does not fill the others.
     */
    private int productTypeId;//产品类型编号
    private int typeid; //   产品类型编号
    private int productypes; //产品类型
    private long znum; //子订单数量
    private String specName; //规格名称
    private long prodid; //编号
    private String vipaddr;
    private int paytype;//支付类型
    private String emsname;//发货类型
    private String emsnumber;//发货单号
    private String validated;

    public long getNums1() {
        return nums1;
    }

    public void setNums1(long nums1) {
        this.nums1 = nums1;
    }

    public String getGuigethird() {
        return guigethird;
    }

    public void setGuigethird(String guigethird) {
        this.guigethird = guigethird;
    }

    public String getGuigetwo() {
        return guigetwo;
    }

    public void setGuigetwo(String guigetwo) {
        this.guigetwo = guigetwo;
    }

    public String getAddrs() {
        return addrs;
    }

    public void setAddrs(String addrs) {
        this.addrs = addrs;
    }

    public String getGuige() {
        return guige;
    }

    public void setGuige(String guige) {
        this.guige = guige;
    }

    public long getProdid() {
        return prodid;
    }

    public void setProdid(long prodid) {
        this.prodid = prodid;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getReceivermobile() {
        return receivermobile;
    }

    public void setReceivermobile(String receivermobile) {
        this.receivermobile = receivermobile;
    }

    public String getReceivername() {
        return receivername;
    }

    public void setReceivername(String receivername) {
        this.receivername = receivername;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnitone() {
        return unitone;
    }

    public void setUnitone(String unitone) {
        this.unitone = unitone;
    }

    public String getUnitthird() {
        return unitthird;
    }

    public void setUnitthird(String unitthird) {
        this.unitthird = unitthird;
    }

    public String getVipaddr() {
        return vipaddr;
    }

    public void setVipaddr(String vipaddr) {
        this.vipaddr = vipaddr;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public String getOrdernums() {
        return ordernums;
    }

    public void setOrdernums(String ordernums) {
        this.ordernums = ordernums;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getEmsname() {
        return emsname;
    }

    public void setEmsname(String emsname) {
        this.emsname = emsname;
    }

    public String getEmsnumber() {
        return emsnumber;
    }

    public void setEmsnumber(String emsnumber) {
        this.emsnumber = emsnumber;
    }

    /**
     * Reads the id field declared below these accessors; inside methods Java lets a field be used
     * before its declaration, so that position has no effect.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The order's own id, separate from oid, orderId and tokenid, which are also longs with their
     * own accessor pairs.
     */
    private long id;

    public double getOrderallprice() {
        return orderallprice;
    }

    public void setOrderallprice(double orderallprice) {
        this.orderallprice = orderallprice;
    }

    public double getOneprice() {
        return oneprice;
    }

    public void setOneprice(double oneprice) {
        this.oneprice = oneprice;
    }

    public String getReduisurl() {
        return reduisurl;
    }

    public void setReduisurl(String reduisurl) {
        this.reduisurl = reduisurl;
    }

    public String getProdname() {
        return prodname;
    }

    public void setProdname(String prodname) {
        this.prodname = prodname;
    }

    public String getReduceurl() {
        return reduceurl;
    }

    public void setReduceurl(String reduceurl) {
        this.reduceurl = reduceurl;
    }

    /**
     * Two static getters, differing only in letter case, both return the constant 1L.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getYourname() {
        return yourname;
    }

    public void setYourname(String yourname) {
        this.yourname = yourname;
    }

    public int getIsshift() {
        return isshift;
    }

    public void setIsshift(int isshift) {
        this.isshift = isshift;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public long getTokenid() {
        return tokenid;
    }

    public void setTokenid(long tokenid) {
        this.tokenid = tokenid;
    }

    public long getProductId() {
        return productId;
    }

    /**
     * The int overload widens its argument to long before storing, so setProductId(42) and
     * setProductId(42L) leave the same value; Java picks this overload for int arguments and the
     * long one otherwise.
     */
    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getOrderId() {
        return orderId;
    }

    /**
     * Same int-to-long widening as setProductId(int): setOrderId(7) stores 7L, identical to what
     * the long overload below stores.
     */
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getProdId() {
        return prodId;
    }

    /**
     * Widens to long like the other int overloads; only prodId is written, not productId or
     * prodid.
     */
    public void setProdId(int prodId) {
        this.prodId = prodId;
    }

    public void setProdId(long prodId) {
        this.prodId = prodId;
    }

    public int getReturnstate() {
        return returnstate;
    }

    public void setReturnstate(int returnstate) {
        this.returnstate = returnstate;
    }

    public String getReturntime() {
        return returntime;
    }

    public void setReturntime(String returntime) {
        this.returntime = returntime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getZheKou() {
        return zheKou;
    }

    public void setZheKou(double zheKou) {
        this.zheKou = zheKou;
    }

    public String getBelievertimeTime() {
        return believertimeTime;
    }

    public void setBelievertimeTime(String believertimeTime) {
        this.believertimeTime = believertimeTime;
    }

    public String getStrOpertime() {
        return strOpertime;
    }

    public void setStrOpertime(String strOpertime) {
        this.strOpertime = strOpertime;
    }

    public int getBelieverMoney() {
        return believerMoney;
    }

    public void setBelieverMoney(int believerMoney) {
        this.believerMoney = believerMoney;
    }

    public int getBelievertime() {
        return believertime;
    }

    public void setBelievertime(int believertime) {
        this.believertime = believertime;
    }

    public int getCuxiaoPrice() {
        return cuxiaoPrice;
    }

    public void setCuxiaoPrice(int cuxiaoPrice) {
        this.cuxiaoPrice = cuxiaoPrice;
    }

    public int getHyType() {
        return hyType;
    }

    public void setHyType(int hyType) {
        this.hyType = hyType;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getProdCreateTime() {
        return prodCreateTime;
    }

    public void setProdCreateTime(String prodCreateTime) {
        this.prodCreateTime = prodCreateTime;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getStrCreatetime() {
        return strCreatetime;
    }

    public void setStrCreatetime(String strCreatetime) {
        this.strCreatetime = strCreatetime;
    }

    public int getIscomment() {
        return iscomment;
    }

    public void setIscomment(int iscomment) {
        this.iscomment = iscomment;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    public int getProductypes() {
        return productypes;
    }

    public void setProductypes(int productypes) {
        this.productypes = productypes;
    }

    public int getPuish() {
        return puish;
    }

    public void setPuish(int puish) {
        this.puish = puish;
    }

    public double getNewprice() {
        return newprice;
    }

    public void setNewprice(double newprice) {
        this.newprice = newprice;
    }

    public double getSocoupMoney() {
        return socoupMoney;
    }

    public void setSocoupMoney(double socoupMoney) {
        this.socoupMoney = socoupMoney;
    }

    public double getSplitmoney1() {
        return splitmoney1;
    }

    public void setSplitmoney1(double splitmoney1) {
        this.splitmoney1 = splitmoney1;
    }

    public long getZnum() {
        return znum;
    }

    public void setZnum(long znum) {
        this.znum = znum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Declared after its accessors; where a field sits in the class body does not matter in Java.
     * It reads 0 until setOrderState is called.
     */
    private int orderState;

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public String getValidated() {
        return validated;
    }

    public void setValidated(String validated) {
        this.validated = validated;
    }

}
