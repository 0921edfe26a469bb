/*
 * Builds a two-tab dialog content: a finder tab that shows the inherited content node, and a
 * results tab that keeps, for each search type, a paged table of the items the user has picked.
 * Filters, footer, selected option and provisional result are delegated to a
 * GenericFinderDialogFilterContent. Items reach the per-type observable lists in
 * resultsBySearchType through selectItems (preselection) or doAddToResult (the Select and Select &
 * Close buttons), and getSelection returns the union of those lists. A listener on each list
 * installs or refreshes that table's page factory, switches to the results tab once and expands
 * the matching pane, while edits on a page flow back into the stored list. createButtonBar must
 * have run before paintContent, since paintContent looks up the Select & Close button registered
 * there.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.finder.resultbox;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.pane.tabpane.ITXTabPane;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleContext;
import com.quaravo.aqsw.libjfxcomponents.base.utils.selectable.SelectableBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.GenericFinderOption;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.GenericFinderSearchType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider.Result;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.util.GenericFinderUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.PaginationResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table.TablePaginationRequest;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content.ResultBoxDialogFilterContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.DefaultPaginationITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.beans.SimpleColumnInfo;
import com.sun.javafx.scene.control.TableColumnComparatorBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Tab;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * T is bounded by SelectableBean because items are flagged with setSelected(true) on preselection
 * and with setSelected(false) when removed from a results table. The justOpened flag starts true
 * and is cleared the first time a list change moves the view to the results tab. The accordion
 * field stays null in multiple-expanded mode, which is how the list listeners tell the two layouts
 * apart.
 */
public class TabGenericFinderDialogContent<T extends SelectableBean> extends ResultBoxDialogFilterContent<T> {

    /**
     * Itx Table View style
     */
    private static final String TABLE_VIEW_STYLE = "itx-tableview-field";
    /**
     * Select ButtonBar Button style
     */
    private static final String SELECT_BUTTON_STYLE = "select-button";
    /**
     * Select And Close ButtonBar Button style
     */
    private static final String SELECT_AND_CLOSE_BUTTON_STYLE = "select-and-close-button";

    /**
     * Filter Content
     */
    private final GenericFinderDialogFilterContent<T> filterContent;

    /**
     * Tab panel control
     */
    private ITXTabPane tabPane;

    /**
     * Results by search type.
     */
    private final Map<GenericFinderSearchType, ObservableList<T>> resultsBySearchType;

    /**
     * Finder options
     */
    private final List<GenericFinderOption> finderOptions;

    /**
     * Select & Close button type.
     */
    private ButtonType selectAndClose;

    /**
     * When the modal is opened for the first time then if the result has no results then the visualizaited tab
     * will be the search tab. In other cases the visualized tab will be the results one, This parameter controls it
     */
    private boolean justOpened;

    /**
     * if the result data list is expanded and/or multiple
     */
    private final boolean resultListMultipleExpanded;

    /**
     * Accordion for single expanded search type selections.
     */
    private Accordion accordion = null;
    
