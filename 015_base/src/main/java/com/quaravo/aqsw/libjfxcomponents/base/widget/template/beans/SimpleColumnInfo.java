package com.quaravo.aqsw.libjfxcomponents.base.widget.template.beans;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.annotation.ITXResultBoxTableViewColumn;

/**
 * Bean used to define in an easy way a column for a tableview or a treetableview.
 * 
 */
public class SimpleColumnInfo {

	/** The column header text. */
	private String columnName;

	/** The column bean property. */
	private String columnProperty;

	/** The column bean order. */
	private Integer order;

	/** Min width of a column. */
	private double minWidth = 30;

	/** Pref width of a column. */
	private double prefWidth = 90;

	/** Max width of a column. */
	private double maxWidth = 5000;

	// ..............................................................................................
	/**
	 * Constructor without order.
	 * 
	 * @param columnName
	 *            The column name
	 * @param columnProperty
	 *            The column property
	 */
	public SimpleColumnInfo(String columnName, String columnProperty) {
	    // order stays null here, and the widths keep their defaults of 30, 90 and 5000.
	    this(columnName, columnProperty, null);
	}

    /**
     * Full constructor
     * 
     * @param columnName
     *            The column name
     * @param columnProperty
     *            The column property
     * @param order
     *            The column order
     */
    public SimpleColumnInfo(String columnName, String columnProperty, Integer order) {
        this.columnName = columnName;
        this.columnProperty = columnProperty;
        this.order = order;
    }
	
	// ..............................................................................................
	/**
	 * Constructor from the column annotation.
	 * 
	 * @param annotation
	 *            The resultbox view of a column with metadata
	 */
	public SimpleColumnInfo(ITXResultBoxTableViewColumn annotation) {

		String text = annotation.text();

		// The marker value "empty-header-text" gives an empty header and skips both the id
		// fallback and the translation lookup.
		if ("empty-header-text".equals(text)) {

			text = "";

		} else {

			// Blank header text falls back to the column id.
			if (isBlank(text)) {
				text = annotation.id();
			}

			String keyText = null;
			if (!isBlank(annotation.keyText())) {
				keyText = annotation.keyText();
			}

			// A non-blank keyText overrides both the text and the id fallback: the header becomes
			// the translated text.
			if (keyText != null) {
				text = ResourceBundleUtils.getI18nText(keyText);
			}
		}

		this.columnName = text;
		this.columnProperty = annotation.id();
		// Annotation elements cannot be null, so order is always set by this constructor.
		this.order = annotation.order();

		// Sizes.
		this.minWidth = annotation.minWidth();
		// The annotation values replace the 30, 90 and 5000 defaults; its width becomes the
		// preferred width.
		this.prefWidth = annotation.width();
		this.maxWidth = annotation.maxWidth();
	}

	// ..............................................................................................
	static boolean isBlank(String s) {
		// Only null or zero length counts as blank, so a header of spaces is kept as it is and
		// does not fall back to the id.
		return s == null || s.length() == 0;
	}

	// ..............................................................................................
	/**
	 * @return the column name
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * @param columnName
	 *            the column name to set
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * @return the columnProperty
	 */
	public String getColumnProperty() {
		return columnProperty;
	}

	/**
	 * @param columnProperty
	 *            the columnProperty to set
	 */
	public void setColumnProperty(String columnProperty) {
		this.columnProperty = columnProperty;
	}

    /**
     * @return the order
     */
    public Integer getOrder() {
        return order;
    }

    /**
     * @param order the order to set
     */
    public void setOrder(Integer order) {
        this.order = order;
    }

	/**
	 * @return The column min width
	 */
	public double getMinWidth() {
		return minWidth;
	}

	/**
	 * Sets the min width of the column.
	 * 
	 * @param minWidth
	 *            the min width to set
	 */
	public void setMinWidth(double minWidth) {
		this.minWidth = minWidth;
	}

	/**
	 * @return The column pref width.
	 */
	public double getPrefWidth() {
		return prefWidth;
	}

	/**
	 * Sets the pref width of the column.
	 * 
	 * @param prefWidth
	 *            The column pref width to set
	 */
	public void setPrefWidth(double prefWidth) {
		this.prefWidth = prefWidth;
	}

	/**
	 * @return The column max width
	 */
	public double getMaxWidth() {
		return maxWidth;
	}

	/**
	 * Sets the max width of the column.
	 * 
	 * @param maxWidth
	 *            The column max width to set
	 */
	public void setMaxWidth(double maxWidth) {
		this.maxWidth = maxWidth;
	}

}
