package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.factory;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.ITXCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.config.BaseCellEditorConfig;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.config.ComboCellEditorConfig;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.BaseCellEditorControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.impl.ComboBoxCellEditorControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.impl.DateCellEditorControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.impl.TextCellEditorControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.util.LocalDateConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.util.converter.DateConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.util.converter.LocalDateTimeConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.DateITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXTableCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.ITXTreeTableCell;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

import javafx.collections.ObservableList;
import javafx.scene.control.Cell;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

/**
 * A factory class to provide custom editable cell classes.
 *
 */
public class ITXCellFactory {

	//<editor-fold desc="Class variables">

	/**
	 * Default caller for date converter with LocalDateTime
	 */
	public static final LocalDateConverter<LocalDateTime> localDateTimeConverter = new LocalDateTimeConverter();

	/**
	 * Default caller for date converter with Date
	 */
	public static final LocalDateConverter<Date> dateConverter = new DateConverter();

	//</editor-fold>

	//<editor-fold desc="Constructors">

	/**
	 * Default empty constructor
	 */
	private ITXCellFactory() {}

	//</editor-fold>

	//<editor-fold desc="Public methods">

	/**
	 * Returns a table text cell factory.
	 *
	 * @param config  the configuration object that contains the parameters to be used in the cell editor's control
	 * @param <S> the class generic type
	 * @return the text cell editor control
	 */
	public static <S> Callback<TableColumn<S, String>, TableCell<S, String>> tableTextCellFactory(final BaseCellEditorConfig<S, String> config) {
		// Each call builds a fresh cell. A converter from the config wins, otherwise the cell's
		// no-argument default applies. A null config is allowed and leaves every setting at the
		// cell's default.
		return column -> {
			final ITXTableCell<S, String> cell = config != null && config.getConverter() != null
															? new ITXTableCell<S, String>(config.getConverter())
															: new ITXTableCell<S, String>();
			configureCell(cell, config);
			// The cell builds its editor control on demand. The lambda ignores its argument and
			// binds to this cell and this config, so each cell gets its own editor.
			cell.setCellEditorControlFactory(c -> textCellEditorControl(cell, config));
			return cell;
		};
	}

	/**
	 * Returns a table date cell factory.
	 *
	 * @param config  the configuration object that contains the parameters to be used in the cell editor's control
	 * @param <S> the class generic type
	 * @return the date cell editor control
	 */
	public static <S> Callback<TableColumn<S, LocalDate>, TableCell<S, LocalDate>> tableDateCellFactory(final BaseCellEditorConfig<S, LocalDate> config) {
		return column -> {
			// LocalDate columns fall back to DateITXConverter, unlike text and combo columns. A
			// LocalDate column therefore always has a converter, even with a null config.
			final ITXTableCell<S, LocalDate> cell = config != null && config.getConverter() != null
															? new ITXTableCell<S, LocalDate>(config.getConverter())
															: new ITXTableCell<S, LocalDate>(new DateITXConverter());
			configureCell(cell, config);
			cell.setCellEditorControlFactory(c -> dateCellEditorControl(cell, config));
			return cell;
		};
	}

	/**
	 * Returns a table date cell factory.
	 *
	 * @param config  the configuration object that contains the parameters to be used in the cell editor's control
	 * @param localDateConverter the converter between the data type and LocalDate
	 * @param <S> the class generic type
	 * @param <T> the data type
	 * @return the date cell editor control
	 */
	public static <S, T> Callback<TableColumn<S, T>, TableCell<S, T>> tableDateCellFactory(final BaseCellEditorConfig<S, T> config,
																						   final LocalDateConverter<T> localDateConverter) {
		// For an arbitrary date type T there is no default cell converter here. The
		// localDateConverter reaches only the editor control, which converts between T and
		// LocalDate.
		return column -> {
			final ITXTableCell<S, T> cell = config != null && config.getConverter() != null
															? new ITXTableCell<S, T>(config.getConverter())
															: new ITXTableCell<S, T>();
			configureCell(cell, config);
			cell.setCellEditorControlFactory(c -> dateCellEditorControl(cell, config, localDateConverter));
			return cell;
		};
	}

