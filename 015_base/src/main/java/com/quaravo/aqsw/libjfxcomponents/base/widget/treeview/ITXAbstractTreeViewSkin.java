/*
 * Skins a tree view control by placing a subclass-supplied inner field in the center of a
 * BorderPane, itself wrapped in a StackPane, with extension grids on all four edges. The
 * constructor builds that layout, then puts each extension already registered on the control into
 * the box that matches its position. Extensions added later arrive through the control's
 * properties map once configureListeners has run, and dispose takes that listener off again.
 * layoutChildren shifts the top and bottom grids right by the widest left-grid box, and
 * adaptHorizontalGridsWidth caps their width to the center region's width.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treeview;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableBaseExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPosition;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import javafx.scene.control.skin.TableHeaderRow;

import java.lang.ref.WeakReference;
import java.util.Set;

import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.css.PseudoClass;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class ITXAbstractTreeViewSkin.
 *
 * @param <T>
 *            the generic type
 */
public abstract class ITXAbstractTreeViewSkin<T extends ITXTreeView, C extends Node> extends SkinBase<T> {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(ITXAbstractTreeViewSkin.class);

	/** The extension box style class. */
	private static final String EXTENSION_BOX_STYLE_CLASS = "extension-box";

	/** The treeView. */
	private T treeView;

	/** The top grid. */
	private GridPane topGrid;

	/** The bottom grid. */
	private GridPane bottomGrid;

	/** The left grid. */
	private GridPane leftGrid;

	/** The right grid. */
	private GridPane rightGrid;

	/** The layout. */
	private StackPane layout;

	/** The inner layout. */
	private BorderPane innerLayout;

	/** The tableHeaderRow. */
	private WeakReference<TableHeaderRow> weakTableHeaderRow;

	/** The properties listener added by configureListeners() and removed by dispose(). */
	private MapChangeListener<Object, Object> propertiesListener;

	/**
	 * Constructor.
	 *
	 * @param treeView
	 *            the treeView.
	 */
	public ITXAbstractTreeViewSkin(final T treeView) {
		super(treeView);
		// Assigned before initialize runs, because initialize reads the control's extensions
		// through this field.
		this.treeView = treeView;
		// getInnerField is reached from here through initialize and configureInnerLayout, so a
		// subclass implementation runs before the subclass's own field initializers and
		// constructor body.
		initialize();
	}

	/**
	 * Initialize.
	 */
	protected void initialize() {
		// The grids must exist before any extension is placed: doExtensionLayout looks its target
		// box up in topGrid, bottomGrid, leftGrid or rightGrid, and these fields are only set by
		// configureInnerLayout.
		innerLayout = configureInnerLayout();
		layout = new StackPane(innerLayout);

		getChildren().add(layout);

		// Extensions are placed in the key order of the map, then in list order within each key;
		// priority does not affect placement and only appears in the debug message.
		if (treeView.hasExtensions()) {
			final ObservableMap<ITXTableExtensionPosition, ObservableList<ITXTreeViewExtension>> extensions = treeView
					.getExtensions();
			final Set<ITXTableExtensionPosition> keySet = extensions.keySet();
			keySet.forEach(key -> {
				final ObservableList<ITXTreeViewExtension> list = extensions.get(key);
				list.forEach(this::doExtensionLayout);
			});
		}
	}

	/**
	 * Sets the table.
	 *
	 * @param treeView
	 *            the treeView to set
	 */
	public void setTable(final T treeView) {
		// Only the field is swapped; the layout, grids and listeners built for the earlier control
		// stay as they are.
		this.treeView = treeView;
	}

	/**
	 * Gets the tree view.
	 *
	 * @return the treeView
	 */
	public final T getTreeView() {
		return treeView;
	}

	/**
	 * Gets the inner field.
	 *
	 * @return the field
	 */
	protected abstract C getInnerField();

