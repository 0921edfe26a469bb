/*
 * Wraps an ITXImageView as the editing field of an ITXBaseField whose value is an Image.
 * Constructors chain down to the longest one, which replaces a missing path, description or size
 * with the view's defaults before it applies the policies. Most accessors pass straight through to
 * the view's properties. setValue clears the view's associated values, sets the image and records
 * whether that failed. The field counts as empty while its path equals the default path, and it is
 * drawn by ITXImageFieldSkin.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.image;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.imageview.ITXImageView;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Dimension2D;
import javafx.scene.control.Skin;
import javafx.scene.image.Image;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ITXImageField extends ITXBaseField<ITXImageView, Image> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ITXImageField.class);

	public ITXImageField() {
		// Uses the view's default path, description and dimensions, is not editable, and takes the
		// default policies of the next constructor.
		this(ITXImageView.getDefaultImagePath(), ITXImageView.getDefaultDescription(), ITXImageView.getDefaultDimensions());
	}

	public ITXImageField(final String imgPath, final String desc, final Dimension2D sizeTo) {
		this(imgPath, desc, sizeTo, false);
	}

	public ITXImageField(final String imgPath, final String desc, final Dimension2D sizeTo, final boolean editable) {
		// The defaults here show the toolbar on hover, always show the footer and use static
		// toolbar icons.
		this(imgPath, desc, sizeTo, editable, ITXImageView.NodePolicyOptions.ON_HOVER, ITXImageView.NodePolicyOptions.ALWAYS,
				ITXImageView.ToolbarIconsPolicy.STATIC);
	}

	public ITXImageField(final String imgPath, final String desc, final Dimension2D sizeTo, final boolean editable, final ITXImageView.NodePolicyOptions toolbarPolicy,
			final ITXImageView.NodePolicyOptions footerPolicy, final ITXImageView.ToolbarIconsPolicy resizeIcons) {
		this(imgPath, desc, sizeTo, editable, toolbarPolicy, footerPolicy, resizeIcons, true, ITXImageView.LeftClickOptions.DO_NOTHING);

	}

	public ITXImageField(final String imgPath, final String desc, final Dimension2D sizeTo, final boolean editable, final ITXImageView.NodePolicyOptions toolbarPolicy,
			final ITXImageView.NodePolicyOptions footerPolicy, final ITXImageView.ToolbarIconsPolicy resizeIcons, final boolean keepConstantSize,
			final ITXImageView.LeftClickOptions leftClickAction) {
		// A null or empty path both fall back to the default image. A description only falls back
		// when it is null, so an empty description is kept.
		this.getField().setImageFromPath(imgPath != null && !imgPath.isEmpty() ? imgPath : ITXImageView.getDefaultImagePath());
		this.getField().setDescription(desc == null ? ITXImageView.getDefaultDescription() : desc);
		this.getField().setDimensions(sizeTo == null ? ITXImageView.getDefaultDimensions() : sizeTo);
		this.getField().setToolbarPolicy(toolbarPolicy);
		this.getField().setFooterPolicy(footerPolicy);
		this.getField().setResizableToolbarIcons(resizeIcons);
		this.getField().setEditable(editable);
		this.getField().setLeftClickBehaviour(leftClickAction);
		this.getField().setKeepConstantSize(keepConstantSize);
		// An editable field always opens a file chooser on left click, which overrides any
		// leftClickAction passed in.
		if (editable) {
			this.getField().setLeftClickBehaviour(ITXImageView.LeftClickOptions.OPEN_FILECHOOSER);
		}
	}

	public final ObjectProperty<Image> imageProperty() {
		return this.getField().imageProperty();
	}

	public final SimpleBooleanProperty keepConstantSizeProperty() {
		return this.getField().keepConstantSizeProperty();
	}

	public final void setKeepConstantSize(final boolean keep) {
		this.getField().setKeepConstantSize(keep);
	}

	public void setFooterPolicy(final ITXImageView.NodePolicyOptions policy) {
		this.getField().setFooterPolicy(policy);
	}

	public void setToolbarPolicy(final ITXImageView.NodePolicyOptions policy) {
		this.getField().setToolbarPolicy(policy);
	}

	public ITXImageView.NodePolicyOptions getToolbarPolicy() {
		return this.getField().toolbarPolicyProperty().get();
	}

	public ITXImageView.NodePolicyOptions getFooterPolicy() {
		return this.getField().footerPolicyProperty().get();
	}

	@Override
	public void setRemoveButton(final boolean show) {
		this.getField().setRemoveButton(show);
	}

	@Override
	public boolean isRemoveButton() {
		return this.getField().removeButtonProperty().get();
	}

	public Dimension2D getImageDimensions() {
		// This reads the pixel size of the current image, not the display size from getDimensions,
		// and it needs an image to be set.
		return new Dimension2D(this.getValue().getWidth(), this.getValue().getHeight());
	}

	public Dimension2D getDimensions() {
		return this.getField().dimensionsProperty().get();
	}

	public void setDimensions(final Dimension2D dimensions) {
		this.getField().setDimensions(dimensions);
	}

	public void setDimensions(final double width, final double height) {
		this.getField().setDimensions(new Dimension2D(width, height));
	}

	public void setImage(final Image img) {
		this.getField().setImage(img);
	}

	public void setImageFromPath(final String imgPath) {
		this.getField().setImageFromPath(imgPath);
	}

	public Image getImage() {
		return this.getValue();
	}

	public void setImageName(final String name) {
		this.getField().setImageName(name);
	}

	public String getImageName() {
		return this.getField().imageNameProperty().get();
	}

	public void setImagePath(final String path) {
		this.getField().setImagePath(path);
	}

	public String getImagePath() {
		return this.getField().imagePathProperty().get();
	}

	public String getImageDescription() {
		return this.getField().descriptionProperty().get();
	}

	public void setImageDescription(final String desc) {
		this.getField().setDescription(desc);
	}

	public void setImageSize(final long size) {
		// The byte count goes through the view's resolveSize into the size text, which
		// getImageSize parses back into bytes.
		this.getField().setImageSize(this.getField().resolveSize(size));
	}

	public long getImageSize() {
		// The text holds whole units, so "4kb" gives 4 * 1024 bytes and "2mb" 2 * 1024 * 1024.
		final String size = this.getField().imageSizeProperty().get();
		// "mb" is tested before "kb", and any other ending, such as "512b" or plain digits, uses a
		// unit of 1.
		final long unit = size.endsWith("mb") ? 1024 * 1024 : size.endsWith("kb") ? 1024 : 1;
		// Every b, k and m is stripped before parsing, so "512b" gives 512, and text that is still
		// not a number throws NumberFormatException.
		return Long.parseLong(size.replace("b", "").replace("k", "").replace("m", "")) * unit;
	}

	public void setEditable(final boolean edit) {
		this.getField().setEditable(edit);
	}

	public boolean isEditable() {
		return this.getField().editableProperty().get();
	}

	public void setAllowCopying(final boolean allow) {
		this.getField().setAllowCopying(allow);
	}

	public boolean isAllowCopying() {
		return this.getField().allowCopyingProperty().get();
	}

	public void setAllowFullsizeView(final boolean allow) {
		this.getField().setAllowFullsizeView(allow);
	}

	public boolean isAllowFullsizeView() {
		return this.getField().allowFullsizeViewProperty().get();
	}

	public void setKeepAspectRatio(final boolean keep) {
		this.getField().setkeepAspectRatio(keep);
	}

	public boolean isKeepAspectRatio() {
		return this.getField().keepAspectRatioProperty().get();
	}

	public void setLeftClickBehaviour(final ITXImageView.LeftClickOptions behaviour) {
		this.getField().setLeftClickBehaviour(behaviour);
	}

	public ITXImageView.LeftClickOptions getLeftClickBehaviour() {
		return this.getField().leftClickBehaviourProperty().get();
	}

	public void setResizableIconsProperty(final ITXImageView.ToolbarIconsPolicy behaviour) {
		this.getField().setResizableToolbarIcons(behaviour);
	}

	public ITXImageView.ToolbarIconsPolicy getResizableIconsProperty() {
		return this.getField().resizableToolbarIconsProperty().get();
	}

	@Override
	protected ITXImageView createField() {
		// The view is kept in field so that getFieldValueProperty and isEmpty can reach it
		// directly.
		this.field = new ITXImageView();
		return this.field;
	}

	@Override
	public void setValue(final Image value) {

		// Associated values are cleared before the set and stay cleared even if the set then
		// fails.
		this.getField().clearAssociatedValues();

		// A failed set is logged and raises the view's failed flag, and a later successful set
		// lowers it again.
		try {
			this.valueProperty().set(value);
			this.getField().setimageFailed(false);
		} catch (final Exception e) {
			LOGGER.error("Image " + value + " couldn't be loaded.", e);
			this.getField().setimageFailed(true);
		}
	}

	@Override
	protected Property<Image> getFieldValueProperty() {
		// This binds the field's value to the view's image property, so getValue and getImage
		// return what the view holds.
		return this.field.imageProperty();
	}

	@Override
	public void clear() {
		this.getField().clear();
	}

	@Override
	public BooleanBinding isEmpty() {
		// The binding follows the path and not the image, so a field showing the default image is
		// reported as empty.
		return this.field.imagePathProperty().isEqualTo(ITXImageView.getDefaultImagePath());
	}
	
	@Override
	protected Skin<?> createDefaultSkin() {
		return new ITXImageFieldSkin(this);
	}

}
