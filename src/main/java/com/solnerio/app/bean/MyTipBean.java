/*
 * Holds one report entry as a plain JavaBean: the reported item's name, an id, a note and a time
 * string, with accessors that pass values through unchanged.
 */
package com.solnerio.app.bean;

public class MyTipBean {

    private String byreportinfoName;
    private int id;
    private String reportNote;
    /**
     * The time is text and is never parsed here.
     */
    private String reportTime;

    public String getByreportinfoName() {
        return byreportinfoName;
    }
    public void setByreportinfoName(String byreportinfoName) {
        this.byreportinfoName = byreportinfoName;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getReportNote() {
        return reportNote;
    }
    public void setReportNote(String reportNote) {
        this.reportNote = reportNote;
    }
    public String getReportTime() {
        return reportTime;
    }
    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }
    
    
}
