package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.PopOverVisualizationTemplateType;

import java.util.Collection;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Skin;
import javafx.scene.control.TextField;

/**
 * Text field tied to a table that holds the searchable columns and the current selection of them.
 * Its skin is SearchTextFieldSkin.
 */
public class SearchTextField<C extends ITXAbstractTableView> extends TextField {
	
	/** table component related to this control */
    private ReadOnlyObjectWrapper<C>	            				table;
    
    private ObjectProperty<ObservableList<ColumnInfo>>            							selectedSearchableColumnsProperty;
    
    private ObjectProperty<ObservableList<ColumnInfo>>            							searchableColumnsProperty;
    
    private BooleanProperty distinguishUpperCase;
    
    /** type of visualization used in the component */
    private ObjectProperty<PopOverVisualizationTemplateType>            					visualizationTemplateType;
            

	private static final String DEFAULT_STYLE_CLASS = "search-text-field";
	
	/**
	 * 	
	 * <p>Creates a new instance of {@code SearchTextField}.</p>
	 */
    public SearchTextField() {
    	this.initialize();
    }

	protected void initialize() {
		this.getStyleClass().add(DEFAULT_STYLE_CLASS);
		
		final String promptText = ResourceBundleUtils.getI18nText("Buscar");
		this.setPromptText(promptText);
	}
	/** 
	 * Sets the value of the property tableComponent.
	 * 
	 * @param tableComponent the table component
	 */
	public void setTable(C tableComponent) {
		// Properties are created lazily on first access.
		this.tableComponentPropertyImpl().set(tableComponent);
	}
	
	/** 
	 * Gets the value of the property tableComponent.
	 * 
	 * @return the table component
	 */
	public final C getTable() {
		// Returns null without creating the wrapper when no table was ever set.
		return table == null ? null : this.table.get();
	}
	
	/** 
	 * The table component related on the control will be used in order to populate the selectableColumns
	 * 
	 * @return the tableComponent property
	 */
	public final ReadOnlyObjectProperty<C> tableComponentProperty() {
		// Read-only view; only setTable changes the value.
		return this.tableComponentPropertyImpl().getReadOnlyProperty();
	}
	
	
	private ReadOnlyObjectWrapper<C> tableComponentPropertyImpl() {
		if (table == null) {
			table = new ReadOnlyObjectWrapper<C>(this, "tableComponent");
		}
		return table;
	}
	

    /**
     * Sets the list of selected searchable columns
     * @param searchableColumns
     */
    public void setSelectedSearchableColumns(final Collection<ColumnInfo> searchableColumns) {
    	// The caller's collection is copied and null becomes an empty list, so later changes to
    	// the argument are not seen.
    	selectedSearchableColumnsProperty().set(searchableColumns != null ? FXCollections.observableArrayList(searchableColumns) : FXCollections.observableArrayList());
    }
    
    /**
     * Get the list of selected searchable columns
     * @return
     */
    public Collection<ColumnInfo> getSelectedSearchableColumns() {
        // Returns the live list held by the property, not a copy.
        return selectedSearchableColumnsProperty().get();
    }
    
    /**
     * Dependency property that defines the list of selected searchable columns
     * @return
     */
    public ObjectProperty<ObservableList<ColumnInfo>> selectedSearchableColumnsProperty() {
        if (selectedSearchableColumnsProperty == null) {
        	selectedSearchableColumnsProperty = new SimpleObjectProperty<ObservableList<ColumnInfo>>(this,
                    "selected-searchable-columns", FXCollections.observableArrayList());
        }
        return selectedSearchableColumnsProperty;
    }
    
    /**
     * Sets the list of searchable columns
     * @param searchableColumns
     */
    public void setSearchableColumns(final Collection<ColumnInfo> searchableColumns) {
    	// Same copy and null rule as the selected columns setter.
    	searchableColumnsProperty().set(searchableColumns != null ? FXCollections.observableArrayList(searchableColumns) : FXCollections.observableArrayList());
    }
    
    /**
     * Get the list of searchable columns
     * @return
     */
    public Collection<ColumnInfo> getSearchableColumns() {
        return searchableColumnsProperty().get();
    }
    
    /**
     * Dependency property that defines the list of searchable columns
     * @return
     */
    public ObjectProperty<ObservableList<ColumnInfo>> searchableColumnsProperty() {
        if (searchableColumnsProperty == null) {
        	searchableColumnsProperty = new SimpleObjectProperty<ObservableList<ColumnInfo>>(this,
                    "searchable-columns", FXCollections.observableArrayList());
        }
        return searchableColumnsProperty;
    }
    
	public BooleanProperty distinguishUpperCaseProperty() {
		if (distinguishUpperCase == null) {
			// Defaults to false, meaning case-insensitive.
			distinguishUpperCase = new SimpleBooleanProperty(this, "distinguishUpperCase", false);
		}
		return distinguishUpperCase;
	}
		    
    public void setDistinguishUpperCase(boolean value) {
    	distinguishUpperCaseProperty().set(value);
    }

	public boolean isDistinguishUpperCase() {
		return distinguishUpperCaseProperty().get();
	}
	
	/**
	 * The type of visualization to display in the popup
	 * 
	 * @return visualizationTemplateType
	 */
	public final ObjectProperty<PopOverVisualizationTemplateType> visualizationTemplateTypeProperty() {
		if (visualizationTemplateType == null) {
			// Defaults to TABLE; SearchPopOver shows a list for every type except TREE.
			visualizationTemplateType = new SimpleObjectProperty<PopOverVisualizationTemplateType>(this,
					"visualizationTemplateType", PopOverVisualizationTemplateType.TABLE);
		}
		return visualizationTemplateType;
	}
	/**
	 * Getter of the visualizationType
	 * 
	 * @return PopOverVisualizationTemplateType
	 */
	public final PopOverVisualizationTemplateType getVisualizationTemplateType() {
		return visualizationTemplateTypeProperty().get();
	}
	
	/**
	 * Setter of the visualizationType
	 * 
	 * @param visualizationTemplateType
	 */
	public final void setVisualizationTemplateType(PopOverVisualizationTemplateType visualizationTemplateType) {
		visualizationTemplateTypeProperty().set(visualizationTemplateType);
	}
    

    /** 
     * {@inheritDoc}
     */
	@Override
    protected Skin<?> createDefaultSkin() {
        return new SearchTextFieldSkin<C>(this);
    }

}
