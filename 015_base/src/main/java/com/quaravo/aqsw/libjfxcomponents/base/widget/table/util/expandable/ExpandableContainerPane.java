package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable;

import com.quaravo.aqsw.libjfxcomponents.base.executor.AsyncResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutorContext;
import com.quaravo.aqsw.libjfxcomponents.base.executor.callback.OnSucceeded;
import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import javafx.scene.control.skin.TableHeaderRow;

import java.lang.ref.WeakReference;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.css.PseudoClass;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class ExpandableContainerPane.
 *
 * @param <T> the generic type
 */
public class ExpandableContainerPane<T> extends StackPane implements ExpandableContainer {

	/** Logger for the class */
	private static final Logger LOGGER = LoggerFactory.getLogger(ExpandableContainerPane.class);

	/** Offset for the computed heigth of the expadable row. */
	private static final int paddingOffset = 2;

	/** The compue pref height. */
	private double computePrefHeight = -1;

	/** The week table row. */
	private WeakReference<TableRow<T>> weakTableRow;

	/** The expanded. */
	private BooleanProperty expanded;

	/** When is true is shown a loading gif when opening the expanded container. (Default: false) */
	private boolean showLoadingImage = false;

	/** The Constant expandedPClass. */
	private static PseudoClass expandedPClass = PseudoClass.getPseudoClass("expanded");

	/** The Constant loadingPClass. */
	private static PseudoClass loadingPClass = PseudoClass.getPseudoClass("loading");

