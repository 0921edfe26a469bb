/*
 * Builds the fixture for the table extension tests: an annotated bean whose fields become the
 * table's columns, three sample rows, and helpers that show an ITXTableView, drive a cell's editor
 * and find a rendered cell. productsTable fills a table with products(), adds the extensions and
 * shows it. After that, cell finds cells by row index and column id, and editCell uses cell to
 * reach the editor it has just opened. The helpers touch scene nodes, so callers run them on the
 * FX thread.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Optional;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTable;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn.CellFactoryType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewGroupColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.annotation.ITXTotalRowColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnOperation;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

/**
 * The bean the table tests show, and the helpers that put a table on screen and find its cells.
 */
public final class TableTestSupport {

	/**
	 * Only static members, so no instances are made.
	 */
	private TableTestSupport() {
	}

	/**
	 * Rows sort by units, so the sample rows show in the order 10, 20, 30 units, which later tests
	 * rely on. Price and rate sit under the group column amounts at position 3, between units and
	 * date.
	 */
	@ITXTable(editable = true, sortColumns = "units", groupColumns = @ITXTableViewGroupColumn(column = @ITXTableViewColumn(id = "amounts", text = "Importes", order = 3), groupColumnIds = {"price", "rate"}))
	public static class Product {

		@ITXTableViewColumn(id = "name", text = "Nombre", order = 1, editable = true, cellFactory = CellFactoryType.AUTO)
		private final StringProperty name = new SimpleStringProperty();

		// The total row tests expect this column summed, for example 30 + 10 + 20 = 60 for the
		// sample rows.
		@ITXTableViewColumn(id = "units", text = "Unidades", order = 2, editable = true, cellFactory = CellFactoryType.AUTO)
		@ITXTotalRowColumn(id = "units")
		private final ObjectProperty<Integer> units = new SimpleObjectProperty<>();

		// The rendered text ends with the symbol, which is why a filter on the text eur can find
		// every row.
		@ITXTableViewColumn(id = "price", text = "Precio", cellFactory = CellFactoryType.CURRENCY, pattern = "0.00", symbol = " EUR")
		private final ObjectProperty<BigDecimal> price = new SimpleObjectProperty<>();

		// Totalled with MAX, so the total row shows the largest rate: 40 for the sample rows.
		@ITXTableViewColumn(id = "rate", text = "Margen", cellFactory = CellFactoryType.PERCENTAGE, pattern = "0")
		@ITXTotalRowColumn(id = "rate", operation = ColumnOperation.MAX)
		private final ObjectProperty<Double> rate = new SimpleObjectProperty<>();

		@ITXTableViewColumn(id = "date", text = "Alta", order = 4, editable = true, cellFactory = CellFactoryType.AUTO, pattern = "dd/MM/yyyy")
		private final ObjectProperty<LocalDate> date = new SimpleObjectProperty<>();

		@ITXTableViewColumn(id = "active", text = "Activo", order = 5, editable = true, cellFactory = CellFactoryType.AUTO)
		private final BooleanProperty active = new SimpleBooleanProperty();

		public Product() {
		}

		// The price comes as a string so that new BigDecimal keeps its exact decimal digits, such
		// as 0.25, which a double cannot hold exactly.
		public Product(String name, int units, String price, double rate, LocalDate date, boolean active) {
			setName(name);
			setUnits(units);
			setPrice(new BigDecimal(price));
			setRate(rate);
			setDate(date);
			setActive(active);
		}

		public String getName() { return name.get(); }
		public void setName(String value) { name.set(value); }
		public StringProperty nameProperty() { return name; }
		public Integer getUnits() { return units.get(); }
		public void setUnits(Integer value) { units.set(value); }
		public ObjectProperty<Integer> unitsProperty() { return units; }
		public BigDecimal getPrice() { return price.get(); }
		public void setPrice(BigDecimal value) { price.set(value); }
		public ObjectProperty<BigDecimal> priceProperty() { return price; }
		public Double getRate() { return rate.get(); }
		public void setRate(Double value) { rate.set(value); }
		public ObjectProperty<Double> rateProperty() { return rate; }
		public LocalDate getDate() { return date.get(); }
		public void setDate(LocalDate value) { date.set(value); }
		public ObjectProperty<LocalDate> dateProperty() { return date; }
		public Boolean getActive() { return active.get(); }
		public void setActive(Boolean value) { active.set(value); }
		public BooleanProperty activeProperty() { return active; }
	}

	/** The same bean in a table with a row expander. */
	@ITXTable(expandable = true)
	public static class ExpandableProduct extends Product {
		public ExpandableProduct() {
		}

		public ExpandableProduct(String name) {
			setName(name);
		}
	}

	/** Three products, not in units order. */
	public static ObservableList<Product> products() {
		// Returns a new list on each call, so one test changing it leaves the others' rows alone.
		// Units 30, 10, 20 sort to Arandela, Tuerca, Tornillo.
		return FXCollections.observableArrayList(Arrays.asList(
				new Product("Tornillo", 30, "0.25", 15, LocalDate.of(2020, 3, 1), true),
				new Product("Arandela", 10, "0.05", 40, LocalDate.of(2021, 6, 15), false),
				new Product("Tuerca", 20, "0.10", 25, LocalDate.of(2019, 12, 31), true)));
	}

	/** A table of the products with the extensions, shown and laid out (FX thread). */
	public static ITXTableView<Product> productsTable(ITXTableExtension<?>... extensions) {
		// The column set comes from the annotations on Product.
		ITXTableView<Product> table = new ITXTableView<>(Product.class);
		table.setValue(products());
		table.addAllExtensions(extensions);
		// Putting the table in a scene is what gives it rendered cells, and cell looks them up
		// among the scene's nodes.
		show(new StackPane(table));
		return table;
	}

	/** Edits the cell as the user does: starts editing, types the text and presses Enter (FX thread). */
	public static <S> void editCell(ITXTableView<S> table, int row, String columnId, String text) {
		// Opening the editor first puts the TextField into the cell's graphic that the next line
		// casts. The ActionEvent then commits the typed text as Enter would.
		table.getField().edit(row, table.getTableColumnById(columnId));
		TextField editor = (TextField) cell(table, row, columnId).getGraphic();
		editor.setText(text);
		editor.fireEvent(new ActionEvent());
	}

	/** The rendered cell of a row in the column with the id, in the table itself, not its extensions (FX thread). */
	public static TableCell<?, ?> cell(ITXTableView<?> table, int row, String columnId) {
		// Searches the nodes under the inner table, so cells of extension tables do not match.
		// Cells without a column are skipped before the column id is read.
		Optional<TableCell<?, ?>> found = table.getField().lookupAll(".table-cell").stream()
				.filter(n -> n instanceof TableCell && ((TableCell<?, ?>) n).getTableColumn() != null)
				.<TableCell<?, ?>>map(n -> (TableCell<?, ?>) n)
				.filter(c -> c.getIndex() == row && columnId.equals(c.getTableColumn().getId()) && c.isVisible())
				.findFirst();
		// The AssertionError names the row and column that were not found.
		return found.orElseThrow(() -> new AssertionError("no cell " + row + "/" + columnId));
	}
}
