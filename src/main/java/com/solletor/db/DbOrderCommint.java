/*
 * Maps one row of the DbOrderCommint table for the xUtils database layer. Each annotated field is
 * a column with the same name as the field; the int id is the key, and every other column is held
 * as a String. DbAddGasTableDao saves, reads and deletes these objects. This class only carries
 * values through plain getters and setters, plus a text dump built in toString.
 */
package com.solletor.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Changing this name points the class at another table, and rows stored under the old name are no
 * longer read through this class.
 */
@Table(name = "DbOrderCommint")
public class DbOrderCommint {

    /**
     * The key column; DbAddGasTableDao.find(int) looks a row up by this value, unlike delect,
     * which matches on Pay_ordeson.
     */
    @Column(isId = true, name = "id")
    private int id;
    @Column(name = "Pay_kid")
    private String Pay_kid;

    /**
     * DbAddGasTableDao.delect matches on this column. No unique constraint is declared on it, so
     * several rows may hold the same value, and one delete call removes all of them.
     */
    @Column(name = "Pay_ordeson")
    private String Pay_ordeson;

    /**
     * Amounts are stored as text like every other column here, so nothing checks on write that
     * they are numbers; code that adds them up has to parse them itself and handle values that
     * fail to parse.
     */
    @Column(name = "Pay_money")
    private String Pay_money;

    @Column(name = "Pay_deposit")
    private String Pay_deposit;

    @Column(name = "Pay_raffinat")
    private String Pay_raffinat;

    @Column(name = "Pay_raffinat_weight")
    private String Pay_raffinat_weight;

    @Column(name = "Pay_depreciation")
    private String Pay_depreciation;

    @Column(name = "Pay_zheijiu_ping")
    private String Pay_zheijiu_ping;

    @Column(name = "Pay_data")
    private String Pay_data;

    @Column(name = "Pay_nodata")
    private String Pay_nodata;

    @Column(name = "Pay_nodatajson")
    private String Pay_nodatajson;

    /**
     * Columns whose names start with Pay_is_ are text too, not booleans, so whatever strings
     * callers write are stored and returned as given.
     */
    @Column(name = "Pay_is_more")
    private String Pay_is_more;

    @Column(name = "Pay_is_pay")
    private String Pay_is_pay;

    /**
     * Each contract-number column and the money column next to it are independent fields; nothing
     * in this class keeps a number and its amount in step.
     */
    @Column(name = "Pay_deposit_contractno")
    private String Pay_deposit_contractno;

    @Column(name = "Pay_deposit_money")
    private String Pay_deposit_money;

    @Column(name = "Pay_bottle_contractno")
    private String Pay_bottle_contractno;

    @Column(name = "Pay_bottle_money")
    private String Pay_bottle_money;

    @Column(name = "Pay_is_cash")
    private String Pay_is_cash;

    @Column(name = "Pay_peijian")
    private String Pay_peijian;

    @Column(name = "Pay_is_cash_money")
    private String Pay_is_cash_money;

    @Column(name = "Pay_shipper_money")
    private String Pay_shipper_money;

    @Column(name = "Pay_comment")
    private String Pay_comment;

    @Column(name = "Pay_yjdata")
    private String Pay_yjdata;

    public String getPay_order_info() {
        return Pay_order_info;
    }

    public void setPay_order_info(String pay_order_info) {
        Pay_order_info = pay_order_info;
    }

    /**
     * Mapped like the other text columns, although it is declared after its accessors.
     */
    @Column(name = "Pay_order_info")
    private String Pay_order_info;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPay_kid() {
        return Pay_kid;
    }

    public void setPay_kid(String pay_kid) {
        Pay_kid = pay_kid;
    }

    public String getPay_ordeson() {
        return Pay_ordeson;
    }

    public void setPay_ordeson(String pay_ordeson) {
        Pay_ordeson = pay_ordeson;
    }

    public String getPay_money() {
        return Pay_money;
    }

    public void setPay_money(String pay_money) {
        Pay_money = pay_money;
    }

    public String getPay_deposit() {
        return Pay_deposit;
    }

    public void setPay_deposit(String pay_deposit) {
        Pay_deposit = pay_deposit;
    }

    public String getPay_raffinat() {
        return Pay_raffinat;
    }

    public void setPay_raffinat(String pay_raffinat) {
        Pay_raffinat = pay_raffinat;
    }

    public String getPay_raffinat_weight() {
        return Pay_raffinat_weight;
    }

    public void setPay_raffinat_weight(String pay_raffinat_weight) {
        Pay_raffinat_weight = pay_raffinat_weight;
    }

    public String getPay_depreciation() {
        return Pay_depreciation;
    }

    public void setPay_depreciation(String pay_depreciation) {
        Pay_depreciation = pay_depreciation;
    }

    public String getPay_zheijiu_ping() {
        return Pay_zheijiu_ping;
    }

