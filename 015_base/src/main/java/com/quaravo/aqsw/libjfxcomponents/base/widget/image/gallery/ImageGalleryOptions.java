package com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;

import javafx.geometry.Dimension2D;
import javafx.scene.image.Image;

/**
 * Gathers all the available configuration for {@link ITXGalleryView} instances.<br>
 * The number of thumbnails, their size and gap, the main image max dimension, the not found image
 * and the grid rows and columns can be configured through this bean.<br>
 */
public class ImageGalleryOptions {

    // Default properties
    private static final Dimension2D MAIN_IMAGEVIEW_DEFAULT_MAX_DIMENSION = new Dimension2D(400.0, 400.0);
    private static final int THUMBNAILS_DEFAULT_NUMBER = 5;
    private static final double THUMBNAIL_DEFAULT_HEIGHT = 100.0;
    private static final double THUMBNAIL_DEFAULT_WIDTH = 100.0;
    private static final double THUMBNAILS_DEFAULT_GAP = 10.0;
    private static final int THUMBNAILS_GRID_MINIMUM_DEFAULT_ROW_COL = 2;

    // Properties
    private Double thumbnailWidth, thumbnailHeight;
    /**
     * Boxed types let null mean "not set", so the getters fall back to the defaults above. Passing
     * null to an append method restores the default.
     */
    private Integer thumbnailsNumber;
    private Double thumbnailsGap;
    private Dimension2D mainImageViewMaxDimension;
    private Image imageNotFound;
    /**
     * Primitive ints start at 0 when unset. The grid getters raise any value below 2 to 2, e.g. 0
     * gives 2, 1 gives 2, 3 gives 3.
     */
    private int gridRowsNumber, gridColumnsNumber;

    /**
     * Allows configuration of thumbnails width for the current instance.
     * @param _thumbnailWidth Width of the image thumbnails.
     * @return This options instance, for chaining.
     */
    public ImageGalleryOptions appendThumbnailWidth(Double _thumbnailWidth) {
        thumbnailWidth = _thumbnailWidth;
        return this;
    }

    /**
     * Allows configuration of thumbnails height for the current instance.
     * @param _thumbnailHeight Height of the image thumbnails.
     * @return This options instance, for chaining.
     */
    public ImageGalleryOptions appendThumbnailHeight(Double _thumbnailHeight) {
        thumbnailHeight = _thumbnailHeight;
        return this;
    }

    /**
     * Allows configuration of thumbnails width and height for the current instance.
     * @param _thumbnailWidth Width of the image thumbnails.
     * @param _thumbnailHeight Height of the image thumbnails.
     * @return This options instance, for chaining.
     */
    public ImageGalleryOptions appendThumbnailSize(Double _thumbnailWidth, Double _thumbnailHeight) {
        // Sets both sides together, so a null for either one restores that side's default of 100.
        thumbnailWidth = _thumbnailWidth;
        thumbnailHeight = _thumbnailHeight;
        return this;
    }

    /**
     * Sets the new image max dimension for main image view.
     * @param dimension Dimension value with desired data properties for images.
     * @return This options instance, for chaining.
     */
    public ImageGalleryOptions appendImageMaxDimension(Dimension2D dimension) {
        mainImageViewMaxDimension = dimension;
        return this;
    }

    /**
     * Sets the new image max dimension for main image view.
     * @param width Image width bound value.
     * @param height Image height bound value.
     * @return This options instance, for chaining.
     */
    public ImageGalleryOptions appendImageMaxDimension(double width, double height) {
        mainImageViewMaxDimension = new Dimension2D(width, height);
        return this;
    }

    /**
     * Allows to change the default number of thumbnails shown by the gallery.
     * @param number number of images which shall appear inside the thumbnails view.
     * @return This options instance, for chaining.
     */
    public ImageGalleryOptions appendThumbnailsNumber(Integer number) {
        thumbnailsNumber = number;
        return this;
    }

    /**
     * Allows the manipulation of the gap between thumbnails images for this gallery.
     * @param gap the size of the gap between thumbnails.
     * @return This options instance, for chaining.
     */
    public ImageGalleryOptions appendThumbnailsGap(Double gap) {
        thumbnailsGap = gap;
        return this;
    }

