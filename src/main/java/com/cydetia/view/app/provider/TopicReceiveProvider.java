package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.app.model.PresetMenu;

import java.util.List;

/**
 * The portal menus (preset menus) of the current user, kept per community, with their unread
 * counts.
 */
public interface TopicReceiveProvider {

	/** The user's menus in the community in menu order, or null. */
	List<PresetMenu> list(String communityId) throws AppException;

	/** Stores one menu of the community for the current user. */
	boolean save(String communityId, PresetMenu presetMenu) throws AppException;

	/** Replaces all the user's menus of the community; gives the number saved. */
	Integer deleteAndSave(String communityId, List<PresetMenu> presetMenuList) throws AppException;

	/** Deletes one menu, or all the user's menus of the community when presetMenuMID is blank. */
	Integer delete(String communityID, String presetMenuMID) throws AppException;

	/** Updates the menus; gives the number updated. */
	Integer update(String communityID, List<PresetMenu> presetMenuList) throws AppException;

	/** Writes the menu's isNew flag. */
	boolean update(String communityId, PresetMenu presetMenu) throws AppException;

	/** Sets a menu's unread count, and its unread time when one is given. */
	boolean updateUnreadCount(String communityId, String presetMenuMID, Integer unReadCount, String unreadUpdataTime)
			throws AppException;

	/** Sets every menu's unread time and resets the counts. */
	boolean updateUnreadTime(String communityId, String unreadTime) throws AppException;

	/** The menu with this ID, or null. */
	PresetMenu loadPresetMenuByID(String communityID, String presetMenuID) throws AppException;
}
