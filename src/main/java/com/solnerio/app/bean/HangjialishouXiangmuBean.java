/*
 * Holds one project entry: its ids, name, text, summary, type names, channel contact fields,
 * distance, read count and saved-state flag, each behind a plain get/set pair. No method derives
 * anything, so values pass through unchanged from whoever fills the object to whoever reads it. It
 * implements Serializable and all its fields are primitives or String, so it can be written out
 * with Java serialization.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so any change to the field list changes the derived one and
 * breaks reading copies serialized before the change.
 */
public class HangjialishouXiangmuBean implements Serializable {
    private long id;
    private String name;
    private int state;
    private String createtime;
    private long createuserid;
    private String projecttext;
    /**
     * Its accessors are named gettExpertinformationid/settExpertinformationid, so bean-name tools
     * see a property called tExpertinformationid.
     */
    private long tExpertinformationid;
    private String channelnodename;
    private String channelnodefaren;
    private String channelnodemobile;
    private String projectname;
    private String expertinformationtypename;
    private String tename;
    private String tiname;
    /**
     * Primitive ids such as typeid, qianyueid and tprid default to 0, so 0 cannot be told apart
     * from never set.
     */
    private long typeid;
    /**
     * Text, not a number; comparing as strings puts "10" before "9", so it has to be parsed before
     * numeric sorting.
     */
    private String distance;
    /**
     * An int counter with no bounds check; the setter stores any value, including a negative one.
     */
    private int readingtimes;//阅读量
    /**
     * An int flag that reads 0 on a new object until setIsstore is called.
     */
    private int isstore;//收藏状态标记
    private String picturedescription;//项目简介
    private long qianyueid;
    private long tprid;

    /**
     * As with every accessor here, the setter stores the reference it is given and the getter
     * hands it back, with no trimming or null checks.
     */
    public String getPicturedescription() {
        return picturedescription;
    }

    public void setPicturedescription(String picturedescription) {
        this.picturedescription = picturedescription;
    }

    public long getTprid() {
        return tprid;
    }

    public void setTprid(long tprid) {
        this.tprid = tprid;
    }

    public long getQianyueid() {
        return qianyueid;
    }

    public void setQianyueid(long qianyueid) {
        this.qianyueid = qianyueid;
    }

    public int getIsstore() {
        return isstore;
    }

    public void setIsstore(int isstore) {
        this.isstore = isstore;
    }

    public int getReadingtimes() {
        return readingtimes;
    }

    public void setReadingtimes(int readingtimes) {
        this.readingtimes = readingtimes;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public long getTypeid() {
        return typeid;
    }

    public void setTypeid(long typeid) {
        this.typeid = typeid;
    }

    public String getTiname() {
        return tiname;
    }

    public void setTiname(String tiname) {
        this.tiname = tiname;
    }

    public String getTename() {
        return tename;
    }

    public void setTename(String tename) {
        this.tename = tename;
    }

    public String getExpertinformationtypename() {
        return expertinformationtypename;
    }

    public void setExpertinformationtypename(String expertinformationtypename) {
        this.expertinformationtypename = expertinformationtypename;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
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

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public long getCreateuserid() {
        return createuserid;
    }

    public void setCreateuserid(long createuserid) {
        this.createuserid = createuserid;
    }

    public String getProjecttext() {
        return projecttext;
    }

    public void setProjecttext(String projecttext) {
        this.projecttext = projecttext;
    }

    public long gettExpertinformationid() {
        return tExpertinformationid;
    }

    public void settExpertinformationid(long tExpertinformationid) {
        this.tExpertinformationid = tExpertinformationid;
    }

    public String getChannelnodename() {
        return channelnodename;
    }

    public void setChannelnodename(String channelnodename) {
        this.channelnodename = channelnodename;
    }

    public String getChannelnodefaren() {
        return channelnodefaren;
    }

    public void setChannelnodefaren(String channelnodefaren) {
        this.channelnodefaren = channelnodefaren;
    }

    public String getChannelnodemobile() {
        return channelnodemobile;
    }

    public void setChannelnodemobile(String channelnodemobile) {
        this.channelnodemobile = channelnodemobile;
    }
}
