/*
 * Serializable group record for the debit-card trade history tree. A node is either a year title
 * row (isTitle, year and totals) or a month group with month, end day, totals and its
 * TradeAdapterData children. DebitTreeViewAdapter reads isTitle to choose between the two layouts.
 */
package com.welmenix.finance.views.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*******************************************************
 * 借记卡 交易查询中 使用的树状列表的组结构
 * 
 *********************************************************/
public class DebitTreeNote implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * False by default, so a new node is drawn as a month group.
	 */
	private boolean isTitle = false;

	private List<TradeAdapterData> childs = new ArrayList<TradeAdapterData>();

	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	/**
	 * Set by the caller; nothing here sums the children to produce these totals.
	 */
	private double expendTotal;
	private double depositTotal;

	public double getExpendTotal() {
		return expendTotal;
	}

	public double getDepositTotal() {
		return depositTotal;
	}

	public void setExpendTotal(double expendTotal) {
		this.expendTotal = expendTotal;
	}

	public void setDepositTotal(double depositTotal) {
		this.depositTotal = depositTotal;
	}

	private String year;
	private String month;
	private String endDay;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getEndDay() {
		return endDay;
	}

	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}

	public void clearChilds() {
		this.childs.clear();
	}

	public List<TradeAdapterData> getChilds() {
		return childs;
	}

	public void addChilds(TradeAdapterData tad) {
		// setChilds may have stored null, so the list is recreated before adding.
		if (childs == null) {
			childs = new ArrayList<TradeAdapterData>();
		}
		childs.add(tad);
	}

	public void setChilds(List<TradeAdapterData> childs) {
		// Stores the given list itself, so the caller and this node share it afterward.
		this.childs = childs;
	}
}
