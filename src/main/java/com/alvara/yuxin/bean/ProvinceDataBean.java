/*
 * Pairs a numeric province_id with its province name; an unset id reads 0 and an unset name reads
 * null.
 */
package com.alvara.yuxin.bean;

public class ProvinceDataBean {

    private int province_id;
    private String province;

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
