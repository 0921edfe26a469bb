/*
 * Shows every JVM system property as a two-column table of name and value, sorted by name, with a
 * filter extension on top. doCreateContent copies the properties into a TreeMap once, so the rows
 * are a snapshot. A property set later appears only when the content is built again.
 */
package com.quaravo.aqsw.framework.amiga.desktop.screen;

import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.javafx.screen.DefaultFXScreen;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.DefaultFilterITXTableExtension;

import java.util.Map;
import java.util.TreeMap;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;

/**
 * The JVM's system properties, name and value, in a table with a filter field.
 */
public class SystemPropertiesScreen extends DefaultFXScreen {

	public SystemPropertiesScreen(final ScreenContext screenContext) {
		super(screenContext);
	}

	@Override
	public Node doCreateContent(final ScreenContext screenContext) {
		final ITXTableView<Map.Entry<String, String>> table = new ITXTableView<>();
		// This id is the selector #system-properties by which callers find the table.
		table.setId("system-properties");

		final TableColumn<Map.Entry<String, String>, String> name = new TableColumn<>("Nombre");
		name.setId("name");
		name.setCellValueFactory(cell -> new ReadOnlyStringWrapper(cell.getValue().getKey()));
		final TableColumn<Map.Entry<String, String>, String> value = new TableColumn<>("Valor");
		value.setId("value");
		value.setCellValueFactory(cell -> new ReadOnlyStringWrapper(cell.getValue().getValue()));
		table.getColumns().add(name);
		table.getColumns().add(value);

		table.addExtension(new DefaultFilterITXTableExtension<>());

		// The TreeMap orders the rows by property name. stringPropertyNames gives only entries
		// whose key and value are both Strings.
		final Map<String, String> properties = new TreeMap<>();
		System.getProperties().stringPropertyNames().forEach(key -> properties.put(key, System.getProperty(key)));
		// Each row is one Map.Entry of the sorted map. The key feeds the name column and the value
		// feeds the value column.
		table.setValue(FXCollections.observableArrayList(properties.entrySet()));
		return table;
	}
}
