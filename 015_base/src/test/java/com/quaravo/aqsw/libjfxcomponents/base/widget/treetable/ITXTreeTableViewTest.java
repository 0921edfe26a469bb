/*
 * Drives an ITXTreeTableView built from Account's annotations as a user would, through its
 * editors, headers, pop-overs and extension controls, and then checks the bean values, the rows
 * shown and the selection. showTable builds the view with the given extensions inside onFx, sets
 * the accounts() tree (parent with child1 and child2, then other) and shows it. The static helpers
 * at the end find cells, headers, pop-over content, buttons, menu items and the total or locked
 * cell text by style class lookups, and some are public for reuse. recordFxErrors runs before each
 * test and collects uncaught JavaFX-thread exceptions, and closeStageAndCheckNoFxError fails the
 * test if any were recorded. The settle pauses let layout and animations finish before the scene
 * is read.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.ITXCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.PaginationResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table.TablePaginationRequest;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTable;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn.CellFactoryType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn.CellValueFactoryType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.annotation.ITXTotalRowColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.TableExtensionsTest;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.InsertableColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.InsertableRowResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.ITXTreeTableCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.asyncexec.AbstractExportCallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.component.TreeTableViewHeaderFilterTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultColumnVisibilityITXTreeTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultExpandAllITXTreeTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultExportITXTreeTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultFilterITXTreeTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultHeaderFilterITXTreeTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultInsertableRowITXTreeTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultLockableITXTreeTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultPaginationITXTreeTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultRecordNumberITXTreeTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultSelectAllColumnTreeTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultTotalRowITXTreeTableExtension;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventType;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.cell.CheckBoxTreeTableCell;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import javafx.scene.control.skin.TableColumnHeader;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Callback;

import org.controlsfx.control.PopOver;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The tree table built from bean annotations, its editors and its extensions, driven as a user would.
 */
public class ITXTreeTableViewTest {

	/**
	 * The editable flag on the table, together with the flag on each column, lets editCell open
	 * text editors on both columns.
	 */
	@ITXTable(editable = true)
	public static class Account {
		/**
		 * Its id "name" is what getTableColumnById, header and ColumnInfo look for, and order 1
		 * makes "Nombre" the first column.
		 */
		@ITXTableViewColumn(id = "name", text = "Nombre", editable = true, order = 1)
		private final StringProperty name = new SimpleStringProperty();
		/**
		 * The total row extension sums this column, and with pattern "#" an amount of 4 shows as
		 * "4", as the editor test expects.
		 */
		@ITXTotalRowColumn(id = "amount")
		@ITXTableViewColumn(id = "amount", text = "Importe", editable = true, order = 2, pattern = "#",
				cellValueFactory = CellValueFactoryType.PROPERTY_VALUE, cellFactory = CellFactoryType.AUTO)
		private final ObjectProperty<Integer> amount = new SimpleObjectProperty<>();

		public Account() {
		}

		/**
		 * The int is boxed into the property, so getAmount never returns null for accounts built
		 * here.
		 */
		Account(String name, int amount) {
			this.name.set(name);
			this.amount.set(amount);
		}

		public String getName() {
			return name.get();
		}

		public void setName(String value) {
			name.set(value);
		}

		public StringProperty nameProperty() {
			return name;
		}

		public Integer getAmount() {
			return amount.get();
		}

		public void setAmount(Integer value) {
			amount.set(value);
		}

		public ObjectProperty<Integer> amountProperty() {
			return amount;
		}
	}

	private Stage stage;

	/** What the JavaFX thread throws from listeners and handlers while a test runs. */
	private final List<Throwable> fxErrors = new CopyOnWriteArrayList<>();

