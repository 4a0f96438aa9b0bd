/*
 * Builds one page of goods for the paging framework by asking GoodsListModel for the given page
 * and size and wrapping the list in a PageEntity.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.GoodsListModel;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.model.PageEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.page.AbstractDataController;

import java.util.ArrayList;

public class GoodsListByPageController extends AbstractDataController {
	
	private GoodsListModel goodsListModel = new GoodsListModel();

	@Override
	public PageEntity getPrePageData(final int page, int size) throws IException {
		PageEntity result = new PageEntity();
		ArrayList<MapEntity> entitys = goodsListModel.goodsNoRequestFromRemote(page , size);
		Loger.e("entitys"+entitys);
		result.setPageData(entitys);
		// The total counts only this page's rows, so 10 rows gives 10, and it is 0 when the model
		// returns null.
		result.setTotal(entitys == null ? 0 : entitys.size());
		return result;
	}

	
}
