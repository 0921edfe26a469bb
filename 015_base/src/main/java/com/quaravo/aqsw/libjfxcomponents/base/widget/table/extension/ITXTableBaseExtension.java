package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.BaseField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.ObservableList;
import javafx.scene.control.Skin;

/**
 * Basic class that needs to be extended when creating a class that extends the table functionality adding extra
 * elements, changes, callbacks or different features.
 * <p>
 * These extensions are used with table based components, that is, elements that extend the
 * {@link ITXAbstractTableView} class.
 * </p>
 *
 * @param <C> the type of the table field the extension is associated to.
 */
public abstract class ITXTableBaseExtension<C extends ITXAbstractTableView>
    implements ITXTableExtension<C> {

  /**
   * Flag that tells whether this extension applies an extra layout process (see {@link #doExtensionLayout(Skin)}).
   */
  private boolean delegateLayoutOnExtension = false;

  /**
   * When this value is set to true, the value change listeners must be ignored to avoid recursions.
   */
  private boolean invalidateValueChangeListener = false;

  // ------------------------------------------------------------------------
  // Constructors
  // ------------------------------------------------------------------------
  public ITXTableBaseExtension() {
    super();
  }

  /**
   * Sets the table associated to this extension.
   *
   * @param tableField the table field.
   */
  @Override
  public void setTable(final C tableField) {
    // Set through the wrapper, so listeners on tableComponentProperty are notified. Calling this
    // again replaces the table.
    this.tableComponentPropertyImpl().set(tableField);
  }

  /**
   * Returns the associated table where the extension has been added.
   *
   * @return the associated table where the extension has been added, or null if none is set.
   */
  public final C getTable() {
    // Reads the field directly, so asking for the table never creates the wrapper. Returns null
    // until setTable is called.
    return this.table == null ? null : this.table.get();
  }

  /**
   * @return the read-only property that holds the table associated to this extension.
   */
  public final ReadOnlyObjectProperty<C> tableComponentProperty() {
    // Callers get a read-only view; only setTable can change the value.
    return this.tableComponentPropertyImpl().getReadOnlyProperty();
  }

  /**
   * Internal implementation of the table component property.
   */
  private ReadOnlyObjectWrapper<C> table;

  private ReadOnlyObjectWrapper<C> tableComponentPropertyImpl() {
    // Created on the first write or when the property is first requested.
    if (this.table == null) {
      this.table = new ReadOnlyObjectWrapper<>(this, "tableComponent");
    }
    return this.table;
  }

  /**
   * Returns whether this extension applies an extra layout process.
   *
   * @return flag that tells whether this extension applies an extra layout process
   */
  public boolean isDelegateLayoutOnExtension() {
    return this.delegateLayoutOnExtension;
  }

  /**
   * Sets whether this extension applies an extra layout process (see {@link #doExtensionLayout(Skin)}).
   *
   * @param newVal true if this extension applies an extra layout process
   */
  public void setDelegateLayoutOnExtension(final boolean newVal) {
    this.delegateLayoutOnExtension = newVal;
  }

  /**
   * Returns true if the listeners associated to the value change event needs to be ignored.
   *
   * @return true if the listeners associated to the value change event needs to be ignored
   */
  public boolean isInvalidateValueChangeListener() {
    return this.invalidateValueChangeListener;
  }

  /**
   * Sets whether the listeners associated to the value change event needs to be ignored. This is done when a value is
   * being modified but the associated listeners must not be executed, to avoid call recursion.
   *
   * @param value set to ignore the listener or not
   */
  public void setInvalidateValueChangeListener(final boolean value) {
    this.invalidateValueChangeListener = value;
  }

  /**
   * Applies an extra layout process to the extension. Intended to be used when the <b>delegateLayoutOnExtension</b>
   * flag is set to true.
   *
   * @param skin the skin of the table
   */
  public void doExtensionLayout(final Skin<?> skin) {
    // method provided as a template
  }

  /**
   * Performs an action to configure the table to be used by this extension. Does nothing by default.
   */
  public void autoConfigure() {
    // If need to be implemented, get the C object reference and perform anything needed
  }

  /**
   * Modifies the value of the table (when it is a {@link BaseField} and its value is not bound) while the value change
   * listeners of all the base extensions are invalidated, and notifies the extensions about the modification.
   *
   * @param value the new value to set to the element
   */
  @SuppressWarnings("unchecked")
  public <M> void modifyTableValue(final M value) {
    // Without a table there is nothing to set and no extension is notified.
    if (this.getTable() == null) {
      return;
    }
    // Only ITXTableBaseExtension instances can be flagged and notified, so other extension types
    // in the table are skipped.
    final List<ITXTableBaseExtension> extensionsAsList =
        this.getTableBaseExtensions(this.getTable().getExtensionsAsList());
    // Ignore the value change listeners while the value is modified
    if (this.getTable().hasExtensions()) {
      extensionsAsList.forEach(ext -> ext.setInvalidateValueChangeListener(true));
      // This extension is flagged too, which covers the case where it is not in the table's list.
      // When the table has no extensions, nothing is flagged.
      this.setInvalidateValueChangeListener(true);
    }
    // Non-BaseField tables only get the flags toggled: no value is set and no extension is
    // notified.
    if (this.getTable() instanceof BaseField) {
      // Read before setting, so extensions receive the previous value.
      final M oldValue = (M) ((BaseField) this.getTable()).getValue();
      // A bound value property cannot be set, so it is left as it is. Extensions are still
      // notified with the requested value, which then differs from the actual one.
      if (!((BaseField) this.getTable()).valueProperty().isBound()) {
        ((BaseField) this.getTable()).setValue(value);
      }
      // Notified while the flags are still true, so value change listeners reached from here are
      // ignored.
      extensionsAsList.forEach(ext -> ext.onTableValueModified(oldValue, value));
    }
    if (this.getTable().hasExtensions()) {
      extensionsAsList.forEach(ext -> ext.setInvalidateValueChangeListener(false));
      this.setInvalidateValueChangeListener(false);
    }
  }

  /**
   * Called when the table value has been modified through {@link #modifyTableValue(Object)}. Does nothing by default.
   *
   * @param oldValue the previous value of the table
   * @param newValue the new value of the table
   * @param <M> the type of the value
   */
  protected <M> void onTableValueModified(final M oldValue, final M newValue) {
    // Configure the elements that needs to be processed according to the new value modified in the table
  }

  /**
   * Returns the elements of the extensionsList that inherit from the {@link ITXTableBaseExtension} class. In case the
   * extensionsList passed as argument is null or there's no {@link ITXTableBaseExtension} extension then an empty
   * list will be returned.
   *
   * @param extensionsList the list of extensions as a observable list.
   *
   * @return the elements of the extensionsList that inherit from the {@link ITXTableBaseExtension} class.
   */
  protected List<ITXTableBaseExtension> getTableBaseExtensions(final ObservableList<ITXTableExtension> extensionsList) {
    // Never null: an empty list comes back for a null input or when no element matches.
    List<ITXTableBaseExtension> baseExtensions = new ArrayList<>();
    if (extensionsList != null) {
      // isAssignableFrom on the runtime class acts like instanceof here.
      baseExtensions = extensionsList.stream()
          .filter(ext -> ITXTableBaseExtension.class.isAssignableFrom(ext.getClass()))
          .map(item -> (ITXTableBaseExtension) item)
          .collect(Collectors.toList());
    }
    return baseExtensions;
  }

}
