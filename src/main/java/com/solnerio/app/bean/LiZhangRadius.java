/*
 * Holds one radius price level: an id, the adding user and time, an int level, a price, a radius
 * and a selection flag. Accessors only copy values.
 */
package com.solnerio.app.bean;

public class LiZhangRadius {
    private long id;
    private String addtime;
    private long adduser;
    private int levels;
    private double price;
    private double radius;

    /**
     * JavaBeans introspection pairs isSelected() with a property named selected but pairs
     * setIsSelected with one named isSelected, so tools that match by those rules do not see a
     * single read-write property. The flag starts false.
     */
    private boolean isSelected ;
    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }



    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getLevels() {
        return levels;
    }

    public void setLevels(int levels) {
        this.levels = levels;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getAdduser() {
        return adduser;
    }

    public void setAdduser(long adduser) {
        this.adduser = adduser;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
