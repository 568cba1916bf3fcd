package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;
import java.util.List;

/**
 * The communities of the logged-in person together with community-wide settings, as the server
 * answers them after login.
 */
public class MCommunityConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The communities the person belongs to.
	 */
	private List<MCommunity> cList;

	/**
	 * Whether new communities start from a template.
	 */
	private boolean useTemplate;

	public List<MCommunity> getcList() {
		return cList;
	}

	public void setcList(List<MCommunity> cList) {
		this.cList = cList;
	}

	public boolean isUseTemplate() {
		return useTemplate;
	}

	public void setUseTemplate(boolean useTemplate) {
		this.useTemplate = useTemplate;
	}
}
