/*
 * Describes one searchable kind: a label, simple and custom table columns, and the class whose
 * instances it represents.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.finder;

import com.quaravo.aqsw.libjfxcomponents.base.widget.template.beans.SimpleColumnInfo;

import java.util.List;

import javafx.scene.control.TableColumn;

public interface GenericFinderSearchType {

	String getRepresentation();

	List<SimpleColumnInfo> getSimpleColumns();

	<T> List<TableColumn<T, ?>> getCustomColumns();

	Class<?> getClassToRepresent();

}
