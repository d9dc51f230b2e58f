package com.mireto.teacher.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Response wrapper with a numeric code and a nested result describing a video: a name, an image, a
 * url and three quality-specific urls. getCanUseUrl picks the address to play from those fields in
 * a fixed order of preference, falling back to the plain url.
 */
public class GlResult implements Serializable{
    private static final long serialVersionUID = -415397427163812770L;
    /*"code": 0,
            "result": {
        "content_id": "xxxxx",
                "name": "test1",
                "image": "aaaaaaa",
                "url": "https://video.example/xxxxxx",
                "biaozhun": "xxxxxx",
                "gaoqing": "xxxx",
                "chaoqing": "xx",
                "logo_position": 1
    }*/

    private int code;
    private GlResultChild result;

    public GlResultChild getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing GlResult; Java
     * serialization then writes that outer object too, which works because GlResult is also
     * Serializable.
     */
    public class GlResultChild implements Serializable {
        private static final long serialVersionUID = 4688809961563458845L;
        private String name;
        private String img;
        private int logo_position;
        private String url;
        private String biaozhun;
        private String gaoqing;
        private String chaoqing;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getLogo_position() {
            return logo_position;
        }

        public void setLogo_position(int logo_position) {
            this.logo_position = logo_position;
        }

        public String getBiaozhun() {
            return biaozhun;
        }

        public void setBiaozhun(String biaozhun) {
            this.biaozhun = biaozhun;
        }

        public String getGaoqing() {
            return gaoqing;
        }

        public void setGaoqing(String gaoqing) {
            this.gaoqing = gaoqing;
        }

        public String getChaoqing() {
            return chaoqing;
        }

        public void setChaoqing(String chaoqing) {
            this.chaoqing = chaoqing;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        /**
         * Takes the first non-empty of chaoqing, gaoqing and biaozhun, and otherwise returns url
         * even if url is null or empty. Example: chaoqing empty and gaoqing "g" gives "g"; all
         * three empty gives url.
         */
        public String getCanUseUrl() {
            return !TextUtils.isEmpty(chaoqing) ? chaoqing : (!TextUtils.isEmpty(gaoqing) ? gaoqing : (!TextUtils.isEmpty(biaozhun) ? biaozhun : url));
        }
    }
}