	/** The background callable. */
	protected CallableTask<Void> backgroundCallable = (taskControl) -> {
		// The task does no work beyond a short wait; its success callback is what swaps the
		// placeholder for the real content.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			// No-op
		}
		return new AsyncResult<Void>(null);
	};

	/**
	 * Instantiates a new expandable container pane.
	 */
	public ExpandableContainerPane() {
		super();
		getStyleClass().add("expandable-container");
	}

	/**
	 * Adds the content into the expandable container.
	 *
	 * @param content the content
	 */
	public void addContent(final Node content) {
		if (content != null) {
			if (isShowLoadingImage()) {
				ImageView imageView = new ImageView(ImageManager.getUrlImage("/imx/gif/loadingcirclesbar.gif"));
				// The loading image gets a fixed height of 52 until the measured height replaces
				// it.
				this.setPrefHeight(52);
				this.getChildren().setAll(imageView);
			} else {
				this.getChildren().setAll(new StackPane());
			}

			// The loading pseudo class stays on until the success callback from
			// getOnSuccededBackground clears it.
			pseudoClassStateChanged(loadingPClass, true);

			if (ITXTableView.class.isAssignableFrom(content.getClass())) {
				@SuppressWarnings("unchecked")
				final ITXTableView<T> itxTableView = (ITXTableView<T>) content;
				// Measuring runs in a later pulse on the FX thread, and the table row must have
				// been set by then, because its table view gives the width limit.
				Platform.runLater(() -> {
					final TableView<T> parentTableView = getTableRow().getTableView();
					final double maxWidth = parentTableView.getWidth();
					final Callback<ITXTableView<T>, Double> callback = itxTableView.getCalculateRowsHeightCallback();
					final double measureHeight = ITXTableViewMeasureUtils.measureHeight(itxTableView, maxWidth, callback);
					LOGGER.trace("Estableciendo la altura preferida del conentedor expandible: " + measureHeight);
					// The offset is added on top of the measured height, so a measured height of
					// 300 gives a preferred height of 302.
					this.setPrefHeight(measureHeight + paddingOffset);

					final ScrollBar scrollBarH = ITXTableViewSkinUtils.getScrollBar(((ITXTableView<?>) content).getField(), Orientation.HORIZONTAL);
					if (scrollBarH != null) {
						scrollBarH.visibleProperty().addListener((observable, oldValue, newValue) -> {
							final DoubleProperty scrollBarHeight = new SimpleDoubleProperty(0);
							// A change from hidden to shown adds the scroll bar's height; a change
							// from shown to hidden removes it again.
							if (newValue == true && oldValue == false) {
								scrollBarHeight.set(scrollBarH.getPrefHeight());
							} else if (newValue == false && oldValue == true) {
								scrollBarHeight.set(-scrollBarH.getPrefHeight());
							}
							Platform.runLater(() -> setPrefHeight(getPrefHeight() + scrollBarHeight.get()));
						});
					}

					final TableHeaderRow tableHeaderRow = ITXTableViewSkinUtils.getTableHeaderRow(itxTableView.getField());
					if (tableHeaderRow != null) {
						tableHeaderRow.heightProperty().addListener((observable, oldValue, newValue) -> {
							if (oldValue != null && newValue != null && Double.compare(oldValue.doubleValue(), newValue.doubleValue()) != 0) {
								// The preferred height follows the header by its change, so a
								// header going from 24 to 40 adds 16.
								final double newHeight = this.getPrefHeight() + (newValue.doubleValue() - oldValue.doubleValue());
								Platform.runLater(() -> this.setPrefHeight(newHeight));
							}
						});
					}

					ServiceExecutorContext.getServiceExecutor().execute(backgroundCallable, getOnSuccededBackground(itxTableView), null);
				});

			} else if (Region.class.isAssignableFrom(content.getClass())) {
				final Region region = (Region) content;
				// Content that is neither an ITXTableView nor a Region is never added, and the
				// pane keeps showing its placeholder.
				performOperationInBackground(region);
			}
		}

	}

	/**
	 * Perform operation in background.
	 *
	 * @param content the content
	 */
	protected void performOperationInBackground(final Region content) {
		Platform.runLater(() -> {
			/** Calcula el heigth del contenedor */
			Supplier<Double> supplier = null;
			// Without a RowsHeightCalculator the supplier stays null when it is passed to the
			// measurement.
			if (content instanceof RowsHeightCalculator) {
				RowsHeightCalculator rhc = (RowsHeightCalculator) content;
				supplier = rhc.getCalculateRowsHeightSupplier();
			}
			final double measureHeight = ITXTableViewMeasureUtils.measureHeight(content, supplier);
			LOGGER.trace("Estableciendo la altura preferida del contenedor expandible: " + measureHeight);
			this.setPrefHeight(measureHeight + paddingOffset);

			ServiceExecutorContext.getServiceExecutor().execute(backgroundCallable, getOnSuccededBackground(content), null);
		});
	}

	/**
	 * Gets the on succeded background.
	 *
	 * @return the on succeded background
	 */
	protected OnSucceeded<Void> getOnSuccededBackground(final Node content) {
		// This runs when the background task succeeds, replacing whatever placeholder is showing
		// with the content.
		return (value) -> {
			this.getChildren().setAll(content);
			StackPane.setMargin(content, new Insets(0));
			pseudoClassStateChanged(loadingPClass, false);
		};
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void layoutChildren() {
		// Resetting to -1 before each layout pass means the preferred height is computed at most
		// once per pass.
		computePrefHeight = -1;
		super.layoutChildren();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected double computePrefHeight(final double width) {
		// A negative value means no height has been computed since the last layout.
		if (computePrefHeight >= 0) {
			return computePrefHeight;
		}
		computePrefHeight = super.computePrefHeight(width);
		return computePrefHeight;
	}

	/**
	 * Removes the content.
	 *
	 * @return the node
	 */
	public Node removeContent() {
		if (!this.getChildren().isEmpty()) {
			// Only the first child is removed and returned; null comes back when there are no
			// children.
			return this.getChildren().remove(0);
		}
		return null;
	}

	/**
	 * Expanded property.
	 *
	 * @return the boolean property
	 */
	public BooleanProperty expandedProperty() {
		// The property is created lazily, on the first call to any expanded accessor.
		if (expanded == null) {
			expanded = new SimpleBooleanProperty(this, "expanded",  Boolean.FALSE) {
				@Override protected void invalidated() {
					super.invalidated();

					// The state has changed, so we need to change the expanded pseudo class
					final boolean expanded0 = this.get() && !getChildren().isEmpty();
					ExpandableContainerPane.this.pseudoClassStateChanged(expandedPClass, expanded0);
				}
			};
		}
		return expanded;
	}

	/**
	 * Checks if is expanded.
	 *
	 * @return the expanded
	 */
	public boolean isExpanded() {
		return expandedProperty().get();
	}

	/**
	 * Sets the expanded.
	 *
	 * @param value the new expanded
	 */
	public void setExpanded(final boolean value) {
		expandedProperty().set(value);
	}

	/**
	 * Checks if is shows the loading image.
	 *
	 * @return true, if is shows the loading image
	 */
	public boolean isShowLoadingImage() {
		return showLoadingImage;
	}

	/**
	 * Sets the shows the loading image.
	 *
	 * @param showLoadingImage the new shows the loading image
	 */
	public void setShowLoadingImage(final boolean showLoadingImage) {
		this.showLoadingImage = showLoadingImage;
	}

	/**
	 * Gets the table row.
	 * 
	 *
	 * @return the table row
	 */
	public TableRow<T> getTableRow() {
		if (weakTableRow != null) {
			return weakTableRow.get();
		}
		return null;
	}

	/**
	 * Sets the table row.
	 *
	 * @param tableRow the new table row
	 */
	public void setTableRow(final TableRow<T> tableRow) {
		// Only a weak reference is kept, so getTableRow can return null once the row has been
		// collected.
		this.weakTableRow = new WeakReference<TableRow<T>>(tableRow);
	}

}
