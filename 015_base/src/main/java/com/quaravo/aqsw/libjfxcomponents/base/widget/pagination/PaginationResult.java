package com.quaravo.aqsw.libjfxcomponents.base.widget.pagination;

/**
 * One page of results: the rows of the page, the position of its first row and the total number of
 * rows of the source.
 *
 * @param <B> the type that holds the rows of the page
 */
public class PaginationResult<B> {

	private final long totalSize;
	private final int start;
	private final B result;

	/**
	 * @param totalSize the total number of rows of the source
	 * @param start     the zero-based index of the first row of the page
	 * @param result    the rows of the page
	 */
	public PaginationResult(long totalSize, int start, B result) {
		this.totalSize = totalSize;
		this.start = start;
		this.result = result;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public int getStart() {
		return start;
	}

	public B getResult() {
		return result;
	}
}