	/**
	 * Gets the layout.
	 *
	 * @return the layout
	 */
	public StackPane getLayout() {
		return layout;
	}

	/**
	 * Gets the inner layout.
	 *
	 * @return the inner layout
	 */
	public BorderPane getInnerLayout() {
		return innerLayout;
	}

	/**
	 * Gets the top grid.
	 *
	 * @return the top grid
	 */
	public GridPane getTopGrid() {
		return topGrid;
	}

	/**
	 * Gets the bottom grid.
	 *
	 * @return the bottom grid
	 */
	public GridPane getBottomGrid() {
		return bottomGrid;
	}

	/**
	 * Gets the left grid.
	 *
	 * @return the left grid
	 */
	public GridPane getLeftGrid() {
		return leftGrid;
	}

	/**
	 * Gets the right grid.
	 *
	 * @return the right grid
	 */
	public GridPane getRightGrid() {
		return rightGrid;
	}

	/**
	 * Gets the tableHeaderRow.
	 *
	 * @return the weakTableHeaderRow
	 */
	public WeakReference<TableHeaderRow> getWeakTableHeaderRow() {
		return weakTableHeaderRow;
	}

	/**
	 * Sets the tableHeaderRow.
	 *
	 * @param tableHeaderRow
	 *            the weakTableHeaderRow to set
	 */
	public void setWeakTableHeaderRow(final WeakReference<TableHeaderRow> tableHeaderRow) {
		this.weakTableHeaderRow = tableHeaderRow;
	}

	/**
	 * Configure inner layout.
	 *
	 * @return the border pane
	 */
	protected BorderPane configureInnerLayout() {
		// Besides returning the panel, this sets the four grid fields as a side effect, which
		// later lookups rely on.
		final BorderPane centerPanel = new BorderPane();
		centerPanel.getStyleClass().add("table-view-inner-container");

		topGrid = configureGridLayout();
		centerPanel.setTop(topGrid);

		bottomGrid = configureGridLayout();
		centerPanel.setBottom(bottomGrid);

		leftGrid = configureVerticalGridLayout();
		centerPanel.setLeft(leftGrid);

		rightGrid = configureVerticalGridLayout();
		centerPanel.setRight(rightGrid);

		// getInnerField is called twice here, so it has to return the same node each time for the
		// alignment to apply to the node that was centered.
		centerPanel.setCenter(getInnerField());
		BorderPane.setAlignment(getInnerField(), Pos.TOP_LEFT);
		getSkinnable().setPadding(new Insets(0, 0, 0, 0));

		return centerPanel;
	}

	/**
	 * Configure the Grid layout.
	 *
	 * @return the grid pane
	 */
	protected GridPane configureGridLayout() {
		// Builds one row of three equal-purpose cells for the top or bottom edge, each an HBox
		// placed at column 0, 1 or 2 of row 0, which doExtensionLayout later finds by those
		// indices.
		final GridPane grid = new GridPane();
		grid.getStyleClass().add("extension-container-pane");

		final ColumnConstraints leftCol = new ColumnConstraints();
		leftCol.setHgrow(Priority.ALWAYS);
		leftCol.setFillWidth(true);
		leftCol.setHalignment(HPos.LEFT);
		// The percentages 33, 33 and 34 add up to 100, so at a width of 600 the columns get 198,
		// 198 and 204.
		leftCol.setPercentWidth(33);

		final ColumnConstraints centerCol = new ColumnConstraints();
		centerCol.setHgrow(Priority.ALWAYS);
		centerCol.setFillWidth(true);
		centerCol.setHalignment(HPos.CENTER);
		centerCol.setPercentWidth(33);

		final ColumnConstraints rightCol = new ColumnConstraints();
		rightCol.setHgrow(Priority.ALWAYS);
		rightCol.setFillWidth(true);
		rightCol.setHalignment(HPos.RIGHT);
		rightCol.setPercentWidth(34);

		final RowConstraints rowConst = new RowConstraints();
		rowConst.setVgrow(Priority.SOMETIMES);

		grid.getColumnConstraints().addAll(leftCol, centerCol, rightCol);
		grid.getRowConstraints().addAll(rowConst);

		final HBox leftBox = new HBox();
		leftBox.getStyleClass().addAll(EXTENSION_BOX_STYLE_CLASS, "extension-box-left");
		// Each box starts with the "empty" pseudo-class so CSS can style unused slots until an
		// extension is added.
		leftBox.pseudoClassStateChanged(PseudoClass.getPseudoClass("empty"), true);

		final HBox centerBox = new HBox();
		centerBox.getStyleClass().addAll(EXTENSION_BOX_STYLE_CLASS, "extension-box-center");
		centerBox.pseudoClassStateChanged(PseudoClass.getPseudoClass("empty"), true);

		final HBox rightBox = new HBox();
		rightBox.getStyleClass().addAll(EXTENSION_BOX_STYLE_CLASS, "extension-box-right");
		rightBox.pseudoClassStateChanged(PseudoClass.getPseudoClass("empty"), true);

		grid.add(leftBox, 0, 0);
		grid.add(centerBox, 1, 0);
		grid.add(rightBox, 2, 0);

		return grid;
	}

