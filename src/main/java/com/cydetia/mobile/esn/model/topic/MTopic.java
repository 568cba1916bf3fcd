/*
 * Serializable bean that holds only a topic name, with one getter and one setter.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * A topic (#...#) used in feeds.
 */
public class MTopic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String topicName;

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
}
