/*
 * Static helpers that copy each Configuration into a new ConfigurationUI with the same id, name,
 * description, order and date-time, one at a time or for a whole observable list, and that show a
 * short notification centred over a window. The list conversion calls the single conversion once
 * per element, so a null element becomes a null entry in the result.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.utils;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.beans.ConfigurationUI;
import org.controlsfx.control.Notifications;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.stage.Window;
import javafx.util.Duration;

public class ConfigurationUtils {

	private ConfigurationUtils() {
		super();
	}

	public static <ID> ObservableList<ConfigurationUI<ID>> convertToConfigurationUIList(ObservableList<Configuration<ID>> configurations) {

		ObservableList<ConfigurationUI<ID>> configurationUIList = FXCollections.observableArrayList();
		// A null or empty input gives an empty list, never null, and the result is always a new
		// list, so adding to or removing from it leaves the source list unchanged.
		if (configurations != null && !configurations.isEmpty()) {
			for (Configuration<ID> configuration : configurations) {
				ConfigurationUI<ID> config = convertToConfigurationUI(configuration);
				configurationUIList.add(config);
			}
		}

		return configurationUIList;
	}

	public static <ID> ConfigurationUI<ID> convertToConfigurationUI(Configuration<ID> configuration) {

		if (configuration != null) {
			ConfigurationUI<ID> config = new ConfigurationUI<>();
			config.setId(configuration.getId());
			config.setName(configuration.getName());
			config.setDescription(configuration.getDescription());
			config.setOrder(configuration.getOrder());
			config.setDateTime(configuration.getDateTime());
			return config;
		}
		return null;
	}

	public static void showNotification(Window owner, String text) {
		// The notification is tied to the given owner window and hides itself after one second.
		Notifications.create().text(text).owner(owner).position(Pos.CENTER).hideAfter(Duration.seconds(1)).show();
	}
}
