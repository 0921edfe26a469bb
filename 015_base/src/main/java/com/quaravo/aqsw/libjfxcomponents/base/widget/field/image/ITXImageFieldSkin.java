package com.quaravo.aqsw.libjfxcomponents.base.widget.field.image;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;

import javafx.beans.InvalidationListener;

/**
 * Skin for the {@link ITXImageField}.
 *
 *
 */
public class ITXImageFieldSkin extends ITXBaseFieldSkin<ITXImageField> {

	/** The breathing unit size used to build the layout. */
	public static final int breathingSpace = 20;

	/**
	 * Constructor that takes a control as parameter.
	 *
	 * @param baseFieldControl
	 */
	public ITXImageFieldSkin(final ITXImageField baseFieldControl) {
		super(baseFieldControl);
		this.resizeListeners();
		// Sized once here. After that, the listeners re-run resizeGrid when the dimensions, label
		// or label width change.
		this.resizeGrid();
	}

	/**
	 * Add a listener to the controls properties to resize the layout dynamically
	 */
	protected void resizeListeners() {
		this.getSkinnable().getField().dimensionsProperty().addListener((InvalidationListener) lis -> this.resizeGrid());
		this.getSkinnable().labelProperty().addListener((InvalidationListener) lis -> this.resizeGrid());
		this.getSkinnable().labelWidthProperty().addListener((InvalidationListener) lis -> this.resizeGrid());
	}

	public void resizeGrid() {
		// Image dimensions plus fixed padding. For example, a 200x100 image with a label of width
		// 80 gives 200+5+80+10 = 295 wide and 100+20+15 = 135 high.
		final double gridHeight = this.getSkinnable().getField().dimensionsProperty().get().getHeight() + ITXImageFieldSkin.breathingSpace
				+ 15;
		double gridWidth = this.getSkinnable().getField().dimensionsProperty().get().getWidth() + 5;
		if (!this.getSkinnable().getLabel().isEmpty())
			gridWidth += this.getSkinnable().labelWidthProperty().get() + 10;
		// Min and max are set to the same values so the layout stays exactly this size.
		this.getLayout().setMaxSize(gridWidth, gridHeight);
		this.getLayout().setMinSize(gridWidth, gridHeight);
	}

}
