/*
 * Models a series plan as nested plain data. The outer bean wraps one DataBean, which pairs a list
 * of week entries (PlanBean) with a list of NextReadBean markers. Each PlanBean carries its own
 * lists of audio entries and section entries. No class here checks or orders anything, so matching
 * weeks, audios and sections is left to the code that reads them.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * A series' weekly plan.
 */
public class SystemPlanBean extends BaseBean {

    /**
     * A single object rather than a list, and null until setData is called.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * nextRead holds the week the user studies next, or is empty.
     */
    public static class DataBean {

        private List<PlanBean> plan;
        /**
         * Each entry wraps only a week number. Neither list field is initialised here, so both
         * stay null until set. Readers should handle null as well as empty before taking an
         * element.
         */
        private List<NextReadBean> nextRead;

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
         * One week: its audios and up to three sections.
         */
        public static class PlanBean {

            /**
             * The int defaults to 0 if never set, so a 0 can't be told apart from a missing value.
             */
            private int week;
            private String title;
            /**
             * Each AudiosBean also records its own week and section. Nothing here checks those
             * against the enclosing PlanBean.
             */
            private List<AudiosBean> audios;
            private List<SectionBean> section;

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

            public List<SectionBean> getSection() {
                return section;
            }

            public void setSection(List<SectionBean> section) {
                this.section = section;
            }

            public static class AudiosBean {

                private int audioid;
                private String title;
                private String adjunct;
                private String des;
                /**
                 * des, des2 and des3 are three separate Strings rather than a list. Each is null
                 * unless set on its own.
                 */
                private String des2;
                private String des3;
                /**
                 * week and section are stored as given, reading 0 when unset. No code here ties
                 * them to PlanBean.week or to any SectionBean.sid.
                 */
                private int week;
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

            /**
             * Holds an int sid and its info text, both exactly as supplied.
             */
            public static class SectionBean {

                private int sid;
                private String info;

                public int getSid() {
                    return sid;
                }

                public void setSid(int sid) {
                    this.sid = sid;
                }

                public String getInfo() {
                    return info;
                }

                public void setInfo(String info) {
                    this.info = info;
                }
            }
        }

        /**
         * Wraps a bare week number in its own class instead of an int, so nextRead is a list of
         * objects. getWeek gives 0 if the value was never set.
         */
        public static class NextReadBean {

            private int week;

            public int getWeek() {
                return week;
            }

            public void setWeek(int week) {
                this.week = week;
            }
        }
    }
}
