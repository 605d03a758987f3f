/*
 * Holds one entry's date label, numeric value, show flag and an optional pie chart model. Each
 * field is read and written through plain getters and setters with no checks.
 */
package com.welmenix.finance.views.adapter;

import com.welmenix.finance.views.chart.ShadePieChart;

import java.io.Serializable;

public class TrenShowDataBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String showDate="";
	private double valueData=0;
	private boolean showState = false;
	/**
	 * Starts as null, so code that calls getModel before setModel must handle null.
	 */
	private ShadePieChart.PieChartDataModel model = null;

	public ShadePieChart.PieChartDataModel getModel() {
		return model;
	}

	public void setModel(ShadePieChart.PieChartDataModel model) {
		this.model = model;
	}

	public String getShowDate() {
		return showDate;
	}
	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}
	public double getValueData() {
		return valueData;
	}
	public void setValueData(double valueData) {
		this.valueData = valueData;
	}
	public boolean isShowState() {
		return showState;
	}
	public void setShowState(boolean showState) {
		this.showState = showState;
	}

}
