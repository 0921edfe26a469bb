/*
 * Tests a tree view that browses a bean graph of companies, departments and employee names. Each
 * test builds the view on the FX thread. It registers one descriptor per class, which gives the
 * row text, and extractors that give a parent's child collections. It then sets a root bean and
 * shows the view on a stage that is hidden after the test. The helpers read row texts from visible
 * cells by index. The tests check lazy loading, the refusal of an extractor without a descriptor,
 * the emptiness binding and the replacement of extensions.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treeview;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPosition;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor.TreeNodeLoader.LoadType;

import javafx.beans.binding.BooleanBinding;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The tree view browsing a bean graph through tree descriptors, loading lazy collections when they are opened.
 */
class ITXTreeViewTest {

	/**
	 * Root bean of the graph; departments is a fixed-size list backed by the varargs array.
	 */
	static class Company {
		final String name;
		final List<Department> departments;

		Company(String name, Department... departments) {
			this.name = name;
			this.departments = Arrays.asList(departments);
		}
	}

	static class Department {
		final String name;
		final List<String> employees;

		Department(String name, String... employees) {
			this.name = name;
			this.employees = Arrays.asList(employees);
		}
	}

	/**
	 * Set only by tests that show a window; JUnit makes a fresh instance per test, so it starts
	 * null.
	 */
	private Stage stage;

	@AfterEach
	void closeStage() throws Exception {
		// Tests that never call show leave stage null, so there is nothing to hide.
		if (stage != null) {
			runFx(stage::hide);
		}
	}

	/** The texts of the rows the tree shows, in order. */
	static List<String> shownTexts(ITXTreeView<Object> tree) throws Exception {
		FxTestSupport.waitForFx();
		return onFx(() -> {
			// Forces a layout pass so the cells match the current expanded items before they are
			// looked up.
			tree.getField().layout();
			List<String> texts = new ArrayList<>();
			// The expanded item count includes the root and every row under an expanded parent.
			for (int i = 0; i < tree.getField().getExpandedItemCount(); i++) {
				texts.add(cell(tree, i).getText());
			}
			return texts;
		});
	}

	/**
	 * Returns null when no visible cell shows that index; cells not in use for a row are filtered
	 * out by visibility.
	 */
	static TreeCell<?> cell(ITXTreeView<Object> tree, int index) {
		for (Node node : tree.getField().lookupAll(".tree-cell")) {
			if (((TreeCell<?>) node).getIndex() == index && node.isVisible()) {
				return (TreeCell<?>) node;
			}
		}
		return null;
	}

	@Test
	void collectionsOfTheBeanGraphLoadWhenOpened() throws Exception {
		AtomicInteger employeeLoads = new AtomicInteger();
		ITXTreeView<Object> tree = onFx(() -> {
			ITXTreeView<Object> view = new ITXTreeView<>();
			// Only the text function matters here; the two null-returning functions are left empty
			// in every descriptor.
			view.addDescriptor(Company.class, (Company company) -> company.name, company -> null, collection -> null);
			view.addDescriptor(Department.class, (Department department) -> department.name, department -> null, collection -> null);
			// Employee rows are the only ones registered with LoadType.LAZY.
			view.addDescriptor(String.class, (String employee) -> employee, employee -> null, collection -> null, LoadType.LAZY);
			// The extractor's label becomes a group row with the collection size, as in
			// "departamentos (2)".
			view.addExtractor(Company.class, "departamentos", Department.class, (Company company) -> company.departments);
			view.addExtractor(Department.class, "empleados", String.class, (Department department) -> {
				employeeLoads.incrementAndGet();
				return department.employees;
			}, (Department department) -> department.employees.size());
			view.setRootValue(new Company("Acme", new Department("Ventas", "Ana", "Luis"), new Department("Compras")));
			stage = show(view);
			return view;
		});
		// Rows are Acme at 0, the group row at 1, then the departments; Compras has no employees.
		assertEquals(List.of("Acme", "departamentos (2)", "Ventas", "Compras"), shownTexts(tree));

		// Index 2 is Ventas, so expanding it adds its "empleados (2)" group row at index 3.
		runFx(() -> tree.getField().getTreeItem(2).setExpanded(true));
		assertEquals(List.of("Acme", "departamentos (2)", "Ventas", "empleados (2)", "Compras"), shownTexts(tree));
		// The count in the group text came from the size function, so the loader has not run yet.
		assertEquals(0, employeeLoads.get());

		// Index 3 is the employees group row; opening it triggers the lazy load.
		runFx(() -> tree.getField().getTreeItem(3).setExpanded(true));

		assertEquals(List.of("Acme", "departamentos (2)", "Ventas", "empleados (2)", "Ana", "Luis", "Compras"), shownTexts(tree));
		// The loader ran exactly once for the single group that was opened.
		assertEquals(1, employeeLoads.get());
		// Row 4 is "Ana"; the first context menu item of a loaded row is "Actualizar".
		assertEquals("Actualizar", onFx(() -> cell(tree, 4).getContextMenu().getItems().get(0).getText()));
	}

