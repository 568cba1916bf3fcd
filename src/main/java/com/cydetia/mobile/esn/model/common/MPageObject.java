package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged answer:
 * {"content":[...],"totalNumber":n,"pageNumber":p,"pageSize":s,"totalPage":t,"queryTime":"..."}.
 *
 * @param <T> the type of the rows in content
 */
public class MPageObject<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The rows of this page; null when the answer held none.
	 */
	private List<T> content;

	/**
	 * Number of rows over all pages.
	 */
	private Long totalNumber;

	/**
	 * 1-based number of this page.
	 */
	private Integer pageNumber;

	private Integer pageSize;

	/**
	 * Number of pages; when the answer leaves it out it is worked out from totalNumber and
	 * pageSize.
	 */
	private Integer totalPage;

	/**
	 * The server's time of the query, handed back on the next request to ask for newer rows.
	 */
	private String queryTime;

	public List<T> getContent() {
		return content;
	}

	public void setContent(List<T> content) {
		this.content = content;
	}

	/**
	 * Never null: a missing total counts the rows of this page.
	 */
	public Long getTotalNumber() {
		if (totalNumber == null) {
			return content == null ? 0L : (long) content.size();
		}
		return totalNumber;
	}

	public void setTotalNumber(Long totalNumber) {
		this.totalNumber = totalNumber;
	}

	public Integer getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Never null. Without a totalPage in the answer: ceil(totalNumber / pageSize), or 1 when the
	 * page size is unknown and there are rows, 0 when there are none.
	 */
	public Integer getTotalPage() {
		if (totalPage != null) {
			return totalPage;
		}
		long total = getTotalNumber();
		if (total <= 0) {
			return 0;
		}
		if (pageSize == null || pageSize <= 0) {
			return 1;
		}
		return (int) ((total + pageSize - 1) / pageSize);
	}

	public void setTotalPage(Integer totalPage) {
		this.totalPage = totalPage;
	}

	public String getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}
}
