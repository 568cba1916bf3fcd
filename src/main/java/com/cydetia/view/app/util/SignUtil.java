package com.cydetia.view.app.util;

import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;

import java.util.List;

/**
 * Keeps the list of sign-in groups in step with the changes other screens report.
 */
public class SignUtil {

	/**
	 * Puts the changed group in place of the group with the same ID. Returns true when the list
	 * held it.
	 */
	public static boolean refreshGroup(MSignGroup signGroup, List<MSignGroup> list) {
		if (signGroup == null || signGroup.getgID() == null || list == null) {
			return false;
		}
		boolean changed = false;
		for (int i = 0; i < list.size(); i++) {
			MSignGroup item = list.get(i);
			if (item != null && signGroup.getgID().equals(item.getgID())) {
				list.set(i, signGroup);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Removes the group with the same ID. Returns true when the list held it.
	 */
	public static boolean deleteGroup(MSignGroup signGroup, List<MSignGroup> list) {
		if (signGroup == null || signGroup.getgID() == null || list == null) {
			return false;
		}
		boolean changed = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			MSignGroup item = list.get(i);
			if (item != null && signGroup.getgID().equals(item.getgID())) {
				list.remove(i);
				changed = true;
			}
		}
		return changed;
	}
}
