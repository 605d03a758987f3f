/*
 * Pairs one group model with the list of trade records under it, forming the data for one group in
 * TreeViewAdapter.
 */
package com.welmenix.finance.views.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 树结点类
 */
public class TreeNode implements Serializable {

	private static final long serialVersionUID = 1L;
	private AllTypeDetailModel parent = null;
	/**
	 * Starts empty so that addChilds works without a prior setChilds; setChilds stores the given
	 * list itself.
	 */
	private List<TradeAdapterData> childs = new ArrayList<TradeAdapterData>();

	public AllTypeDetailModel getParent() {
		return parent;
	}

	public void setParent(AllTypeDetailModel parent) {
		this.parent = parent;
	}

	public List<TradeAdapterData> getChilds() {
		return childs;
	}

	public void addChilds(TradeAdapterData tad) {
		this.childs.add(tad);
	}

	public void setChilds(List<TradeAdapterData> childs) {
		this.childs = childs;
	}

}
