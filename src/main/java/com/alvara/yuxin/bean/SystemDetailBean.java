/*
 * Wraps one DataBean describing a series: its sid, title, litpic, price and week count, two
 * membership flags with a vipid and a VipBean, the listen-VIP list, the user's ReadplanBean and
 * the books. Two audio shapes appear. NextReadBean.AudiosBean sits under the plan and carries week
 * and section, while BooksBean.AudiosBeanX sits under each book and carries bookid instead. Every
 * member is a stored value with a direct getter and setter. Nothing computes progress, so the next
 * week comes from readplan.nextRead and is not derived from plan.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * A series (套系) with its books, its memberships and the user's study plan.
 */
public class SystemDetailBean extends BaseBean {

    /**
     * Null until setData runs; a chain such as getData().getReadplan().getNextRead() needs a null
     * check at every step, since any link may be unset.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * hasVip / hasListenVip are 0 for no membership. adjunct and litpic are paths on the server.
     */
    public static class DataBean {

        /**
         * Series key, the same name used by ShopHomeBean.SeriesBean and
         * SchoolroomBookBean.SeriesBean.
         */
        private int sid;
        private String title;
        private String litpic;
        /**
         * Price as text; parse it before any arithmetic.
         */
        private String price;
        /**
         * Int count; unset reads 0, so a loop up to weekcount then runs no times.
         */
        private int weekcount;
        /**
         * Only 0 has a stated meaning, so a != 0 test counts every other value as a membership; an
         * unset flag reads 0, the same as none.
         */
        private int hasVip;
        private int hasListenVip;
        /**
         * Int id beside the VipBean object; this VipBean holds only a title, unlike
         * MineVipBean.DataBean.VipBean, which carries vipid, title and price.
         */
        private int vipid;
        /**
         * Null until set, independently of hasVip; nothing in this class keeps the flag and the
         * object in step.
         */
        private VipBean vip;
        /**
         * Same element type as MineVipBean's listenVip list.
         */
        private List<ListenVipDataBean> listenVip;
        /**
         * Null until set; guard it before reading plan or nextRead.
         */
        private ReadplanBean readplan;
        /**
         * Books of the series, each with its own audios list of AudiosBeanX.
         */
        private List<BooksBean> books;

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLitpic() {
            return litpic;
        }

