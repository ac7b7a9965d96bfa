/*
 * Holds one customer as plain strings, filled by one of two constructors that set different
 * fields. Only name, phone and kid are set by both, and every field the chosen constructor skips
 * stays null. The getters only read. image is the one field that can change after construction, so
 * a list can flip a row's check mark in place without rebuilding the record.
 */
package com.solletor.bean;

import com.solletor.works.R;

/**
 * A customer: the full record that GetInfoActivity lists and stores, or the short row of the
 * customers a shipper opened. image is the row's check mark in UserInfoAdapter.
 */
public class UserInfo {

    private String address;
    private String name;
    private String phone;
    private String kid;
    private String sheng;
    private String shi;
    private String qu;
    private String cun;
    private String card_sn;
    private String user_type;
    private String safe_time;
    private String safe_detials;
    private String comment;
    private String buyTime;
    private String balance;
    private String cash;
    private String debut;
    private String point;
    private String user_bottle;
    private String status;
    private String deduction;
    private String shopid;
    private String image_address;
    private String id_card;
    private String idcard_image;
    private String safe_user;
    private String coordinate;
    private String store_name;
    private String time;
    private String type;
    /**
     * The field initializer runs before either constructor body, so every new record starts
     * unchecked whichever constructor is used; setImage is the only way to change it.
     */
    private int image = R.drawable.unchecked;

    /**
     * The full record takes 27 values in one fixed order and stores each as given, with no parsing
     * or checks. Because all of them are strings, two swapped arguments still compile and silently
     * land in the wrong fields. store_name, time and type stay null on a record built here.
     */
    public UserInfo(String address, String name, String phone, String kid, String sheng, String shi, String qu,
            String cun, String card_sn, String user_type, String safe_time, String safe_detials, String comment,
            String buyTime, String balance, String cash, String debut, String point, String user_bottle,
            String status, String deduction, String shopid, String image_address, String id_card,
            String idcard_image, String safe_user, String coordinate) {
        this.address = address;
        this.name = name;
        this.phone = phone;
        this.kid = kid;
        this.sheng = sheng;
        this.shi = shi;
        this.qu = qu;
        this.cun = cun;
        this.card_sn = card_sn;
        this.user_type = user_type;
        this.safe_time = safe_time;
        this.safe_detials = safe_detials;
        this.comment = comment;
        this.buyTime = buyTime;
        this.balance = balance;
        this.cash = cash;
        this.debut = debut;
        this.point = point;
        this.user_bottle = user_bottle;
        this.status = status;
        this.deduction = deduction;
        this.shopid = shopid;
        this.image_address = image_address;
        this.id_card = id_card;
        this.idcard_image = idcard_image;
        this.safe_user = safe_user;
        this.coordinate = coordinate;
    }

    /**
     * The short row orders its arguments differently from the full constructor: store_name sits
     * between name and phone. Everything outside these six fields, address and balance included,
     * stays null.
     */
    public UserInfo(String name, String store_name, String phone, String time, String kid, String type) {
        this.name = name;
        this.store_name = store_name;
        this.phone = phone;
        this.time = time;
        this.kid = kid;
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getKid() {
        return kid;
    }

    public String getSheng() {
        return sheng;
    }

    public String getShi() {
        return shi;
    }

    public String getQu() {
        return qu;
    }

    public String getCun() {
        return cun;
    }

    public String getCard_sn() {
        return card_sn;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getSafe_time() {
        return safe_time;
    }

    public String getSafe_detials() {
        return safe_detials;
    }

    public String getComment() {
        return comment;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public String getBalance() {
        return balance;
    }

    public String getCash() {
        return cash;
    }

    public String getDebut() {
        return debut;
    }

    public String getPoint() {
        return point;
    }

    public String getUser_bottle() {
        return user_bottle;
    }

    public String getStatus() {
        return status;
    }

    public String getDeduction() {
        return deduction;
    }

    public String getShopid() {
        return shopid;
    }

    public String getImage_address() {
        return image_address;
    }

    public String getId_card() {
        return id_card;
    }

    public String getIdcard_image() {
        return idcard_image;
    }

    public String getSafe_user() {
        return safe_user;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    /**
     * A drawable resource id, unlike every other field, which is a string.
     */
    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
