/*
 * Response of a shop list request: a ListResponse2 whose data object pairs the page's items with
 * the list of types.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.ListResponse2;

import java.util.List;

public class ShopListBean extends ListResponse2{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The items and types lists are kept apart. Either one can be null if it was never set.
     */
    public static class DataBean {
        private List<ShopListItemBean> items;
        private List<ShopListTypeBean> types;

        public List<ShopListItemBean> getItems() {
            return items;
        }

        public void setItems(List<ShopListItemBean> items) {
            this.items = items;
        }

        public List<ShopListTypeBean> getTypes() {
            return types;
        }

        public void setTypes(List<ShopListTypeBean> types) {
            this.types = types;
        }

    }
}
