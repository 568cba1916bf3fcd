package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;
import java.util.List;

/**
 * The home page configuration of a community: settings and the menu entries.
 */
public class MPresetMenuConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private MPresetMenuParam config;

	/**
	 * The menu entries in order.
	 */
	private List<MPresetMenuMini> content;

	public MPresetMenuParam getConfig() {
		return config;
	}

	public void setConfig(MPresetMenuParam config) {
		this.config = config;
	}

	public List<MPresetMenuMini> getContent() {
		return content;
	}

	public void setContent(List<MPresetMenuMini> content) {
		this.content = content;
	}
}