    /**
     * Constructor.
     *
     * @param options the options
     * @param finderOptions the finder options
     */
    public TabGenericFinderDialogContent(final GenericFinderDialogFilterContentOptions<T> options,
                                         final List<GenericFinderOption> finderOptions) {
        // super(options) runs before any field below is assigned, so code reached from the
        // superclass constructor can't yet see filterContent, finderOptions or
        // resultsBySearchType.
        super(options);
        justOpened = true;
        this.finderOptions = finderOptions;
        // The filter content gets the same options and finder options, and supplies the filters,
        // check box, footer, selected option and provisional result this class uses.
        filterContent = new GenericFinderDialogFilterContent<T>(options, this.finderOptions);
        resultsBySearchType = new HashMap<>();
        // The dialog's min and max width follow the filter content's; the listeners react to later
        // changes only, not to the value already set.
        filterContent.minWidthProperty().addListener(
                (ov, o, n) -> TabGenericFinderDialogContent.this.setMinWidth(n.doubleValue()));
        filterContent.maxWidthProperty().addListener(
                (ov, o, n) -> TabGenericFinderDialogContent.this.setMaxWidth(n.doubleValue()));
        // Chooses the results layout in createResultsTab: true gives a VBox of independently
        // expandable panes, false an Accordion with one open pane.
        resultListMultipleExpanded = options.isResultListMultipleExpanded();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paintContent() {
        // initTab must run before the VBox is built because it creates tabPane; the finder tab is
        // added first, so it is the one shown on open.
        initTab();
        final VBox vbox = new VBox(tabPane);
        VBox.setVgrow(tabPane, Priority.ALWAYS);
        setContent(vbox);
        super.paintContent();
        // selectAndClose is set only in createButtonBar, so that method must have run by now for
        // this lookup to find the button.
        final Button button = (Button) super.lookupButton(selectAndClose);
        button.getStyleClass().add(SELECT_AND_CLOSE_BUTTON_STYLE);
        // An event filter runs before the button's own action handling, so the current selection
        // is added to the results before the OK_DONE button closes the dialog.
        button.addEventFilter(ActionEvent.ACTION, event -> doAddToResult());
        if (getContentFooter() != null) {
            // The footer is inserted at index 0 of the button's parent box, ahead of the buttons,
            // at a later time on the FX thread; the cast assumes that parent is an HBox.
            Platform.runLater(() -> {
                final HBox buttonBar = (HBox) button.getParent();
                buttonBar.getChildren().add(0, getContentFooter());
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node getFilters() {
        return filterContent.getFilters();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node getCaseSensitiveCheckBox() {
        return filterContent.getCaseSensitiveCheckBox();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearFilters() {
        // Clearing filters resets the whole filter content through clean, the same call the Select
        // button makes after adding results.
        filterContent.clean();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node getContentFooter() {
        return filterContent.getContentFooter();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<T> getSelection() {
        // A HashSet merges the per-type lists, so an item held in more than one list is returned
        // once (by equals and hashCode) and no order is kept; with no lists yet the result is
        // empty.
        final Set<T> result = new HashSet<>();
        for (final Map.Entry<GenericFinderSearchType, ObservableList<T>> entry : resultsBySearchType.entrySet()) {
            result.addAll(entry.getValue());
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectItems(final Collection<T> select) {
        // A null collection is ignored. Each finder option gets its list created if missing, so a
        // call before paintContent lets createTitledPaneResult reuse the list and install the page
        // factory at once.
        if (select != null) {
            finderOptions.stream().forEach(option -> {
                final GenericFinderSearchType searchType = option.getSearchType();
                ObservableList<T> list = resultsBySearchType.get(searchType);
                if (list == null) {
                    list = FXCollections.observableArrayList();
                    resultsBySearchType.put(searchType, list);
                }

                final List<T> matchingItems = new ArrayList<>();
                select.forEach(item -> {
                    // Matching uses exact class equality, so an item of a subclass of the
                    // represented class is not added. If two options share a search type, the
                    // matching items are added to that list once per option.
                    if (searchType.getClassToRepresent().equals(item.getClass())) {
                        item.setSelected(true);
                        matchingItems.add(item);
                    }
                });
                // After paintContent this addAll fires the list listener set in
                // createTitledPaneResult, which refreshes the page, expands the pane and may
                // switch tabs.
                list.addAll(matchingItems);
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSelectedItem(final T itemSelected, final boolean selected) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Node createButtonBar() {
        // The Select & Close type is added before super.createButtonBar so that the bar built
        // there includes it.
        selectAndClose = new ButtonType(ResourceBundleContext.getResourceBundle().getString("SeleccionarCerrar"),
                ButtonBar.ButtonData.OK_DONE);
        getButtonTypes().add(selectAndClose);
        final ButtonBar btnBar = (ButtonBar) super.createButtonBar();

        // The Select button is a plain button, not a ButtonType, so it adds results and clears the
        // filters while the dialog stays open. It reacts to mouse clicks; APPLY data sets its
        // place in the bar and uniform sizing is turned off for it.
        final Button btnSelect = new Button(ResourceBundleContext.getResourceBundle().getString("Seleccionar"));
        btnSelect.setOnMouseClicked(event -> {
            doAddToResult();
            filterContent.clean();
        });
        btnBar.getButtons().add(btnSelect);
        ButtonBar.setButtonData(btnSelect, ButtonBar.ButtonData.APPLY);
        btnSelect.getStyleClass().add(SELECT_BUTTON_STYLE);
        ButtonBar.setButtonUniformSize(btnSelect, false);
        return btnBar;
    }

    //--------------------//
    // Private operations //
    //--------------------//

    private void initTab() {
        tabPane = new ITXTabPane();
        tabPane.setTabStyleMode(ITXTabPane.TabStyleMode.INTERNAL);
        // Tabs sit at the bottom and neither can be closed, so both the finder and the picked
        // results stay reachable.
        tabPane.setSide(Side.BOTTOM);
        // The inherited content field supplies the finder tab's body.
        final Tab tabFinder = new Tab(ResourceBundleContext.getResourceBundle().getString("Buscador"), content);
        tabFinder.setClosable(false);
        final Tab tabResults = createResultsTab();
        tabResults.setClosable(false);
        tabPane.getTabs().add(tabFinder);
        tabPane.getTabs().add(tabResults);
    }

    private Tab createResultsTab() {
        final Tab tabResult = new Tab(ResourceBundleContext.getResourceBundle().getString("Resultados"));
        final List<TitledPane> titledPaneList = new ArrayList<>();

        // One TitledPane per finder option, in option order; each call also registers that
        // option's list in resultsBySearchType.
        for (final GenericFinderOption option : finderOptions) {
            final TitledPane titledPane = createTitledPaneResult(tabResult, option);
            titledPaneList.add(titledPane);
        }

        // getAccordion stores the accordion in its field as a side effect, which switches the list
        // listeners to single-expansion handling.
        tabResult.setContent(resultListMultipleExpanded ? getVBox(titledPaneList) : getAccordion(titledPaneList));

        return tabResult;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private TitledPane createTitledPaneResult(final Tab tabResult, final GenericFinderOption option) {
        // Each pane gets its own table and list; the list is taken from resultsBySearchType when
        // selectItems already made it, so preselected items show up.
        final ITXTableView<T> table = createResultsTable(option);
        ObservableList<T> resultsByType = resultsBySearchType.get(option.getSearchType());
        final ObservableList<T> dataSelectedByOption = (resultsByType != null ? resultsByType : FXCollections.observableArrayList());
        // Putting the list back into the map makes it the one list shared by this table,
        // doAddToResult, selectItems and getSelection.
        resultsBySearchType.put(option.getSearchType(), dataSelectedByOption);
        final TitledPane titledPane = new TitledPane();
        // Panes start collapsed; the list listener opens them once they hold items.
        titledPane.setExpanded(false);
        titledPane.setText(option.getSearchType().getRepresentation());

        final DefaultPaginationITXTableExtension<T, TablePaginationRequest<T,T, TableColumn<T,?>>, PaginationResult<ObservableList<T>>> paginationExtension = new DefaultPaginationITXTableExtension<>();
        table.addExtension(paginationExtension);
        paginationExtension.setRowsPerPage(option.getNumOfElementsPerResultPage());
        final Callback<TablePaginationRequest<T,T,TableColumn<T,?>>, PaginationResult<ObservableList<T>>> paginationFactory = paginationRequest -> {
            // The rows range end is inclusive, hence the +1, and it is clamped to the list size.
            // Example: range 10..19 over 15 items gives end 20, clamped to 15, so the page holds
            // items 10..14 and the reported total is 15.
            int start = paginationRequest.getRowsRange().getStart();
            int end = paginationRequest.getRowsRange().getEnd() + 1;
            final int size = dataSelectedByOption.size();
            if (end > size) {
                end = size;
            }
            // Works on a copy, so sorting reorders only the page source and the stored list keeps
            // its order of addition.
            List<T> dataSelected = dataSelectedByOption.stream().collect(Collectors.toList());
            if (paginationRequest.isSortingAction()) {
                final Collection<TableColumn<T,?>> columnsToSort = paginationRequest.getColumnsToSort();
                ObservableList<T> dataSelectedObservableList = FXCollections.observableArrayList(dataSelected);
                // Sorting uses the JavaFX table-column comparator built from the columns the
                // request asks to sort by.
                FXCollections.sort(dataSelectedObservableList,
                        new TableColumnComparatorBase.TableColumnComparator((List) columnsToSort));
                dataSelected = dataSelectedObservableList;
            }
            // The page wraps a subList view of the copy, not of the stored list, so edits to the
            // page reach the stored list only through the listener below.
            final ObservableList<T> subList = FXCollections.observableList(dataSelected.subList(start, end));
            // Changes made on the page are propagated to the full list of this search type
            subList.addListener(new ListChangeListener<T>() {
                @Override
                public void onChanged(Change<? extends T> c) {
                    // Removals are applied before additions; each removal drops the first equal
                    // element from the stored list, and additions are appended at its end whatever
                    // their page position.
                    while (c.next()) {
                        for (final T remitem : c.getRemoved()) {
                            dataSelectedByOption.remove(remitem);
                        }
                        for (final T additem : c.getAddedSubList()) {
                            dataSelectedByOption.add(additem);
                        }
                    }
                }
            });
            // The reported total is the full list size, and start is the page offset.
            return new PaginationResult<ObservableList<T>>(size, start, subList);
        };

        // The first change installs the page factory, unless preselected items already did. Later
        // changes rebuild the current page from the updated list.
        dataSelectedByOption.addListener(new ListChangeListener<T>() {

            @Override
            public void onChanged(Change<? extends T> c) {

                if (paginationExtension.getPageFactory() != null) {
                    // The page is rebuilt straight from the changed list for the extension's
                    // current page, so an add or remove shows at once without a new page request.
                    paginationExtension.setPaginationResult(createPaginationResult(paginationExtension, dataSelectedByOption));
                } else {
                    paginationExtension.setPageFactory(paginationFactory);
                }

                if (!dataSelectedByOption.isEmpty()) {
                    // Switches to the results tab only while justOpened is true and the options'
                    // result has no data; since the flag is shared, this happens at most once
                    // across all panes.
                    if (((GenericFinderDialogFilterContentOptions<T>) options).getResult().getData() == null && justOpened) {
                        tabPane.getSelectionModel().select(tabResult);
                        justOpened = false;
                    }
                    if (accordion != null) {
                        // In accordion mode the first option's pane takes over whenever its list
                        // changes while holding items, and any other pane opens only when none is
                        // open.
                        if (option.getSearchType().equals(finderOptions.get(0).getSearchType()) || accordion.getExpandedPane() == null) {
                            accordion.setExpandedPane(titledPane);
                        }
                    } else {
                        // In VBox mode every pane with items is expanded on its own.
                        titledPane.setExpanded(true);
                    }
                }
            }
        });

        // Covers preselected items: the list already had data before the listener existed, so no
        // change event would install the factory.
        if (!dataSelectedByOption.isEmpty()) {
            paginationExtension.setPageFactory(paginationFactory);
        }

        titledPane.setContent(table);

        return titledPane;
    }

    /**
     * Builds the pagination result for the current page.
     *
     * @param paginationExtension the pagination extension
     * @param dataSelectedByOption the data selected by the option
     * @return the pagination result
     */
    private PaginationResult<ObservableList<T>> createPaginationResult(final DefaultPaginationITXTableExtension<T, TablePaginationRequest<T,T, TableColumn<T,?>>, PaginationResult<ObservableList<T>>> paginationExtension, final ObservableList<T> dataSelectedByOption) {
        // The current page is taken as 1-based here, and end is exclusive. For page 2 with 10 rows,
        // end = 20 and init = 10. With 15 items, end is clamped to 15, which gives items 10..14.
        int end = paginationExtension.getCurrentPage() * paginationExtension.getRowsPerPage();
        // init is capped at the list size so subList gets a valid start even when the page lies
        // past the data. Example: page 2 of 10 rows with 10 items gives end 20, clamped to 10, and
        // init 10, an empty page with total 10.
        final int init = Math.min(end - paginationExtension.getRowsPerPage(), dataSelectedByOption.size());
        final int size = dataSelectedByOption.size();
        if (end > size) {
            end = size;
        }
        final List<T> subList = dataSelectedByOption.subList(init, end);
        // This page wraps a subList view of the stored list itself, unlike the factory's pages,
        // which are views of a copy.
        return new PaginationResult<ObservableList<T>>(dataSelectedByOption.size(), init, FXCollections.observableList(subList));
    }

    private ITXTableView<T> createResultsTable(final GenericFinderOption option) {
        final ITXTableView<T> table = new ITXTableView<>();
        // Edits are enabled on the inner table; the fixed 24-pixel row height and constrained
        // resizing make the columns share the table width.
        table.getField().setEditable(true);
        table.getStyleClass().add(TABLE_VIEW_STYLE);
        table.getField().setFixedCellSize(24);
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        // The remove column is added first, so it comes before the custom and simple columns.
        createRemoveColumn(table);
        appendTableColumns(table, option);

        return table;
    }

    /**
     * Create the remove column
     * @param table
     *            the table to create the column
     */
    @SuppressWarnings("unchecked")
    private void createRemoveColumn(final ITXTableView<T> table) {
        final TableColumn<T, T> col = new TableColumn<>();

        col.setCellFactory(column -> {
            final TableCell<T, T> tableCell = new TableCell<T, T>() {

                @Override
                protected void updateItem(T item, boolean empty) {
                    super.updateItem(item, empty);
                    // Only non-empty cells get the cancel icon and hand cursor; empty cells clear
                    // text and graphic so a reused cell does not keep an old icon.
                    if (!empty && item != null) {
                        final ImageView image = new ImageView();
                        image.setImage(ImageManager.getResourceImage(ImageNaming.ICO_CANCEL));
                        setCursor(javafx.scene.Cursor.HAND);
                        // Clicking deselects the item and removes it from the table's items; when
                        // those items are a page built by the page factory, its listener carries
                        // the removal into the stored list.
                        setOnMouseClicked(event -> {
                            item.setSelected(false);
                            table.getField().getItems().remove(item);
                        });
                        setGraphic(image);
                    } else {
                        setText(null);
                        setGraphic(null);
                    }
                }
            };

            tableCell.setAlignment(javafx.geometry.Pos.CENTER);
            return tableCell;
        });

        // ReadOnlyObjectWrapper exposes the whole row item as the cell value, so each cell knows
        // which item to remove.
        col.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue()));
        // Equal min and max width with resizing off keep this column at 40 pixels.
        col.setMaxWidth(40);
        col.setMinWidth(40);
        col.setResizable(false);

        table.getField().getColumns().add(col);

    }

    @SuppressWarnings("unchecked")
    private void appendTableColumns(final ITXTableView<T> table, final GenericFinderOption option) {
        final List<TableColumn<T, ?>> columns = new ArrayList<>();

        // Custom columns are copied rather than reused, so the search type's own column objects
        // are not attached to this table and each option's table gets its own columns.
        if (option.getSearchType().getCustomColumns() != null) {
            columns.addAll(cloneCustomColumns(option.getSearchType().getCustomColumns()));
        }

        if (option.getSearchType().getSimpleColumns() != null) {

            for (final SimpleColumnInfo columnInfo : option.getSearchType().getSimpleColumns()) {
                final TableColumn<T, Object> column = new TableColumn<>(columnInfo.getColumnName());
                column.setId(columnInfo.getColumnName());
                // PropertyValueFactory reads the named property of each item by reflection, so
                // columnProperty must match a property or getter of the item class.
                column.setCellValueFactory(new PropertyValueFactory<T, Object>(columnInfo.getColumnProperty()));
                // order is 1-based and counts the columns gathered so far, custom ones included.
                // Example: with two custom columns, order 1 puts the column first and order 2
                // between them, while order 5 exceeds the size and is appended.
                if (columnInfo.getOrder() != null && columnInfo.getOrder() <= columns.size()) {
                    columns.add(columnInfo.getOrder() - 1,column);
                } else {
                    columns.add(column);
                }
            }
        }

        table.getField().getColumns().addAll(columns);

    }

    /**
     * Clone the custom columns.
     *
     * @param columns the columns to clone
     * @return the list
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected List<TableColumn<T, ?>> cloneCustomColumns(final List<TableColumn<T, ?>> columns) {

        // Each clone copies identity, sizing, visibility, sort, edit and style settings;
        // factories, handlers, context menu, graphic, sort node and comparator are shared as the
        // same object references as on the source column.
        final List<TableColumn<T, ?>> finalCustomColumns = new ArrayList<>();

        TableColumn<T,?> newColumn;

        // The raw column type lets each source column's typed values be set on the new column,
        // which is why unchecked and raw warnings are suppressed.
        for(final TableColumn column: columns){
            newColumn = new TableColumn<>();

            newColumn.setId(column.getId());
            newColumn.setText(column.getText());
            newColumn.setEditable(column.isEditable());
            newColumn.setResizable(column.isResizable());
            newColumn.setSortable(column.isSortable());
            newColumn.setVisible(column.isVisible());
            newColumn.setMaxWidth(column.getMaxWidth());
            newColumn.setMinWidth(column.getMinWidth());
            newColumn.setPrefWidth(column.getPrefWidth());

            newColumn.setCellFactory(column.getCellFactory());
            newColumn.setCellValueFactory(column.getCellValueFactory());
            newColumn.setContextMenu(column.getContextMenu());
            newColumn.setGraphic(column.getGraphic());
            newColumn.setUserData(column.getUserData());
            newColumn.setSortNode(column.getSortNode());
            newColumn.setSortType(column.getSortType());
            newColumn.setComparator(column.getComparator());

            newColumn.setOnEditCancel(column.getOnEditCancel());
            newColumn.setOnEditCommit(column.getOnEditCommit());
            newColumn.setOnEditStart(column.getOnEditStart());

            newColumn.setStyle(column.getStyle());

            finalCustomColumns.add(newColumn);
        }

        return finalCustomColumns;
    }

    /**
     * Just single expanded {@link TitledPane} for each result.
     * @param titledPaneList
     *            the list of {@link TitledPane}
     * @return {@link Accordion}
     */
    private Accordion getAccordion(final List<TitledPane> titledPaneList) {

        // The Accordion lets at most one of these panes be expanded at a time.
        accordion = new Accordion();
        accordion.getPanes().addAll(titledPaneList);

        return accordion;
    }

    /**
     * Multiple expanded resultBox content description.
     * @param titledPaneList
     *            the list of {@link TitledPane}
     * @return {@link VBox}
     */
    private static VBox getVBox(final List<TitledPane> titledPaneList) {

        // Panes in the VBox expand and collapse independently of each other.
        final VBox vBox = new VBox();
        vBox.getChildren().addAll(titledPaneList);

        return vBox;
    }

    /**
     * Adds the current selection to the results of the selected search type.
     * If there are complementary results the user is asked which ones to keep:
     * <ul>
     * <li>With multiple selection the chosen complementary results are added to the selection.
     * <li>With single selection the chosen complementary results replace the selection and the
     * previous results of the selected search type are cleared.
     * </ul>
     */
    @SuppressWarnings("unchecked")
    private void doAddToResult() {
        // The selection comes from the visualization template; it is also stored in the
        // provisional result so the complementary check and dialog see it.
        final List<T> selection = options.getVisualizationTemplate().getSelection();
        final GenericFinderOption selectedOption = filterContent.getSelectedOption();
        final GenericFinderSearchType currentSearchType = selectedOption.getSearchType();
        final Result<T> provisionalResult = filterContent.getProvisionalResult();
        provisionalResult.setData(selection);
        if (filterContent.hasComplementaryResult(selection)) {
            // The dialog is given the window of this content's scene, so this must only run while
            // the content is shown.
            final List<T> complementaryResults = GenericFinderUtils.showComplementaryResultsDialog(getScene()
                    .getWindow(), selectedOption, provisionalResult, isSingleSelection());
            if (!complementaryResults.isEmpty()) {
                if (!isSingleSelection()) {
                    selection.addAll(complementaryResults);
                } else {
                    // The selection list is emptied, the template selection reset to null and then
                    // set to the complementary results, and those results put back into the local
                    // list, so all three agree before the current type's stored list is cleared.
                    selection.clear();
                    options.getVisualizationTemplate().setSelection(null);
                    options.getVisualizationTemplate().setSelection(complementaryResults);
                    selection.addAll(complementaryResults);
                    // This lookup relies on the list that createTitledPaneResult registers for
                    // every option.
                    resultsBySearchType.get(currentSearchType).clear();
                }
            }
        }
        // A missing list is created here as well, for a search type that had no list when the
        // panes were built.
        ObservableList<T> observableList = resultsBySearchType.get(currentSearchType);
        if (observableList == null) {
            observableList = FXCollections.observableArrayList();
            resultsBySearchType.put(currentSearchType, observableList);
        }
        // observableList is reassigned above, so it is not effectively final and can't be used in
        // the lambda; the property holder gives the filter a final reference to the same list.
        final ObjectProperty<ObservableList<T>> typeResultsHolder = new SimpleObjectProperty<>(observableList);
        // Items already in the stored list (by equals) are skipped, so pressing Select twice does
        // not duplicate rows; duplicates within the selection itself are not removed.
        final List<T> newResults = selection.stream().filter(p -> !typeResultsHolder.get().contains(p)).collect(Collectors.toList());
        if (!newResults.isEmpty()) {
            // One addAll yields a single list change, so the listener refreshes the page, expands
            // the pane and may switch tabs once.
            observableList.addAll(newResults);
        }
    }

}
