/*
 * Plain holder for one recharge package and the items in it. Values go in through setters and come
 * out through getters unchanged; amounts, price and counts stay strings, nothing parses or checks
 * them, and any field never set stays null.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import java.util.ArrayList;

/**
 * A recharge package as the recharge list shows it: gold amount, name, icon, store price and the
 * items it holds.
 */
public class PackageEntity {

    private String goldAmount;
    private String icon;
    private String name;
    private String payId;
    private String productId;
    private String price;
    /**
     * Null until setItems. getItems returns this same list object, so a caller's changes to it
     * show here too.
     */
    private ArrayList<PackageItem> items;

    public String getGoldAmount() {
        return goldAmount;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<PackageItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getPayId() {
        return payId;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public void setGoldAmount(String goldAmount) {
        this.goldAmount = goldAmount;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setItems(ArrayList<PackageItem> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * One item inside a package. Count and rarity are strings as given, with no parsing or range
     * check.
     */
    public static class PackageItem {
        private String count;
        private String icon;
        private String name;
        private String rarity;

        public String getCount() {
            return count;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getRarity() {
            return rarity;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRarity(String rarity) {
            this.rarity = rarity;
        }
    }
}
