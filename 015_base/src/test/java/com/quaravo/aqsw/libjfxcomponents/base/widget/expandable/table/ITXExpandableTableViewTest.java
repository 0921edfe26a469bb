/*
 * Shows orders in an ITXExpandableTableView whose rows open nested ITXTableView tables of each
 * order's lines, then clicks and inspects rows from the test thread through onFx and runFx, with
 * settle pauses between steps. Order and Line are the annotated beans the columns come from;
 * showOrders builds the common setup, and the static row and nestedTable helpers find a shown row
 * and the table inside it. Each test stores the stage it opens in the stage field so closeStage
 * can hide it afterwards.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTable;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.extension.support.DefaultHeaderFilterITXExpandableTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.DefaultSelectAllColumnTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableViewTest;

import javafx.collections.FXCollections;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableRow;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The expandable table: rows expanding into nested tables, gated by the row predicate, and its header filter.
 */
class ITXExpandableTableViewTest {

	@ITXTable
	public static class Order {
		/**
		 * Only customer is a column; lines has no column annotation and is read directly by the
		 * data providers and row predicates below.
		 */
		@ITXTableViewColumn(id = "customer", text = "Cliente")
		private String customer;
		private final List<Line> lines = new ArrayList<>();

		public Order() {
		}

		Order(String customer, String... products) {
			this.customer = customer;
			for (String product : products) {
				lines.add(new Line(product));
			}
		}

		public String getCustomer() {
			return customer;
		}

		public void setCustomer(String customer) {
			this.customer = customer;
		}
	}

	@ITXTable
	public static class Line {
		@ITXTableViewColumn(id = "product", text = "Producto")
		private String product;

		public Line() {
		}

		Line(String product) {
			this.product = product;
		}

		public String getProduct() {
			return product;
		}

		public void setProduct(String product) {
			this.product = product;
		}
	}

	/**
	 * Assigned inside each test's FX set-up to the stage that test shows.
	 */
	private Stage stage;

	@AfterEach
	void closeStage() throws Exception {
		// A test that fails before showing leaves the field null, hence the check.
		if (stage != null) {
			runFx(stage::hide);
		}
	}

	/** An expandable table of orders whose lines show in nested tables; orders without lines don't expand. */
	private ITXExpandableTableView<Order, Line, ITXTableView<Line>> showOrders(ITXTableExtension<?>... extensions) throws Exception {
		// The first order has two lines, pan and leche, and the second none, so the predicate lets
		// only row 0 expand; extensions are added after configureFromBean builds the columns and
		// before the rows are set.
		return onFx(() -> {
			ITXExpandableTableView<Order, Line, ITXTableView<Line>> view = new ITXExpandableTableView<>();
			view.setNestedTableFactory(row -> new ITXTableView<>(Line.class));
			view.setNestedTableDataProvider(order -> FXCollections.observableArrayList(order.lines));
			view.setNestedTableHeightCalculator(table -> 90.0);
			view.setExpandableRowPredicate(order -> order != null && !order.lines.isEmpty());
			view.configureFromBean(Order.class);
			view.addAllExtensions(extensions);
			view.setValue(FXCollections.observableArrayList(new Order("Ana", "pan", "leche"), new Order("Luis")));
			stage = show(view);
			return view;
		});
	}

	/** The row of the table at the index. */
	static TableRow<?> row(ITXTableView<?> view, int index) {
		// lookupAll also reaches rows of nested tables inside expanded rows, so the owner check
		// keeps only this table's rows, and isVisible drops hidden rows that may report the same
		// index. Returns null when no shown row has the index.
		for (Node node : view.getField().lookupAll(".table-row-cell")) {
			TableRow<?> row = (TableRow<?>) node;
			if (row.getTableView() == view.getField() && row.getIndex() == index && row.isVisible()) {
				return row;
			}
		}
		return null;
	}

