package com.quaravo.aqsw.libjfxcomponents.base.widget.table;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXHeaderTooltip;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ITXTooltipUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ColumnVisibilityITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableBaseExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPosition;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableConfiguration;
import javafx.scene.control.skin.NestedTableColumnHeader;
import javafx.scene.control.skin.TableColumnHeader;
import javafx.scene.control.skin.TableHeaderRow;

import java.lang.ref.WeakReference;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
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
import javafx.scene.control.Label;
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
 * Abstract class which provides the base structure for a {@link ITXAbstractTableViewSkin}.
 * <p>
 * Extends this class and override {@link #getInnerField()} to implement a custom skin for some table.
 * </p>
 *
 * @see ITXAbstractTableView
 *
 * @param <T> Table base class or subclass
 * @param <C> Table inner container type
 */
public abstract class ITXAbstractTableViewSkin<T extends ITXAbstractTableView, C extends Node>
        extends SkinBase<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ITXAbstractTableViewSkin.class);

    private static final String EXTENSION_BOX_STYLE_CLASS = "extension-box";

    private T table;
    private GridPane topGrid;
    private GridPane bottomGrid;
    private GridPane leftGrid;
    private GridPane rightGrid;

    private StackPane layout;
    private BorderPane innerLayout;

    /**
     * Held weakly so this skin does not keep the header row reachable. getTableHeaderRow resolves
     * it again when it is cleared.
     */
    private WeakReference<TableHeaderRow> weakTableHeaderRow;

    /** The properties listener added by configureListeners() and removed by dispose(). */
    private MapChangeListener<Object, Object> propertiesListener;

    public ITXAbstractTableViewSkin(T baseFieldControl) {
        super(baseFieldControl);
        this.table = baseFieldControl;
        // Runs inside the constructor, so subclass overrides of initialize, configureInnerLayout
        // and getInnerField execute before the subclass's own fields are assigned. getInnerField
        // must not depend on those fields.
        initialize();
    }

    /**
     * Obtain a node from a {@link GridPane} at a given column and row index.
     *
     * @param gridPane     Source grid.
     * @param col          Column index.
     * @param row          Row index
     * @return A {@link Node}
     */
    private static Node getNodeFromGridPane(GridPane gridPane, int col, int row) {
        for (Node node : gridPane.getChildren()) {
            // Every child of these grids must carry both a column and a row index. The Integer
            // values are unboxed here, so a child added without them throws NullPointerException.
            if (GridPane.getColumnIndex(node) == col && GridPane.getRowIndex(node) == row) {
                return node;
            }
        }
        // No child at the cell yields null, and doExtensionLayout then drops the extension without
        // adding or logging anything.
        return null;
    }

    protected void initialize() {
        // Create inner layout.
        this.innerLayout = configureInnerLayout();
        // Create main layout.
        this.layout = new StackPane(innerLayout);
        // Add layout.
        getChildren().add(this.layout);

        // User defined extensions
        if (table.hasExtensions()) {
            // Extensions are laid out in map key order, then list order. Within a box they stack
            // in the order added. The priority is read below only for the debug message and does
            // not affect placement.
            ObservableMap<ITXTableExtensionPosition, ObservableList<ITXTableExtension>> extensions = table
                    .getExtensions();
            Set<ITXTableExtensionPosition> keySet = extensions.keySet();
            keySet.forEach(key -> {
                ObservableList<ITXTableExtension> list = extensions.get(key);
                list.forEach(ext -> {
                    doExtensionLayout(ext);
                });
            });
        }
    }

    /**
     * @return The table.
     */
    public final T getTable() {
        return this.table;
    }

    /**
     * Used internal. Call this method after creating the table with an empty constructor.
     *
     * @param tableComponent Table component object.
     */
    public void setTable(T tableComponent) {
        // Only replaces the reference. The layout already built and the SkinBase skinnable keep
        // the table passed to the constructor.
        this.table = tableComponent;
    }

    protected abstract C getInnerField();

    public StackPane getLayout() {
        return layout;
    }

    public BorderPane getInnerLayout() {
        return innerLayout;
    }

    public GridPane getTopGrid() {
        return topGrid;
    }

    public GridPane getBottomGrid() {
        return bottomGrid;
    }

    public GridPane getLeftGrid() {
        return leftGrid;
    }

    public GridPane getRightGrid() {
        return rightGrid;
    }

    public WeakReference<TableHeaderRow> getWeakTableHeaderRow() {
        return weakTableHeaderRow;
    }

    public void setWeakTableHeaderRow(WeakReference<TableHeaderRow> weakTableHeaderRow) {
        this.weakTableHeaderRow = weakTableHeaderRow;
    }

    public abstract BooleanProperty tableMenuButtonVisibleProperty();

    public abstract ObjectProperty<ObservableList<String>> excludeColumnsFromVisibilityControlProperty();

    /**
     * Method that creates and configures all the layout. Creates extension placeholders (grid panes) for
     * all available {@link ITXTableExtensionPosition}.
     * <p>
     * <b>NOTE:</b> Placeholders decide the order in which extensions will be shown, so if you want to do a custom
     * layout you <b>must</b> override this method.
     * </p>
     *
     * @return A {@link BorderPane} containing all the layout for the table including extensions.
     */
    protected BorderPane configureInnerLayout() {
        // Create inner layout.
        BorderPane centerPanel = new BorderPane();
        centerPanel.getStyleClass().add("table-view-inner-container");
        // Configure top placeholder.
        topGrid = configureGridLayout();
        topGrid.setId("topGrid");
        // top
        centerPanel.setTop(topGrid);
        // Configure bottom placeholder.
        bottomGrid = configureGridLayout();
        bottomGrid.setId("bottomGrid");
        // bottom
        centerPanel.setBottom(bottomGrid);
        // Configure left placeholder.
        leftGrid = configureVerticalGridLayout();
        leftGrid.setId("leftGrid");
        centerPanel.setLeft(leftGrid);
        // Configure right placeholder.
        rightGrid = configureVerticalGridLayout();
        rightGrid.setId("rightGrid");
        centerPanel.setRight(rightGrid);
        // getInnerField is called twice, so it must return the same node each time, or the
        // alignment applies to a node that is not the center.
        centerPanel.setCenter(getInnerField());
        BorderPane.setAlignment(getInnerField(), Pos.TOP_LEFT);
        ((ITXAbstractTableView) getSkinnable()).setPadding(new Insets(0, 0, 0, 0));
        return centerPanel;
    }

    /**
     * Creates and configures a grid pane to support painting of {@link ITXTableExtension} objects with a priority.
     *
     * @return A {@link GridPane} already configured to be used as placeholder for extensions.
     */
    protected GridPane configureGridLayout() {
        GridPane grid = new GridPane();
        grid.getStyleClass().add("extension-container-pane");
        // Col const 1
        ColumnConstraints leftCol = new ColumnConstraints();
        leftCol.setHgrow(Priority.ALWAYS);
        leftCol.setFillWidth(true);
        leftCol.setHalignment(HPos.LEFT);
        // Percent widths take precedence over hgrow. Together they add up to 100 (33 + 33 + 34),
        // so the three boxes split the full width.
        leftCol.setPercentWidth(33);
        // Col const 2
        ColumnConstraints centerCol = new ColumnConstraints();
        centerCol.setHgrow(Priority.ALWAYS);
        centerCol.setFillWidth(true);
        centerCol.setHalignment(HPos.CENTER);
        centerCol.setPercentWidth(33);
        // Col const 3
        ColumnConstraints rightCol = new ColumnConstraints();
        rightCol.setHgrow(Priority.ALWAYS);
        rightCol.setFillWidth(true);
        rightCol.setHalignment(HPos.RIGHT);
        rightCol.setPercentWidth(34);
        // Row const 1
        RowConstraints rowConst = new RowConstraints();
        rowConst.setVgrow(Priority.SOMETIMES);
        // Add
        grid.getColumnConstraints().addAll(leftCol, centerCol, rightCol);
        grid.getRowConstraints().addAll(rowConst);
        // HBOX Extension box
        HBox box1 = new HBox();
        box1.getStyleClass().addAll(EXTENSION_BOX_STYLE_CLASS, "extension-box-left");
        // Each box starts with the :empty pseudo-class. It is cleared when the first extension is
        // added, and nothing in this class sets it back.
        box1.pseudoClassStateChanged(PseudoClass.getPseudoClass("empty"), true);
        HBox box2 = new HBox();
        box2.getStyleClass().addAll(EXTENSION_BOX_STYLE_CLASS, "extension-box-center");
        box2.pseudoClassStateChanged(PseudoClass.getPseudoClass("empty"), true);
        HBox box3 = new HBox();
        box3.getStyleClass().addAll(EXTENSION_BOX_STYLE_CLASS, "extension-box-right");
        box3.pseudoClassStateChanged(PseudoClass.getPseudoClass("empty"), true);
        // add
        grid.add(box1, 0, 0);
        grid.add(box2, 1, 0);
        grid.add(box3, 2, 0);
        return grid;
    }

    protected GridPane configureVerticalGridLayout() {
        GridPane grid = new GridPane();
        grid.getStyleClass().add("extension-container-pane");
        // Col const 1
        ColumnConstraints colConst = new ColumnConstraints();
        colConst.setHgrow(Priority.SOMETIMES);
        // Row const 1
        RowConstraints topConst = new RowConstraints();
        topConst.setVgrow(Priority.SOMETIMES);
        topConst.setFillHeight(true);
        topConst.setValignment(VPos.TOP);
        // Percent heights 33 + 33 + 34 = 100 split the height between the three boxes.
        topConst.setPercentHeight(33);
        // Row const 2
        RowConstraints centerConst = new RowConstraints();
        centerConst.setVgrow(Priority.ALWAYS);
        centerConst.setFillHeight(true);
        centerConst.setValignment(VPos.TOP);
        centerConst.setPercentHeight(33);
        // Row const 3
        RowConstraints bottomConst = new RowConstraints();
        bottomConst.setVgrow(Priority.ALWAYS);
        bottomConst.setFillHeight(true);
        bottomConst.setValignment(VPos.TOP);
        bottomConst.setPercentHeight(34);
        // Add
        grid.getColumnConstraints().addAll(colConst);
        grid.getRowConstraints().addAll(topConst, centerConst, bottomConst);
        // VBOX Extension box
        VBox box1 = new VBox();
        box1.getStyleClass().addAll(EXTENSION_BOX_STYLE_CLASS, "extension-box-top");
        box1.pseudoClassStateChanged(PseudoClass.getPseudoClass("empty"), true);
        VBox box2 = new VBox();
        box2.getStyleClass().addAll(EXTENSION_BOX_STYLE_CLASS, "extension-box-center");
        box2.pseudoClassStateChanged(PseudoClass.getPseudoClass("empty"), true);
        VBox box3 = new VBox();
        box3.getStyleClass().addAll(EXTENSION_BOX_STYLE_CLASS, "extension-box-bottom");
        box3.pseudoClassStateChanged(PseudoClass.getPseudoClass("empty"), true);
        // add
        grid.add(box1, 0, 0);
        grid.add(box2, 0, 1);
        grid.add(box3, 0, 2);
        return grid;
    }

    /**
     * Method that always inserts a new extension, but if the component implements
     * {@link ITXTableBaseExtension} interface and delegates its layout, it delegates the doExtensionLayout
     * action to it, instead of the code below.
     *
     * @param extension The {@link ITXTableExtension}
     */
    @SuppressWarnings("unchecked")
    protected void doExtensionLayout(ITXTableExtension extension) {
        // Delegated extensions handle their own layout. buildExtension is not called for them, and
        // they get no :empty update or log here.
        if (extension instanceof ITXTableBaseExtension) {
            ITXTableBaseExtension ext = (ITXTableBaseExtension) extension;
            if (ext.isDelegateLayoutOnExtension()) {
                ext.doExtensionLayout(this);
                return;
            }
        }
        // If it is not a composite extension proceed to layout it normally.
        Node node = extension.buildExtension();
        ITXTableExtensionPosition position = extension.getPosition();
        int priority = extension.getPriority();
        Pane box = null;
        // A null position throws NullPointerException in the enum switch. A position not listed
        // falls to default, leaves box null and the extension is not shown.
        switch (position) {
            case TOP_RIGHT:
                // The casts require top and bottom grid cells to stay HBox and left and right
                // cells to stay VBox. An override of configureGridLayout or
                // configureVerticalGridLayout that places another type fails here with
                // ClassCastException.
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
            // LEFT
            case LEFT_TOP:
                box = (VBox) getNodeFromGridPane(leftGrid, 0, 0);
                break;
            case LEFT_CENTER:
                box = (VBox) getNodeFromGridPane(leftGrid, 0, 1);
                break;
            case LEFT_BOTTOM:
                box = (VBox) getNodeFromGridPane(leftGrid, 0, 2);
                break;
            // RIGHT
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
        // A null node from buildExtension, or a missing box, leaves the layout unchanged.
        if (box != null && node != null) {
            box.getChildren().add(node);
            box.pseudoClassStateChanged(PseudoClass.getPseudoClass("empty"), false);
            if (LOGGER.isDebugEnabled()) {
                StringBuilder msg = new StringBuilder();
                msg.append("Added extension: ")
                        .append(extension.getClass())
                        .append(" Position: ")
                        .append(position.toString())
                        .append(" Priority: ")
                        .append(priority);
                LOGGER.debug(msg.toString());
            }
        }
    }

    protected void configureListeners() {
        propertiesListener = c -> {
            if (c.wasAdded() && "ITXTableView.extension.added".equals(c.getKey())) {
                if (c.getValueAdded() instanceof ITXTableExtension) {
                    ITXTableExtension<T> extension = (ITXTableExtension<T>) c.getValueAdded();
                    doExtensionLayout(extension);
                }
                // The key is used as a one-shot signal. Removing it fires a second change with
                // wasAdded false, which the check above ignores, and lets the next put register as
                // an addition. The key is removed even when the value is not an extension.
                getTable().getProperties().remove("ITXTableView.extension.added");
            }
        };
        getTable().getProperties().addListener(propertiesListener);
        rebuildVisibleContextMenu();
        // Tooltip headers
        TableHeaderRow tableHeaderRow = ITXTableViewSkinUtils.getTableHeaderRow((Parent) getInnerField());
        if (this.getTable().isShowToolTipsInTableHeader() && tableHeaderRow != null) {
            // An invalidation listener gets no initial call, so headers present when it is
            // registered get tooltips only after the column header list first changes. runLater
            // makes the header walk and the ".label" lookups happen after the change has been
            // applied.
            tableHeaderRow.getRootHeader().getColumnHeaders().addListener((InvalidationListener) headers ->
                    Platform.runLater(() -> tableHeaderRow.getRootHeader().getColumnHeaders().forEach(t -> configureTableHeaderTooltip(t))));
        }
        adaptHorizontalGridsWidth();
    }

    /**
     * Configure the tooltip of a given {@link TableColumnHeader} using information from {@link TableConfiguration}.
     * <p>
     * <b>NOTE:</b> If you want to use another TableConfiguration source override this method, and let the rest of
     * the method <b>untouched</b>.
     * </p>
     *
     * @param header Table column header.
     */
    @SuppressWarnings("unchecked")
    protected void configureTableHeaderTooltip(TableColumnHeader header) {
        Class<?> type = table.getType();
        TableConfiguration tableConfiguration = ITXTableViewUtils.getCachedTableConfiguration(type);
        TableColumnConfiguration tableColumnConfiguration = null;
        if (tableConfiguration != null) {
            // Without a cached configuration, a null column configuration is passed on to the
            // tooltip factory.
            tableColumnConfiguration = tableConfiguration.getColumnById(header.getTableColumn().getId());
        }
        ITXHeaderTooltip<C> tooltip = (ITXHeaderTooltip<C>) ITXTooltipUtils.createTableColumnHeaderTooltip(tableColumnConfiguration,
                header.getTableColumn());
        if (tooltip != null) {
            ITXHeaderTooltip.HeaderTooltipDataFeatures<C> headerTooltipDataFeatures = new ITXHeaderTooltip.HeaderTooltipDataFeatures<>(getInnerField(), header);
            tooltip.accept(headerTooltipDataFeatures);
            // Nested headers are visited only when the parent header produced a tooltip.
            if (header instanceof NestedTableColumnHeader) {
                NestedTableColumnHeader nestedHeader = (NestedTableColumnHeader) header;
                if (nestedHeader instanceof NestedTableColumnHeader) {
                    nestedHeader.getColumnHeaders().forEach(t -> configureTableHeaderTooltip(t));
                }
            }
            Label headerLabel = (Label) header.lookup(".label");
            if (headerLabel != null) {
                headerLabel.setTooltip(tooltip);
            }
        }
    }

    @SuppressWarnings("unused")
    protected void removeTooltips(TableColumnHeader header) {
        if (header instanceof NestedTableColumnHeader) {
            NestedTableColumnHeader nestedHeader = (NestedTableColumnHeader) header;
            if (nestedHeader instanceof NestedTableColumnHeader) {
                nestedHeader.getColumnHeaders().forEach(t -> removeTooltips(t));
            }
        }
        Label headerLabel = (Label) header.lookup(".label");
        if (headerLabel != null) {
            headerLabel.setTooltip(null);
        }
    }

    protected void adaptHorizontalGridsWidth() {
        Node center = getInnerLayout().getCenter();
        // Nothing is bound when the center is not a Region.
        if (center instanceof Region) {
            Region regionCenter = (Region) center;
            // Size handling
            // Registered through the skin, so dispose() removes it.
            registerChangeListener(getTable().getField().widthProperty(), observable -> {
                if (topGrid != null) {
                    topGrid.setMaxWidth(regionCenter.getWidth());
                    Platform.runLater(() -> getTopGrid().requestLayout());
                }
                if (bottomGrid != null) {
                    bottomGrid.setMaxWidth(regionCenter.getWidth());
                    Platform.runLater(() -> getBottomGrid().requestLayout());
                }
            });
        }
    }

    @Override
    public void dispose() {
        if (propertiesListener != null) {
            getTable().getProperties().removeListener(propertiesListener);
        }
        super.dispose();
    }

    @Override
    protected void layoutChildren(double contentX, double contentY, double contentWidth, double contentHeight) {
        // Top and bottom grids are indented by the widest left-grid child so they line up with the
        // inner field. Example: left boxes 40 and 120 wide give a left margin of 120. With all
        // widths 0 the margins are reset.
        super.layoutChildren(contentX, contentY, contentWidth, contentHeight);
        if (getLeftGrid() != null) {
            // Check the maximum width of the left grid.
            double width = 0;
            for (Node child : getLeftGrid().getChildren()) {
                if (child instanceof Region) {
                    width = Math.max(width, ((Region) child).getWidth());
                }
            }
            if (Double.compare(width, 0) > 0) {
                BorderPane.setMargin(getTopGrid(), new Insets(0.0, 0.0, 0.0, width));
                BorderPane.setMargin(getBottomGrid(), new Insets(0.0, 0.0, 0.0, width));
            } else {
                BorderPane.setMargin(getTopGrid(), new Insets(0.0));
                BorderPane.setMargin(getBottomGrid(), new Insets(0.0));
            }
        }
    }

    /**
     * Returns table header row to place contextual menu button for showing/hiding columns.
     *
     * @return Table header row for placing button.
     */
    protected TableHeaderRow getTableHeaderRow() {
        // The header row is resolved again when it was never cached or has been collected. A
        // failed lookup caches a null referent, so the lookup repeats on every call.
        if (weakTableHeaderRow == null || weakTableHeaderRow.get() == null) {
            TableHeaderRow tableHeaderRow = ITXTableViewSkinUtils.getTableHeaderRow((Parent) getInnerField());
            weakTableHeaderRow = new WeakReference<>(tableHeaderRow);
        }
        return weakTableHeaderRow.get();
    }

    /**
     * Method that configures the visible context menu.
     * <p>
     * If you <strong>do not</strong> want to display the visible context menu override this method and leave
     * it empty.
     * </p>
     */
    protected void rebuildVisibleContextMenu() {
        // The property is read once. Later changes have no effect until this method runs again.
        boolean isButtonVisible = tableMenuButtonVisibleProperty().get();
        if (isButtonVisible) {
            Pane cornerRegion = getTableRowCornerRegion();
            if (cornerRegion != null) {
                // The extension is fetched once and captured by the handler. When it is null,
                // presses are still consumed but show nothing.
                ColumnVisibilityITXTableExtension ext = retrieveColumnVisibilityExtension();
                cornerRegion.setOnMousePressed(me -> {
                    if (ext != null) {
                        ext.showExtensionPopOver(cornerRegion);
                    }
                    // Consumed so the press on the corner region is not handled further by parent
                    // nodes.
                    me.consume();
                });
            }
        }
    }

    protected abstract ColumnVisibilityITXTableExtension retrieveColumnVisibilityExtension();

    protected Pane getTableRowCornerRegion() {
        Pane cornerRegion = null;
        TableHeaderRow tableHeaderRow = getTableHeaderRow();
        if (tableHeaderRow != null) {
            cornerRegion = ITXTableViewSkinUtils.getTableRowCornerRegion(tableHeaderRow);
        }
        return cornerRegion;
    }

}