	@Test
	void anExtractorForAClassWithoutItsOwnDescriptorIsRefused() throws Exception {
		runFx(() -> {
			ITXTreeView<Object> view = new ITXTreeView<>();
			// Company has no descriptor registered, so adding an extractor for it throws
			// NullPointerException.
			assertThrows(NullPointerException.class,
					() -> view.addExtractor(Company.class, "departamentos", Department.class, (Company company) -> company.departments));
		});
	}

	@Test
	void theEmptinessBindingFollowsTheRootAndItsChildren() throws Exception {
		runFx(() -> {
			ITXTreeView<Object> view = new ITXTreeView<>();
			// The binding is taken before any root is set and must keep following later root
			// replacements.
			BooleanBinding empty = view.isEmpty();
			assertTrue(empty.get());
			TreeItem<Object> root = new TreeItem<>("Acme");
			root.getChildren().add(new TreeItem<>("Ventas"));
			view.getField().setRoot(root);
			assertFalse(empty.get());
			root.getChildren().clear();
			assertTrue(empty.get());
			// A new root with no children counts as empty until a child is added on the next line.
			view.getField().setRoot(new TreeItem<>("Otra"));
			view.getField().getRoot().getChildren().add(new TreeItem<>("Compras"));
			assertFalse(empty.get());
		});
	}

	/** An extension at the top left that records each tree it is attached to, null when detached. */
	private static ITXTreeViewExtension<ITXTreeView> extension(List<Object> links) {
		return new ITXTreeViewExtension<ITXTreeView>() {
			@Override
			public Node buildExtension() {
				return new Label("extension");
			}

			@Override
			public void setTreeView(ITXTreeView treeView) {
				// Receives the tree on attach and null on detach, so the list records both events
				// in order.
				links.add(treeView);
			}

			@Override
			public ITXTableExtensionPosition getPosition() {
				return ITXTableExtensionPosition.TOP_LEFT;
			}

			@Override
			public int getPriority() {
				return 0;
			}
		};
	}

	@Test
	void replacingTheExtensionsDetachesTheOldOnes() throws Exception {
		runFx(() -> {
			List<Object> links = new ArrayList<>();
			ITXTreeViewExtension<ITXTreeView> old = extension(links);
			ITXTreeView<Object> view = new ITXTreeView<>();
			view.addExtension(old);
			stage = show(view);
			// The replacement records into its own list, so links holds only the old extension's
			// events.
			view.setAllExtensions(extension(new ArrayList<>()));
			// The old extension was attached to view, then detached with null.
			assertEquals(Arrays.asList(view, null), links);
			// The removed extension is left in the node properties under this key.
			assertSame(old, view.getProperties().get(ITXTreeView.TABLE_EXTENSION_REMOVED));
			assertEquals(1, view.getExtensionsAsList().size());
		});
	}
}
