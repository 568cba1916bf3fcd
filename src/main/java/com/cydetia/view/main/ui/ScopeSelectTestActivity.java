/*
 * Shows a ScopeSelectView built in code rather than from a layout resource. It is filled with
 * every contact that AddressDao finds for the current person ID and community ID. Each contact
 * becomes a ScopeModel carrying its ID, name, py and jm values. The other hooks do nothing.
 */
package com.cydetia.view.main.ui;

import android.view.View;

import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.provider.impl.AddressDao;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.view.ScopeSelectView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class ScopeSelectTestActivity extends CydetiaBaseActivity {

	@Override
	protected void loadLayout() {
		ScopeSelectView scopeSelectView = new ScopeSelectView(mContext);
		AddressDao addressDao = new AddressDao(mContext);
		List<MContactPerson> contactList = addressDao.findAllPersonByUid(DJCacheUtil.readPersonID(mContext),
				DJCacheUtil.readCommunityID());
		List<ScopeModel> scopeList = new ArrayList<ScopeModel>();
		ScopeModel scopeModel;
		for (MContactPerson mContactPerson : contactList) {
			scopeModel = new ScopeModel();
			scopeModel.setID(mContactPerson.getpID());
			scopeModel.setName(mContactPerson.getpName());
			scopeModel.setPy(mContactPerson.getPy());
			scopeModel.setJm(mContactPerson.getJm());
			// The description joins department and position with one space, and a null part shows
			// as the text null.
			scopeModel.setDesc(mContactPerson.getDep() + " " + mContactPerson.getPos());
			scopeList.add(scopeModel);
		}
		// The view gets its data before setContentView attaches it.
		scopeSelectView.setData(null, scopeList, false);
		setContentView(scopeSelectView);
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onClickEvent(View view) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	public String getPageID() {
		return null;
	}
}
