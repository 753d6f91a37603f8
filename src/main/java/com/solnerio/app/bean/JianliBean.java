/*
 * Holds a short list entry with an int id, a name, a title, a creation time and reurl as text, and
 * an int dist; each accessor only reads or writes its field.
 */
package com.solnerio.app.bean;

public class JianliBean {
    private int id;
    private String realName;
	private String titleName;
	/**
	 * Held as a String, so no date parsing or checking happens when creatTime is set or read.
	 */
	private String creatTime;
	private String reurl;
    private int dist;

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReurl() {
        return reurl;
    }

    public void setReurl(String reurl) {
        this.reurl = reurl;
    }

    public int getDist() {
        return dist;
    }

    public void setDist(int dist) {
        this.dist = dist;
    }
}
