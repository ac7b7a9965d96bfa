package com.solletor.bean;

/** One sales row of the home dashboard: a goods title, the money taken, "count/weight kg" and the unit price. */
public class NewHome {
	private String title;
	private String pay_money;
	private String total;
	private String money;

	public NewHome(String title, String pay_money, String total, String money) {
		this.title = title;
		this.pay_money = pay_money;
		this.total = total;
		this.money = money;
	}

	public String getTitle() {
		return title;
	}

	public String getPay_money() {
		return pay_money;
	}

	public String getTotal() {
		return total;
	}

	public String getMoney() {
		return money;
	}
}
