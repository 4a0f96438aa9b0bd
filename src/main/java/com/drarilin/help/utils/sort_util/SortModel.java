package com.drarilin.help.utils.sort_util;

import com.jalmetec.framework.model.MapEntity;

/**
 * One row of a letter-sorted list: its data and the upper-case first letter of its pinyin ("#"
 * for anything outside A-Z).
 */
public class SortModel {
	private MapEntity data;
	private String sortLetters;

	public MapEntity getData() {
		return data;
	}

	public void setData(MapEntity data) {
		this.data = data;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
