/*
 * Turns a ComboBox into an optional multi-select box. When multiComboBox is on, each item gets a
 * boolean property in itemStatusMap, and toggling that property adds the item to checkedItems or
 * removes it. Listeners keep the map in step with the items list, whether that list is replaced or
 * edited. Replacing checkedItems pushes the new state back into the map through updateValues. The
 * isCleaning and isSelectingAll flags stop the per-item listeners from editing checkedItems again
 * during bulk updates. When fieldSearch is on, a FilteredList over the items and a text filter are
 * kept, and the bulk check and clear methods then act only on the filtered view.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.combobox;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.collections.transformation.FilteredList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Skin;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.Callback;

public class ITXComboBox<M> extends ComboBox<M>{

	/**
	 * Null unless multi mode is on. The LinkedHashMap keeps items in insertion order, so bulk
	 * operations walk them in that order.
	 */
	private ObservableMap<M, ObservableValue<Boolean>> itemStatusMap = null;
    /**
     * Non-null only while fieldSearch is on. It can still wrap an old items list until
     * getFilterList rebuilds it.
     */
    private FilteredList<M> filterList;
    private BiPredicate<String, String> filter;
    
    // Suppress the per-item status listeners while bulk updates are in progress
    private boolean isCleaning = false;
    /**
     * Also raised by updateValues, so the per-item listeners stay silent while the map is synced
     * from checkedItems.
     */
    private boolean isSelectingAll = false;
    
    /**
     * Maps an item to a graphic node. It is set through setGraphicItems and can be null.
     */
    public Callback<M, Node> callBackGraphicItems;
    
    private ObjectProperty<ObservableList<M>> checkedItems;
    /**
     * Created lazily; each change of its value reruns configureMultiBoxProperty.
     */
    private BooleanProperty multiComboBox;
    private final BooleanProperty fieldSearch   = new SimpleBooleanProperty();
    private final BooleanProperty autoHide = new SimpleBooleanProperty(true);
    private final IntegerProperty maxVisibleItemsWithoutScroll = new SimpleIntegerProperty(10);
    private ObjectProperty<ListCell<M>> itxButtonCell;
    private ObjectProperty<Callback<ListView<M>, ListCell<M>>> itxCellFactory;
    
    /**
     * Runs when the whole items list is replaced. It moves addNewItem from the old list to the new
     * one, then rebuilds the status map with every new item unchecked. The checkedItems list
     * itself is left as it was.
     */
    private final ChangeListener<? super ObservableList<M>> updateStatusItemListener = (observable, oldValue, newValue) -> {
    	
	      if (oldValue != null) { oldValue.removeListener(this.addNewItem); }
	      if (newValue != null) { newValue.addListener(this.addNewItem); }
	      itemStatusMap.forEach((item, selected)->{selected = null;});		      
	      itemStatusMap.clear();
	      		      
	      getItems().forEach(item->updateStatusItem(item, new SimpleBooleanProperty(false)));
	  };
	  
  /**
   * Keeps the map in step with edits to the items list. Added items get a fresh unchecked
   * property, and removed items lose their entry. An item equal to one already mapped replaces
   * that item's property.
   */
  private final ListChangeListener<? super M> addNewItem = c ->{
  	while (c.next()) {
  		if (c.wasAdded()) { c.getAddedSubList().forEach(item -> updateStatusItem(item, new SimpleBooleanProperty(false)));}
  		if (c.wasRemoved()) { c.getRemoved().forEach(item -> {ObservableValue value = itemStatusMap.remove(item);});}
  	}
  };

  /**
   * Fires when the checkedItems property gets a new list, re-deriving every item's checked state
   * from it.
   */
  private final InvalidationListener setCheckedValueListener = e -> updateValues();
  
  /**
   * Enter opens the popup, but only when the control sits in a scene that has a window.
   */
  private final EventHandler<? super KeyEvent> enterEvent = event -> {
	  
	  if (event.getCode() == KeyCode.ENTER){
		  if (getScene() != null && getScene().getWindow() != null){
			  show();
          }
	  }
  };
    
    public ITXComboBox() {
    	this(FXCollections.observableArrayList());
    }
    
    /**
     * configureComboBox runs first against the list ComboBox creates itself; setItems then swaps
     * in the given list.
     */
    public ITXComboBox(ObservableList<M> items) {
        configureComboBox();
        setItems(items);
    }
    
    /**
     * Null while multi mode is off.
     */
    public ObservableMap<M, ObservableValue<Boolean>> getStatusItems() {    	
    	return itemStatusMap;    		
    }
    
    /**
     * The index goes straight into getItems(), so an out-of-range index throws from List.get.
     */
    public ObservableValue<Boolean> isChecked(int index) {
	    return isChecked(getItems().get(index));
	  }
    
	/**
	 * Returns null when multi mode is off, and also for any item that has no map entry.
	 */
	public ObservableValue<Boolean> isChecked(M item) {
	    if (!isMultiComboBox()) { return null;}
	    return itemStatusMap.get(item);
	  }
	
	  public void clearCheckedItem(int index) {
	    clearCheckedItem(getItems().get(index));
	  }
	  
	  /**
	   * Sets the property to false only if it is true. Its listener then removes the item from
	   * checkedItems, clears the selection, and may set the value. The cast relies on every map
	   * value being a SimpleBooleanProperty.
	   */
	  public void clearCheckedItem(M item) {
	    if (!isMultiComboBox()) { return;}
	    
	    if (itemStatusMap.get(item).getValue())
	    	((SimpleBooleanProperty) itemStatusMap.get(item)).set(false);	      
	  }
	
	  public void checkItem(int index) {
	    checkItem(getItems().get(index));
	  }
	  
	  /**
	   * Setting an already-true property fires no change, so calling this twice does not add the
	   * item to checkedItems twice.
	   */
	  public void checkItem(M item) {
	    if (!isMultiComboBox()) { return;}	    
	    
	    ((SimpleBooleanProperty) itemStatusMap.get(item)).set(true);	
	  }
	
	  /**
	   * Removes the matching items from checkedItems first, then resets their properties with
	   * isCleaning raised, so their listeners neither remove them again nor touch the selection or
	   * value.
	   */
	  public void clearCheckedItems() {

	    if (!isMultiComboBox()) { return; }
	    
	    isCleaning = true;
	    
	    ObservableList<M> checked = getCheckedItems();	    
	    // In search mode only items that pass the current predicate are cleared; any other checks
	    // stay.
	    Collection<M>items = isFieldSearch() ? filterList : itemStatusMap.keySet();	    
	    Stream<M> itemsStream = items.stream().filter(checked::contains);
	    List<M> itemsToDeselect = itemsStream.collect(Collectors.toList());
	    getCheckedItems().removeAll(itemsToDeselect);
	    itemsToDeselect.forEach(item -> {
	      SimpleBooleanProperty selected = (SimpleBooleanProperty)itemStatusMap.get(item);
	      if (selected != null) {
	        selected.set(false);
	      }
	    });
	    
	    isCleaning = false;	    
	  }
	  
	  /**
	   * Example without search: items A, B, C with checked [B] gives itemsToSelect [A, C], and
	   * checked becomes [B, A, C]. The properties are then set with isSelectingAll raised, so no
	   * item is added twice.
	   */
	  public void checkAllItems() {
		  
		  if (!isMultiComboBox()) { return; }	
		    
		  isSelectingAll = true;		    
		  ObservableList<M> checked = getCheckedItems();
	      Collection<M> items = isFieldSearch() ? filterList : itemStatusMap.keySet();
	      Stream<M> itemsStream = items.stream().filter(item -> !checked.contains(item));
	      List<M> itemsToSelect = itemsStream.collect(Collectors.toList());
	      checked.addAll(itemsToSelect);
    	      
	      itemsToSelect.forEach(item -> {
	    	  SimpleBooleanProperty selected = (SimpleBooleanProperty) itemStatusMap.get(item);
	    	  if (selected != null) { selected.set(true);}
	      });
	      
	      isSelectingAll = false;
	  }
	
	  /**
	   * A null argument is ignored and the previous filter stays.
	   */
	  public void setFilter(BiPredicate<String, String> filter) {
	    if (filter != null) {
	      this.filter = filter;
	    }
	  }
	  
	  public BiPredicate<String, String> getFilter() { return this.filter; }
	  
	  /**
	   * Ignored outside search mode, because filterList is null there.
	   */
	  public void setPredicateFilter(Predicate<M> predicate) {
	    if ( fieldSearchProperty().get() ) {
	      this.filterList.setPredicate(predicate);
	    }
	  }
	  
	  /**
	   * Returns null while search is off. Otherwise it first rebuilds the list if the items list
	   * has changed.
	   */
	  public FilteredList<M> getFilterList() {
	    if (isFieldSearch()) {
	      updateFilterList();
	    }
	    
	    return this.filterList;
	  }  

	  /**
	   * Multi mode and search mode are set up from their current values, and only fieldSearch
	   * changes are listened to here; multiComboBox reconfigures itself from its property.
	   */
	  protected void configureComboBox() {
		    configureMultiBoxProperty();		    
		    configureFieldSearchProperty();
		    fieldSearch.addListener((observable, oldValue, newValue) -> configureFieldSearchProperty());
		    addEventHandler(KeyEvent.KEY_PRESSED, enterEvent);
		  }
	  
	  /**
	   * Runs only when the multi flag changes value, so turning it on and off alternately adds and
	   * removes the three listeners without stacking them.
	   */
	  protected void configureMultiBoxProperty() {		  

		    if (isMultiComboBox()) {
		    	itemStatusMap = FXCollections.observableMap(new LinkedHashMap<M, ObservableValue<Boolean>>());		    	
		    	getItems().forEach(item ->updateStatusItem(item, new SimpleBooleanProperty(false)));
		    	
		    	// Checks made before multi mode was turned on are carried into the new map.
		    	if (!getCheckedItems().isEmpty()) {
		    		updateValues();
		    	}
		    	
		    	itemsProperty().addListener(updateStatusItemListener);
		        // Attached to the list present now; updateStatusItemListener moves it to a list set later.
		        itemsProperty().get().addListener(addNewItem);
		        checkedItemsProperty().addListener(setCheckedValueListener);
		    } else {
		    	itemsProperty().removeListener(updateStatusItemListener);
		        itemsProperty().get().removeListener(addNewItem);
		        checkedItemsProperty().removeListener(setCheckedValueListener);		        
		        // Leaving multi mode drops every check and the whole status map.
		        getCheckedItems().clear();
		        
		        if (itemStatusMap != null) {
		          itemStatusMap.forEach((item, selected)->{
		            selected = null;
		          });
		          itemStatusMap = null;
		        }
		    }
		  }

	  /**
	   * Runs from configureComboBox and on every change of fieldSearch, so filterList exists
	   * whenever search mode is on.
	   */
	  protected void configureFieldSearchProperty() {

		    // A new FilteredList starts with no predicate, so it shows every item.
		    if (isFieldSearch()) {
		      filterList = new FilteredList<>(getItems());
		      filter = (i, s) -> true;		      
		      // The default text filter is true when the first string contains the second, and a
		      // null first string never matches. Example: ("Berlin", "erl") gives true.
		      setFilter((item, text) -> item == null ? false : item.contains(text));
		    } else {
		      // With both set to null, setPredicateFilter does nothing and getFilterList returns
		      // null.
		      filterList = null;
		      filter = null;
		    }
		  }

	  /**
	   * Each call attaches a new listener to the given value. Outside bulk updates, a toggle
	   * mirrors into checkedItems, clears the single selection, and, when the box is not editable,
	   * makes the toggled item the value.
	   */
	  private void updateStatusItem(M item, ObservableValue<Boolean> value) {
			  
			    if (!isMultiComboBox()) {return; }
		    	    
			    itemStatusMap.put(item, value);
			    itemStatusMap.get(item).addListener((ChangeListener<Boolean>) (observable, oldValue, selected) -> {		          
			    	
			    	if (!isSelectingAll && !isCleaning ) {
			    		if (selected) {
				              getCheckedItems().add(item);
				            } else {
				              getCheckedItems().remove(item);
				            }		              
				            getSelectionModel().clearSelection();
				            if (! isEditable()) { setValue(item);}
			        }
			      });
			  }

	 	private void updateFilterList() {

		    // Compared by identity, so any new items list gets a new FilteredList.
		    if (getItems() != filterList.getSource()) {
		      // The new list starts with no predicate, so a predicate set earlier through
		      // setPredicateFilter no longer applies.
		      filterList = new FilteredList<>(getItems());
		    }
		  }

	 	
	  	/**
	  	 * Sets each property to whether checkedItems contains its item; for example, checked [B]
	  	 * leaves A false and B true. isSelectingAll keeps the listeners from editing checkedItems
	  	 * during the loop.
	  	 */
	  	private void updateValues() {
	  		
		    isSelectingAll = true;
		    
		    itemStatusMap.forEach((item, selected) -> {
		      ((SimpleBooleanProperty)selected).set(getCheckedItems().contains(item));
		    });
		    
		    isSelectingAll = false;
		  }	  
	  
	  /**
	   * Created lazily, holding an empty list.
	   */
	  public ObjectProperty<ObservableList<M>> checkedItemsProperty() {
	      if(checkedItems==null ) {
	    	  checkedItems = new SimpleObjectProperty<ObservableList<M>>( FXCollections.<M>observableArrayList());
	      }
	    return this.checkedItems;
	    }
	  /**
	   * Stores a copy, and null becomes an empty list, so later edits to the caller's list do not
	   * reach this control. In multi mode, the replacement triggers updateValues.
	   */
	  public void setCheckedItems(ObservableList<M> value) {
		  this.checkedItemsProperty().set(value!=null?FXCollections.observableArrayList(value):FXCollections.<M>observableArrayList());
		    }
	  public ObservableList<M> getCheckedItems() {
		  return this.checkedItemsProperty().get();
		    }
	  	  
	  /**
	   * invalidated runs after each change of value, not on first creation with false.
	   */
	  public BooleanProperty multiComboBoxProperty() {
	    if (multiComboBox == null) {
	      multiComboBox = new SimpleBooleanProperty(false) {
	        @Override protected void invalidated() { configureMultiBoxProperty(); }
	      };
	    }
	    return this.multiComboBox;
	  }
	  public void setMultiComboBox(boolean value) { this.multiComboBoxProperty().set(value);}
	  public boolean isMultiComboBox() { return this.multiComboBoxProperty().get();}

	  public BooleanProperty fieldSearchProperty() { return this.fieldSearch;}	  
	  public void setFieldSearch(boolean value) { this.fieldSearchProperty().set(value);}	  
	  public boolean isFieldSearch() { return this.fieldSearchProperty().get();}

	  public BooleanProperty autoHideProperty() { return this.autoHide;}	  
	  public void setAutoHide(boolean value) { this.autoHideProperty().set(value);}	  
	  public boolean isAutoHide() { return this.autoHideProperty().get();}

	  /**
	   * Defaults to 10.
	   */
	  public IntegerProperty maxVisibleItemsWithoutScrollProperty() {return this.maxVisibleItemsWithoutScroll;}	  
	  public void setMaxVisibleItemsWithoutScroll(int value) { this.maxVisibleItemsWithoutScrollProperty().set(value);}	  
	  public int getMaxVisibleItemsWithoutScroll() { return this.maxVisibleItemsWithoutScrollProperty().get();}

	  

	  /**
	   * Created lazily as a property named "itxButtonCell" with this control as its bean.
	   */
	  public ObjectProperty<ListCell<M>> itxButtonCellProperty() {
		  if (itxButtonCell == null) {
			  itxButtonCell = new SimpleObjectProperty<ListCell<M>>(this, "itxButtonCell", null);
		  }    
		  return this.itxButtonCell;
		        }
	  public void setItxButtonCell(ListCell<M> buttonCell) { itxButtonCellProperty().set(buttonCell); }	    
	  public ListCell<M> getItxButtonCell() {	    	
	        return itxButtonCellProperty().get();
	        }
	  
	  
	    public void setGraphicItems(Callback<M, Node> callBackGraphicById){
	    	callBackGraphicItems = callBackGraphicById;
	    }
	    
	    
	    public Callback<M, Node> getGraphicItemCallback(){
	    	   return callBackGraphicItems;	    	
	    } 
	  
	    
	/**
	 * Created lazily as a property named "itxCellFactory" with this control as its bean.
	 */
	public ObjectProperty<Callback<ListView<M>, ListCell<M>>> itxCellFactoryProperty() { 
		if(itxCellFactory==null){ itxCellFactory = new SimpleObjectProperty(this, "itxCellFactory",null); }
		return this.itxCellFactory; 
		}
	 
	public void setItxCellFactory(Callback<ListView<M>, ListCell<M>> cellFactory) { 
		itxCellFactoryProperty().set(cellFactory); 
		}
	   
	public Callback<ListView<M>, ListCell<M>>  getItxCellFactory() {    	
		return itxCellFactoryProperty().get(); 
		}
	    


	  @Override
	  protected Skin<?> createDefaultSkin() {
	    return new ITXComboBoxSkin<M>(this);
	  }
	  
  



}
