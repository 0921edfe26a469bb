package com.quaravo.aqsw.libjfxcomponents.base.widget.chart;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator.Operation;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents an item from a discrete data set.
 */
public class AxisItem {
	
	//Atributes
	private String id;
	private String text;
	/**
	 * Not set by any constructor, so it starts at 0; the copy constructor does not carry it over
	 * either.
	 */
	private	int order;
	private DataType axisType;
	private Operation op;
	private AxisItem parentColumn = null;
	private List<AxisItem> children = new ArrayList<AxisItem>();
	
	// CONSTRUCTORS AND SETTERS   

	/**
	 * Default constructor
	 * @param id the attribute name
	 * @param text the attribute display name
	 */
	public AxisItem(String id, String text) {
		// Defaults to DataType.STRING and, through the next constructor, Operation.SUM.
		this (id, text, DataType.STRING);
	}
	
	/**
	 * Constructor with the default operation (Operation.SUM)
	 * @param id the attribute name
	 * @param text the attribute display name
	 * @param dataType attribute datatype
	 */
	public AxisItem(String id, String text, DataType dataType) {
		this (id, text, dataType, Operation.SUM);
	}
	
	/**
	 * Constructor with the data type and the operation
	 * @param id the attribute name
	 * @param text the attribute display name
	 * @param dataType attribute datatype
	 * @param op the operation type
	 */
	public AxisItem(String id, String text, DataType dataType, Operation op) {
		this.id = id;
		this.text = text;
		setDataType(dataType);
		setOp(op);
	}
	
	/**
	 * Copy constructor
	 * @param originalInfo the item to clone
	 */
	public AxisItem(AxisItem originalInfo) {
		// Text is read from the field, not from getDisplayName, so a null text stays null in the
		// copy.
		this(originalInfo.id, originalInfo.text, originalInfo.getDataType(), originalInfo.getOp());
		setParentColumn(originalInfo.getParentColumn());
		// The copy shares the same children list object rather than a new one, so adding a child
		// to either item shows in both.
		setAxisChildren(originalInfo.getAxisChildren());
	}
	
	/** Gets the item id
	 * @return the item id
	 */
	public String getId() {
		return id;
	}	

	/**
	 * Gets the text
	 * @return the text
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * Gets the order
	 * @return the order
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * Sets the order
	 * @param order the order
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Gets the datatype of the item
	 * @return the datatype value
	 */
	public DataType getDataType() {
		return axisType;
	}

	/**
	 * Sets the datatype of the item
	 * @param dataType the datatype value
	 */
	public void setDataType(DataType dataType) {
		this.axisType = dataType;
	}

	/**
	 * Gets the operation
	 * @return the operation
	 */
	public Operation getOp() {
		return this.op;
	}

	/**
	 * Sets the operation
	 * @param op the operation
	 */
	public void setOp(Operation op) {
		this.op = op;
	}
	
	/**
	 * Gets the parent column
	 * @return the parent column
	 */
	public AxisItem getParentColumn(){
		return parentColumn;
	}
	
	/**
	 * Sets the parent column
	 * @param column the column
	 */
	public void setParentColumn(AxisItem column){
		this.parentColumn = column;
	}
	
	/**
	 * Gets the children list
	 * @return the children
	 */
	public List<AxisItem> getAxisChildren(){
		return children;
	}
	
	/**
	 * Sets the children to the list passed
	 * @param children the children
	 */
	public void setAxisChildren(List<AxisItem> children){
		this.children = children;
	}
	
	/**
	 * Gets the display name. If text is null, this method returns the id
	 * @return the display name
	 */
	public String getDisplayName(){
		// Returns null only when both text and id are null.
		String displayName = "";
		if (this.text != null) {
			displayName = this.text;
		} else {
			displayName = this.id;
		}
		return displayName;
	}
	
	// OVERRIDE AXIS METHODS  
	
	@Override
	public String toString(){
		String label = "";
		if (getParentColumn() != null) {
			label += getParentColumn().getDisplayName() + " > ";
		}
		// Uses the raw text, not getDisplayName, so a null text appears as "null".
		label += getText();
		return label;
	}

	 /*
	  * Only used the id to check the hash 
	  */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash and equality depend on id alone. Items with the same id but different text, type or
		// operation are equal, and two items with null ids are equal too.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	 /*
	  * Only used the id to check the equality
	  */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AxisItem other = (AxisItem) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	// ENUMS
	
	/**
	 * Enumeration of available data types for an axis item
	 */
	public enum DataType {	DATE,
							NUMBER,	
							STRING,
							BOOLEAN 
	}
}
