package com.solletor.bean;

import java.io.Serializable;

/**
 * Amounts and counts are stored as strings, so callers must parse them before doing arithmetic.
 */
public class MoneyManagerInfo  implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String indent_id;//编号
	public String indent_name;//客户名称
	public String paytype;//支付方式
	public String kh_type_name;//客户等级
	public String khtype;
	public String kid;//header 用于跳转到用户详细界面
	public String indent_time;//下单时间
	public String indent_money;//下单金额
	public String indent_num;//订单数量
	public String store_name;//所属门店
	public String indent_sumMoney;//订单总金额

}