	/**
	 * Returns a table combobox cell factory.
	 *
	 * @param config  the configuration object that contains the parameters to be used in the cell editor's control
	 * @param items   an ObservableList with selectable items
	 * @param <S> the class generic type
	 * @param <T> the data type
	 * @return the table combobox cell factory
	 */
	public static <S, T> Callback<TableColumn<S, T>, TableCell<S, T>> tableComboBoxCellFactory(final ComboCellEditorConfig<S, T> config,
																							   final ObservableList<T> items) {
		// Every cell built by this factory shares the same items list, so changes to that list
		// reach all their editors.
		return column -> {
			final ITXTableCell<S, T> cell = config != null && config.getConverter() != null
															? new ITXTableCell<S, T>(config.getConverter())
															: new ITXTableCell<S, T>();
			configureCell(cell, config);
			cell.setCellEditorControlFactory(c -> comboBoxCellEditorControl(cell, config, items ));
			return cell;
		};
	}

	/**
	 * Returns a treetable text cell factory.
	 *
	 * @param config  the configuration object that contains the parameters to be used in the cell editor's control
	 * @param <S> the class generic type
	 * @return the treetable text cell editor control
	 */
	public static <S> Callback<TreeTableColumn<S, String>, TreeTableCell<S, String>> treeTableTextCellFactory(final BaseCellEditorConfig<S, String> config) {
		// Same rules as tableTextCellFactory, applied to tree table cells.
		return column -> {
			final ITXTreeTableCell<S, String> cell =
										config != null && config.getConverter() != null
												? new ITXTreeTableCell<>(config.getConverter())
												: new ITXTreeTableCell<>();
			configureCell(cell, config);
			cell.setCellEditorControlFactory(c -> textCellEditorControl(cell, config));
			return cell;
		};
	}

	/**
	 * Returns a treetable date cell factory.
	 *
	 * @param config  the configuration object that contains the parameters to be used in the cell editor's control
	 * @param <S> the class generic type
	 * @return the date cell editor control
	 */
	public static <S> Callback<TreeTableColumn<S, LocalDate>, TreeTableCell<S, LocalDate>> treeTableDateCellFactory(final BaseCellEditorConfig<S, LocalDate> config) {
		// Same rules as tableDateCellFactory, including the DateITXConverter fallback for
		// LocalDate.
		return column -> {
			final ITXTreeTableCell<S, LocalDate> cell =
										config != null && config.getConverter() != null
												? new ITXTreeTableCell<>(config.getConverter())
												: new ITXTreeTableCell<>(new DateITXConverter());
			configureCell(cell, config);
			cell.setCellEditorControlFactory(c -> dateCellEditorControl(cell, config));
			return cell;
		};
	}

	/**
	 * Returns a treetable combobox cell factory.
	 *
	 * @param config  the configuration object that contains the parameters to be used in the cell editor's control
	 * @param items   an ObservableList with selectable items
	 * @param <S> the class generic type
	 * @param <T> the data type
	 * @return the treetable combobox cell factory
	 */
	public static <S, T> Callback<TreeTableColumn<S, T>, TreeTableCell<S, T>> treeTableComboBoxCellFactory(final ComboCellEditorConfig<S, T> config,
																										   final ObservableList<T> items) {
		// Same rules as tableComboBoxCellFactory. The items list is shared by all cells built from
		// this factory.
		return column -> {
			final ITXTreeTableCell<S, T> cell =
									config != null && config.getConverter() != null
											? new ITXTreeTableCell<>(config.getConverter())
											: new ITXTreeTableCell<>();
			configureCell(cell, config);
			cell.setCellEditorControlFactory(c -> comboBoxCellEditorControl(cell, config, items ));
			return cell;
		};
	}

	//</editor-fold>

	//<editor-fold desc="Field configuration methods">

