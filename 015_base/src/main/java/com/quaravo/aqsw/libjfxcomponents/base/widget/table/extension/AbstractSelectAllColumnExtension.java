package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.ITXExpandableTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.PropertyUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.DefaultHeaderFilterITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.ActivableTableSelectionModel;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultHeaderFilterITXTreeTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.ActivableTreeTableSelectionModel;

import java.lang.reflect.Method;
import java.util.Collection;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.Callback;

/**
 * Implements the basic functions to add a selection column to an existing table with "select all" functionality.
 * <br />
 * This implementation includes a header checkbox that allows to select/unselect all the elements in the table. In case a
 * pagination extension is used, the header checkbox takes its initial disable state from it. Additionally, this
 * extension allows to define a callback that determines which rows can be selected.
 * <br />
 * <br />
 * This abstract implementation is used to provide the common logic and behavior of the operations applied over the
 * TreeTableView/TableView fields (see {@link ITXAbstractTableView}). The class implements {@link SelectAllITXTableExtension}
 * interface. Concrete implementations create the selection model and the selection column.
 *
 * @param <T> the type of element of the table (row)
 * @param <C> the type of table the extension is added to
 */
public abstract class AbstractSelectAllColumnExtension<T, C extends ITXAbstractTableView>
    extends ITXTableBaseExtension<C>
    implements ITXExtensionHelp, SelectAllITXTableExtension {

  /**
   * Property that defines whether the current selection must be cleared before applying the select all operation or
   * not.
   */
  private BooleanProperty clearBeforeSelect;

  /**
   * Returns the property that defines whether the current selection must be cleared before marking as selected all
   * the elements (true by default).
   *
   * @return property that defines whether the current selection must be cleared before applying the select all
   * operation or not
   */
  public final BooleanProperty clearBeforeSelectProperty() {
    // Created lazily on first access and owned by this extension, with a bean and a name so it can
    // be identified as a bean property. It defaults to true.
    if (this.clearBeforeSelect == null) {
      this.clearBeforeSelect =
          new SimpleBooleanProperty(this, "clearBeforeSelect", Boolean.TRUE);
    }
    return this.clearBeforeSelect;
  }

  /**
   * Returns whether the current selection must be cleared before selecting all the elements or not.
   *
   * @return whether the current selection must be cleared before selecting all the elements or not.
   */
  public final boolean isClearBeforeSelect() {
    return this.clearBeforeSelectProperty().get();
  }

  /**
   * Sets if the current selection must be cleared before selecting all the elements or not.
   *
   * @param clearBeforeSelect true if the current selection must be cleared before selecting all the elements or not
   */
  public final void setClearBeforeSelect(final boolean clearBeforeSelect) {
    this.clearBeforeSelectProperty().set(clearBeforeSelect);
  }

  /**
   * The id of the select-all column (this column needs to be created by the concrete implementation of the
   * {@link AbstractSelectAllColumnExtension}).
   */
  public static final String SELECT_ALL_COLUMN_ID = "selectAllColumn";

  /**
   * Checkbox displayed in the header of the selection column, used to select/unselect all the rows of the table.
   */
  private CheckBox selectAllButton;

  /**
   * Name of the bean property bound to the selection state.
   */
  protected String propertyName = null;

  /**
   * If true, when the "Select All" option is used and a callback is set to avoid selecting some rows, then the rows
   * that are marked as not selectable will not be selected.
   */
  private boolean selectAllAppliesCallback = true;

  /**
   * Property that determines whether the unselectable rows (rows marked as not selectable by checking the callback) are
   * displayed as disabled, giving the final users the feedback about that rows.
   */
  private BooleanProperty disableUnselectableRows;

  /**
   * This field is used to store the total number of selectable items. This number is used to check whether the number
   * of selected items is equals to this one or not.
   */
  private IntegerProperty totalSelectableItems;

  /**
   * Boolean property to store whether the selection must be performed using the checkbox column only.
   */
  private BooleanProperty selectOnlyByCheckProperty;

  /**
   * Nothing is set up here. The header checkbox is only created by createHeaderButton, so it stays
   * null until then.
   */
  public AbstractSelectAllColumnExtension() {
    super();
  }

  /**
   * Returns the property that determines whether the unselectable rows are displayed as disabled (true by default).
   *
   * @return the property that determines whether the unselectable rows are displayed as disabled
   */
  public final BooleanProperty disableUnselectableRowsProperty() {
    // Lazy and defaults to true. Unlike the other properties of this class, it is created without
    // a bean or a name.
    if (this.disableUnselectableRows == null) {
      this.disableUnselectableRows = new SimpleBooleanProperty(true);
    }
    return this.disableUnselectableRows;
  }

  /**
   * Returns a property that contains the total items that are marked as selectable. This may differ from total items
   * because some elements can be marked as not selectable by a callback.
   *
   * @return property that contains the total selectable items (knowing them allows to compare this value with the
   * selected items length to mark the header as partially or fully selected)
   */
  public IntegerProperty totalSelectableItemsProperty() {
    if (this.totalSelectableItems == null) {
      this.totalSelectableItems = new SimpleIntegerProperty(0);
      this.totalSelectableItems.addListener((InvalidationListener) observable -> {
        if (this.selectAllButton == null) {
          return;
        }
        final int selectedItems = this.getTable().getSelectionModel().getSelectedItems().size();
        this.setSelectAllCheckBox(selectedItems);
      });
    }
    return this.totalSelectableItems;
  }

  /**
   * Updates the value of the "Select All" check.
   *
   * @param selectedItems is the number of selected items for this tableView
   */
  protected void setSelectAllCheckBox(final int selectedItems) {
    // if the selected items are the same as the selectable items, we can mark the "select-all" button as fully
    // checked
    if (this.getTotalSelectableItems() == selectedItems) {
      // The equality check runs before the zero case, so a table with no selectable items and
      // nothing selected shows a checked box: total 0 and selected 0 gives checked. Indeterminate
      // is disallowed in both plain states so a user click only toggles between checked and
      // unchecked. Requires createHeaderButton to have run first.
      this.selectAllButton.setAllowIndeterminate(false);
      this.selectAllButton.setIndeterminate(false);
      this.selectAllButton.setSelected(true);
    } else if (selectedItems == 0) {
      // Reached only when the counts differ and nothing is selected. For example, total 5 and
      // selected 0 gives an unchecked box.
      this.selectAllButton.setAllowIndeterminate(false);
      this.selectAllButton.setIndeterminate(false);
      this.selectAllButton.setSelected(false);
    } else {
      // if there's a partial selection, we need to put it as indeterminate
      this.selectAllButton.setAllowIndeterminate(true);
      // The selected flag is left as it was and only the indeterminate look changes. For example,
      // total 5 and selected 2.
      this.selectAllButton.setIndeterminate(true);
    }
  }

  /**
   * Sets the callback that determines whether a given item index can be selected or not.
   *
   * @param canSelectIndexCallback the callback that allows to determine if the selection for a given item index can be
   *                               applied or not
   */
  public abstract void setCanSelectIndexCallback(Callback<Integer, Boolean> canSelectIndexCallback);

  /**
   * Sets if the callback used to avoid selecting certain rows will be considered by the "select all" operation or not.
   *
   * @param applies true to apply the callback (ignored if there's no callback) or false to apply the selectAll to all
   *                rows without considering the callback (even if it exists)
   */
  public void setSelectAllAppliesCallback(final boolean applies) {
    this.selectAllAppliesCallback = applies;
  }

  /**
   * Returns whether the "Select All" operation considers the callback or not.
   *
   * @return true if the callback is considered by the select all operation, false otherwise.
   */
  public boolean isSelectAllAppliesCallback() {
    return this.selectAllAppliesCallback;
  }

  /**
   * Boolean property to set if the selection must be performed using the checkbox column only. This property is false
   * by default.
   *
   * @return Boolean property to store whether the selection must be performed using the checkbox column only
   */
  public final BooleanProperty selectOnlyByCheck() {
    if (this.selectOnlyByCheckProperty == null) {
      // Lazy like the other properties of this class, and defaults to false.
      this.selectOnlyByCheckProperty = new SimpleBooleanProperty(this, "selectOnlyByCheck", Boolean.FALSE);
    }
    return this.selectOnlyByCheckProperty;
  }

  /**
   * Sets if the selection must be performed using the selection column only. See {@link #selectOnlyByCheck()}.
   *
   * @param selectOnlyByCheck true if the selection must be performed using the checkbox column only
   */
  public void setSelectOnlyByCheck(final boolean selectOnlyByCheck) {
    this.selectOnlyByCheck().set(selectOnlyByCheck);
  }

  /**
   * Returns if the selection must be performed using the selection column only. See {@link #selectOnlyByCheck()}.
   *
   * @return true if the selection must be performed using the checkbox column only
   */
  public boolean isSelectOnlyByCheck() {
    return this.selectOnlyByCheck().getValue();
  }

  /**
   * Changes the value of the property that determines whether the unselectable rows of a TableView/TreeTableView (rows
   * marked as not selectable by checking the callback) are displayed as disabled.
   *
   * @param disabled true to display the rows as disabled or false otherwise.
   */
  public void setDisableUnselectableRows(final boolean disabled) {
    this.disableUnselectableRowsProperty().set(disabled);
  }

  /**
   * @return if the unselectable rows will be displayed as disabled
   */
  public boolean isDisableUnselectableRows() {
    return this.disableUnselectableRowsProperty().get();
  }

  /**
   * Sets the total number of selectable items.
   *
   * @param totalSelectableItems number of selectable items
   */
  public void setTotalSelectableItems(final int totalSelectableItems) {
    // Set through the property, so any listener on totalSelectableItemsProperty sees the new
    // count.
    this.totalSelectableItemsProperty().set(totalSelectableItems);
  }

  /**
   * Returns the total number of selectable items. This property can be used to know when the selection column header
   * needs to be marked as fully checked or not.
   *
   * @return the total number of selectable items.
   */
  public int getTotalSelectableItems() {
    return this.totalSelectableItemsProperty().get();
  }

  /**
   * Updates the check state (checked, unchecked or indeterminate) of the checkbox that is displayed in the column
   * header and that allows to select/unselect the entire rows of the table.
   */
  public void updateSelectAllColumnCheckBox() {
    // indeterminate while only part of the selectable items is selected, selected when all of them are
    this.getSelectAllCheckBox().setIndeterminate(!this.getSelectionModel().getSelectedIndices().isEmpty()
        && this.getSelectionModel().getSelectedIndices().size() < this.getTotalSelectableItems());
    // Uses >= so a selection larger than the selectable total still shows checked. With total 5: 0
    // selected gives unchecked, 3 gives indeterminate and unchecked, 5 or more gives checked. With
    // total 0 the box is always checked. Unlike setSelectAllCheckBox, this leaves
    // allowIndeterminate untouched.
    this.getSelectAllCheckBox()
        .setSelected(this.getSelectionModel().getSelectedIndices().size() >= this.getTotalSelectableItems());
  }

  // ------------------------------------------------------------------------
  // Public methods
  // ------------------------------------------------------------------------

  /**
   * @return the Select All CheckBox
   */
  public CheckBox getSelectAllCheckBox() {
    // Null until createHeaderButton has run.
    return this.selectAllButton;
  }

  /**
   * Sets the state of the 'Select All' header checkbox.
   *
   * @param state the check state that will be applied to the header selection CheckBox
   */
  public void setSelectedHeaderCheckBox(final boolean state) {
    // setSelected does not fire the action handler, so this changes only the checkbox state and
    // never runs setAll. Requires createHeaderButton to have run first.
    this.selectAllButton.setSelected(state);
  }

  /**
   * The steps run in a fixed order: selection model, column, total count, then filter exclusion.
   * The last step dereferences getTable(), so setTable must have been called before. The null
   * return means no node is placed for this extension.
   */
  @Override
  public Node buildExtension() {
    // create the selection model that will consider the selection column value.
    this.createSelectionModel();
    // create the selection column
    this.createSelectAllColumn();
    // configures the total items property
    this.configureTotalItems();
    // excludes the select all column from the filterable columns
    this.excludeSelectAllColumnOfFilterables();
    // As the extension does not need to display any visual element, the returned visual node is a null value.
    return null;
  }

  /**
   * Excludes the select all column from the filterable columns (to do that, we need to find if the header filter
   * extension exists either in the normal table or the treeTable. We need to notify that only to the one that exists).
   */
  protected void excludeSelectAllColumnOfFilterables() {
    // Both header filter kinds are tried and each one found is handled as an
    // AbstractHeaderFilterITXTableExtension. Normally only the one matching the table kind exists.
    final Class<?>[] filterableColumnExtensions =
        new Class<?>[] { DefaultHeaderFilterITXTableExtension.class, DefaultHeaderFilterITXTreeTableExtension.class};
    for (int i = 0; i < filterableColumnExtensions.length; i++) {
      final ITXTableExtension extension = this.getTable().getExtension(filterableColumnExtensions[i]);
      if (extension != null) {
        final AbstractHeaderFilterITXTableExtension headerFilterExt =
            (AbstractHeaderFilterITXTableExtension) extension;
        final Collection filterableColumns = headerFilterExt.getFilterableColumns();
        // remove returns false when the id is not in the collection, so the setter runs only when
        // the column id was actually filterable. The same collection, without the id, is handed
        // back.
        if (filterableColumns.remove(SELECT_ALL_COLUMN_ID)) {
          headerFilterExt.setFilterableColumns(filterableColumns);
        }
      }
    }
  }

  /**
   * Creates the header button of the selection column that allows to select/unselect all the rows of the table and is
   * also able to mark itself as selected, unselected or undefined (when some of the items are selected).
   */
  protected Node createHeaderButton() {
    // create the selectAllButton and set the action handler that applies the select all operation
    this.selectAllButton = new CheckBox();
    // The handler runs after a user click has toggled the box, so isSelected already holds the new
    // state passed to setAll. Programmatic setSelected calls never reach this handler.
    this.selectAllButton.setOnAction(event -> this.setAll(this.selectAllButton.isSelected()));

    // Apply the id so we can use CSS to change the properties of the header button.
    this.selectAllButton.setId("select-all-column-header-button");
    // fix the size to properly manage the position of the checkbox in the header
    this.selectAllButton.setPrefWidth(14);
    // Min and max equal the preferred width, so header layout can neither stretch nor shrink the
    // box.
    this.selectAllButton.setMinWidth(14);
    this.selectAllButton.setMaxWidth(14);
    // check if a pagination extension is used. In that case, the initial disable state comes from it
    if (this.getTable().getExtension(AbstractPaginationITXTableExtension.class) != null) {
      // The pagination state is read once here. Nothing in this method follows later changes to
      // it.
      final AbstractPaginationITXTableExtension pagination =
          (AbstractPaginationITXTableExtension) this.getTable()
              .getExtension(AbstractPaginationITXTableExtension.class);
      // sets the initial value of the disable state based on an initial query to the pagination
      this.selectAllButton.setDisable(pagination.isAllSelected());
    }

    // return the column header button that allows to select/unselect all the elements of the component.
    return this.selectAllButton;
  }

  // ** ABSTRACT FUNCTIONS DEFINED IN THIS CLASS
  // --------------------------------------------------------------------------------------

  /**
   * Binds the selection state to the bean property with the given name.
   *
   * @param propertyName property name to bind
   */
  public abstract void bindProperty(final String propertyName);

  /**
   * Returns the property name that is currently bound to the selection state
   *
   * @return propertyName the property name as specified by {@link #bindProperty(String)}
   */
  public String getLinkedProperty() {
    return this.propertyName;
  }

  /**
   * Marks the whole table rows as selected.
   */
  protected abstract void selectAll();

  /**
   * Returns the number of items displayed and managed by this table component.
   *
   * @return the number of items displayed and managed by this table component
   */
  protected abstract int getNumItems();

  /**
   * Updates the selection column so its modifications are applied to the column contents.
   */
  protected abstract void refreshColumn();

  /**
   * Configures the value of the field totalSelectableItems.
   */
  protected abstract void configureTotalItems();

  /**
   * Override keyboard Events: we need to take control over the up/down keys in order to move the table when we move
   * row-by-row and the keyboard arrows to move right/left. Moreover, the ALT+Q shortcut prints the diagnostic for this
   * table. We also add here the CTRL + A and CTRL + I shortcuts.
   */
  protected void overrideKeyboardEvents() {
    // keyboard events
    this.getTable()
        .getField()
        .addEventFilter(KeyEvent.ANY,
            e -> {
              // The filter sees every key event type but acts only on KEY_PRESSED, so released and
              // typed events pass through untouched. Being a filter, it runs before the table's
              // own handlers, so consuming an event replaces the default key behaviour.
              boolean doScroll = false;
              if (e.getEventType().equals(KeyEvent.KEY_PRESSED)) {
                // This check is independent of the chain below, so after ALT+Q the key still goes
                // through it.
                if ((e.getCode().equals(KeyCode.Q)) && (e.isAltDown())) {
                  e.consume(); // prevent double-call
                  // Writes to standard output rather than a log. The casts and column lookups
                  // below expect one of the Activable selection models and an existing select-all
                  // column.
                  System.out.println("--ITXSelectAllExtension DEBUG--"
                      + "\nIs treeTable: " + (this.getTable().getField() instanceof TreeTableView<?>)
                      + "\nIs MultipleSelection: " + this.getTable().getSelectionMode().equals(SelectionMode.MULTIPLE)
                      + "\nTotal Items in table:" + this.getNumItems()
                      + "\nTotal Selectable items (guessed by extension):" + this.getTotalSelectableItems()
                      + "\nCurrently selected on model (indices): " + this.getSelectionModel().getSelectedIndices().size()
                      + "\nAre All selectable items selected?: " + this.areAllItemsSelected()
                      + "\nIs there a callback set?: " + ((this.getTable()
                          .getField() instanceof TreeTableView<?>)
                              ? ((ActivableTreeTableSelectionModel) this.getSelectionModel()).isCallbackSet()
                              : ((ActivableTableSelectionModel) this.getSelectionModel()).isCallbackSet())
                      + "\nSelect all considers callback: " + this.selectAllAppliesCallback
                      + "\nBound property: " + this.propertyName + "\n\n"
                      + "\nSelection Model is ActivableTableSelectionModel: "
                      + (this.getTable().getSelectionModel().getClass()
                          .equals(ActivableTreeTableSelectionModel.class)
                          || this.getTable().getSelectionModel().getClass()
                              .equals(ActivableTableSelectionModel.class))
                      + "\nIs SelectionColumn present: "
                      + (this.getTable().getTableColumnById(SELECT_ALL_COLUMN_ID) != null)
                      + "\nSelectionColumn cell factory: "
                      + ((this.getTable()
                          .getTableColumnById(SELECT_ALL_COLUMN_ID) instanceof TreeTableColumn<?, ?>)
                              ? ((TreeTableColumn<?, ?>) this.getTable()
                                  .getTableColumnById(SELECT_ALL_COLUMN_ID)).getCellFactory().getClass()
                              : ((TableColumn<?, ?>) this.getTable().getTableColumnById(SELECT_ALL_COLUMN_ID))
                                  .getCellFactory().getClass())
                      + "\nOther extensions: " + this.getTable().getExtensionsAsList().toString());
                }
                // Ctrl+A toggles. When every selectable item is selected it clears the selection;
                // otherwise, including a partial selection, it selects all.
                if ((e.getCode().equals(KeyCode.A)) && (e.isControlDown())) {
                  e.consume(); // prevent double-call
                  if (this.areAllItemsSelected()) {
                    this.setAll(false);
                  } else {
                    this.setAll(true);
                  }
                } else if ((e.getCode().equals(KeyCode.I)) && (e.isControlDown())) {
                  e.consume(); // prevent double-call
                  this.invertSelection();
                } else if (getSelectionModel().isCellSelectionEnabled()) {
                  // In cell-selection mode every other pressed key is consumed, not only the
                  // arrows, so no other key reaches the table's own handlers.
                  e.consume(); // prevent double-call
                  if (e.getCode().equals(KeyCode.UP)) {
                    if (e.isShiftDown()) {
                      // Shift extends the selection. Without it only the focus moves and the
                      // selection is unchanged.
                      getSelectionModel().selectAboveCell();
                    } else {
                      getTable().getFocusModel().focusAboveCell();
                    }
                    doScroll = true;
                  } else if (e.getCode().equals(KeyCode.RIGHT)) {
                    e.consume();
                    if (e.isShiftDown()) {
                      getSelectionModel().selectRightCell();
                    } else {
                      getTable().getFocusModel().focusRightCell();
                    }
                    doScroll = true;
                  } else if (e.getCode().equals(KeyCode.DOWN)) {
                    e.consume();
                    if (e.isShiftDown()) {
                      this.getSelectionModel().selectBelowCell();
                    } else {
                      this.getTable().getFocusModel().focusBelowCell();
                    }
                    doScroll = true;
                  } else if (e.getCode().equals(KeyCode.LEFT)) {
                    e.consume();
                    if (e.isShiftDown()) {
                      getSelectionModel().selectLeftCell();
                    } else {
                      getTable().getFocusModel().focusLeftCell();
                    }
                    doScroll = true;
                  }
                } else if (e.getCode().equals(KeyCode.UP)) {
                  // Row mode handles only UP and DOWN. LEFT, RIGHT and all other keys are left to
                  // the table.
                  e.consume();
                  if (e.isShiftDown()) {
                    this.getSelectionModel().selectPrevious();
                  } else {
                    this.getTable().getFocusModel().focusPrevious();
                  }
                  doScroll = true;
                } else if (e.getCode().equals(KeyCode.DOWN)) {
                  e.consume();
                  if (e.isShiftDown()) {
                    this.getSelectionModel().selectNext();
                  } else {
                    this.getTable().getFocusModel().focusNext();
                  }
                  doScroll = true;
                }
                // Scrolling runs only after an arrow key moved focus or selection, so the focused
                // index read here is already updated.
                if (doScroll) {
                  // Expandable tables must wrap a TableView, as the cast below requires. They
                  // scroll the focused index into view instead of centring it.
                  if (!(this.getTable() instanceof ITXExpandableTableView)) {
                    // keep the focused element in the middle of the visible area
                    ITXTableViewSkinUtils.scrollToMiddle(this.getTable().getField(), this.getTable().getFocusModel());
                  } else {
                    // expandable tables scroll directly to the focused index
                    ((TableView) this.getTable().getField()).scrollTo(this.getTable().getFocusModel().getFocusedIndex());
                  }
                }
              }
            });
  }

  // ------------------------------------------------------------------------
  // Default behavior
  // ------------------------------------------------------------------------
  /**
   * The position on the table where the extension is placed.
   *
   * @return {@link ITXTableExtensionPosition#TOP_RIGHT}
   */
  @Override
  public ITXTableExtensionPosition getPosition() {
    return ITXTableExtensionPosition.TOP_RIGHT;
  }

  @Override
  public int getPriority() {
    // A plain number, far below the 997 to 1004 range used by ITXTableExtensionPriority.
    return 2;
  }

  /**
   * Finds the getter with the given property name.
   *
   * @param bean         the bean in which we are looking for the getter for the property
   * @param propertyName the property name
   *
   * @return the getter method of the bean class
   */
  protected Method findGetter(final T bean, final String propertyName) {
    return PropertyUtils.findGetter(bean, propertyName);
  }

  /**
   * Finds the setter with the given property name.
   *
   * @param bean         the bean in which we are looking for the setter for the property
   * @param propertyName the property name
   *
   * @return the setter method of the bean class
   */
  protected Method findSetter(final T bean, final String propertyName) {
    return PropertyUtils.findSetter(bean, propertyName);
  }

  @Override
  public String getUserHelpTitleKey() {
    // These are keys into the resource bundle; renaming one requires a matching bundle entry.
    return "table.extension.help.selectallcolumn.title";
  }

  @Override
  public String getUserHelpContentKey() {
    return "table.extension.help.selectallcolumn.content";
  }

  @Override
  public String getUserHelpIconKey() {
    return ImageNaming.TABLE_EXT_HELP_SELECT_ALL_COLUMN_ICON;
  }

}
