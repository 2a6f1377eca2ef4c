package com.alvara.yuxin.bean;

import com.alvara.library.base.Entity;

/**
 * One favourite. bookid is the goods id as a string; the adapter parses it to open the detail.
 */
public class CollectItemBean extends Entity {

    /**
     * A String. Integer.parseInt or Long.parseLong throws NumberFormatException when it is null or
     * not all digits, so an absent id fails there.
     */
    private String bookid;
    private String title;
    private String price;
    private String litpic;

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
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
