/*
 * One product row extending Entity, with an int id, title, price text and litpic, held as plain
 * values behind direct getters and setters. These are the same fields as ShopHomeBean's
 * ProductsBean, without des.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.Entity;

/**
 * One product in a shop category.
 */
public class ShopListItemBean extends Entity {

    private int id;
    private String title;
    private String price;
    private String litpic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }
}
