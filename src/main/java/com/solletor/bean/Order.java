package com.solletor.bean;

import java.io.Serializable;

/** An order row of the order list (OrderItemAdapter). Every field is text and never null. */
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ordersn = "";// order number
	private String kid = "";// customer id
	private String username = "";
	private String mobile = "";
	private String address = "";
	private String order_tc_type = "";// customer type: "1" 居民, "2" 商业, else 工业
	private String status = "";// "4" finished, "5" problem order, else not yet delivered
	private String time = "";// order time
	private String ps_time = "";// dispatch time
	private String delivery = "";// finish time
	private String is_settlement = "";// finished: pay type ("0" cash, "1" WeChat, else balance); otherwise the delivery time
	private String pay_money = "";// money paid (finished)
	private String total = "";// order amount
	private String shop_name = "";// urgency: "1" 紧急订单, "2" 今日随时, "3" 电话联系
	private String worksname = "";// where the order came from
	private String comment = "";
	private String ispayment = "0";// "1" once on the priority-delivery list, else "0"

	public String getOrdersn() {
		return ordersn;
	}

	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOrder_tc_type() {
		return order_tc_type;
	}

	public void setOrder_tc_type(String order_tc_type) {
		this.order_tc_type = order_tc_type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPs_time() {
		return ps_time;
	}

	public void setPs_time(String ps_time) {
		this.ps_time = ps_time;
	}

	public String getDelivery() {
		return delivery;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public String getIs_settlement() {
		return is_settlement;
	}

	public void setIs_settlement(String is_settlement) {
		this.is_settlement = is_settlement;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getWorksname() {
		return worksname;
	}

	public void setWorksname(String worksname) {
		this.worksname = worksname;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getIspayment() {
		return ispayment;
	}

	public void setIspayment(String ispayment) {
		this.ispayment = ispayment;
	}
}
