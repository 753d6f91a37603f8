/*
 * Holds one complaint entry as a plain JavaBean: the complained-about product name, a note, a time
 * string and an int id, with pass-through accessors.
 */
package com.solnerio.app.bean;

public class MyTsBean {
    /**
     * The id is an int, so an unset entry reads as 0 and ids above 2147483647 cannot be held.
     */
    private int id;
    private String byComplainProdName;
    private String complainNote;
    private String complainTime;
    public String getByComplainProdName() {
        return byComplainProdName;
    }
    public void setByComplainProdName(String byComplainProdName) {
        this.byComplainProdName = byComplainProdName;
    }
    public String getComplainNote() {
        return complainNote;
    }
    public void setComplainNote(String complainNote) {
        this.complainNote = complainNote;
    }
    public String getComplainTime() {
        return complainTime;
    }
    public void setComplainTime(String complainTime) {
        this.complainTime = complainTime;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    
}