	/** The nested table shown in the row. */
	@SuppressWarnings("unchecked")
	static ITXTableView<Line> nestedTable(Parent parent) {
		// Depth-first: each child is checked and, if it is a Parent, searched before its next
		// sibling; the first ITXTableView met is returned, null when the subtree has none.
		for (Node node : parent.getChildrenUnmodifiable()) {
			if (node instanceof ITXTableView) {
				return (ITXTableView<Line>) node;
			}
			ITXTableView<Line> found = node instanceof Parent ? nestedTable((Parent) node) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	void expanderButtonOpensTheNestedTableOfTheRow() throws Exception {
		ITXExpandableTableView<Order, Line, ITXTableView<Line>> view = showOrders();
		settle(100);
		// The row's height before expanding is the baseline for the growth check below.
		double collapsedHeight = onFx(() -> row(view, 0).getHeight());

		runFx(() -> ((ButtonBase) row(view, 0).lookup(".expander-button")).fire());
		settle(100);

		// The nested table must list the lines in the order's own order, and the row must have
		// grown by at least the 90 pixels the height calculator returns.
		ITXTableView<Line> nested = onFx(() -> nestedTable(row(view, 0)));
		assertEquals(List.of("pan", "leche"), onFx(() -> nested.getValue().stream().map(Line::getProduct).collect(Collectors.toList())));
		assertTrue(onFx(() -> row(view, 0).getHeight()) >= collapsedHeight + 90, "the row grows by the nested table");
		// the order without lines shows no expander button
		assertFalse(onFx(() -> row(view, 1).lookup(".expander-button").isVisible()));
	}

	@Test
	void inExpandAllModeTheNestedTablesStayExpandedWhenTheRowsTakeOtherOrders() throws Exception {
		ITXExpandableTableView<Order, Line, ITXTableView<Line>> view = onFx(() -> {
			// Built with the bean constructor instead of configureFromBean and with no row
			// predicate; both orders have lines, so every row can expand.
			ITXExpandableTableView<Order, Line, ITXTableView<Line>> v = new ITXExpandableTableView<>(Order.class);
			// nested tables whose lines expand in turn
			v.setNestedTableFactory(row -> {
				// Each nested table is itself expandable, with a Label of the line's product under
				// each line, so expand-all can be checked one level down.
				ITXTableView<Line> lines = new ITXTableView<>(Line.class);
				lines.setExpandedNode(features -> new Label(features.getValue().getProduct()));
				lines.setExpandable(true);
				return lines;
			});
			v.setNestedTableDataProvider(order -> FXCollections.observableArrayList(order.lines));
			v.setNestedTableHeightCalculator(table -> 90.0);
			v.setValue(FXCollections.observableArrayList(new Order("Ana", "pan", "leche"), new Order("Eva", "sal")));
			stage = show(v);
			return v;
		});
		settle(100);
		// toggleExpanded switches the outer table into expand-all mode before the rows are
		// shuffled.
		runFx(view::toggleExpanded);
		settle(100);

		// Reversing two items makes each row take the other order every turn: turns 0 and 2 swap
		// them, turn 1 swaps them back. After each turn both rows' nested tables must still be in
		// expand-all mode with every line's expanded property true.
		for (int turn = 0; turn < 3; turn++) {
			runFx(() -> FXCollections.reverse(view.getField().getItems()));
			settle(100);
			for (int index : List.of(0, 1)) {
				ITXTableView<Line> nested = onFx(() -> nestedTable(row(view, index)));
				assertTrue(onFx(() -> nested.getExpandAll() && nested.getValue().stream()
						.allMatch(line -> nested.getExpanderColumn().getExpandedProperty(line).get())), "turn " + turn + ", row " + index);
			}
		}
	}

	@Test
	void settersAfterTheBeanConstructorReachTheRows() throws Exception {
		ITXExpandableTableView<Order, Line, ITXTableView<Line>> view = onFx(() -> {
			// The setters run after the bean constructor here; the predicate must still hide row
			// 1's expander, and row 0 must still open its nested table with its single line.
			ITXExpandableTableView<Order, Line, ITXTableView<Line>> v = new ITXExpandableTableView<>(Order.class);
			v.setNestedTableFactory(row -> new ITXTableView<>(Line.class));
			v.setNestedTableDataProvider(order -> FXCollections.observableArrayList(order.lines));
			v.setExpandableRowPredicate(order -> order != null && !order.lines.isEmpty());
			v.setValue(FXCollections.observableArrayList(new Order("Ana", "pan"), new Order("Luis")));
			stage = show(v);
			return v;
		});
		settle(100);
		assertFalse(onFx(() -> row(view, 1).lookup(".expander-button").isVisible()));

		runFx(() -> ((ButtonBase) row(view, 0).lookup(".expander-button")).fire());
		settle(100);

		assertEquals(List.of("pan"), onFx(() -> nestedTable(row(view, 0)).getValue().stream().map(Line::getProduct).collect(Collectors.toList())));
	}

	@Test
	void selectAllColumnKeepsTheRowPredicate() throws Exception {
		// With the select-all column extension added, row 0 must keep a visible expander and row 1
		// must not, so the extension leaves the row predicate in force.
		ITXExpandableTableView<Order, Line, ITXTableView<Line>> view = showOrders(new DefaultSelectAllColumnTableExtension<Order>());
		settle(100);

		assertTrue(onFx(() -> row(view, 0).lookup(".expander-button").isVisible()));
		assertFalse(onFx(() -> row(view, 1).lookup(".expander-button").isVisible()));
	}

	@Test
	void headerFilterKeepsTheCheckedCustomers() throws Exception {
		ITXExpandableTableView<Order, Line, ITXTableView<Line>> view = showOrders(new DefaultHeaderFilterITXExpandableTableExtension<Order>());
		settle(100);

		runFx(() -> {
			// A secondary-button click on the customer column header, built with the tree-table
			// test's helpers, opens the header filter pop-over.
			Node header = ITXTreeTableViewTest.header(view.getField(), "customer");
			header.fireEvent(ITXTreeTableViewTest.click(header, MouseEvent.MOUSE_CLICKED, MouseButton.SECONDARY, false));
		});
		settle(200);
		runFx(() -> {
			Parent popOver = ITXTreeTableViewTest.popOverContent(stage);
			// Empty rows of the filter list carry a null item and are skipped; the box of the
			// second order's customer, the one without lines, is toggled, then Aceptar is pressed
			// and the table must list only that customer.
			for (Node row : popOver.lookupAll(".table-row-cell")) {
				Object item = ((TableRow<?>) row).getItem();
				if (item != null && "Luis".equals(((Order) item).getCustomer())) {
					((CheckBox) row.lookup(".check-box")).fire();
				}
			}
			ITXTreeTableViewTest.button(popOver, "Aceptar").fire();
		});
		// The filtered list is read after a longer pause than the other steps.
		settle(500);

		assertEquals(List.of("Luis"), onFx(() -> view.getField().getItems().stream().map(Order::getCustomer).collect(Collectors.toList())));
	}
}
