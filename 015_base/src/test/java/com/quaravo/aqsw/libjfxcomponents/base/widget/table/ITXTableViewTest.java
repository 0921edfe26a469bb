package com.quaravo.aqsw.libjfxcomponents.base.widget.table;

import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.cell;
import static com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.products;
import static com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.Product;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.CheckBoxTableCell;

class ITXTableViewTest {

	@Test
	void columnsGroupsSortAndTypedCellsComeFromTheBeanAnnotations() throws Exception {
		runFx(() -> {
			ITXTableView<Product> table = show(new ITXTableView<>(Product.class));
			table.setValue(products());
			table.layout();

			assertEquals("Nombre,Unidades,Importes,Alta,Activo",
					table.getColumns().stream().map(TableColumn::getText).collect(Collectors.joining(",")));
			assertEquals("Precio,Margen", table.getTableColumnById("amounts").getColumns().stream()
					.map(TableColumn::getText).collect(Collectors.joining(",")));
			assertEquals("units", table.getSortOrder().get(0).getId());
			assertEquals("Arandela", table.getValue().get(0).getName());

			assertEquals("Arandela", cell(table, 0, "name").getText());
			assertEquals("10", cell(table, 0, "units").getText());
			assertEquals("0.05 EUR", cell(table, 0, "price").getText());
			assertEquals("40%", cell(table, 0, "rate").getText());
			assertEquals("15/06/2021", cell(table, 0, "date").getText());
			assertTrue(cell(table, 0, "active") instanceof CheckBoxTableCell);
		});
	}

	@Test
	void anEditCommitsIntoTheBean() throws Exception {
		runFx(() -> {
			ITXTableView<Product> table = show(new ITXTableView<>(Product.class));
			table.setValue(products());
			table.layout();

			table.getField().edit(1, table.getTableColumnById("units"));
			TextField editor = (TextField) cell(table, 1, "units").getGraphic();
			editor.setText("25");
			editor.fireEvent(new javafx.event.ActionEvent());

			Product edited = table.getValue().get(1);
			assertEquals(25, edited.getUnits());
			assertEquals("25", cell(table, 1, "units").getText());
		});
	}
}
