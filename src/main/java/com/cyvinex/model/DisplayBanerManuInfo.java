/*
 * Plain holder for a menu list plus the order's money and count values, all kept as strings.
 */
package com.cyvinex.model;

import com.sunmi.sdk.bean.MenusBean;

import java.util.List;

public class DisplayBanerManuInfo {
	public List<MenusBean> menu;
	public String payMoney;
	public String totalCount;
	public String discountMoney;
	public String orderMoney;
}
