package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.cell;
import static com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.products;
import static com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.range.ITXRangeField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.typedinput.ITXTypedInputField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.Product;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXTableCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.HeaderFilterPopOver;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;

import org.controlsfx.control.PopOver;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.skin.TableColumnHeader;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

class TableExtensionsTest {

	/** A table of the products with the extensions, shown (FX thread). */
	private static ITXTableView<Product> table(ITXTableExtension<?>... extensions) {
		ITXTableView<Product> table = new ITXTableView<>(Product.class);
		table.setValue(products());
		table.addAllExtensions(extensions);
		return show(table);
	}

	@Test
	void theFilterBoxKeepsTheRowsWhoseChosenColumnsHoldTheTextAndHighlightsIt() throws Exception {
		DefaultFilterITXTableExtension<Product> filter = new DefaultFilterITXTableExtension<>();
		ITXTableView<Product> table = onFx(() -> {
			filter.setSearchableColumns(Arrays.asList(new ColumnInfo("name", "Nombre")));
			filter.setHighlightSearch(true);
			ITXTableView<Product> t = table(filter);
			filter.getFilterField().setText("TU");
			return t;
		});
		waitUntil(() -> table.getField().getItems().size() == 1);
		waitUntil(() -> ((ITXTableCell<?, ?>) cell(table, 0, "name")).isHighlight());
		runFx(() -> {
			assertEquals("Tuerca", table.getField().getItems().get(0).getName());
			filter.getFilterField().setText("10");
		});
		waitUntil(() -> table.getField().getItems().isEmpty());
	}

	@Test
	void theHeaderFilterKeepsTheChosenDistinctValuesAndARange() throws Exception {
		ITXTableView<Product> table = onFx(() -> {
			ITXTableView<Product> t = table(new DefaultHeaderFilterITXTableExtension<Product>());
			HeaderFilterPopOver<Product, ?, ?, ?> units = openHeaderFilter(t, "units");
			assertEquals(3, units.getData().size());
			units.selectItems(units.getData().stream().filter(p -> p.getUnits() < 30).collect(Collectors.toList()));
			accept(units);
			return t;
		});
		waitUntil(() -> table.getField().getItems().size() == 2);
		runFx(() -> {
			HeaderFilterPopOver<Product, ?, ?, ?> rate = openHeaderFilter(table, "rate");
			rate.getContentPane().setEnableAdvancedFiltering(true);
			ITXRangeField<?> range = (ITXRangeField<?>) rate.getContentPane().lookupAll("*").stream().filter(ITXRangeField.class::isInstance).findFirst().get();
			((ITXTypedInputField<Number>) range.getInitField()).setValue(30.0);
			range.getEndField().getField().setText("50");
			accept(rate);
		});
		waitUntil(() -> table.getField().getItems().size() == 1);
		runFx(() -> assertEquals("Arandela", table.getField().getItems().get(0).getName()));
	}

	/** Right-clicks the header of the column and returns the pop-over it opens (FX thread). */
	@SuppressWarnings("unchecked")
	private static HeaderFilterPopOver<Product, ?, ?, ?> openHeaderFilter(ITXTableView<Product> table, String columnId) {
		Node header = table.lookupAll(".column-header").stream()
				.filter(h -> h instanceof TableColumnHeader && ((TableColumnHeader) h).getTableColumn() != null
						&& columnId.equals(((TableColumnHeader) h).getTableColumn().getId())).findFirst().get();
		Event.fireEvent(header, new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.SECONDARY, 1,
				false, false, false, false, false, false, true, false, false, true, null));
		return (HeaderFilterPopOver<Product, ?, ?, ?>) Window.getWindows().stream()
				.filter(w -> w instanceof HeaderFilterPopOver && w.isShowing()).findFirst().get();
	}

	/** Presses the accept button of the pop-over. */
	private static void accept(PopOver popOver) {
		popOver.getContentNode().lookupAll("*").stream().filter(b -> b instanceof Button && "Aceptar".equals(((Button) b).getText()))
				.map(b -> (Button) b).findFirst().get().fire();
	}
}