	/**
	 * Configure vertical grid layout.
	 *
	 * @return the grid pane
	 */
	protected GridPane configureVerticalGridLayout() {
		// Vertical counterpart for the left and right edges: one column with three rows at 33, 33
		// and 34 percent of the height, holding VBoxes at rows 0, 1 and 2.
		final GridPane grid = new GridPane();
		grid.getStyleClass().add("extension-container-pane");

		final ColumnConstraints colConst = new ColumnConstraints();
		colConst.setHgrow(Priority.SOMETIMES);

		final RowConstraints topConst = new RowConstraints();
		topConst.setVgrow(Priority.SOMETIMES);
		topConst.setFillHeight(true);
		topConst.setValignment(VPos.TOP);
		topConst.setPercentHeight(33);

		final RowConstraints centerConst = new RowConstraints();
		centerConst.setVgrow(Priority.ALWAYS);
		centerConst.setFillHeight(true);
		centerConst.setValignment(VPos.TOP);
		centerConst.setPercentHeight(33);

		final RowConstraints bottomConst = new RowConstraints();
		bottomConst.setVgrow(Priority.ALWAYS);
		bottomConst.setFillHeight(true);
		bottomConst.setValignment(VPos.TOP);
		bottomConst.setPercentHeight(34);

		grid.getColumnConstraints().addAll(colConst);
		grid.getRowConstraints().addAll(topConst, centerConst, bottomConst);


		final VBox topBox = new VBox();
		topBox.getStyleClass().addAll(EXTENSION_BOX_STYLE_CLASS, "extension-box-top");
		topBox.pseudoClassStateChanged(PseudoClass.getPseudoClass("empty"), true);

		final VBox centerBox = new VBox();
		centerBox.getStyleClass().addAll(EXTENSION_BOX_STYLE_CLASS, "extension-box-center");
		centerBox.pseudoClassStateChanged(PseudoClass.getPseudoClass("empty"), true);

		final VBox bottomBox = new VBox();
		bottomBox.getStyleClass().addAll(EXTENSION_BOX_STYLE_CLASS, "extension-box-bottom");
		bottomBox.pseudoClassStateChanged(PseudoClass.getPseudoClass("empty"), true);

		grid.add(topBox, 0, 0);
		grid.add(centerBox, 0, 1);
		grid.add(bottomBox, 0, 2);

		return grid;
	}