	@BeforeEach
	void recordFxErrors() throws Exception {
		// Installed on the JavaFX thread before each test, so exceptions thrown in listeners and
		// handlers, which the test would not otherwise see, are kept for the check after the test.
		runFx(() -> Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> fxErrors.add(error)));
	}

	@AfterEach
	void closeStageAndCheckNoFxError() throws Exception {
		runFx(() -> {
			// The handler is removed so that later tests do not record into this instance's list.
			Thread.currentThread().setUncaughtExceptionHandler(null);
			if (stage != null) {
				stage.hide();
			}
		});
		// Checked after the stage is hidden, so an error from any step fails the test even when
		// its own assertions passed.
		assertEquals(List.of(), fxErrors);
	}

	/** parent (10) with child1 (3) and child2 (7), then other (5); the parent is expanded. */
	static TreeItem<Account> accounts() {
		// The parent's 10 equals 3 + 7, and the top rows add up to 10 + 5 = 15, the total the
		// total row test expects.
		TreeItem<Account> parent = new TreeItem<>(new Account("parent", 10));
		parent.getChildren().add(new TreeItem<>(new Account("child1", 3)));
		parent.getChildren().add(new TreeItem<>(new Account("child2", 7)));
		// Expanded, so the rows shown are parent 0, child1 1, child2 2 and other 3.
		parent.setExpanded(true);
		// The root holds no account; the first row shownNames reads is the parent, so the root
		// itself is not among the rows.
		TreeItem<Account> root = new TreeItem<>();
		root.getChildren().add(parent);
		root.getChildren().add(new TreeItem<>(new Account("other", 5)));
		return root;
	}

	/** A tree table of accounts with the extensions, shown in a window with the library style sheet. */
	private ITXTreeTableView<Account> showTable(ITXTableExtension<?>... extensions) throws Exception {
		return onFx(() -> {
			ITXTreeTableView<Account> view = new ITXTreeTableView<>(Account.class);
			view.addAllExtensions(extensions);
			view.setValue(accounts());
			stage = show(view);
			return view;
		});
	}

	/** The names of the rows the tree table shows, in order. */
	static List<String> shownNames(ITXTreeTableView<Account> view) throws Exception {
		return onFx(() -> {
			List<String> names = new ArrayList<>();
			// getExpandedItemCount counts only rows a user can see, so the children of a collapsed
			// branch are left out.
			for (int i = 0; i < view.getField().getExpandedItemCount(); i++) {
				Account account = view.getField().getTreeItem(i).getValue();
				// A row without an account, such as the insertable row's blank line, gives null.
				names.add(account != null ? account.getName() : null);
			}
			return names;
		});
	}

	/** Opens the cell editor of the row and column, types the text and presses ENTER. */
	static void editCell(ITXTreeTableView<Account> view, int row, String columnId, String text) throws Exception {
		// The editor only exists once the edit has started and the cell has updated, which is why
		// the lookup waits for the settle below.
		runFx(() -> view.getField().edit(row, view.getTableColumnById(columnId)));
		settle(50);
		runFx(() -> {
			// Only one cell edits at a time, so the first text field inside a tree table cell is
			// that cell's editor.
			TextField editor = (TextField) view.getField().lookup(".tree-table-cell .text-field");
			editor.setText(text);
			// An ActionEvent on the text field commits the value, as ENTER does.
			editor.fireEvent(new ActionEvent());
		});
		settle(50);
	}

	@Test
	void columnsComeFromTheBeanAndTheEditorWritesTheBean() throws Exception {
		ITXTreeTableView<Account> view = showTable();
		settle(100);

		assertEquals(List.of("Nombre", "Importe"), onFx(() -> {
			List<String> headers = new ArrayList<>();
			for (TreeTableColumn<Account, ?> column : view.getColumns()) {
				headers.add(column.getText());
			}
			return headers;
		}));
		assertEquals(List.of("parent", "child1", "child2", "other"), shownNames(view));

		// Row 1 is child1, whose amount goes from 3 to 4, and row 3 is other, whose name changes.
		editCell(view, 1, "amount", "4");
		editCell(view, 3, "name", "renamed");

		assertEquals(4, (int) onFx(() -> view.getField().getTreeItem(1).getValue().getAmount()));
		assertEquals("renamed", onFx(() -> view.getField().getTreeItem(3).getValue().getName()));
		assertEquals("4", onFx(() -> cell(view, 1, 1).getText()));
	}

	@Test
	void aStartOnACellOfARowThatIsNotEditableDoesNotReportTheEditAsStarted() throws Exception {
		ITXTreeTableView<Account> view = showTable();
		settle(100);

		runFx(() -> {
			ITXTreeTableCell<?, ?> cell = (ITXTreeTableCell<?, ?>) cell(view, 1, 1);
			// The table and the column are editable but this row is not, so startEdit must leave
			// the cell out of editing and the table's "editCellState" property must not reach
			// POST_START_EDIT.
			cell.getTableRow().setEditable(false);
			cell.startEdit();
			assertFalse(cell.isEditing());
			assertNotEquals(ITXCell.EDITING_CELL_STATE.POST_START_EDIT, view.getField().getProperties().get("editCellState"));
		});
	}

	@Test
	void filterBoxKeepsMatchingRowsAndTheirParents() throws Exception {
		ITXTreeTableView<Account> view = showTable(new DefaultFilterITXTreeTableExtension<Account>());
		settle(100);

		// The uppercase text still has to match child2; the long settle gives the filter time to
		// apply before the rows are read.
		runFx(() -> ((TextField) view.lookup(".search-text-field")).setText("CHILD2"));
		settle(1300);

		// The parent stays as child2's ancestor, while child1 and other drop out.
		assertEquals(List.of("parent", "child2"), shownNames(view));
	}

	@Test
	void headerFilterShowsTheCheckedValuesWithTheirParents() throws Exception {
		ITXTreeTableView<Account> view = showTable(new DefaultHeaderFilterITXTreeTableExtension<Account>());
		settle(100);

		runFx(() -> {
			Node header = header(view, "name");
			// A secondary-button click on the Nombre header opens its filter pop-over.
			header.fireEvent(click(header, MouseEvent.MOUSE_CLICKED, MouseButton.SECONDARY, false));
		});
		settle(200);
		runFx(() -> {
			Parent popOver = popOverContent(stage);
			// Ticks the row in the pop-over's own tree table that shows child2; rows without an
			// item are skipped by the null check.
			for (Node row : popOver.lookupAll(".tree-table-row-cell")) {
				if ("child2".equals(((TreeTableRow<?>) row).getItem() == null ? null
						: ((Account) ((TreeTableRow<?>) row).getItem()).getName())) {
					((CheckBox) row.lookup(".check-box")).fire();
				}
			}
			button(popOver, "Aceptar").fire();
		});
		// the pop-over fades out before it reports its selection
		settle(500);

		assertEquals(List.of("parent", "child2"), shownNames(view));
	}

	@Test
	void headerFilterListKeepsTheValuesThatMatchAnyKeywordInColumnsWithoutAnId() throws Exception {
		TreeTableViewHeaderFilterTemplate<Account> template = onFx(() -> {
			TreeTableViewHeaderFilterTemplate<Account> filterList = new TreeTableViewHeaderFilterTemplate<>();
			// The column has text but no id, and the filter list must still work on it.
			TreeTableColumn<Account, String> name = new TreeTableColumn<>("Nombre");
			name.setCellValueFactory(new TreeItemPropertyValueFactory<>("name"));
			filterList.setCustomColumns(List.of(name));
			filterList.buildNode(List.of(new Account("ana", 1), new Account("luis", 2), new Account("eva", 3)));
			// luis matches neither keyword, so only ana and eva remain as children of the list's
			// root.
			filterList.filter(List.of("ana", "eva"));
			return filterList;
		});

		assertEquals(List.of("ana", "eva"), onFx(() -> template.getTableField().getRoot().getChildren().stream()
				.map(item -> item.getValue().getName()).collect(Collectors.toList())));
	}

	@Test
	void copyingChosenColumnsTakesTheRowsOfCollapsedBranchesToo() throws Exception {
		ITXTreeTableView<Account> view = showTable();
		// With the parent collapsed only parent and other are shown, yet the text copied below
		// must still include both children.
		runFx(() -> view.getField().getRoot().getChildren().get(0).setExpanded(false));
		settle(100);

		// Each row gives the name and a tab, and the rows are joined by newlines, so the last row
		// ends with a tab but no newline.
		assertEquals("parent\t\nchild1\t\nchild2\t\nother\t",
				onFx(() -> view.getAllText(view.createCache(), false, List.of(new ColumnInfo("name")))));
	}

	@Test
	void exportMenuHandsTheTreeToTheApplicationTaskForExcelAndPdf() throws Exception {
		DefaultExportITXTreeTableExtension export = new DefaultExportITXTreeTableExtension();
		// The task writes the comma-joined names of every item it is given, so the file's content
		// shows exactly what the export passed on.
		export.setExportCallableTask(new AbstractExportCallableTask() {
			@Override
			protected void doExport(FileOutputStream out, ITXTreeTableView table, ExportOptions options) {
				// The table arrives as a raw type, so its items are taken as TreeItem<Account>
				// without a check.
				List<TreeItem<Account>> items = table.getAllItems();
				String names = items.stream().map(item -> item.getValue().getName()).collect(Collectors.joining(","));
				try {
					out.write(names.getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		});
		showTable(export);
		settle(100);

		// Excel sent by mail, then PDF printed: both write a temporary file the task fills
		CompletableFuture<ExportResult> excelExport = new CompletableFuture<>();
		// The state control built with exportedTo gives the future that get waits on, for up to 10
		// seconds.
		export.setExportExecutionStateControl(TableExtensionsTest.exportedTo(excelExport));
		// The menu item is chosen by its style class, here "export_and_email" and then "print".
		runFx(() -> menuItem(export.getExtButton(), "export_and_email").fire());
		ExportResult excel = excelExport.get(10, TimeUnit.SECONDS);
		CompletableFuture<ExportResult> pdfExport = new CompletableFuture<>();
		export.setExportExecutionStateControl(TableExtensionsTest.exportedTo(pdfExport));
		runFx(() -> menuItem(export.getExtButton(), "print").fire());
		ExportResult pdf = pdfExport.get(10, TimeUnit.SECONDS);

		assertEquals("export.xlsx", excel.getFile().getName());
		assertEquals(ExportUtils.ExportType.PRINT, pdf.getExportType());
		assertEquals("export.pdf", pdf.getFile().getName());
		// All four names, the children included, must reach the task, whatever the parent's
		// expansion.
		assertEquals("parent,child1,child2,other", Files.readString(pdf.getFile().toPath()));
	}

	@Test
	void paginationShowsThePagesTheApplicationFactoryReturns() throws Exception {
		DefaultPaginationITXTreeTableExtension<Account, TablePaginationRequest<Account, TreeItem<Account>, TreeTableColumn<Account, ?>>,
				PaginationResult<TreeItem<Account>>> pagination = new DefaultPaginationITXTreeTableExtension<>();
		ITXTreeTableView<Account> view = showTable(pagination);
		runFx(() -> {
			// Two rows per page; the factory below gets a rows range from the extension.
			pagination.setRowsPerPage(2);
			// five accounts, served two a page
			pagination.setPageFactory(request -> {
				TreeItem<Account> page = new TreeItem<>();
				// The range is taken as inclusive and capped at 4: the first page is 0..1 and
				// gives account0 and account1, the second is 2..3, and a third would hold account4
				// alone.
				for (int i = request.getRowsRange().getStart(); i <= Math.min(request.getRowsRange().getEnd(), 4); i++) {
					page.getChildren().add(new TreeItem<>(new Account("account" + i, i)));
				}
				// The result reports five rows in all, starting at the range's first row.
				return new PaginationResult<>(5, request.getRowsRange().getStart(), page);
			});
		});
		settle(300);
		assertEquals(List.of("account0", "account1"), shownNames(view));

		// The button with style class button-right moves to the next page.
		runFx(() -> ((ButtonBase) view.lookup(".button-right")).fire());
		settle(300);

		assertEquals(List.of("account2", "account3"), shownNames(view));
	}

	@Test
	void whileThePaginationHasAllSelectedAPressOnARowDoesNotReachTheRow() throws Exception {
		DefaultPaginationITXTreeTableExtension<Account, TablePaginationRequest<Account, TreeItem<Account>, TreeTableColumn<Account, ?>>,
				PaginationResult<TreeItem<Account>>> pagination = new DefaultPaginationITXTreeTableExtension<>();
		ITXTreeTableView<Account> view = showTable(pagination);
		settle(100);
		runFx(() -> pagination.setAllSelected(true));

		List<MouseEvent> reached = new ArrayList<>();
		runFx(() -> {
			Node cell = cell(view, 1, 0);
			cell.addEventHandler(MouseEvent.MOUSE_PRESSED, reached::add);
			// The press lands at the cell's center in scene coordinates, and the handler on the
			// cell records whatever reaches it, so an empty list means the press stopped before
			// the cell.
			Bounds bounds = cell.localToScene(cell.getLayoutBounds());
			ControlTestSupport.mouse(cell, MouseEvent.MOUSE_PRESSED, 1, bounds.getCenterX(), bounds.getCenterY(), bounds.getCenterX(), bounds.getCenterY());
		});

		assertEquals(List.of(), reached);
	}

	@Test
	void totalRowAddsTheTopRowsAndFollowsACommittedEdit() throws Exception {
		DefaultTotalRowITXTreeTableExtension<Account> totalRow = new DefaultTotalRowITXTreeTableExtension<>();
		ITXTreeTableView<Account> view = showTable(totalRow);
		settle(100);
		// Only the top rows are summed: 10 + 5 shows as "15.0".
		assertEquals("15.0", onFx(() -> totalText(totalRow)));

		// Row 3 is other, whose amount goes from 5 to 20, so the total becomes 10 + 20 = 30.
		editCell(view, 3, "amount", "20");

		assertEquals("30.0", onFx(() -> totalText(totalRow)));
	}

	@Test
	void controlRightClickOnAHeaderLocksTheColumnsUpToIt() throws Exception {
		DefaultLockableITXTreeTableExtension<Account> lockable = new DefaultLockableITXTreeTableExtension<>();
		ITXTreeTableView<Account> view = showTable(lockable);
		settle(100);

		runFx(() -> {
			Node header = header(view, "name");
			// A secondary release with CONTROL held locks the columns up to Nombre, which then
			// appears alone in the inner lockable table, with child1 on its row 1.
			header.fireEvent(click(header, MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY, true));
		});
		settle(200);

		assertEquals(List.of("Nombre"), onFx(() -> lockable.getInnerLockableTable().getVisibleLeafColumns().stream()
				.map(TreeTableColumn::getText).collect(Collectors.toList())));
		assertEquals("child1", onFx(() -> lockedCellText(lockable, 1)));
	}

	@Test
	void treeColumnTextStartsAfterTheDisclosureArrow() throws Exception {
		ITXTreeTableView<Account> view = showTable();
		settle(100);

		Bounds[] arrowAndText = onFx(() -> {
			for (Node node : view.getField().lookupAll(".tree-table-row-cell")) {
				TreeTableRow<?> row = (TreeTableRow<?>) node;
				if (row.getIndex() == 0) {
					// Row 0 is the parent, which has children and so shows a disclosure arrow
					// beside its first cell's text.
					Node arrow = row.lookup(".tree-disclosure-node");
					Node text = row.lookup(".tree-table-cell .text");
					return new Bounds[] { arrow.localToScene(arrow.getLayoutBounds()), text.localToScene(text.getLayoutBounds()) };
				}
			}
			return null;
		});

		// The text must begin at or after the right edge of the arrow, not underneath it.
		assertTrue(arrowAndText[1].getMinX() >= arrowAndText[0].getMaxX(), () -> "text at " + arrowAndText[1] + " over arrow at " + arrowAndText[0]);
	}

	@Test
	void insertableRowHandsTheTypedRowToTheCallbackOnTab() throws Exception {
		List<Account> inserted = new ArrayList<>();
		DefaultInsertableRowITXTreeTableExtension<Account> insertable = new DefaultInsertableRowITXTreeTableExtension<>();
		// Amount is required: an account whose amount is null fails with the message
		// "obligatorio".
		insertable.getInsertableColumns().add(new InsertableColumn<>("amount", account -> account.getAmount() != null, "obligatorio"));
		insertable.setInsertedRowCallback(account -> {
			inserted.add(account);
			// Accepts the row and hands back the same bean.
			return new InsertableRowResult<>(true, account, null);
		});
		ITXTreeTableView<Account> view = showTable(insertable);
		settle(100);
		// The four account rows plus the blank insertable row.
		assertEquals(5, (int) onFx(() -> view.getField().getExpandedItemCount()));

		// a click on the blank last row opens its editor; TAB commits the value and the row
		runFx(() -> {
			// Row 4 is the blank row, and visible column 1 is Importe.
			Node cell = cell(view, 4, 1);
			cell.fireEvent(click(cell, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, false));
		});
		settle(50);
		runFx(() -> {
			TextField editor = (TextField) view.getField().lookup(".tree-table-cell .text-field");
			editor.setText("8");
			// TAB commits both the typed value and the whole row to the callback.
			editor.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.TAB, false, false, false, false));
		});
		settle(100);

		assertEquals(1, inserted.size());
		assertEquals(8, (int) inserted.get(0).getAmount());
		// After the insert there are six rows, and row 4 shows the inserted amount 8.
		assertEquals(6, (int) onFx(() -> view.getField().getExpandedItemCount()));
		assertEquals("8", onFx(() -> cell(view, 4, 1).getText()));
	}

	@Test
	void recordCountShowsEveryRowOfTheTreeAndTheSelectedOnes() throws Exception {
		ITXTreeTableView<Account> view = showTable(new DefaultRecordNumberITXTreeTableExtension<Account>());
		settle(100);

		runFx(() -> view.getSelectionModel().select(1));
		settle(50);

		// The first label counts all four accounts, children included, and the second counts the
		// one selected row.
		assertEquals(List.of("4", "1"), onFx(() -> view.lookupAll(".total-records-digit-label").stream()
				.map(label -> ((Label) label).getText()).collect(Collectors.toList())));
	}

	@Test
	void selectAllColumnChecksEveryRowAndARowCheckBoxUnselectsIt() throws Exception {
		ITXTreeTableView<Account> view = showTable(new DefaultSelectAllColumnTreeTableExtension<Account>());
		settle(100);

		// The select-all column's header holds a check box that ticks every row.
		runFx(() -> ((CheckBox) header(view, "selectAllColumn").lookup(".check-box")).fire());
		settle(50);
		assertEquals(List.of(0, 1, 2, 3), onFx(() -> List.copyOf(view.getSelectionModel().getSelectedIndices())));

		// Visible column 0 is the check column here, and unticking row 1 removes it from the
		// selection.
		runFx(() -> ((CheckBox) cell(view, 1, 0).lookup(".check-box")).fire());
		settle(50);

		assertEquals(List.of(0, 2, 3), onFx(() -> List.copyOf(view.getSelectionModel().getSelectedIndices())));
		assertEquals(List.of(true, false, true, true), onFx(() -> List.of(0, 1, 2, 3).stream()
				.map(row -> ((CheckBox) cell(view, row, 0).lookup(".check-box")).isSelected()).collect(Collectors.toList())));
	}

	@Test
	void withClearBeforeSelectAClearAndSelectOnASelectedRowLeavesThatRowAloneSelected() throws Exception {
		DefaultSelectAllColumnTreeTableExtension<Account> selectAll = new DefaultSelectAllColumnTreeTableExtension<>();
		ITXTreeTableView<Account> view = showTable(selectAll);
		settle(100);

		runFx(() -> {
			// Index 0 appears twice, so rows 0 and 2 are selected. With clear-before-select on,
			// clearAndSelect on the already selected row 2 must leave row 2 alone.
			selectAll.getSelectionModel().selectIndices(0, 0, 2);
			selectAll.getSelectionModel().setClearBeforeSelect(true);
			selectAll.getSelectionModel().clearAndSelect(2, view.getField().getColumns().get(1));
		});
		settle(50);

		assertEquals(List.of(2), onFx(() -> List.copyOf(view.getSelectionModel().getSelectedIndices())));
		assertEquals(List.of(false, false, true, false), onFx(() -> List.of(0, 1, 2, 3).stream()
				.map(row -> ((CheckBox) cell(view, row, 0).lookup(".check-box")).isSelected()).collect(Collectors.toList())));
	}

	@Test
	void aRowCheckStateTheCellsDropIsFreedWhileAHeldOneFollowsTheSelection() throws Exception {
		ITXTreeTableView<Account> view = showTable(new DefaultSelectAllColumnTreeTableExtension<Account>());
		settle(100);
		// the cells of the check column call this on every update and drop the state they showed before
		Callback<Integer, ObservableValue<Boolean>> state = onFx(() -> ((CheckBoxTreeTableCell<?, ?>) cell(view, 0, 0)).getSelectedStateCallback());
		// Only a weak reference holds the row 1 state, so nothing but the callback's own
		// bookkeeping could keep it alive.
		WeakReference<ObservableValue<Boolean>> dropped = new WeakReference<>(onFx(() -> state.call(1)));
		ObservableValue<Boolean> held = onFx(() -> state.call(3));

		// Up to 20 rounds of collection 50 ms apart, stopping as soon as the state is freed.
		for (int i = 0; i < 20 && dropped.get() != null; i++) {
			System.gc();
			Thread.sleep(50);
		}
		// Selecting row 3 must show in the strongly held state of row 3.
		runFx(() -> view.getSelectionModel().select(3));

		assertNull(dropped.get());
		assertTrue(onFx(held::getValue));
	}

	@Test
	void columnVisibilityPopOverHidesTheUncheckedColumn() throws Exception {
		ITXTreeTableView<Account> view = showTable(new DefaultColumnVisibilityITXTreeTableExtension<>());
		settle(100);

		runFx(() -> ((ButtonBase) view.lookup(".ext-column-visibility-button")).fire());
		settle(200);
		runFx(() -> {
			Parent popOver = popOverContent(stage);
			((CheckBox) find(popOver, Labeled.class, cell -> "Importe".equals(cell.getText())).lookup(".check-box")).fire();
			button(popOver, "Aceptar").fire();
		});
		// Waits out the pop-over's closing before the columns are read.
		settle(500);

		assertEquals(List.of("Nombre"), onFx(() -> view.getVisibleTableColumns().stream()
				.map(TreeTableColumn::getText).collect(Collectors.toList())));
	}

	@Test
	void expandAllButtonCollapsesThenExpandsEveryBranch() throws Exception {
		ITXTreeTableView<Account> view = showTable(new DefaultExpandAllITXTreeTableExtension<Account>());
		settle(100);
		// The first ButtonBase under the view that carries the style class "button" is taken as
		// the expand-all control.
		ButtonBase expandAll = onFx(() -> find(view, ButtonBase.class, button -> button.getStyleClass().contains("button")));

		// The tree starts with the parent expanded, so the first fire collapses the branches and
		// the second expands them again.
		runFx(expandAll::fire);
		assertEquals(List.of("parent", "other"), shownNames(view));

		runFx(expandAll::fire);
		assertEquals(List.of("parent", "child1", "child2", "other"), shownNames(view));
	}

	@Test
	void expandAllButtonOfATableShownBeforeItsDataExpandsTheTreeSetLater() throws Exception {
		// The view is shown with no tree yet, and the button is fired while there is no data.
		ITXTreeTableView<Account> view = onFx(() -> {
			ITXTreeTableView<Account> v = new ITXTreeTableView<>(Account.class);
			v.addAllExtensions(new DefaultExpandAllITXTreeTableExtension<Account>());
			stage = show(v);
			return v;
		});
		runFx(() -> find(view, ButtonBase.class, button -> button.getStyleClass().contains("button")).fire());
		TreeItem<Account> tree = accounts();
		tree.getChildren().add(new TreeItem<>(new Account("last", 1)));
		// The tree set later has its parent collapsed and one extra top row, so a single fire must
		// expand the new tree.
		tree.getChildren().get(0).setExpanded(false);
		runFx(() -> view.setValue(tree));
		settle(100);

		runFx(() -> find(view, ButtonBase.class, button -> button.getStyleClass().contains("button")).fire());
		assertEquals(List.of("parent", "child1", "child2", "other", "last"), shownNames(view));
	}

	/** The cell of the row and visible column. */
	static TreeTableCell<?, ?> cell(ITXTreeTableView<Account> view, int row, int column) {
		for (Node node : view.getField().lookupAll(".tree-table-cell")) {
			TreeTableCell<?, ?> cell = (TreeTableCell<?, ?>) node;
			// The column index counts visible columns only, so with a select-all column, index 0
			// is the check column.
			if (cell.getIndex() == row && cell.getTableColumn() == view.getVisibleTableColumns().get(column)) {
				return cell;
			}
		}
		// Null when no laid-out cell matches, for instance a row out of view.
		return null;
	}
	/** The header of the column with the id. */
	public static TableColumnHeader header(Control table, String columnId) {
		for (Node node : table.lookupAll(".column-header")) {
			TableColumnHeader header = (TableColumnHeader) node;
			// Headers without a column, or whose column has no id, never match.
			if (header.getTableColumn() != null && columnId.equals(header.getTableColumn().getId())) {
				return header;
			}
		}
		throw new IllegalStateException("no header " + columnId);
	}

	/** A click of the button on the node, with or without CONTROL held. */
	public static MouseEvent click(Node node, EventType<MouseEvent> type, MouseButton button, boolean control) {
		// One click at 2,2 on the node. Only the pressed button is marked as held down, CONTROL
		// follows the flag, and the event is still since press, with a pick result on the node.
		return new MouseEvent(node, node, type, 2, 2, 2, 2, button, 1, false, control, false, false,
				button == MouseButton.PRIMARY, false, button == MouseButton.SECONDARY, false, false, true,
				new PickResult(node, 2, 2));
	}

	/** The content of the pop-over the window shows. */
	public static Parent popOverContent(Window owner) {
		for (Window window : Window.getWindows()) {
			// Only a showing PopOver owned by this window counts, so pop-overs left from other
			// windows are skipped.
			if (window instanceof PopOver && window.isShowing() && ((PopOver) window).getOwnerWindow() == owner) {
				return window.getScene().getRoot();
			}
		}
		throw new IllegalStateException("no pop-over showing");
	}

	/** The first node under the parent of the type that passes the test, or null. */
	static <N extends Node> N find(Parent parent, Class<N> type, Predicate<N> test) {
		// Null when no node of the type passes the test.
		return ControlTestSupport.find(parent, type).stream().filter(test).findFirst().orElse(null);
	}

	/** The button under the parent whose text is the given one. */
	public static ButtonBase button(Parent parent, String text) {
		return find(parent, ButtonBase.class, button -> text.equals(button.getText()));
	}

	/** The first item of the menu button with the style class. */
	static MenuItem menuItem(MenuButton menu, String styleClass) {
		// get() throws NoSuchElementException when no item has the style class.
		return menu.getItems().stream().filter(item -> item.getStyleClass().contains(styleClass)).findFirst().get();
	}

	/** The text the total row shows under the amount column. */
	static String totalText(DefaultTotalRowITXTreeTableExtension<Account> totalRow) {
		for (Node node : totalRow.getTotalRowTable().lookupAll(".table-cell")) {
			TableCell<?, ?> cell = (TableCell<?, ?>) node;
			// Row 0 of the total row table, under the column with id "amount".
			if (cell.getIndex() == 0 && "amount".equals(cell.getTableColumn().getId())) {
				return cell.getText();
			}
		}
		return null;
	}

	/** The text the locked table shows in its first column for the row. */
	static String lockedCellText(DefaultLockableITXTreeTableExtension<Account> lockable, int row) {
		for (Node node : lockable.getInnerLockableTable().lookupAll(".tree-table-cell")) {
			TreeTableCell<?, ?> cell = (TreeTableCell<?, ?>) node;
			// The first visible cell of the row; in the lock test the inner table shows only
			// Nombre, so this is the name.
			if (cell.getIndex() == row && cell.isVisible()) {
				return cell.getText();
			}
		}
		return null;
	}
}
