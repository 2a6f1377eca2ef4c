/*
 * Carries the list of areas in one city, taken from a response's data field. Each DataBean entry
 * holds the area's int id and name, the ids of its city and province, and nested holders with the
 * province and city names. All of these are filled and read only through setters and getters.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Areas of one city. An area is returned from AreaSelectActivity as the "data" extra, so it and
 * its nested province and city are Serializable.
 */
public class AreaBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * The ids are ints here, while AddressDataBean keeps the same ids as strings; an entry
         * with a missing id reads 0.
         */
        private int area_id;
        private String area;
        private int city_id;
        private int province_id;
        /**
         * DataBean is Serializable, so these nested holders must be too, or serializing an area
         * fails with NotSerializableException.
         */
        private ProvinceBean province;
        private CityBean city;

        public int getArea_id() {
            return area_id;
        }

        public void setArea_id(int area_id) {
            this.area_id = area_id;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public int getCity_id() {
            return city_id;
        }

        public void setCity_id(int city_id) {
            this.city_id = city_id;
        }

        public int getProvince_id() {
            return province_id;
        }

        public void setProvince_id(int province_id) {
            this.province_id = province_id;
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

        /**
         * Distinct from AddressDataBean.ProvinceBean and the top-level CityBean despite the shared
         * names; refer to them as AreaBean.DataBean.ProvinceBean and AreaBean.DataBean.CityBean to
         * avoid importing the wrong type.
         */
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
    }
}