	/**
	 * Do extension layout.
	 *
	 * @param extension
	 *            the extension
	 */
	protected void doExtensionLayout(final ITXTreeViewExtension extension) {
		// An extension that implements ITXTableBaseExtension and asks to lay itself out receives
		// this skin and places its own node; buildExtension is not called for it.
		if (extension instanceof ITXTableBaseExtension) {
			final ITXTableBaseExtension ext = (ITXTableBaseExtension) extension;
			if (ext.isDelegateLayoutOnExtension()) {
				ext.doExtensionLayout(this);
				return;
			}
		}

		final Node node = extension.buildExtension();

		final ITXTableExtensionPosition position = extension.getPosition();
		final int priority = extension.getPriority();

		Pane box = null;

		// Maps the position to a grid cell; for example LEFT_CENTER reads leftGrid at column 0,
		// row 1, the middle VBox. A position not listed leaves box null, and a null position makes
		// the enum switch throw NullPointerException.
		switch (position) {
		case TOP_RIGHT:
			box = (HBox) getNodeFromGridPane(topGrid, 2, 0);
			break;
		case TOP_CENTER:
			box = (HBox) getNodeFromGridPane(topGrid, 1, 0);
			break;
		case TOP_LEFT:
			box = (HBox) getNodeFromGridPane(topGrid, 0, 0);
			break;
		case BOTTOM_RIGHT:
			box = (HBox) getNodeFromGridPane(bottomGrid, 2, 0);
			break;
		case BOTTOM_CENTER:
			box = (HBox) getNodeFromGridPane(bottomGrid, 1, 0);
			break;
		case BOTTOM_LEFT:
			box = (HBox) getNodeFromGridPane(bottomGrid, 0, 0);
			break;
		case LEFT_TOP:
			box = (VBox) getNodeFromGridPane(leftGrid, 0, 0);
			break;
		case LEFT_CENTER:
			box = (VBox) getNodeFromGridPane(leftGrid, 0, 1);
			break;
		case LEFT_BOTTOM:
			box = (VBox) getNodeFromGridPane(leftGrid, 0, 2);
			break;
		case RIGHT_TOP:
			box = (VBox) getNodeFromGridPane(rightGrid, 0, 0);
			break;
		case RIGHT_CENTER:
			box = (VBox) getNodeFromGridPane(rightGrid, 0, 1);
			break;
		case RIGHT_BOTTOM:
			box = (VBox) getNodeFromGridPane(rightGrid, 0, 2);
			break;
		default:
			break;
		}

		// A null node or an unmatched position is skipped without any message, and the extension
		// is then not shown.
		if (box != null && node != null) {
			box.getChildren().add(node);
			// Clearing "empty" marks the slot as used; nothing in this method sets it back.
			box.pseudoClassStateChanged(PseudoClass.getPseudoClass("empty"), false);

			// The guard avoids building the message string when debug logging is off.
			if (LOGGER.isDebugEnabled()) {
				final StringBuilder msg = new StringBuilder();
				msg.append("Added extension: ").append(extension.getClass()).append(" Position: ")
				.append(position.toString()).append(" Priority: ").append(priority);
				LOGGER.debug(msg.toString());
			}
		}
	}

