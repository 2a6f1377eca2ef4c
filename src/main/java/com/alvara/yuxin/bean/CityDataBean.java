/*
 * One city entry: an int city id, 0 when absent, and its name, read and written only through
 * accessors.
 */
package com.alvara.yuxin.bean;

public class CityDataBean {

    private int city_id;
    private String city;

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
