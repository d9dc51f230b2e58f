/*
 * Describes one payable item: a name, two integer prices and a mutable checked flag for selection.
 * The formatted getters pass the raw int to AmountUtil.changeF2Y and return its string. The raw
 * getters return the int untouched.
 */
package com.mireto.common.model;

import com.mireto.teacher.util.AmountUtil;

import java.io.Serializable;

public class EduPayModel implements Serializable {
    private static final long serialVersionUID = 8415064553601346145L;
    private String id;
    private String name;
    private int price;
    private int marketPrice;
    private String marketPriceTitle;
    private String priceTitle;
    private String sn;
    private String briefDesc;
    private boolean isCheck;

    /**
     * id, sn, both titles and briefDesc are not set here and stay null, and isCheck starts false.
     */
    public EduPayModel(String name, int price, int marketPrice) {
        this.name = name;
        this.price = price;
        this.marketPrice = marketPrice;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNormalPrice() {
        String price = "";
        // A failing conversion is printed and swallowed, leaving the empty string, so callers
        // never get an exception here.
        try {
            price = AmountUtil.changeF2Y(Long.valueOf(marketPrice));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    public String getPrePrice() {
        String price = "";
        // Uses the same conversion as getNormalPrice, but on price. The this. qualifier is needed
        // because the local price shadows the field.
        try {
            price = AmountUtil.changeF2Y(Long.valueOf(this.price));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    public int getRawPriPrice() {
        return this.price;
    }

    public int getRawNormalPrice() {
        return this.marketPrice;
    }


    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getMarketPriceTitle() {
        return marketPriceTitle;
    }

    public String getPriceTitle() {
        return priceTitle;
    }
}
