package com.jalmetec.framework.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of list data and the total number of records.
 */
public class PageEntity {

	private ArrayList<MapEntity> pageData;

	private int total;

	public List<MapEntity> getPageData() {
		return pageData;
	}

	public void setPageData(ArrayList<MapEntity> pageData) {
		this.pageData = pageData;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
