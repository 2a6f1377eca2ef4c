/*
 * Holds one saved delivery address as a plain value object: recipient, phone, street line,
 * combined address text, a default flag, and the province, city and area both as string ids and as
 * nested name holders. Every field is read and written through an unchecked getter and setter
 * pair, so any field may be null, or 0 for id, when the source leaves it out. Each of the three
 * nested classes wraps one name string and is Serializable, so the whole object can be serialized
 * with them.
 */
package com.alvara.yuxin.bean;

import java.io.Serializable;

/**
 * One delivery address. Serializable because it is handed to AddAddressActivity as the "data"
 * extra. The region ids are strings (the form sends them back as they are); isdefault is "1" or
 * "0".
 */
public class AddressDataBean implements Serializable {

    /**
     * Plain int, so an address without an id reads as 0 rather than null.
     */
    private int id;
    private String takeuser;
    private String mobile;
    private String address;
    private String fulladdress;
    /**
     * Kept as a string, so checks must use "1".equals(isdefault); a null value matches neither "1"
     * nor "0".
     */
    private String isdefault;
    /**
     * These ids are strings here but ints in AreaBean.DataBean, so copying a picked area into this
     * object needs a conversion such as String.valueOf.
     */
    private String province_id;
    private String city_id;
    private String area_id;
    /**
     * These holder types only share their names with AreaBean.DataBean's nested classes; the types
     * are unrelated and cannot be assigned to each other.
     */
    private ProvinceBean province;
    private CityBean city;
    private AreaBean area;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTakeuser() {
        return takeuser;
    }

    public void setTakeuser(String takeuser) {
        this.takeuser = takeuser;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFulladdress() {
        return fulladdress;
    }

    public void setFulladdress(String fulladdress) {
        this.fulladdress = fulladdress;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public ProvinceBean getProvince() {
        return province;
    }

    public void setProvince(ProvinceBean province) {
        this.province = province;
    }

    public CityBean getCity() {
        return city;
    }

    public void setCity(CityBean city) {
        this.city = city;
    }

    public AreaBean getArea() {
        return area;
    }

    public void setArea(AreaBean area) {
        this.area = area;
    }

    public static class ProvinceBean implements Serializable {
        private String province;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }

    public static class CityBean implements Serializable {
        private String city;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    public static class AreaBean implements Serializable {
        private String area;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }
    }
}
