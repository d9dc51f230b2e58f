/*
 * Read-only holders for the exchange order list. Each Data is one order with its date, pointNum,
 * status and goodsList. Each goodsList entry carries a goods name together with the id of its
 * order and the id of its goods.
 */
package com.mireto.score.vo;

import java.util.List;

/**
 * Answer of /bonus/user/point/exchangeOrder/findList: the user's exchange orders. status 0 is
 * waiting for payment.
 */
public class OrderList {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String createDate;
        private int pointNum;
        private int status;
        private List<GoodsList> goodsList;

        public String getCreateDate() {
            return createDate;
        }

        public int getPointNum() {
            return pointNum;
        }

        public int getStatus() {
            return status;
        }

        public List<GoodsList> getGoodsList() {
            return goodsList;
        }
    }

    public static class GoodsList {
        private String name;
        private String orderId;
        private String goodsId;

        public String getName() {
            return name;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getGoodsId() {
            return goodsId;
        }
    }
}