	/**
	 * Configures the custom cell
	 *
	 * @param cell  the cell to be configured
	 * @param config  instance of BaseCellEditorConfig with the configuration attributes
	 * @param <S> the row data type of the cell
	 * @param <T> the data type of the cell
	 */
	private static <S, T> void configureCell(final ITXCell<S, ?, T> cell,
											 final BaseCellEditorConfig<S, T> config) {
		// Either argument may be null, and then the cell keeps its defaults. Config values,
		// including null callbacks, are passed to the cell unchanged.
		if (cell != null && config != null) {
			cell.setCellGraphicFactory(config.getGraphicCallback());
			cell.setIsItemEditable(config.getIsItemEditable());
			cell.setIsItemChanged(config.getIsItemChanged());
			cell.setShowGraphicOnEditing(config.isShowGraphicOnEditing());
		}
	}

	//</editor-fold>

	//<editor-fold desc="Editor control get methods">

	/**
	 * Returns a text cell editor control.
	 *
	 * @param cell the parent cell
	 * @param <S> the class generic type
	 * @return the text cell editor control
	 */
	private static <S> TextCellEditorControl textCellEditorControl(final Cell<String> cell,
																	final BaseCellEditorConfig<S, String> config) {
		final TextCellEditorControl textCellEditorControl = new TextCellEditorControl(cell);
		configureCellEditorControl(textCellEditorControl, config);
		return textCellEditorControl;
	}

	/**
	 * Returns a date cell editor control.
	 *
	 * @param cell the parent cell
	 * @param <S> the class generic type
	 * @return the date cell editor control
	 */
	private static <S> DateCellEditorControl<LocalDate> dateCellEditorControl(final Cell<LocalDate> cell,
																	final BaseCellEditorConfig<S, LocalDate> config) {
		final DateCellEditorControl<LocalDate> dateCellEditorControl = new DateCellEditorControl<>(cell);
		configureCellEditorControl(dateCellEditorControl, config);
		return dateCellEditorControl;
	}

	/**
	 * Returns a date cell editor control.
	 *
	 * @param cell the parent cell
	 * @param config the configuration object that contains the parameters to be used in the cell editor's control
	 * @param <S> the class generic type
	 * @return the date cell editor control
	 */
	private static <S, T> DateCellEditorControl<T> dateCellEditorControl(final Cell<T> cell,
																	final BaseCellEditorConfig<S, T> config,
																	final LocalDateConverter<T> localDateConverter) {
		final DateCellEditorControl<T> dateCellEditorControl = new DateCellEditorControl<>(cell, localDateConverter);
		configureCellEditorControl(dateCellEditorControl, config);
		return dateCellEditorControl;
	}

	/**
	 * Returns a table combobox cell editor control.
	 *
	 * @param cell the parent cell
	 * @param config the configuration object that contains the parameters to be used in the cell editor's control
	 * @param items the item list
	 * @param <S> the class generic type
	 * @param <T> the data type
	 * @return the combobox control
	 */
	private static <S, T> ComboBoxCellEditorControl<T> comboBoxCellEditorControl(final Cell<T> cell,
																				   final ComboCellEditorConfig<S, T> config,
																				   final ObservableList<T> items) {
		// Items are set even without a config. The converter, field search and multi combo box
		// settings come only from the config.
		final ComboBoxCellEditorControl<T> comboBoxCellEditorControl = new ComboBoxCellEditorControl<T>(cell);
		comboBoxCellEditorControl.setItems(items);
		if (config != null) {
			comboBoxCellEditorControl.setConverter(config.getConverter());
			comboBoxCellEditorControl.setFieldSearch(config.isFieldSearch());
			comboBoxCellEditorControl.setMultiComboBox(config.isMultiComboBox());
		}
		return comboBoxCellEditorControl;
	}

	//</editor-fold>

	//<editor-fold desc="Utility methods">

	private static <C extends BaseCellEditorControl<?, T>, S, T> void configureCellEditorControl(final C cellEditorControl,
																							     final BaseCellEditorConfig<S, T> config) {
		// The converter is copied from the config as it is, so a config without one also hands
		// null to the control. Without a config, the control keeps its own default converter.
		if (cellEditorControl != null && config	!= null)
			cellEditorControl.setConverter(config.getConverter());
	}

	//</editor-fold>
}
