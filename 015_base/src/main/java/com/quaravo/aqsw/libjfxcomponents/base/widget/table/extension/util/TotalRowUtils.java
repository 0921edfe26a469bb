package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.annotation.ITXTotalRowColumn;

import java.lang.reflect.Field;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * Auxiliary methods for the {@link ITXTotalRowColumn} annotation.
 *
 */
public class TotalRowUtils {

	/**
	 * The private constructor prevents instances; only the static methods are meant to be used.
	 */
	private TotalRowUtils() {
		// utility class.
	}

	/**
	 * Get the column information for every field of the bean annotated with {@link ITXTotalRowColumn}.
	 * 
	 * @param bean of the table.
	 * @return the list of {@link OperableColumnInfo}s built from the annotated fields.
	 * @param <T> the type of the contained values.
	 */
	public static <T> ObservableList<OperableColumnInfo<T>> getTableOperableColumnsFromBean(Object bean) {
		// A new list on every call; it is empty when the bean class has no annotated field. A null
		// bean fails at getClass.
		ObservableList<OperableColumnInfo<T>> columns = FXCollections.observableArrayList();
		// Collect a column info for each annotated field
		List<Field> fieldsListWithAnnotation = FieldUtils.getFieldsListWithAnnotation(bean.getClass(),
		        ITXTotalRowColumn.class);
		// FieldUtils also returns annotated fields inherited from superclasses, so they produce
		// columns too.
		fieldsListWithAnnotation.stream().forEach((Field field) -> {
			// T is not checked against the bean; the caller chooses it.
			OperableColumnInfo<T> columnInfo = new OperableColumnInfo<T>(field.getAnnotation(ITXTotalRowColumn.class));
			columns.add(columnInfo);
		});
		return columns;
	}
}
