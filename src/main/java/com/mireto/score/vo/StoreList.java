/*
 * Carries a page of goods. Each goods item and its nested resource types are serializable, so an
 * item can travel in an intent as the detail screen's "detail" extra. The detail screen reaches
 * image addresses through resources, then res, then fullPath.
 */
package com.mireto.score.vo;

import java.io.Serializable;

/**
 * Answer of /bonus/mobile/point/goods/page. Inside this class List is the nested goods class, so
 * the collection type is written java.util.List. status 1 is off the shelf, 2 sold out.
 */
public class StoreList {

    private java.util.List<List> list;

    public java.util.List<List> getList() {
        return list;
    }

    public static class List implements Serializable {
        /**
         * Fixed serialization ids keep a serialized item readable as long as the class's fields
         * stay compatible.
         */
        private static final long serialVersionUID = -3178905254387712097L;
        private String id;
        private String imageId;
        private String name;
        private int status;
        /**
         * Apart from status, the detail screen also treats a goodsNum of 0 or less as sold out.
         */
        private int goodsNum;
        private int exchangePointNum;
        private java.util.List<Resources> resources;
        /**
         * Set on the phone from the resources: the first path and all paths.
         */
        private String preView;
        /**
         * images is the list the detail screen lays out; for goods fetched by id, that screen
         * rebuilds it from resources before showing them.
         */
        private java.util.List<String> images;

        public String getId() {
            return id;
        }

        public String getImageId() {
            return imageId;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public int getExchangePointNum() {
            return exchangePointNum;
        }

        public java.util.List<Resources> getResources() {
            return resources;
        }

        public String getPreView() {
            return preView;
        }

        public void setPreView(String preView) {
            this.preView = preView;
        }

        public java.util.List<String> getImages() {
            return images;
        }

        public void setImages(java.util.List<String> images) {
            this.images = images;
        }
    }

    /**
     * Each resource wraps a Res whose fullPath the detail screen loads as one image.
     */
    public static class Resources implements Serializable {
        private static final long serialVersionUID = 6462140397958113470L;
        private Res res;

        public Res getRes() {
            return res;
        }
    }

    public static class Res implements Serializable {
        private static final long serialVersionUID = -816253702262599188L;
        private String fullPath;

        public String getFullPath() {
            return fullPath;
        }
    }
}