    /**
     * Allows the change of default image to be shown when the image cannot be loaded.
     * @param img the new image to be rendered instead.
     * @return This options instance, for chaining.
     */
    public ImageGalleryOptions appendImageNotFound(Image img) {
        imageNotFound = img;
        return this;
    }

    /**
     * Allows configuration of the number of grid rows, used when the Control defines the
     * {@link ITXGalleryView.GalleryLayout#GRID_SLIDER} layout.
     * @param rowsNumber number of rows; values below 2 are read as 2.
     * @return This options instance, for chaining.
     */
    public ImageGalleryOptions appendGridRowsNumber(int rowsNumber) {
        // Not clamped on write; the minimum of 2 is applied in getGridRowsNumber.
        gridRowsNumber = rowsNumber;
        return this;
    }

    /**
     * Allows configuration of the number of grid columns, used when the Control defines the
     * {@link ITXGalleryView.GalleryLayout#GRID_SLIDER} layout.
     * @param columnsNumber number of columns; values below 2 are read as 2.
     * @return This options instance, for chaining.
     */
    public ImageGalleryOptions appendGridColumnsNumber(int columnsNumber) {
        // Not clamped on write; the minimum of 2 is applied in getGridColumnsNumber.
        gridColumnsNumber = columnsNumber;
        return this;
    }

    /**
     * Gives the thumbnail height in the options for this image gallery.
     * @return Configured height, or 100 if none was set.
     */
    public Double getThumbnailHeight() {
        // Only null falls back to 100; zero or negative heights are returned as given.
        return thumbnailHeight == null ? THUMBNAIL_DEFAULT_HEIGHT : thumbnailHeight;
    }

    /**
     * Gives the thumbnail width in the options for this image gallery.
     * @return Configured width, or 100 if none was set.
     */
    public Double getThumbnailWidth() {
        // Only null falls back to 100; zero or negative widths are returned as given.
        return thumbnailWidth == null ? THUMBNAIL_DEFAULT_WIDTH : thumbnailWidth;
    }

    /**
     * Obtains the main image view maximum dimension.
     * @return The configured Dimension2D, or 400x400 if none was set.
     */
    public Dimension2D getMainImageViewMaxDimension() {
        // The default instance is shared by every options bean; Dimension2D exposes no setters.
        return mainImageViewMaxDimension == null ? MAIN_IMAGEVIEW_DEFAULT_MAX_DIMENSION : mainImageViewMaxDimension;
    }

    /**
     * Gives the current number of thumbnails in the options.
     * @return The configured number of thumbnails if bigger or equal than 1, otherwise 5.
     */
    public Integer getThumbnailsNumber() {
        // Values below 1 fall back to 5, e.g. 0 or -2 give 5, and 3 gives 3.
        return thumbnailsNumber == null || thumbnailsNumber < 1 ? THUMBNAILS_DEFAULT_NUMBER : thumbnailsNumber;
    }

    /**
     * Obtains the thumbnails gap value for this image gallery options.
     * @return The configured gap if not below 1, otherwise 10.
     */
    public Double getThumbnailsGap() {
        // Any gap below 1, including 0 or 0.5, falls back to 10, so gaps under 1 cannot be
        // configured. NaN passes through, because comparisons with NaN are false.
        return thumbnailsGap != null && !(thumbnailsGap < 1) ? thumbnailsGap : THUMBNAILS_DEFAULT_GAP;
    }

    /**
     * Obtains the image shown when the image cannot be loaded.
     * By default the resource {@link ImageNaming#IMAGE_NOT_FOUND} is used.
     * @return The image which shall appear at that time for this installed gallery.
     */
    public Image getImageNotFound() {
        // With no image set, the resource image is requested on each call.
        return imageNotFound == null ? ImageManager.getResourceImage(ImageNaming.IMAGE_NOT_FOUND) : imageNotFound;
    }

    /**
     * Gives the number of grid rows.
     * @return The configured number of grid rows, at least 2.
     */
    public Integer getGridRowsNumber() {
        return Math.max(gridRowsNumber, THUMBNAILS_GRID_MINIMUM_DEFAULT_ROW_COL);
    }

    /**
     * Gives the number of grid columns.
     * @return The configured number of grid columns, at least 2.
     */
    public Integer getGridColumnsNumber() {
        return Math.max(gridColumnsNumber, THUMBNAILS_GRID_MINIMUM_DEFAULT_ROW_COL);
    }

}