    public void setPay_zheijiu_ping(String pay_zheijiu_ping) {
        Pay_zheijiu_ping = pay_zheijiu_ping;
    }

    public String getPay_data() {
        return Pay_data;
    }

    public void setPay_data(String pay_data) {
        Pay_data = pay_data;
    }

    public String getPay_nodata() {
        return Pay_nodata;
    }

    public void setPay_nodata(String pay_nodata) {
        Pay_nodata = pay_nodata;
    }

    public String getPay_nodatajson() {
        return Pay_nodatajson;
    }

    public void setPay_nodatajson(String pay_nodatajson) {
        Pay_nodatajson = pay_nodatajson;
    }

    public String getPay_is_more() {
        return Pay_is_more;
    }

    public void setPay_is_more(String pay_is_more) {
        Pay_is_more = pay_is_more;
    }

    public String getPay_is_pay() {
        return Pay_is_pay;
    }

    public void setPay_is_pay(String pay_is_pay) {
        Pay_is_pay = pay_is_pay;
    }

    public String getPay_deposit_contractno() {
        return Pay_deposit_contractno;
    }

    public void setPay_deposit_contractno(String pay_deposit_contractno) {
        Pay_deposit_contractno = pay_deposit_contractno;
    }

    public String getPay_deposit_money() {
        return Pay_deposit_money;
    }

    public void setPay_deposit_money(String pay_deposit_money) {
        Pay_deposit_money = pay_deposit_money;
    }

    public String getPay_bottle_contractno() {
        return Pay_bottle_contractno;
    }

    public void setPay_bottle_contractno(String pay_bottle_contractno) {
        Pay_bottle_contractno = pay_bottle_contractno;
    }

    public String getPay_bottle_money() {
        return Pay_bottle_money;
    }

    public void setPay_bottle_money(String pay_bottle_money) {
        Pay_bottle_money = pay_bottle_money;
    }

    public String getPay_is_cash() {
        return Pay_is_cash;
    }

    public void setPay_is_cash(String pay_is_cash) {
        Pay_is_cash = pay_is_cash;
    }

    public String getPay_peijian() {
        return Pay_peijian;
    }

    public void setPay_peijian(String pay_peijian) {
        Pay_peijian = pay_peijian;
    }

    public String getPay_is_cash_money() {
        return Pay_is_cash_money;
    }

    public void setPay_is_cash_money(String pay_is_cash_money) {
        Pay_is_cash_money = pay_is_cash_money;
    }

    public String getPay_shipper_money() {
        return Pay_shipper_money;
    }

    public void setPay_shipper_money(String pay_shipper_money) {
        Pay_shipper_money = pay_shipper_money;
    }

    public String getPay_comment() {
        return Pay_comment;
    }

    public void setPay_comment(String pay_comment) {
        Pay_comment = pay_comment;
    }

    public String getPay_yjdata() {
        return Pay_yjdata;
    }

    public void setPay_yjdata(String pay_yjdata) {
        Pay_yjdata = pay_yjdata;
    }

    /**
     * Builds one string from the id and every column value. A field that was never set appears as
     * the text null, because string concatenation prints null references that way.
     */
    @Override
    public String toString() {
        // Values come out in this order: id, Pay_kid, then the columns from Pay_yjdata back to
        // Pay_ordeson, with Pay_order_info last. That is not the order in which the fields are
        // declared.
        return "DBConmmintFileTable [id=" + id + ", Pay_kid=" + Pay_kid + ", Pay_yjdata=" + Pay_yjdata + ", Pay_comment=" + Pay_comment + "" +
                ", Pay_shipper_money=" + Pay_shipper_money + "" +
                ", Pay_is_cash_money =" + Pay_is_cash_money + "" +
                "Pay_peijian =" + Pay_peijian + "" +
                "Pay_is_cash =" + Pay_is_cash + "" +
                "Pay_bottle_money =" + Pay_bottle_money + "" +
                "Pay_bottle_contractno = " + Pay_bottle_contractno + "" +
                "Pay_deposit_money" + Pay_deposit_money + "" +
                "Pay_deposit_contractno =" + Pay_deposit_contractno + ""
                + "Pay_is_pay =" + Pay_is_pay + "" +
                "Pay_is_more =" + Pay_is_more + "" +
                "Pay_nodatajson=" + Pay_nodatajson + "" +
                "Pay_nodata=" + Pay_nodata + "" +
                "Pay_data" + Pay_data + "" +
                "Pay_zheijiu_ping=" + Pay_zheijiu_ping + "" +
                "Pay_depreciation=" + Pay_depreciation + "" +
                "Pay_raffinat_weight=" + Pay_raffinat_weight + "" +
                "Pay_raffinat=" + Pay_raffinat + "" +
                "Pay_deposit=" + Pay_deposit + "" +
                "Pay_money=" + Pay_money + "" +
                "Pay_ordeson=" + Pay_ordeson + "" +
                "Pay_order_info =" + Pay_order_info + "" +

                "]";


    }
}
