/*
 * One comment row with the author's nick, avatar path, text and star grade.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.Entity;

/**
 * One comment; grade is the star count, 1 to 5.
 */
public class CommentDataBean extends Entity {

    private String nick;
    private String litpic;
    private String des;
    /**
     * Plain int with no range check here, so a value outside 1 to 5, or 0 when absent, passes
     * through unchanged.
     */
    private int grade;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }
}
