package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;

import impl.org.controlsfx.skin.CustomTextFieldSkin;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;

/**
 * Skin of {@link SearchTextField}: a search icon on the left of the text opens a
 * {@link SearchPopOver} where the user chooses the columns the text is searched in, and whether
 * upper case counts. Accepting it hands the choice back to the field.
 *
 * @param <C> the table the field searches
 */
public class SearchTextFieldSkin<C extends ITXAbstractTableView> extends CustomTextFieldSkin {

	private static final String SEARCH_BUTTON_STYLE_CLASS = "search-columns-button";

	/**
	 * The side nodes are read by the super constructor, so they are created on first use and have
	 * no initializer that would reset them afterwards.
	 */
	private ObjectProperty<Node> left;

	private ObjectProperty<Node> right;

	public SearchTextFieldSkin(final SearchTextField<C> control) {
		super(control);
		final Label searchButton = new Label(null, new ImageView(ImageManager.getResourceImage(ImageNaming.ICO_BUSCAR_16)));
		searchButton.getStyleClass().add(SEARCH_BUTTON_STYLE_CLASS);
		searchButton.setCursor(Cursor.HAND);
		searchButton.setTooltip(new Tooltip(ResourceBundleUtils.getI18nText("table.extension.filter.searchablecolumns")));
		searchButton.setOnMouseClicked(event -> showSearchPopOver(searchButton));
		leftProperty().set(searchButton);
	}

	@Override
	public ObjectProperty<Node> leftProperty() {
		if (left == null) {
			left = new SimpleObjectProperty<>(this, "left");
		}
		return left;
	}

	@Override
	public ObjectProperty<Node> rightProperty() {
		if (right == null) {
			right = new SimpleObjectProperty<>(this, "right");
		}
		return right;
	}

	/**
	 * Shows the columns of the table, with the current choice checked.
	 *
	 * @param owner the node the pop-over points at
	 */
	@SuppressWarnings("unchecked")
	protected void showSearchPopOver(final Node owner) {
		final SearchTextField<C> control = (SearchTextField<C>) getSkinnable();
		final SearchPopOver<C, ColumnInfo> popOver = new SearchPopOver<>(control, control.getVisualizationTemplateType());
		popOver.selectItems(control.getSelectedSearchableColumns());
		popOver.setOnHidden(event -> {
			if (popOver.isConfirmed()) {
				control.setSelectedSearchableColumns(popOver.getSelection());
				control.setDistinguishUpperCase(popOver.getPopOverContent().isDistinguishUpperCase());
			}
		});
		popOver.show(owner);
	}
}
