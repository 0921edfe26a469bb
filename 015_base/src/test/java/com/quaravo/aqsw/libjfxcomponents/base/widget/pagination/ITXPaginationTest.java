/*
 * Tests a paginator subclass over an in-memory list of 55 rows, driven through its buttons and
 * setters, checking the rows it receives and its counter labels. Each page load goes the same way:
 * the control asks createPaginationRequest for a request, the page factory turns it into a
 * PaginationResult, and processPaginationResult stores the rows in shown. The locker disables the
 * control while the load runs. The test thread waits for results with waitUntil instead of reading
 * them right after the triggering call, and reads FX state through onFx or runFx.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.pagination;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;

import javafx.concurrent.Worker;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

class ITXPaginationTest {

	/**
	 * Row texts are one-based ('fila 1' to 'fila 55') while their list indices are zero-based.
	 */
	private static final List<String> ROWS = IntStream.rangeClosed(1, 55).mapToObj(i -> "fila " + i).collect(Collectors.toList());

	/** A screen's pagination: it shows the rows of each page it gets. */
	static final class RowsPagination extends ITXPagination<List<String>, PaginationRequest, PaginationResult<List<String>>> {
		/**
		 * Rows of the last processed result, empty until the first page arrives. The test thread
		 * reads it while polling.
		 */
		List<String> shown = Collections.emptyList();

		@Override
		protected PaginationRequest createPaginationRequest() {
			// Builds the request from the page, page size and total the control currently holds;
			// the page factory reads the row range and the page size from it.
			return new PaginationRequest(getCurrentPage(), getRowsPerPage(), getTotalSize());
		}

		@Override
		protected WorkerListener getDefaultLocker() {
			return new WorkerListener() {
				@Override
				public <T> void onStart(Worker<T> worker) {
					setDisable(true);
				}

				@Override
				public <T> void onFinish(Worker<T> worker) {
					setDisable(false);
				}
			};
		}

		@Override
		protected void processPaginationResult(PaginationResult<List<String>> result) {
			shown = result.getResult();
		}
	}

	/** Pages an in-memory source of {@code total} rows. */
	private static RowsPagination showPagination(int total, int rowsPerPage) throws Exception {
		return onFx(() -> {
			RowsPagination pagination = new RowsPagination();
			pagination.setRowsPerPage(rowsPerPage);
			show(new VBox(pagination));
			// The total comes from the captured argument, not from the request, so the tests wait
			// for getTotalSize to reach it before they change pages.
			pagination.setPageFactory(request -> {
				int start = request.getRowsRange().getStart();
				// The row range start is zero-based: page 2 at 20 rows starts at index 20, 'fila
				// 21'. The end is clipped to the total, so page 3 of 45 rows takes indices 40 to
				// 44, five rows.
				return new PaginationResult<>(total, start, ROWS.subList(start, Math.min(start + request.getRowsPerPage(), total)));
			});
			return pagination;
		});
	}


	/**
	 * Reads the text of the label matched by the CSS selector, on the FX thread.
	 */
	private static String text(RowsPagination pagination, String style) throws Exception {
		return onFx(() -> ((Label) pagination.lookup(style)).getText());
	}

	@Test
	void buttonsPageThroughTheSourceAndTheLabelsFollow() throws Exception {
		RowsPagination pagination = showPagination(45, 20);
		// A full first page and the control enabled again together mean the first load is done.
		waitUntil(() -> pagination.shown.size() == 20 && !pagination.isDisabled());
		// Rows 1 to 20 of 45 are shown, on page 1 of ceil(45 / 20) = 3.
		assertEquals("1 - 20 de 45", text(pagination, ".row-counter-label"));
		assertEquals("1 de 3", text(pagination, ".pagination-label"));
		runFx(() -> ((Button) pagination.lookup(".button-right")).fire());
		waitUntil(() -> "fila 21".equals(pagination.shown.get(0)));
		// Jumps straight to the last page, which holds only rows 41 to 45.
		runFx(() -> ((Button) pagination.lookup(".button-total-right")).fire());
		waitUntil(() -> pagination.shown.size() == 5);
		assertEquals("41 - 45 de 45", text(pagination, ".row-counter-label"));
		// On the last page the next-page button must be disabled.
		runFx(() -> assertTrue(pagination.lookup(".button-right").isDisabled()));
	}

	@Test
	void aShrunkTotalMovesTheCurrentPageToTheLastOne() throws Exception {
		RowsPagination pagination = showPagination(55, 20);
		waitUntil(() -> pagination.getTotalSize() == 55);
		runFx(() -> pagination.setCurrentPage(3));
		waitUntil(() -> pagination.shown.size() == 15);
		runFx(() -> {
			// Pages are ceil(total / 20). A total of 41 still needs 3 pages, so page 3 stays.
			// Totals of 40 and 35 need 2, so the current page drops to 2. A total of 0 still
			// counts as one page, so the current and last page both become 1.
			pagination.setTotalSize(41);
			assertEquals(3, pagination.getCurrentPage());
			pagination.setTotalSize(40);
			assertEquals(2, pagination.getCurrentPage());
			pagination.setTotalSize(35);
			assertEquals(2, pagination.getCurrentPage());
			pagination.setTotalSize(0);
			assertEquals(1, pagination.getCurrentPage());
			assertEquals(1, pagination.getLastPage());
		});
	}

	@Test
	void moreRowsPerPageOnALaterPageRecountTheShownRows() throws Exception {
		RowsPagination pagination = showPagination(55, 10);
		waitUntil(() -> pagination.getTotalSize() == 55);
		runFx(() -> pagination.setCurrentPage(3));
		waitUntil(() -> "fila 21".equals(pagination.shown.get(0)));
		// Doubling the page size on page 3 keeps the page number, not the first shown row. Page 3
		// at 20 rows is rows 41 to 55, which is 15 rows and still the last of ceil(55 / 20) = 3
		// pages.
		runFx(() -> pagination.setRowsPerPage(20));
		waitUntil(() -> pagination.shown.size() == 15);
		assertEquals("41 - 55 de 55", text(pagination, ".row-counter-label"));
		assertEquals("3 de 3", text(pagination, ".pagination-label"));
	}
}