        public void setLitpic(String litpic) {
            this.litpic = litpic;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getWeekcount() {
            return weekcount;
        }

        public void setWeekcount(int weekcount) {
            this.weekcount = weekcount;
        }

        public int getHasVip() {
            return hasVip;
        }

        public void setHasVip(int hasVip) {
            this.hasVip = hasVip;
        }

        public int getHasListenVip() {
            return hasListenVip;
        }

        public void setHasListenVip(int hasListenVip) {
            this.hasListenVip = hasListenVip;
        }

        public int getVipid() {
            return vipid;
        }

        public void setVipid(int vipid) {
            this.vipid = vipid;
        }

        public VipBean getVip() {
            return vip;
        }

        public void setVip(VipBean vip) {
            this.vip = vip;
        }

        public List<ListenVipDataBean> getListenVip() {
            return listenVip;
        }

        public void setListenVip(List<ListenVipDataBean> listenVip) {
            this.listenVip = listenVip;
        }

        public ReadplanBean getReadplan() {
            return readplan;
        }

        public void setReadplan(ReadplanBean readplan) {
            this.readplan = readplan;
        }

        public List<BooksBean> getBooks() {
            return books;
        }

        public void setBooks(List<BooksBean> books) {
            this.books = books;
        }

        /**
         * Title only; the plan's id sits in DataBean.vipid, not here.
         */
        public static class VipBean {

            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * The user's plan: nextRead holds the week to study next (empty before the plan starts);
         * plan lists the plan's weeks, the last one ending it.
         */
        public static class ReadplanBean {

            /**
             * Int counts; both read 0 when unset.
             */
            private int count_read_week;
            private int fist_read_week;
            /**
             * Each PlanBean holds only a week number. The final week is plan.get(plan.size() -
             * 1).getWeek(), so a plan of weeks 1 to 12 gives 12. On an empty list that call throws
             * IndexOutOfBoundsException.
             */
            private List<PlanBean> plan;
            /**
             * Check isEmpty before get(0): the list has no entries until the plan starts, and
             * get(0) on it throws IndexOutOfBoundsException.
             */
            private List<NextReadBean> nextRead;

            public int getCount_read_week() {
                return count_read_week;
            }

            public void setCount_read_week(int count_read_week) {
                this.count_read_week = count_read_week;
            }

            public int getFist_read_week() {
                return fist_read_week;
            }

            public void setFist_read_week(int fist_read_week) {
                this.fist_read_week = fist_read_week;
            }

            public List<PlanBean> getPlan() {
                return plan;
            }

            public void setPlan(List<PlanBean> plan) {
                this.plan = plan;
            }

            public List<NextReadBean> getNextRead() {
                return nextRead;
            }

            public void setNextRead(List<NextReadBean> nextRead) {
                this.nextRead = nextRead;
            }

            /**
             * One week of the plan by number only; that week's audios live in NextReadBean, not
             * here.
             */
            public static class PlanBean {

                private int week;

                public int getWeek() {
                    return week;
                }

                public void setWeek(int week) {
                    this.week = week;
                }
            }

            /**
             * The week to study next, with its title and the audios of that week.
             */
            public static class NextReadBean {

                /**
                 * Week number of this entry; each AudiosBean also carries its own week, and this
                 * class does not compare the two.
                 */
                private int week;
                private String title;
                private List<AudiosBean> audios;

                public int getWeek() {
                    return week;
                }

                public void setWeek(int week) {
                    this.week = week;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public List<AudiosBean> getAudios() {
                    return audios;
                }

                public void setAudios(List<AudiosBean> audios) {
                    this.audios = audios;
                }

                /**
                 * One audio of the next week, whose position is given by week and section
                 * alongside audioid.
                 */
                public static class AudiosBean {

                    private int audioid;
                    private String title;
                    private String adjunct;
                    private String litpic;
                    /**
                     * des, des2 and des3 are three separate text fields, each kept as sent and not
                     * joined here.
                     */
                    private String des;
                    private String des2;
                    private String des3;
                    private int week;
                    /**
                     * Int position within the week; week and section together locate the audio,
                     * for example week 3, section 2. Both read 0 when unset.
                     */
                    private int section;

                    public int getAudioid() {
                        return audioid;
                    }

                    public void setAudioid(int audioid) {
                        this.audioid = audioid;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getAdjunct() {
                        return adjunct;
                    }

                    public void setAdjunct(String adjunct) {
                        this.adjunct = adjunct;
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

                    public String getDes2() {
                        return des2;
                    }

                    public void setDes2(String des2) {
                        this.des2 = des2;
                    }

                    public String getDes3() {
                        return des3;
                    }

                    public void setDes3(String des3) {
                        this.des3 = des3;
                    }

                    public int getWeek() {
                        return week;
                    }

                    public void setWeek(int week) {
                        this.week = week;
                    }

                    public int getSection() {
                        return section;
                    }

                    public void setSection(int section) {
                        this.section = section;
                    }
                }
            }
        }

        /**
         * One book of the series, with its audios as AudiosBeanX entries.
         */
        public static class BooksBean {

            private int id;
            private String title;
            private String litpic;
            /**
             * Null until set; an empty list and null are different states.
             */
            private List<AudiosBeanX> audios;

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

            public String getLitpic() {
                return litpic;
            }

            public void setLitpic(String litpic) {
                this.litpic = litpic;
            }

            public List<AudiosBeanX> getAudios() {
                return audios;
            }

            public void setAudios(List<AudiosBeanX> audios) {
                this.audios = audios;
            }

            /**
             * Audio shape under a book: like AudiosBean it has audioid, title, adjunct and the
             * three des fields, but it drops litpic, week and section and adds bookid.
             */
            public static class AudiosBeanX {

                /**
                 * Int id; AudiosBean.audioid is also an int, so ids from the two shapes compare
                 * directly.
                 */
                private int audioid;
                private String title;
                /**
                 * A long, while BooksBean.id is an int; comparing them with == widens the int to
                 * long, so the comparison works without a cast.
                 */
                private long bookid;
                private String adjunct;
                private String des;
                private String des2;
                private String des3;

                public int getAudioid() {
                    return audioid;
                }

                public void setAudioid(int audioid) {
                    this.audioid = audioid;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public long getBookid() {
                    return bookid;
                }

                public void setBookid(long bookid) {
                    this.bookid = bookid;
                }

                public String getAdjunct() {
                    return adjunct;
                }

                public void setAdjunct(String adjunct) {
                    this.adjunct = adjunct;
                }

                public String getDes() {
                    return des;
                }

                public void setDes(String des) {
                    this.des = des;
                }

                public String getDes2() {
                    return des2;
                }

                public void setDes2(String des2) {
                    this.des2 = des2;
                }

                public String getDes3() {
                    return des3;
                }

                public void setDes3(String des3) {
                    this.des3 = des3;
                }
            }
        }
    }
}
