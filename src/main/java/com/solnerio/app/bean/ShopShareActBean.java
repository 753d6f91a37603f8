package com.solnerio.app.bean;

/**
 * 店铺分享活动记录，字段与渠道活动ActivityBean相同
 */
public class ShopShareActBean extends ActivityBean {
}
