/*
 * Builds the filter-and-results body of a finder dialog: a row of search filters with Search and
 * Clean buttons above a results table, plus a select-and-close button in the button bar. Pressing
 * Enter in a filter, or the Search button, validates the chosen option's filter bean with its
 * provider, runs the search and rebuilds the table, or shows an alert. The select-and-close button
 * merges the table selection, plus any complementary results the user picks, into one list per
 * search type in resultsBySearchType, and getSelection returns the union of those lists. Two
 * listeners that remove themselves size the dialog from the table skin's group width once the skin
 * exists.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.finder.resultbox;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleContext;
import com.quaravo.aqsw.libjfxcomponents.base.utils.selectable.SelectableBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.GenericFinderOption;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.GenericFinderSearchType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.filter.GenericFinderFilters;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider.GenericFinderProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider.Result;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.util.GenericFinderUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content.ResultBoxDialogFilterContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControlSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.DefaultHeaderFilterITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.DefaultRecordNumberITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.TableViewVisualizationTemplate;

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
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.geometry.Rectangle2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Skin;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Screen;

public class GenericFinderDialogFilterContent<T extends SelectableBean> extends ResultBoxDialogFilterContent<T> {

	private static final String SEARCH_BUTTON_STYLE = "search-button";
	private static final String CLEAN_BUTTON_STYLE = "clean-button";
	
	private static final PseudoClass PSEUDO_CLASS_CLEAN = PseudoClass.getPseudoClass("clean");
	private static final PseudoClass PSEUDO_CLASS_SEARCH = PseudoClass.getPseudoClass("search");

	private static final double FILTERS_GAP = 5D;

	/**
	 * Must hold at least one entry, because with one or none createFilters reads index 0; with
	 * more than one a combo box is added to switch between them.
	 */
	private final List<GenericFinderOption> searchOptions;

	/**
	 * Stays null unless searchOptions has more than one entry.
	 */
	private ComboBox<GenericFinderOption> comboBox;
	
	private TableViewVisualizationTemplate<T> tableView = null;

	private HBox filters;

	private final Node footer;

	private final GenericFinderOption selectedOption;

	private static final String SELECT_AND_CLOSE_BUTTON_STYLE = "select-and-close-button";

	/**
	 * Accumulated selection, one list per search type; filled by selectItems, updateResultsByType
	 * and doAddToResult, and read by getSelection.
	 */
	private final Map<GenericFinderSearchType, ObservableList<T>> resultsBySearchType;

	/**
	 * Kept apart from searchOptions: these seed the per-type lists and are matched against item
	 * classes in selectItems.
	 */
	private final List<GenericFinderOption> finderOptions;

	private ButtonType selectAndClose;

	/**
	 * Starts as the result passed in the options and is replaced by each search, so it may be
	 * null.
	 */
	private Result<T> provisionalResult;

	/**
	 * Kept in fields so each listener can remove itself after it has done its work once.
	 */
	private final ChangeListener<? super Skin<?>> tableViewSkinListener = (observable, oldValue, newValue) -> onTableViewSkinChanged(observable, oldValue, newValue);
	private final ChangeListener<? super Number> widthGroupListener = (observable, oldValue, newValue) -> onWidthGroupChanged(observable, oldValue, newValue);

	public GenericFinderDialogFilterContent(GenericFinderDialogFilterContentOptions<T> options, List<GenericFinderOption> finderOptions) {
		super(options);
		this.searchOptions = options.getSearchOptions();
		
		// The options must carry a TableViewVisualizationTemplate, or this cast fails.
		this.tableView = (TableViewVisualizationTemplate<T>) options.getVisualizationTemplate();

		this.selectedOption = options.getSelectedSearchOption();
		this.provisionalResult = options.getResult();

		this.configureTable(tableView.getITXTableView(), options);

		this.resultsBySearchType = new HashMap<>();
		this.finderOptions = finderOptions;

		this.footer = options.getDialogFooter();
	}

	/**
	 * Seeds the per-type lists before the base content is painted, then styles and wires the
	 * select-and-close button that createButtonBar registered.
	 */
	@Override
	public void paintContent() {

		updateResultsByType();

		super.paintContent();

		Button button = (Button) lookupButton(selectAndClose);
		button.getStyleClass().add(SELECT_AND_CLOSE_BUTTON_STYLE);
		// An event filter runs doAddToResult before the button's own action handlers, so the
		// selection is merged before the dialog reacts to the button.
		button.addEventFilter(ActionEvent.ACTION, event -> {
			doAddToResult();
		});

		if(this.getContentFooter() != null) {
			// Deferred so the button is attached to its bar when it runs; the cast assumes that
			// parent is an HBox, and index 0 puts the footer before the buttons.
			Platform.runLater(() -> {
				final HBox buttonBar = (HBox) button.getParent();
				buttonBar.getChildren().add(0, this.getContentFooter());
			});
		}
	}

	/**
	 * The skin listener is the first step of sizing the dialog; the record-number extension is
	 * added only when the options ask for it.
	 */
	protected void configureTable(ITXTableView<T> tableView, GenericFinderDialogFilterContentOptions<T> options) {
		tableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

		tableView.getField().skinProperty().addListener(this.tableViewSkinListener);
		tableView.addExtension(new DefaultHeaderFilterITXTableExtension<>());
		tableView.setPrefWidth(540D);
		if(options.isShowTotalFilteredRecordsNumber()) {
			tableView.addExtension(new DefaultRecordNumberITXTableExtension<>());
		}
	}

	/**
	 * Caps the width at 75% of the primary screen's visual width. On a 1920-wide screen the cap is
	 * 1440: a request of 1000 only sets a minimum of 1000, while 1600 sets both minimum and
	 * maximum to 1440.
	 */
	protected void setDialogWidth(Double dialogWidth) {

		Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();

		double widthScreen = primaryScreenBounds.getWidth();
		double maxAllowedDialogWidth = widthScreen * .75d;

		if(dialogWidth < maxAllowedDialogWidth) {
			setMinWidth(dialogWidth);
		}
		else {
			setMinWidth(maxAllowedDialogWidth);
			setMaxWidth(maxAllowedDialogWidth);
		}
	}

	/**
	 * Built lazily on first call and reused after that.
	 */
	@Override
	public Node getFilters() {
		if(filters == null) {
			createFilters();
		}
		return this.filters;
	}

	/**
	 * Returning null means no case-sensitivity check box is offered.
	 */
	@Override
	public Node getCaseSensitiveCheckBox() {
		return null;
	}

	@Override
	public void clearFilters() {
		clean();
	}

	public void createFilters() {
		filters = new HBox();
		filters.setSpacing(FILTERS_GAP);

		if (searchOptions.size() > 1) {

			comboBox = new ComboBox<>();
			GenericFinderUtils.customizeCombo(comboBox);

			filters.getChildren().add(comboBox);

			// On each switch the previous option's filters are removed and the new one's are put
			// at index 1, right after the combo box, with the table columns changed to match.
			comboBox.getSelectionModel().selectedItemProperty().addListener((ChangeListener<GenericFinderOption>) (observable, oldValue, newValue) -> {

				if (oldValue != null) {
					filters.getChildren().remove(oldValue.getDialogFilters());
				}
				paintFiltersAndColumns(1, newValue);
			});

			// This selection fires the listener above, which paints the preselected option's
			// filters.
			comboBox.selectionModelProperty().get().select(selectedOption);

		} else {
			// With a single option there is no combo box, so its filters go first.
			paintFiltersAndColumns(0, searchOptions.get(0));
		}

		// Añadimos los manejadores de eventos que quedan pendientes en los filtros
		for (GenericFinderOption genericFinderOption : this.searchOptions) {
			if (comboBox != null) {
				comboBox.getItems().add(genericFinderOption);
			}

			// Enter in any option's filters runs the search and is consumed so it does not reach
			// other handlers.
			genericFinderOption.getDialogFilters().setKeyPressedHandler(event -> {
				KeyEvent keyEvent = event;
				if (KeyCode.ENTER.equals(keyEvent.getCode())) {
					doSearch();
					keyEvent.consume();
				}
			});
		}

		// Added after the filters, so both buttons end up on the right of the row.
		Button searchButton = new Button(ResourceBundleContext.getResourceBundle().getString("Buscar"));
		searchButton.setOnAction(event -> doSearch());
		searchButton.getStyleClass().add(SEARCH_BUTTON_STYLE);
		searchButton.pseudoClassStateChanged(PSEUDO_CLASS_SEARCH, true);

		Button cleanButton = new Button(ResourceBundleContext.getResourceBundle().getString("Limpiar"));
		// Same effect as clean(): empty the filter fields and show an empty table.
		cleanButton.setOnAction(event -> {
			getSelectedOption().getDialogFilters().cleanFilters();

			options.getVisualizationTemplate().buildNode(new ArrayList<>());
		});
		cleanButton.getStyleClass().add(CLEAN_BUTTON_STYLE);
		cleanButton.pseudoClassStateChanged(PSEUDO_CLASS_CLEAN, true);

		filters.getChildren().addAll(searchButton, cleanButton);
	}

	@Override
	public Node getContentFooter() {
		return this.footer;
	}

	/**
	 * comboBox is null when only one option exists; the utility picks the option from it or from
	 * searchOptions.
	 */
	public GenericFinderOption getSelectedOption() {
		return GenericFinderUtils.getSelectedOption(comboBox, searchOptions);
	}

	public void clean() {
		getSelectedOption().getDialogFilters().cleanFilters();

		tableView.buildNode(new ArrayList<>());
	}

	public Result<T> getProvisionalResult() {
		return provisionalResult;
	}

	/**
	 * True as soon as one row has a non-null entry in the provisional result's complementary map;
	 * false for an empty list or when there is no provisional result or map. For rows [A, B] where
	 * only B has an entry, the loop stops at B and returns true.
	 */
	public boolean hasComplementaryResult(List<T> result){
		boolean hasComplementaryResult = false;
		for(T r: result){
			if(provisionalResult != null && provisionalResult.getComplementaryResults() != null && provisionalResult.getComplementaryResults().get(r) != null){
				hasComplementaryResult = true;
				break;
			}
		}
		return hasComplementaryResult;
	}
	
	/**
	 * The alert windows are taken from the scenes of the filters and the table, so both must
	 * already be shown.
	 */
	private void doSearch(){
		GenericFinderOption currentOption = getSelectedOption();
		Object filterBean = currentOption.getDialogFilters().getFilterBean();
		GenericFinderProvider<T> provider = currentOption.getFinderProvider();

		if(!provider.validate(filterBean)) {
			GenericFinderUtils.showReviewFiltersAlert(this.getFilters().getScene().getWindow());
		} else {
			// Replaced even when the search returns null or no data, so a later doAddToResult
			// works on this latest search.
			provisionalResult = provider.search(filterBean);

			// When there is no result or no data, the table keeps its previous rows and only the
			// alert is shown.
			if (provisionalResult != null && !provisionalResult.getData().isEmpty()) {
				options.getVisualizationTemplate().buildNode(provisionalResult.getData());
			} else {
				GenericFinderUtils.showNoResultsAlert(this.tableView.getTableField().getScene().getWindow());
			}
		}
	}

	/**
	 * index is 1 when a combo box sits first in the row and 0 otherwise; always-grow lets the
	 * filters take the spare width.
	 */
	private void paintFiltersAndColumns(int index, GenericFinderOption option){

		GenericFinderFilters genericFinderFilters = option.getDialogFilters();
		filters.getChildren().add(index, genericFinderFilters);
		HBox.setHgrow(genericFinderFilters, Priority.ALWAYS);

		tableView.setCustomColumns(option.getSearchType().getCustomColumns());
		tableView.setSimpleColumns(option.getSearchType().getSimpleColumns());
	}

	/**
	 * The button type must be added before the base class builds the bar, so the bar creates a
	 * button for it and lookupButton can find it.
	 */
	@Override
	protected Node createButtonBar() {
		selectAndClose = new ButtonType(ResourceBundleContext.getResourceBundle().getString("SeleccionarCerrar"), ButtonBar.ButtonData.OK_DONE);
		getButtonTypes().add(selectAndClose);

		return super.createButtonBar();
	}

	/**
	 * Duplicates across search types collapse by equals and hashCode, and the order of the lists
	 * is not kept.
	 */
	@Override
	public Collection<T> getSelection() {
		Set<T> result = new HashSet<>();

		for(Map.Entry<GenericFinderSearchType, ObservableList<T>> entry : this.resultsBySearchType.entrySet()) {
			result.addAll(entry.getValue());
		}

		return result;
	}
	
	private void updateResultsByType() {
		for (GenericFinderOption genericFinderOption : this.finderOptions) {
			// Obtenemos la colección relacionada con el tipo de búsqueda para actualizarla
			ObservableList<T> resultsByType = this.resultsBySearchType.get(genericFinderOption.getSearchType());
			// An existing list is kept, so items added earlier by selectItems survive.
			ObservableList<T> dataSelectedByOption = resultsByType != null ? resultsByType : FXCollections.observableArrayList();

			this.resultsBySearchType.put(genericFinderOption.getSearchType(), dataSelectedByOption);
		}
	}

	@Override
	public void selectItems(Collection<T> items) {
		if(items != null) {
			for(T item : items) {
				for(GenericFinderOption genericFinderOption : this.finderOptions) {
					if(genericFinderOption.getSearchType().getClassToRepresent().equals(item.getClass())) {
						ObservableList<T> list = this.resultsBySearchType.get(genericFinderOption.getSearchType());
						if(list == null) {
							list = FXCollections.observableArrayList();
							this.resultsBySearchType.put(genericFinderOption.getSearchType(), list);
						}
						item.setSelected(true);
						list.add(item);
					}
				}
			}
		}
	}

	/**
	 * Merges the table selection into the list of the current search type, first offering
	 * complementary results when a selected row has any.
	 */
	private void doAddToResult(){

		List<T> selection = options.getVisualizationTemplate().getSelection();

		GenericFinderOption selectedOption = getSelectedOption();
		GenericFinderSearchType currentSearchType = selectedOption.getSearchType();

		Result<T> provisionalResult = getProvisionalResult();
		// provisionalResult comes either from a search or from the options, and may be null when
		// neither supplied one.
		if(provisionalResult != null) {
			provisionalResult.setData(selection);
		}

		if(hasComplementaryResult(selection)){
			List<T> complementaryResults = GenericFinderUtils.showComplementaryResultsDialog(this.getScene().getWindow(), selectedOption, provisionalResult, isSingleSelection());
			if(!complementaryResults.isEmpty()){
				// With multiple selection the complementary results are added; with single
				// selection they replace the selection and empty the current type's list.
				if(!isSingleSelection()) {
					selection.addAll(complementaryResults);
				} else {
					selection.clear();
					options.getVisualizationTemplate().setSelection(null);
					options.getVisualizationTemplate().setSelection(complementaryResults);
					selection.addAll(complementaryResults);
					this.resultsBySearchType.get(currentSearchType).clear();
				}
			}
		}

		ObservableList<T> observableList = this.resultsBySearchType.get(currentSearchType);

		if(observableList == null) {
			observableList = FXCollections.observableArrayList();
			this.resultsBySearchType.put(currentSearchType, observableList);
		}
		
		ObjectProperty<ObservableList<T>> typeResultsHolder = new SimpleObjectProperty<>(observableList);
		
		// Only rows not already in the type's list are added. With list [A] and selection [A, B],
		// only B is appended.
		List<T> newResults = selection.stream().filter(p -> !typeResultsHolder.get().contains(p)).collect(Collectors.toList());
		
		if(!newResults.isEmpty()) {
			observableList.addAll(newResults);
		}
	}

	/**
	 * While the group's preferred width is still 0 the listener stays in place; the first non-zero
	 * width sizes the dialog, and the listener then removes itself so later width changes leave
	 * the dialog alone.
	 */
	private void onWidthGroupChanged(ObservableValue<?> observable, Number oldValue, Number newValue) {
		if(this.tableView.getTableField().getSkin() instanceof ITXTableViewControlSkin) {
			ITXTableViewControlSkin<T> skin = (ITXTableViewControlSkin<T>) this.tableView.getTableField().getSkin();
			Group group = skin != null ? skin.getGroup() : null;
			double widthGroup = (group != null ? skin.getGroup().prefWidth(-1) : 0d);
			if(Double.compare(widthGroup, 0d) != 0) {
				setDialogWidth(widthGroup);

				skin.getITXVirtualFlow().widthProperty().removeListener(this.widthGroupListener);
			}
		}
	}

	/**
	 * On the first non-null skin, width tracking moves to its virtual flow and this listener is
	 * removed; the cast assumes an ITXTableViewControlSkin.
	 */
	private void onTableViewSkinChanged(ObservableValue<?> observable, Skin<?> oldValue, Skin<?> newValue) {
		if(newValue != null) {
			((ITXTableViewControlSkin<T>) newValue).getITXVirtualFlow().widthProperty().addListener(this.widthGroupListener);
			this.tableView.getITXTableView().skinProperty().removeListener(this.tableViewSkinListener);
		}
	}
}
