/*
 * Wraps a result flag and a DataBean that holds one list of IconsBean entries, each pairing a code
 * string with an icon string. Reading an icon takes two steps, getData() and then getIcons().
 * Either step may return null, because nothing is set at construction.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * The icon theme of the app (data.icons: each icon code with its image).
 */
public class ThemeEntity implements Serializable {
    private DataBean data;
    private int flag;

    public ThemeEntity() {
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

    public static class DataBean implements Serializable {
        /**
         * Stored and returned by reference with no copy, so edits to the list from getIcons()
         * change this bean too.
         */
        private List<IconsBean> icons;

        public DataBean() {
        }

        public List<IconsBean> getIcons() {
            return icons;
        }

        public void setIcons(List<IconsBean> icons) {
            this.icons = icons;
        }

        public static class IconsBean implements Serializable {
            private String icon;
            private String code;

            public IconsBean() {
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
