package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.annotation.ITXTotalRowColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.TotalRowBean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;
import javafx.util.converter.NumberStringConverter;

/**
 * Meant to contain extra information for column operations.
 *
 * @param <T> the type of the contained values.
 */
public class OperableColumnInfo<T> extends ColumnInfo {

	/** Operation done on this column. */
	private ColumnOperation operation;

	/**
	 * Created lazily; it stays null until a setter or the property accessor runs.
	 */
	private ObjectProperty<Callback<ObservableList<T>, ObservableValue<Number>>> operationFactory;

	public final ObjectProperty<Callback<ObservableList<T>, ObservableValue<Number>>> operationFactoryProperty() {
		if (operationFactory == null) {
			operationFactory = new SimpleObjectProperty<>(this, "operationFactory");
		}
		return operationFactory;
	}

	public final void setOperationFactory(Callback<ObservableList<T>, ObservableValue<Number>> value) {
		operationFactoryProperty().set(value);
	}

	public final Callback<ObservableList<T>, ObservableValue<Number>> getOperationFactory() {
		// Reading does not create the property, so an unused factory costs nothing and reads as
		// null.
		return operationFactory == null ? null : operationFactory.get();
	}

	/**
	 * Created eagerly, unlike the other two properties, so the getter needs no null check.
	 */
	private final ObjectProperty<Callback<TableColumn<TotalRowBean<T>, ?>, TableCell<TotalRowBean<T>, ?>>> cellFactory = new SimpleObjectProperty<>(
	        this, "cellFactory");

	private ObjectProperty<NumberStringConverter> converter;

	public final void setCellFactory(
	        Callback<TableColumn<TotalRowBean<T>, ?>, TableCell<TotalRowBean<T>, ?>> value) {
		cellFactory.set(value);
	}

	public final Callback<TableColumn<TotalRowBean<T>, ?>, TableCell<TotalRowBean<T>, ?>> getCellFactory() {
		return cellFactory.get();
	}

	public final ObjectProperty<Callback<TableColumn<TotalRowBean<T>, ?>, TableCell<TotalRowBean<T>, ?>>> cellFactoryProperty() {
		return cellFactory;
	}

	public final ObjectProperty<NumberStringConverter> converterProperty() {
		if (converter == null) {
			converter = new SimpleObjectProperty<>(this, "converter");
		}
		return converter;
	}

	public final void setConverter(NumberStringConverter value) {
		converterProperty().set(value);
	}

	public final NumberStringConverter getConverter() {
		// Unlike getOperationFactory, reading the converter creates its property on first call.
		return converterProperty().get();
	}

	/**
	 * Default constructor sets value to operation property.
	 */
	public OperableColumnInfo() {
		super();
		// The no-argument, id and id-with-text constructors all default to SUM.
		operation = ColumnOperation.SUM;
	}

	public OperableColumnInfo(String id, String text) {
		super(id, text);
		operation = ColumnOperation.SUM;
	}

	/**
	 * Constructor sets value to operation property.
	 * @param id id of the column
	 */
	public OperableColumnInfo(String id) {
		super(id);
		operation = ColumnOperation.SUM;
	}

	/**
	 * Constructor.
	 * @param id The id of the associated column.
	 * @param operation operation between records in a column
	 */
	public OperableColumnInfo(String id, ColumnOperation operation) {
		super(id);
		// Stored as given, so a null operation stays null here.
		this.operation = operation;
	}

	/**
	 * Constructor. Explicitly sets the column id, and if the text is not empty
	 * accepts the value as the column name, if not sets the id as the column name.
	 * @param annotation information contained in an annotation
	 */
	public OperableColumnInfo(ITXTotalRowColumn annotation) {
		super();
		// With a null annotation, id and text keep the superclass defaults, and operation stays
		// null because this constructor does not default to SUM.
		if (annotation != null) {
			// set the id using the one in the annotation
			setId(annotation.id());
			// Null or empty text falls back to the id; an annotation with id "price" and text ""
			// shows "price".
			String displayText = !isBlank(annotation.text()) ? annotation.text() : getId();
			setText(displayText);
			setOperation(annotation.operation());
		}
	}

	/** @return the operation done on this column. */
	public ColumnOperation getOperation() {
		return operation;
	}

	/** @param operation the operation done on this column to set. */
	public void setOperation(ColumnOperation operation) {
		this.operation = operation;
	}

	/**
	 * Only null or length zero counts as blank; a text of " " is kept as the display text.
	 */
	static boolean isBlank(String text) {
		return text == null || text.length() == 0;
	}
}
