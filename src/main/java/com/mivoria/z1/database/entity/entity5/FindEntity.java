/*
 * Gathers everything the page needs in one reply: the outer bean holds flag, msg and one DataBean,
 * and DataBean holds five lists, one per kind of article. Each list element is its own small bean
 * of String fields, and nothing is derived or checked; setters store what they are given and
 * getters return the same references. The five item types share coverImg, linkUrl and title, but
 * as separate classes one cannot go into another's list.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * The "discover" page: slideshow, recommended, latest and product articles, and a page of article
 * records.
 */
public class FindEntity implements Serializable {
    /**
     * One DataBean, null until setData runs.
     */
    private DataBean data;
    private int flag;
    private String msg;

    public FindEntity() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean implements Serializable {
        /**
         * Each of the five lists is independent and any of them stays null if its setter is never
         * called, so finding one list set does not prove the others are.
         */
        private List<LatestBean> latest;
        private List<PdgBean> pdg;
        /**
         * The only list whose items carry likes and pageview.
         */
        private List<RecordsBean> records;
        private List<SlideshowBean> slideshow;
        private List<RecommendBean> recommend;

        public DataBean() {
        }

        public List<LatestBean> getLatest() {
            return latest;
        }

        public void setLatest(List<LatestBean> latest) {
            this.latest = latest;
        }

        public List<PdgBean> getPdg() {
            return pdg;
        }

        public void setPdg(List<PdgBean> pdg) {
            this.pdg = pdg;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public List<SlideshowBean> getSlideshow() {
            return slideshow;
        }

        public void setSlideshow(List<SlideshowBean> slideshow) {
            this.slideshow = slideshow;
        }

        public List<RecommendBean> getRecommend() {
            return recommend;
        }

        public void setRecommend(List<RecommendBean> recommend) {
            this.recommend = recommend;
        }

        /**
         * Has the same four fields as PdgBean, brief, coverImg, linkUrl and title, yet is a
         * distinct type, so editing one class does not alter the other.
         */
        public static class LatestBean implements Serializable {
            private String brief;
            private String coverImg;
            private String linkUrl;
            private String title;

            public LatestBean() {
            }

            public String getBrief() {
                return brief;
            }

            public void setBrief(String brief) {
                this.brief = brief;
            }

            public String getCoverImg() {
                return coverImg;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Same fields as LatestBean; pdg is used as it stands and its list is kept apart from the
         * latest list.
         */
        public static class PdgBean implements Serializable {
            private String brief;
            private String coverImg;
            private String linkUrl;
            private String title;

            public PdgBean() {
            }

            public String getBrief() {
                return brief;
            }

            public void setBrief(String brief) {
                this.brief = brief;
            }

            public String getCoverImg() {
                return coverImg;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Like SlideshowBean it has no brief, only coverImg, linkUrl and title.
         */
        public static class RecommendBean implements Serializable {
            private String coverImg;
            private String linkUrl;
            private String title;

            public RecommendBean() {
            }

            public String getCoverImg() {
                return coverImg;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        public static class RecordsBean implements Serializable {
            private String coverImg;
            /**
             * Counts are kept as String, so comparing them as they are compares text: "12" comes
             * before "9" unless both are parsed to numbers first.
             */
            private String likes;
            private String linkUrl;
            /**
             * Like likes, held as text; a null means it was never set.
             */
            private String pageview;
            private String title;

            public RecordsBean() {
            }

            public String getCoverImg() {
                return coverImg;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }

            public String getLikes() {
                return likes;
            }

            public void setLikes(String likes) {
                this.likes = likes;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public String getPageview() {
                return pageview;
            }

            public void setPageview(String pageview) {
                this.pageview = pageview;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Its fields match RecommendBean field for field, but the two classes are not
         * interchangeable in Java, so each list takes only its own type.
         */
        public static class SlideshowBean implements Serializable {
            private String coverImg;
            private String linkUrl;
            private String title;

            public SlideshowBean() {
            }

            public String getCoverImg() {
                return coverImg;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
