package com.quaravo.aqsw.libjfxcomponents.base.widget.menubar;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;

/**
 * Configuration of a menu or menu item of an {@link ITXMenuBar}. An entry with children becomes a
 * menu, one without becomes a menu item.
 */
public class MenuItemConfig {

	/** The id, also used to find the menu or item. */
	private String id;

	/** The text shown. */
	private String text;

	/** The graphic shown. */
	private Node graphic;

	/** Whether the entry is disabled. */
	private boolean disable;

	/** The action of the entry. */
	private EventHandler<ActionEvent> onAction;

	/** The child entries; never null. */
	private final List<MenuItemConfig> children = new ArrayList<>();

	/**
	 * Instantiates a new menu item config.
	 *
	 * @param id the id
	 * @param text the text
	 */
	public MenuItemConfig(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Node getGraphic() {
		return graphic;
	}

	public void setGraphic(Node graphic) {
		this.graphic = graphic;
	}

	public boolean getDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public EventHandler<ActionEvent> getOnAction() {
		return onAction;
	}

	public void setOnAction(EventHandler<ActionEvent> onAction) {
		this.onAction = onAction;
	}

	public List<MenuItemConfig> getChildren() {
		return children;
	}
}
