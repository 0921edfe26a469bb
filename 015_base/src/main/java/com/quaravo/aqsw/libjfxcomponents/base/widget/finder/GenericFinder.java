/*
 * A grid-based search widget. With several options, a combo box in column 0 picks which option's
 * filter panel shows in column 1; with one option, its filters sit in column 0. The ResultBox
 * beside the filters holds the selection, and an optional ListView below it is bound to that same
 * list. Pressing Enter in a filter panel runs doSearch: the provider validates and searches, a
 * single hit goes straight into the selection, and several hits open the result box's dialog with
 * a table. Removing an item from the selection marks it unselected, so items are expected to be
 * SelectableBean.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.finder;

import com.quaravo.aqsw.libjfxcomponents.base.utils.selectable.SelectableBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.util.ItemCellWithRemoveButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.util.ItemCellWithRemoveButtonDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.filter.GenericFinderFilters;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider.GenericFinderProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider.Result;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.resultbox.GenericFinderDialogFilterContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.resultbox.GenericFinderDialogFilterContentOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.resultbox.TabGenericFinderDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.util.GenericFinderUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.ResultBox;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.ResultBoxDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.ResultBoxDialogOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button.ResultBoxDialogButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content.ResultBoxDialogFilterContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.selecteditemscounter.WidthModeOfSelectedItemsCounterList;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.TableViewVisualizationTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericFinder extends GridPane implements ResultBoxDelegate, ItemCellWithRemoveButtonDelegate<Object> {

	private static final Logger LOGGER = LoggerFactory.getLogger(GenericFinder.class);

	/**
	 * Layout Constraints
	 */
	private static final int RESULT_LIST_ROW_SPAN = 2;
	private static final int RESULT_LIST_COL_SPAN = 2;
	private static final int FIRST_COLUMN = 0;
	private static final int SECOND_COLUMN = 1;
	private static final int THIRD_COLUMN = 2;
	private static final double COLUMN_GAP = 5;
	private static final double ROW_GAP = 5;

	private List<ResultBoxDialogButton> controlButtons;
	private final List<GenericFinderOption> options;
	private ComboBox<GenericFinderOption> comboBox;
	private ResultBox<Object> resultBox;
	private ListView<Object> resultList;
	private Node footer;
	private final Map<Class<?>, GenericFinderOption> optionsByRepresentClass = new HashMap<>();
	private boolean withResultTab = true;
	private boolean resultListMultipleExpanded = false;
	private boolean dialogRecordsNumber = false;
	private Button cleanButtonResultList;
	
	private ObjectProperty<Callback<ListView<Object>, ListCell<Object>>> resultListCellFactory;
	private DoubleProperty prefListHeight;
	private BooleanProperty withResultList;
	
	/**
	 * When the selection property gets a whole new list, the removal listener moves to that
	 * list, so removals from whichever list is current unselect items.
	 */
	private final InvalidationListener newSelectedItemsListListener = e -> {
		if (this.listenedSelection != null) {
			this.listenedSelection.removeListener(this.removeSelectedItemsListener);
		}
		this.listenedSelection = getSelection();
		this.listenedSelection.addListener(this.removeSelectedItemsListener);
	};
	
	/**
	 * The list that currently carries removeSelectedItemsListener; it is null until initialize
	 * first runs the listener above.
	 */
	private ObservableList<Object> listenedSelection;
	
	/**
	 * Every item removed from the selection, whether through the list's remove button or a clear,
	 * is cast to SelectableBean and set unselected.
	 */
	private final ListChangeListener<Object> removeSelectedItemsListener = change -> {
		while (change.next()) {
			change.getRemoved().forEach(item -> ((SelectableBean) item).setSelected(false));
		}
	};
	
	/**
	 * Swaps the filter panel in column 1, row 0: it removes the old option's filters and adds the
	 * new option's, so only one panel shows at a time.
	 */
	private final ChangeListener<GenericFinderOption> changeFilterOptionListener = (observable, oldValue, newValue) -> {
		if (oldValue != null){
			getChildren().remove(oldValue.getFilters());
		}	
		GridPane.setHgrow(newValue.getFilters(), Priority.ALWAYS);
		add(newValue.getFilters(), SECOND_COLUMN, FIRST_COLUMN);
	};
	
	/**
	 * Default cell for the result list: each cell has a remove button wired to this finder's
	 * onMouseClick.
	 */
	private final Callback<ListView<Object>, ListCell<Object>> defaultCellFactory = listView -> new ItemCellWithRemoveButton<Object>(this) {

		@Override
		protected void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);

			if (!empty && item != null) {

				// Looks up by the item's exact runtime class, so an item whose class is not some
				// option's class to represent keeps whatever label the base cell set.
				GenericFinderOption genericFinderOption = optionsByRepresentClass.get(item.getClass());
				if (genericFinderOption != null) {
					this.getLabel().setText(genericFinderOption.getDataExtractor().getRepresentation(item));
				}

				this.updateSelected(true);

			} else {
				this.setText(null);
				this.setGraphic(null);
			}
		}
	};
	
	private static final String CLEAN_BUTTON_STYLE = "clean-button";
	private static final String GENERIC_FINDER_DIALOG_PANE_STYLE = "generic-finder-dialog-pane";

	public GenericFinder(List<GenericFinderOption> options) {
		this(options, true, true);

	}

	/**
	 * The result-list flag is set before initialize runs. Because the property starts at true,
	 * only passing false changes it, and at that point there is no list or button to remove, so
	 * nothing is laid out early.
	 */
	public GenericFinder(List<GenericFinderOption> options, boolean withResultList, boolean withResultTab) {
		this.options = options;
		this.setResultList(withResultList);
		this.setDialogResultTab(withResultTab);
		initialize();
	}

	public void setSelectionMode(SelectionMode value) {
		// resultBox is created only when at least one option exists, so the selection-mode
		// accessors need a non-empty option list.
		resultBox.setSelectionMode(value);
	}

	public SelectionMode getSelectionMode() {
		return resultBox.getSelectionMode();
	}

	public ResultBox<Object> getResultBox() {
		return resultBox;
	}
	
	public void setDialogControlButtons(List<ResultBoxDialogButton> buttons) {
		this.controlButtons = buttons;

	}
	
	public List<ResultBoxDialogButton> getDialogControlButtons() {
		return this.controlButtons;
	}
	
	public boolean isResultListMultipleExpanded() {
		return resultListMultipleExpanded;
	}

	public void allowResultListMultipleExpanded(boolean value) {
		this.resultListMultipleExpanded = value;
	}

	public void setDialogRecordsNumber(boolean value) {
		this.dialogRecordsNumber = value;
	}

	public boolean isDialogRecordsNumber() {
		return dialogRecordsNumber;
	}

	public void setDialogResultTab(boolean value) {
		this.withResultTab = value;
	}

	public boolean isDialogResultTab() {
		return this.withResultTab;
	}

	public GenericFinderOption getSelectedOption() {
		// comboBox is null when only one option was given, and the lookup receives it that way.
		return GenericFinderUtils.getSelectedOption(comboBox, options);
	}

	public void setDialogFooter(Node value) {
		footer = value;
	}

	public Node getDialogFooter() {
		return footer;
	}
	
	public void onResultBoxCleanButtonClicked() {
		// Clearing the result box empties the selection, which in turn marks every removed item
		// unselected.
		resultBox.clear();
	}

	/**
	 * @deprecated replaced by {@link #isDialogRecordsNumber()}
	 */
	@Deprecated
	public boolean isShowTotalFilteredRecordsNumber() {
		return isDialogRecordsNumber();
	}

	/**
	 * @deprecated replaced by {@link #setDialogRecordsNumber(boolean)}
	 */
	@Deprecated
	public void showTotalFilteredRecordsNumber(boolean value) {
		setDialogRecordsNumber(value);
	}
	
	/**
	 * The configure steps run in this order because configureResultBox picks its column from
	 * whether comboBox exists, and configureResultList binds the list to the result box's value.
	 */
	private void initialize() {
		this.getStyleClass().add("generic-finder");
		
		// With no options the widget stays an empty styled grid: no filters, result box or
		// listeners.
		if (isEmptyGenericFinderOptions()) {
			return;
		}
		
		configureFilterFields();
		configureResultBox();
		configureResultList();
		
		selectionProperty().addListener(newSelectedItemsListListener);
		// The invalidation listener fires only when the selection list is replaced later, so it is
		// run once here to attach the removal listener to the list the result box starts with.
		newSelectedItemsListListener.invalidated(selectionProperty());
		// Only one constraint is added, so it applies to row 0 alone: the filter row keeps its
		// height and aligns to the top.
		RowConstraints rowConstraints = new RowConstraints();
		rowConstraints.setVgrow(Priority.NEVER);
		rowConstraints.setValignment(VPos.TOP);

		getRowConstraints().add(rowConstraints);
		
		this.setHgap(COLUMN_GAP);
		this.setVgap(ROW_GAP);
	}
	
	protected boolean isEmptyGenericFinderOptions() {
		boolean isEmpty = false;
		if (options == null || options.isEmpty()) {
			LOGGER.warn("GenericFinder need to have at least 1 option...");
			isEmpty = true;
		}
		
		return isEmpty;
	}
	
	protected void configureFilterFields() {
			
		//Show combo and only one set of filter at a time.
		if (options.size() > 1) {
			
			comboBox = new ComboBox<>();
			GenericFinderUtils.customizeCombo(comboBox);
			addColumn(FIRST_COLUMN, comboBox);
			
			comboBox.getSelectionModel().selectedItemProperty().addListener(changeFilterOptionListener);
			comboBox.getItems().addAll(options);
			comboBox.selectionModelProperty().get().selectFirst();
			//Show automatically the search options from the unique option.
		} else {
			GenericFinderFilters filters = options.get(0).getFilters();
			GridPane.setHgrow(filters, Priority.ALWAYS);
			addColumn(FIRST_COLUMN, filters);
		}
			
		// Each option, shown or not, gets its class registered and its Enter handler installed.
		options.forEach(this::configureGenericFinderOption);

	}
	
	protected void configureGenericFinderOption(GenericFinderOption genericFinderOption) {
		//Creating the map for configuring the list of elements selected.
		Class<?> classToRepresent = genericFinderOption.getSearchType().getClassToRepresent();
		// If two options represent the same class, the later one in the list wins the entry used
		// to label selected items.
		optionsByRepresentClass.put(classToRepresent, genericFinderOption);
		
		//Looking for the enter key press button and allow manage enter to execute search
		GenericFinderFilters filters = genericFinderOption.getFilters();
		filters.setKeyPressedHandler(event -> {

			// On Enter the search runs first and the filters are cleared afterwards; the event is
			// consumed so Enter does not also reach other handlers.
			if (KeyCode.ENTER.equals(event.getCode())) {
				doSearch();
				filters.cleanFilters();
				event.consume();
			}
		});
		
	}
	
	protected void configureResultBox() {
		
		resultBox = new ResultBox<>();
		resultBox.setDelegate(this);
		// Applied once now and again whenever the width mode changes.
		changeWidthMode();
		resultBox.widthModeOfSelectedItemsCounterListProperty().addListener((InvalidationListener) e -> changeWidthMode());
		
		setValignment(resultBox, VPos.CENTER);
		// The result box goes right of the filters: column 1 with a single option, column 2 after
		// the combo and the filter panel.
		int index = comboBox == null ? SECOND_COLUMN : THIRD_COLUMN;
	
		addColumn(index, resultBox);
	} 
	
	protected void configureResultList() {
		
		if (this.isResultList()) {
			resultList = new ListView<>();

			GridPane.setHgrow(resultList, Priority.ALWAYS);
			// The list spans only the filter column with one option (1 column) or combo plus
			// filters with several (2 columns).
			int columnSpan = (comboBox == null) ? RESULT_LIST_COL_SPAN - 1: RESULT_LIST_COL_SPAN;
			
			// The column constants serve as row indices here: the list starts at row 1 and spans
			// rows 1 and 2.
			add(resultList, FIRST_COLUMN, SECOND_COLUMN, columnSpan, RESULT_LIST_ROW_SPAN);

			// Binding to the selection property makes the list show the very ObservableList the
			// result box holds, and it follows when that list is replaced.
			resultList.itemsProperty().bind(selectionProperty());
			resultList.setCellFactory(getResultListCellFactory());
			resultList.prefHeightProperty().bind(prefListHeightProperty());
		} else if (resultList != null) {
			getChildren().remove(resultList);
			resultList.itemsProperty().unbind();
			resultList.setCellFactory(null);
			resultList.prefHeightProperty().unbind();
			resultList = null;
		}
		
		configureCleanButton();
	}
	
	/**
	 * Uses equals through contains to skip items already selected; for example, selection [a] plus
	 * results [a, b] gives [a, b].
	 */
	protected void addToResult(List<Object> results) {
		
		for (Object object : results) {
			if (!selectionProperty().get().contains(object)) {
				selectionProperty().get().add(object);
			}
		}
	}
	
	private <T extends SelectableBean> ResultBoxDialogFilterContent<T> createDialogContent(Result<T> result) {

		GenericFinderDialogFilterContentOptions<T> filterOptions = new GenericFinderDialogFilterContentOptions<>();
		
		// The dialog table takes the finder's current selection mode, and its data provider turns
		// null result data into an empty list.
		TableViewVisualizationTemplate<T> tableViewVisualizationTemplate = new TableViewVisualizationTemplate<>(null);
		tableViewVisualizationTemplate.setSelectionMode(getSelectionMode());
		filterOptions.visualizationTemplate(tableViewVisualizationTemplate)
		.dataProvider(() -> (result.getData() == null) ? new ArrayList<>() : result.getData());
		
		filterOptions.controlButtons(this.controlButtons);
		filterOptions.searchOptions(options);
		filterOptions.result(result);
		filterOptions.allowResultListMultipleExpanded(resultListMultipleExpanded);
		filterOptions.showTotalFilteredRecordsNumber(isDialogRecordsNumber());
		filterOptions.setDialogFooter(getDialogFooter());
		
		/*
		 * If the dialog option isn't set with one search option,
		 * it will show the combobox which an empty search filter
		 * */
		if (comboBox != null) {
			// Passing the combo's current option makes the dialog open on the same search option
			// the user was using.
			filterOptions.selectedSearchOption(comboBox.getSelectionModel().getSelectedItem());
		}
		//One option for horizontal dialog
		ResultBoxDialogFilterContent<T> content;
		// withResultTab chooses the tabbed dialog content; otherwise the plain filter content is
		// used.
		if (withResultTab) {
			
			content = new TabGenericFinderDialogContent<T>(filterOptions, options);
		} else {
			
			content = new GenericFinderDialogFilterContent<T>(filterOptions, options);
		}
		
		content.setSingleSelection(this.getSelectionMode().equals(SelectionMode.SINGLE));
		content.getStyleClass().add(GENERIC_FINDER_DIALOG_PANE_STYLE);
		
		return content;
	}
	
	/**
	 * Uses the selected option's inline filter bean; a failed validation shows the review-filters
	 * alert and stops before any search.
	 */
	protected <T extends SelectableBean> void doSearch() {
		GenericFinderOption selectedOption = getSelectedOption();
		Object filterBean = selectedOption.getFilters().getFilterBean();

		GenericFinderProvider<T> finderProvider = selectedOption.getFinderProvider();

		if (!finderProvider.validate(filterBean)) {
			GenericFinderUtils.showReviewFiltersAlert(getScene().getWindow());
			return;
		}

		Result<T> result = finderProvider.search(filterBean);

		//Dismissed search action
		if (result == null || result.getData().isEmpty()) {
			GenericFinderUtils.showNoResultsAlert(getScene().getWindow());
			
			return;
		}
		
		//Add only one result to the result list
		if (result.getData().size() == 1) { 
			
			List<Object> results = new ArrayList<>();
			results.add(result.getData().get(0));

			if (!getSelectionMode().equals(SelectionMode.SINGLE)) {
				//If the result found complementary data, then show an alert with the message.
				if (result.getComplementaryResults() != null && !result.getComplementaryResults().isEmpty()) {
					results.addAll(GenericFinderUtils.showComplementaryResultsAlert(getScene().getWindow(), result));
				}
			}

			addToResult(results);
			
		//With multiRow data set a filtered dialog for select one with selectable text results.	
		} else {
			// beforeOpen sets up the dialog with an empty Result and copies the filters into the
			// dialog filters; configureDialog then runs again with the real result, so the found
			// rows replace the empty ones before opening.
			beforeOpen();
			configureDialog(result);				
			resultBox.doOpen();
		}
		
		
	}
	
	protected <T extends SelectableBean> void configureDialog(Result<T> result) {

		// The dialog is owned by this finder's window, has an empty title, and has cancelOnClose
		// set to false.
		ResultBoxDialogOptions dialogOptions = new ResultBoxDialogOptions().owner(getScene().getWindow()).title("")
				.content(createDialogContent(result)).cancelOnClose(false);

		resultBox.setDialogOptions(dialogOptions);
	}
	
	private void changeWidthMode() {
		// In FIELD_WIDTH mode the counter list's fixed width follows the finder's width; any other
		// mode unbinds it so it can be set independently.
		if (resultBox.getWidthModeOfSelectedItemsCounterList().equals(WidthModeOfSelectedItemsCounterList.FIELD_WIDTH)) {
			resultBox.fixedWidthOfSelectedItemsCounterListProperty().bind(widthProperty());
		} else {
			resultBox.fixedWidthOfSelectedItemsCounterListProperty().unbind();
		}
	}
	
	protected void configureCleanButton() {
		
		if (isResultList()) {
			cleanButtonResultList = createCleanButton();
			// The button takes the result box's column and row 2, aligned to the bottom, next to
			// the lower end of the list.
			int columnIndex = (comboBox == null) ? SECOND_COLUMN : THIRD_COLUMN;
			GridPane.setValignment(cleanButtonResultList, VPos.BOTTOM);
			add(cleanButtonResultList, columnIndex, THIRD_COLUMN);
			cleanButtonResultList.setOnMouseClicked(event -> onResultBoxCleanButtonClicked());
			
		} else if (cleanButtonResultList != null) {
			getChildren().remove(cleanButtonResultList);
			cleanButtonResultList.setOnMouseClicked(null);
			cleanButtonResultList = null;
		}
	}
	
	/**
	 * Marked as the cancel button and styled with the clean-button class; callers attach the click
	 * handler.
	 */
	protected static Button createCleanButton() {
		Button cleanButton = new Button();
		cleanButton.setCancelButton(true);
		cleanButton.getStyleClass().add(CLEAN_BUTTON_STYLE);
		return cleanButton;
	}

	public ObjectProperty<Callback<ListView<Object>, ListCell<Object>>> resultListCellFactoryProperty() {
		if (resultListCellFactory == null) {
			// Created lazily with the default cell factory; any later change is pushed straight to
			// the result list if one is shown.
			resultListCellFactory = new SimpleObjectProperty<Callback<ListView<Object>, ListCell<Object>>>(this, "resultListCellFactory", defaultCellFactory) {
				@Override protected void invalidated() {

					if (resultList != null) {
						resultList.setCellFactory(get());
					}
				}
			};
		}
		return resultListCellFactory;
	}

	public Callback<ListView<Object>, ListCell<Object>> getResultListCellFactory() {
		return resultListCellFactoryProperty().get();
	}

	public void setResultListCellFactory(Callback<ListView<Object>, ListCell<Object>> value) {
		resultListCellFactoryProperty().set(value);
	}
	
	public final DoubleProperty prefListHeightProperty() {

		if (prefListHeight == null) {
			// Starts at -1, which JavaFX reads as the computed size, until a caller sets a height.
			prefListHeight = new SimpleDoubleProperty(this, "prefListHeight", -1);
		}
		return prefListHeight;
	}
	
	public final double getPrefListHeight() {
		return prefListHeightProperty().get();
	}

	public final void setPrefListHeight(double prefListHeight) {
		prefListHeightProperty().set(prefListHeight);
	}
	
	/**
	 * The selection lives in the result box; this finder keeps no separate copy.
	 */
	public ObjectProperty<ObservableList<Object>> selectionProperty() {
		return resultBox.valueProperty();
	}

	public ObservableList<Object> getSelection() {
		return resultBox.getValue();
	}

	public void setSelection(Collection<Object> selection) {
		// An ObservableList is installed as is, so outside changes to it show in the finder; any
		// other collection is copied into a new observable list. Either way the removal listener
		// moves to the new list.
		if (selection instanceof ObservableList) {
			resultBox.setValue((ObservableList<Object>) selection);
		} else {
			resultBox.setValue(FXCollections.observableArrayList(selection));
		}
	}
	
	public BooleanProperty resultListProperty() {
		if(withResultList == null) {
			// Created lazily with the default true; each change rebuilds or removes the result
			// list and its clean button.
			withResultList = new SimpleBooleanProperty(this,"resultList",true){
				@Override protected void invalidated(){
					configureResultList();
				}
		    };
		}
		return withResultList;
	}
	
	public boolean isResultList(){
		return resultListProperty().get();
	}
	
	public void setResultList(boolean withResultList){
		resultListProperty().set(withResultList);
	}

	@Override
	public void beforeOpen() {
		
		//Creating empty result for perform a search and filling the text selectables
		//Be careful to prevent to fill custom values on dialog beforeOpen event
		configureDialog(new Result<>());
		
		// Copy the filter data in generic finder comboBox to the dialog comboBox
		Object filterBean = getSelectedOption().getFilters().getFilterBean();
		getSelectedOption().getDialogFilters().setFilterBean(filterBean);
	}
	
	// not need to implement
	@Override
	public void afterOpen() {

	}

	@Override
	public void onCleanButtonClicked() {
		// Clears only the filters of the option currently shown.
		getSelectedOption().getFilters().cleanFilters();
	}

	@Override
	public void onMouseClick(MouseEvent event, Object item) {
		// Removing the item from the selection list also marks it unselected through the removal
		// listener.
		selectionProperty().getValue().remove(item);
	}

	
}
