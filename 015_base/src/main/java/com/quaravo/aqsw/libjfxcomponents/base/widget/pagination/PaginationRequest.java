package com.quaravo.aqsw.libjfxcomponents.base.widget.pagination;

import javafx.scene.control.IndexRange;

/**
 * Class that wraps the parameters needed to perform a pagination request
 *
 * This class is designed to be extended by minimal implementations of the backend requests
 */
public class PaginationRequest {

    /**
     * Computed once in the constructor from the values given there.
     */
    private final IndexRange rowsRange;
    private Integer currentPage = 0;
    private Integer rowsPerPage = 0;
    private long totalSize = 0;

    /**
     * Create a pagination request asking the currentPage, the total rows per page and the total size of the contents of all pages
     *
     * @param currentPage    the current page
     * @param rowsPerPage    the total rows to show per page
     * @param totalSize      the total size of the contents of all pages
     */
    public PaginationRequest(Integer currentPage, Integer rowsPerPage, long totalSize) {
        this.currentPage = currentPage;
        this.rowsPerPage = rowsPerPage;
        this.totalSize = totalSize;
        // Overridable and called from the constructor, so an override runs before subclass fields
        // are initialized. It goes through the getters, which turn a null page or row count into
        // 0.
        this.rowsRange = getIndexRange();
    }

    /**
     * Get the index of the current page
     *
     * @return the current page
     */
    public Integer getCurrentPage() {
        // Null is replaced by 0 and stored, so later calls return the same value.
        if (currentPage == null) {
            currentPage = 0;
        }

        return currentPage;
    }

    /**
     * Get the rows per page that should be retrieved
     *
     * @return rows per page
     */
    public Integer getRowsPerPage() {
        if (rowsPerPage == null) {
            rowsPerPage = 0;
        }

        return rowsPerPage;
    }

    /**
     * Get the total size
     *
     * @return the total size
     */
    public long getTotalSize() {
        // A negative total is clamped to 0 and stored.
        if (totalSize < 0) {
            totalSize = 0;
        }

        return totalSize;
    }

    /**
     * Get the indexRange of rows that are displayed on the current page.
     *
     * @return indexRange
     */
    public IndexRange getRowsRange() {
        return rowsRange;
    }

    // Returns the indexRange of rows that are displayed on the current page.
    protected IndexRange getIndexRange() {
        // Zero-based and inclusive, unlike the skin's 1-based range: page 3 with 10 rows gives 20
        // to 29.
        int end = getCurrentPage() * getRowsPerPage() - 1;
        int init = end - getRowsPerPage() + 1;

        return new IndexRange(init, Math.max(init, end));
    }
}
