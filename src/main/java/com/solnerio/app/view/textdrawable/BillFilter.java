/*
 * Holder pairing a display name with a filter string of comma-separated type codes, plus a
 * selection flag for list UI.
 */
package com.solnerio.app.view.textdrawable;

public class BillFilter {
    String filterName;
    /**
     * Comma-separated numeric codes such as "3,31,32,33"; the first entry built by ShopBillUtil
     * uses an empty string.
     */
    String filter;
    /**
     * Starts false; neither constructor sets it, only setSelect.
     */
    boolean isSelect;

    public BillFilter() {
    }

    public BillFilter(String filterName, String filter) {
        this.filterName = filterName;
        this.filter = filter;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