	/**
	 * Gets the node from grid pane.
	 *
	 * @param gridPane
	 *            the grid pane
	 * @param col
	 *            the col
	 * @param row
	 *            the row
	 * @return the node from grid pane
	 */
	private static Node getNodeFromGridPane(final GridPane gridPane, final int col, final int row) {
		// Returns the first child at the given cell, or null if none matches. It calls intValue on
		// both indices, so every child must have its column and row set; the boxes qualify because
		// they were added with grid.add(node, col, row).
		for (final Node node : gridPane.getChildren()) {
			if (GridPane.getColumnIndex(node).intValue() == col
					&& GridPane.getRowIndex(node).intValue() == row) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Configure listeners.
	 */
	protected void configureListeners() {
		// Extensions added after construction are handed over by putting them into the control's
		// properties map under this key.
		propertiesListener = (MapChangeListener<Object, Object>) c -> {
			if (c.wasAdded() && "ITXTableView.extension.added".equals(c.getKey()) ) {
				if (c.getValueAdded() instanceof ITXTreeViewExtension) {
					final ITXTreeViewExtension<T> extension = (ITXTreeViewExtension) c.getValueAdded();
					doExtensionLayout(extension);
				}
				// The key is removed even when the value was not an extension, so the map does not
				// keep the entry and the next put of this key arrives as a fresh add; the
				// removal's own change has wasAdded false and is ignored.
				getTreeView().getProperties().remove("ITXTableView.extension.added");
			}
		};
		getTreeView().getProperties().addListener(propertiesListener);

		// Width syncing is set up only here, so the grids are capped only once configureListeners
		// has been called.
		adaptHorizontalGridsWidth();
	}



	/**
	 * Adapt the width of the grids to the tableView.
	 */
	protected void adaptHorizontalGridsWidth() {
		// Only a Region center has a width to copy; for any other center node no listener is
		// registered.
		final Node center = getInnerLayout().getCenter();
		if (center instanceof Region) {
			final Region regionCenter = (Region) center;
			// Registered through the skin, so dispose() removes it.
			registerChangeListener(getTreeView().getField().widthProperty(), observable -> {
				if (topGrid != null) {
					topGrid.setMaxWidth(regionCenter.getWidth());
				}
				if (bottomGrid != null) {
					bottomGrid.setMaxWidth(regionCenter.getWidth());
				}
			});
		}
	}

	/* (non-Javadoc)
	 * @see javafx.scene.control.SkinBase#dispose()
	 */
	@Override
	public void dispose() {
		// The listener exists only if configureListeners ran, hence the null check before removing
		// it.
		if (propertiesListener != null) {
			getTreeView().getProperties().removeListener(propertiesListener);
		}
		super.dispose();
	}



	/* (non-Javadoc)
	 * @see javafx.scene.control.SkinBase#layoutChildren(
	 * double, double, double, double)
	 */
	@Override
	protected void layoutChildren(final double contentX, final double contentY,
			final double contentWidth, final double contentHeight) {

		// The default layout runs first; the margins below then use the child widths as they stand
		// after that pass.
		super.layoutChildren(contentX, contentY, contentWidth, contentHeight);

		if(getLeftGrid() != null) {
			double width = 0;
			// Takes the widest Region in the left grid; with boxes 0, 120 and 80 wide, width
			// becomes 120.
			for(final Node child : getLeftGrid().getChildren()) {
				if(child instanceof Region) {
					width = Math.max(width, ((Region) child).getWidth());
				}
			}

			if(Double.compare(width, 0) > 0) {
				// Indenting the top and bottom grids by the left grid's width lines their left
				// edge up with the center field rather than with the left edge of the panel.
				BorderPane.setMargin(getTopGrid(), new Insets(0, 0, 0, width));
				BorderPane.setMargin(getBottomGrid(), new Insets(0, 0, 0, width));
			}else {
				// With no visible left content the margins are reset, so an earlier indent does
				// not stay behind.
				BorderPane.setMargin(getTopGrid(), new Insets(0));
				BorderPane.setMargin(getBottomGrid(), new Insets(0));
			}
		}
	}

	/**
	 * Gets the TableHeaderRow
	 *
	 * @return the TableHeaderRow
	 */
	protected TableHeaderRow getTableHeaderRow() {
		// Looks the header row up again when it was never cached or the weak reference was
		// cleared. The inner field must be a Parent, otherwise the cast throws ClassCastException.
		if(weakTableHeaderRow == null || weakTableHeaderRow.get() == null) {
			final TableHeaderRow tableHeaderRow = ITXTableViewSkinUtils.getTableHeaderRow((Parent) getInnerField());
			weakTableHeaderRow = new WeakReference<>(tableHeaderRow);
		}

		// May still return null if the lookup found no header row, and the result can be cleared
		// again by garbage collection after this call.
		return weakTableHeaderRow.get();
	}
}
