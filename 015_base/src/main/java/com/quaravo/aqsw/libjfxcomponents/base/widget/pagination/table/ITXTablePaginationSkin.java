package com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.ITXPaginationBehavior;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.ITXPaginationSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.PaginationResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.binding.LongBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.binding.StringExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableFocusModel;
import javafx.scene.control.TableSelectionModel;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * Skin for a {@link ITXTablePagination} to display the proper layout
 * 
 * @param <T> Bean class to use for a {@link ITXAbstractTableView}
 * @param <B> Bean class to use for a {@link ITXTableView}
 * @param <D> Data provider type
 * @param <CC> {@link ITXAbstractTableView}
 * @param <M> {@link TableColumn}
 * @param <TPR> {@link TablePaginationRequest}
 * @param <PR> {@link PaginationResult}
 */
public class ITXTablePaginationSkin<T, B, D, C extends Control, CC extends ITXAbstractTableView<T,B,D,C,M,SM,FM>, M extends TableColumnBase<D, ?>, SM extends TableSelectionModel<D>, FM extends TableFocusModel<D, M>,
TPR extends TablePaginationRequest<T, D, M>, PR extends PaginationResult<B>> extends ITXPaginationSkin<B, TPR, PR> {
	
	private ITXTablePagination<T,B,D,C,CC,M,SM,FM,TPR,PR> tablePagination;
	
	private StringBinding totalSizeStringBinding;
	
	/**
	 * Constructor
	 */
	protected ITXTablePaginationSkin(ITXTablePagination<T,B,D,C,CC,M,SM,FM,TPR,PR> control, ITXPaginationBehavior<B, TPR, PR> behavior) {
		super(control, behavior);
	}
	
	/**
	 * Create de {@link HBox} wich contains all the pagination controls
	 */
	@Override
	protected HBox createMainContainer() {

		// This field is set only here. getSelectedItemsCountLabel and
		// getSelectedItemsStringProperty read it, so they must run after this line.
		tablePagination = (ITXTablePagination<T, B, D, C, CC, M, SM, FM, TPR, PR>) this.getSkinnable();
		HBox mainContainer = super.createMainContainer();

		//Add selected records label node on the left side
		Node selectedRecordsLabelNode = createSelectedRecordsNode();
		HBox.setHgrow(selectedRecordsLabelNode, Priority.ALWAYS);
		// Index 0 puts the selected-records node to the left of the controls created by the
		// parent. Priority.ALWAYS lets it take any spare width, which pushes those controls to the
		// right.
		mainContainer.getChildren().add(0, selectedRecordsLabelNode);
		
		//this component is the same size as the table
		mainContainer.prefWidthProperty().bind(tablePagination.getTable().widthProperty());

		return mainContainer;
	}
	
	/**
	 * Create the {@link HBox} node to show the number of selected records
	 * @return Container {@link Node}
	 */
	protected Node createSelectedRecordsNode() {
		HBox container = new HBox();
		container.setSpacing(5);
		container.setAlignment(Pos.CENTER_LEFT);		

		//texto recibido
		container.getChildren().add(getSelectedItemsLabel());
		//numero de seleccionados
		container.getChildren().add(getSelectedItemsCountLabel());
		
		return container;
	}
	
	/**
	 * Get the {@link Label} to show "Selected records" text
	 * @return Newly Created {@link Node}
	 */
	protected Label getSelectedItemsLabel() {
		String labelText = ResourceBundleUtils.getI18nText("table.extension.recordsnumber.selectedrecords");
		return new Label(labelText); 
	}

	/**
	 * Get the {@link Label} with the number of selected records
	 * @return Newly Created {@link Node}
	 */
	protected Label getSelectedItemsCountLabel() {

		Label selectedItemsLabel = new Label();
		
		
		StringProperty selectedItemsLabelProperty = selectedItemsLabel.textProperty();
		BooleanProperty allSelectedProperty = tablePagination.allSelectedProperty();
		
		// The label first binds to the expression for the current all-selected state. The listener
		// then swaps the binding each time that state changes.
		selectedItemsLabelProperty.bind(getSelectedItemsStringProperty(allSelectedProperty.get()));
		allSelectedProperty.addListener((ov, oldVal, newVal) -> {
			selectedItemsLabelProperty.unbind();
			selectedItemsLabelProperty.bind(getSelectedItemsStringProperty(newVal));
		});

		return selectedItemsLabel;
	}
	
	/**
	 * Get the proper string property depending on if all the items are selected or only a few
	 */
	protected ObservableValue<String> getSelectedItemsStringProperty(boolean isAllSelected) {
		// When everything is selected, the text shows the total size. Otherwise it counts the
		// selected key items if a selected-items provider is set, or else the items selected in
		// the table's selection model.
		ObservableValue<String> selectedItemsExpression;
		if(isAllSelected) {
			selectedItemsExpression = getTotalSizeStringBinding();
		} else {
			if(tablePagination.getSelectedItemsProvider() != null) {
				ObservableList<Object> selectedKeyItems = tablePagination.getSelectedKeyItems();
				selectedItemsExpression = Bindings.format(getDecimalPattern(), Bindings.size(selectedKeyItems));
			} else {
				ObservableList<D> selectedDataItems = tablePagination.getTable().getSelectionModel().getSelectedItems();
				IntegerBinding selectedDataItemsSize = Bindings.size(selectedDataItems);
				selectedItemsExpression = Bindings.format(getDecimalPattern(), selectedDataItemsSize);
			}
		}
		return selectedItemsExpression;
	}
	
	/**
	 * Get a string binding for the total size string
	 *     
	 * @return Newly Created {@link StringBinding}
	 */
	protected StringBinding getTotalSizeStringBinding() {
		// The binding is built once and cached, so switching back to all-selected reuses it
		// instead of building a new chain each time.
		if(totalSizeStringBinding == null) {
			// The total size is wrapped in a LongBinding so it can feed Bindings.format with the
			// decimal pattern.
			LongBinding totalSizeLongBinding = Bindings.createLongBinding(tablePagination.totalSizeProperty()::get, tablePagination.totalSizeProperty());
			StringExpression totalSizeExpression = Bindings.format(getDecimalPattern(), totalSizeLongBinding);
			totalSizeStringBinding = Bindings.createStringBinding(totalSizeExpression::get, totalSizeExpression);
		}
		return totalSizeStringBinding;
	}
	
}
