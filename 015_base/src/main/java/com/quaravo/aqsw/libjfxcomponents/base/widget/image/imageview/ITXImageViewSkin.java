/*
 * Builds and runs the visual part of an image view control: a StackPane holding the image, a
 * bottom footer with the image name and size, and a top-right toolbar of icon labels for load,
 * copy, fullsize view and clear. The constructor builds the root, toolbar, image view and footer
 * in that order and stores them in lazily created object properties. It then registers listeners
 * on the control's properties, binds the footer text and calls configure to apply the control's
 * current settings. Later changes to image, dimensions, policies and icons reach the nodes through
 * those listeners, and the shared realButtonSize property drives the width of the toolbar icons.
 * Image changes pass through calculateComponentRatio, which fits the view and may resize the
 * control, while failures go through doFailed to the not-found graphic.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.image.imageview;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.image.ITXImageField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.dialog.ImageViewerDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.dialog.ImageViewerDialogPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.imageview.ITXImageView.LeftClickOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.imageview.ITXImageView.NodePolicyOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.imageview.ITXImageView.ToolbarIconsPolicy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.concurrent.Task;
import javafx.geometry.Dimension2D;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.control.SkinBase;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.InnerShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.stage.FileChooser;
import javafx.stage.Screen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class defines the Skin for the ITXImageView component. It is responsible
 * of the layout behavior. It defines the look & feel of the component. It is
 * used internally in the library and it should be the same for all the
 * instances that could be created in any application. If a different design or
 * layout is needed the way to go is create another Skin and set it to the
 * component.
 */
public class ITXImageViewSkin extends SkinBase<ITXImageView> {

	/**
	 * Messages are logged under the ITXImageField logger name, not under this class.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ITXImageField.class);

	// CONSTANTS
	public static final int TOOLBAR_HEIGHT = 15;
	/**
	 * Used as both the minimum and maximum height of the footer row, and as the maximum height of
	 * its outer pane.
	 */
	public static final int FOOTER_HEIGHT = 15;

	/**
	 * Width in pixels at which toolbar icons are decoded, and the starting value of
	 * realButtonSize.
	 */
	private static final double baseButtonSize = 16;
	/**
	 * Dimensions before the last automatic resize in calculateComponentRatio. It is null until the
	 * first resize and is restored before each new measurement.
	 */
	private Dimension2D dimensionBack;
	
	/**
	 * Shared icon width that the four toolbar graphics' fitWidth are bound to under the RESIZE
	 * policy, so one set() resizes them all. buildToolbar replaces this instance with a fresh one
	 * before any binding is made.
	 */
	private SimpleDoubleProperty realButtonSize = new SimpleDoubleProperty(baseButtonSize);

	// CSS STYLES
	private static final String ITXIMAGEVIEW = "ITXImageView";
	private static final String TOOLBARBUTTON = "imageview-toolbar-button";
	private static final String FOOTERSTYLE = "imageview-footer";
	private static final String FOOTERSCROLLPANE = "ITXImageView-scroll-pane";

	// PRIVATES UI COMPONENTS
	private StackPane root;
	/**
	 * Each UI node is held in an object property created on first access by its getter, so
	 * listeners always reach the node currently stored, even after a graphic has been swapped.
	 */
	private SimpleObjectProperty<ImageView> imageView;
	private SimpleObjectProperty<Node> toolBar;
	private SimpleObjectProperty<StackPane> footer;
	private SimpleObjectProperty<Label> nameLabel;
	private SimpleObjectProperty<Label> sizeLabel;
	private SimpleObjectProperty<Label> copyButton;
	private SimpleObjectProperty<Label> copyButtonOK;
	private SimpleObjectProperty<Label> viewFullsizeButton;
	private SimpleObjectProperty<Label> clearButton;
	private SimpleObjectProperty<Label> loadButton;
	private SimpleObjectProperty<ScrollPane> scrollPane;

	// GETTERS AND SETTERS FOR UI COMPONENTS
	private final SimpleObjectProperty<ImageView> imageViewProperty() {
		// The first caller gets an empty property, so get() returns null until the constructor has
		// called setImageView.
		if (imageView == null) {
			imageView = new SimpleObjectProperty<ImageView>();
		}

		return imageView;
	}

	private final void setImageView(ImageView imgView) {
		imageViewProperty().set(imgView);
	}

	private final SimpleObjectProperty<Node> toolBarProperty() {
		if (toolBar == null) {
			toolBar = new SimpleObjectProperty<Node>();
		}

		return toolBar;
	}

	private final void setToolbar(Node toolb) {
		toolBarProperty().set(toolb);
	}

	private final SimpleObjectProperty<StackPane> footerProperty() {
		if (footer == null) {
			footer = new SimpleObjectProperty<StackPane>();
		}

		return footer;
	}

	private final void setFooter(StackPane foot) {
		footerProperty().set(foot);
	}

	private final SimpleObjectProperty<Label> nameLabelProperty() {
		if (nameLabel == null) {
			// Starts out holding an empty Label, so getText() returns an empty string rather than
			// failing if it is read before buildFooter stores the real label.
			nameLabel = new SimpleObjectProperty<Label>(new Label(""));
		}

		return nameLabel;
	}

	private final void setNameLabel(Label name) {
		nameLabelProperty().set(name);
	}

	private final SimpleObjectProperty<Label> sizeLabelProperty() {
		if (sizeLabel == null) {
			sizeLabel = new SimpleObjectProperty<Label>(new Label(""));
		}

		return sizeLabel;
	}

	private final void setsizeLabel(Label size) {
		sizeLabelProperty().set(size);
	}

	private final SimpleObjectProperty<Label> copyButtonProperty() {
		if (copyButton == null) {
			copyButton = new SimpleObjectProperty<Label>();
		}

		return copyButton;
	}

	private final SimpleObjectProperty<Label> copyButtonPropertyOK() {
		if (copyButtonOK == null) {
			// Nothing in this class stores a label here, so configure and the CopyOK icon listener
			// each allow for a null value.
			copyButtonOK = new SimpleObjectProperty<Label>();
		}

		return copyButtonOK;
	}

	private final SimpleObjectProperty<Label> viewFullsizeButtonProperty() {
		if (viewFullsizeButton == null) {
			viewFullsizeButton = new SimpleObjectProperty<Label>();
		}

		return viewFullsizeButton;
	}

	private final SimpleObjectProperty<Label> clearButtonProperty() {
		if (clearButton == null) {
			clearButton = new SimpleObjectProperty<Label>();
		}

		return clearButton;
	}

	private final SimpleObjectProperty<Label> loadButtonProperty() {
		if (loadButton == null) {
			loadButton = new SimpleObjectProperty<Label>();
		}

		return loadButton;
	}

	private final SimpleObjectProperty<ScrollPane> scrollPaneProperty() {
		if (scrollPane == null) {
			scrollPane = new SimpleObjectProperty<ScrollPane>();
		}

		return scrollPane;
	}

	/* ********************************* CONSTRUCTOR METHOD ********************************* */

	protected ITXImageViewSkin(ITXImageView control) {
		super(control);

		// setLayout must run first: root receives the children below and is used by the ON_HOVER
		// policy bindings.
		setLayout();
		HBox tool = buildToolbar();
		ImageView img = buildImageView();
		StackPane foot = buildFooter();
		
		// The nodes are stored before setListeners runs, because its listeners and handlers
		// dereference imageViewProperty().get(), toolBarProperty().get() and the others at once.
		setToolbar(tool);
		setImageView(img);
		setFooter(foot);
		
		// StackPane paints later children on top, so the toolbar draws over the footer and both
		// draw over the image.
		root.getChildren().addAll(img, foot, tool);
		StackPane.setAlignment(img, Pos.CENTER);
		StackPane.setAlignment(tool, Pos.TOP_RIGHT);
		StackPane.setAlignment(foot, Pos.BOTTOM_CENTER);
		StackPane.setMargin(img, new Insets(1d));
		// Listeners react only to later changes. configure therefore runs last, to apply the
		// control's present values, including an image failure already flagged while the image
		// view was being built.
		setListeners();
		setBindings();
		configure();
	}
	

	/* ********************************* BUILDING METHODS ********************************* */

	/**
	 * This method defines the main layout element that will host the rest of
	 * nodes of the component
	 */
	/** Shows the class-path icon on the copy label at the current button size. */
	private void setCopyIcon(Label clipLbl, String icon) {
		// Reads the icon from the class path through ITXImageField's class loader and decodes it
		// at realButtonSize width, with height following the ratio and smoothing off.
		// Try-with-resources closes the stream, and an IOException is only logged at debug level.
		try (InputStream in = ITXImageField.class.getClassLoader().getResourceAsStream(icon)) {
			clipLbl.setGraphic(new ImageView(new Image(in, realButtonSize.get(), -1, true, false)));
		} catch (IOException e) {
			LOGGER.debug(e.getMessage());
		}
	}

	private void setLayout() {

		root = new StackPane();
		root.getStyleClass().add(ITXIMAGEVIEW);
		// Caps root at the control's dimensions at build time. Later dimension changes raise
		// root's minimum height in setResizeListeners, but they do not touch these caps.
		root.setMaxWidth(getSkinnable().dimensionsProperty().get().getWidth());
		root.setMaxHeight(getSkinnable().dimensionsProperty().get().getHeight());
		getChildren().add(root);
	}

	/**
	 * This method defines the layout and behaviour for the toolbar that
	 * contains main ImageView buttons
	 * 
	 * @return a graphical component
	 */
	private HBox buildToolbar() {
		// A new property object, so the value starts again at 16 and nothing bound to an earlier
		// instance carries over.
		realButtonSize = new SimpleDoubleProperty(baseButtonSize);
		HBox toolbarSuper = new HBox();
		toolbarSuper.setMaxHeight(TOOLBAR_HEIGHT);
		toolbarSuper.setAlignment(Pos.TOP_RIGHT);
		toolbarSuper.setSpacing(4);

		// LOAD
		StackPane modifyPane = new StackPane();
		// Decodes the class-path resource named by the load icon property 16 px wide. A height of
		// -1 lets the aspect ratio decide it, with ratio preservation on and smoothing off. The
		// same pattern is used for the other three icons.
		Label mdfLbl = new Label("", new ImageView(new Image(this.getClass().getClassLoader()
				.getResourceAsStream(getSkinnable().getToolbarIconLoad().get()), realButtonSize.get(), -1, true, false)));
		mdfLbl.getStyleClass().add(TOOLBARBUTTON);
		mdfLbl.setCursor(Cursor.HAND);
		modifyPane.getChildren().addAll(mdfLbl);

		Tooltip addTooltip = new Tooltip(ResourceBundleUtils.getI18nText("image.field.loadImage"));
		mdfLbl.setTooltip(addTooltip);

		((ImageView) mdfLbl.getGraphic()).setPreserveRatio(true);

		// Only the primary button acts, and other buttons are ignored, as in every click handler
		// here.
		mdfLbl.setOnMouseClicked(evt -> {
			if (evt.getButton().equals(MouseButton.PRIMARY))
				chooseImage();
		});

		loadButtonProperty().set(mdfLbl);

		// Tying managed to visible makes a hidden button leave the HBox layout, so the remaining
		// icons close up instead of leaving a blank slot.
		modifyPane.managedProperty().bind(modifyPane.visibleProperty());
		modifyPane.visibleProperty().bind(getSkinnable().editableProperty());

		// COPY
		StackPane clipboardPane = new StackPane();
		Label clipLbl = new Label("",
				new ImageView(new Image(this.getClass().getClassLoader()
						.getResourceAsStream(getSkinnable().getToolbarIconCopy().get()), realButtonSize.get(), -1,
						true, false)));

		((ImageView) clipLbl.getGraphic()).setPreserveRatio(true);
		((ImageView) clipLbl.getGraphic()).setSmooth(false);
		clipLbl.getStyleClass().add(TOOLBARBUTTON);
		clipLbl.setCursor(Cursor.HAND);
		Tooltip clipTp = new Tooltip(ResourceBundleUtils.getI18nText("image.field.copyImage"));
		clipLbl.setTooltip(clipTp);

		// A click starts a visual feedback task on its own thread, then immediately puts the image
		// on the system clipboard from the FX thread.
		clipLbl.setOnMouseClicked(evt -> {
			if (evt.getButton().equals(MouseButton.PRIMARY)) {

				// IMAGE FEEDBACK
				Task<Void> copyFeedbackTask = new Task<Void>() {

					@Override
					protected Void call() throws Exception {
						// call() runs off the FX thread, so the cursor and icon change are posted
						// with runLater. The thread then sleeps 600 ms, which keeps the OK icon
						// showing for that long.
						Platform.runLater(() -> {
							clipLbl.setCursor(Cursor.WAIT);
							setCopyIcon(clipLbl, getSkinnable().getToolbarIconCopyOK().get());
						});
						Thread.sleep(600);
						return null;
					}

					@Override
					protected void succeeded() {
						// Once the sleep ends, the normal copy icon and default cursor are
						// restored.
						Platform.runLater(() -> {
							clipLbl.setCursor(Cursor.DEFAULT);
							setCopyIcon(clipLbl, getSkinnable().getToolbarIconCopy().get());
						});
					}

				};

				// Background thread
				Thread feedback = new Thread(copyFeedbackTask);
				// Daemon, so a feedback thread still sleeping does not keep the JVM running at
				// exit.
				feedback.setDaemon(true);
				feedback.start();

				// Action
				Clipboard clipb = Clipboard.getSystemClipboard();
				ClipboardContent content = new ClipboardContent();
				
				// In roaming paths can be done using URL object
				try {
					// The path's first backslash becomes "//" and every later one "/". For
					// example, "a\b\c.png" becomes "a//b\c.png" and then "a//b/c.png". The result
					// is opened as a URL and the file is read anew.
					try (InputStream in = new URL(getSkinnable().imagePathProperty().get().replaceFirst("\\\\", "//")
							.replaceAll("\\\\", "/")).openStream()) {
						content.putImage(new Image(in));
					}
				} catch (IOException e2) {
					// If the image have not any path (ie. loaded from memory)
					content.putImage(getSkinnable().imageProperty().get());
				}
				// Replaces the whole clipboard content with the image.
				clipb.setContent(content);

			}
		});

		clipboardPane.getChildren().addAll(clipLbl);

		copyButtonProperty().set(clipLbl);

		clipboardPane.managedProperty().bind(clipboardPane.visibleProperty());
		// The copy button shows only while allowCopying is true; the remove and fullsize buttons
		// follow their own flags below.
		clipboardPane.visibleProperty().bind(getSkinnable().allowCopyingProperty());

		// REMOVE
		StackPane removePane = new StackPane();
		Label rmvLbl = new Label("",
				new ImageView(new Image(ITXImageField.class.getClassLoader()
						.getResourceAsStream(getSkinnable().getToolbarIconClear().get()), realButtonSize.get(), -1, true,
						false)));
		rmvLbl.setCursor(Cursor.HAND);
		rmvLbl.getStyleClass().add(TOOLBARBUTTON);
		((ImageView) rmvLbl.getGraphic()).setPreserveRatio(true);
		((ImageView) rmvLbl.getGraphic()).setSmooth(false);

		removePane.getChildren().addAll(rmvLbl);

		Tooltip removeTooltip = new Tooltip(ResourceBundleUtils.getI18nText("image.field.clearImage"));
		rmvLbl.setTooltip(removeTooltip);

		rmvLbl.setOnMouseClicked(evt -> {
			if (evt.getButton().equals(MouseButton.PRIMARY))
				getSkinnable().clear();
		});

		clearButtonProperty().set(rmvLbl);

		removePane.managedProperty().bind(removePane.visibleProperty());
		removePane.visibleProperty().bind(getSkinnable().removeButtonProperty());

		// FULLSIZE VIEW
		StackPane fullsizePane = new StackPane();
		Label fsLbl = new Label("", new ImageView(
				new Image(ITXImageField.class.getClassLoader()
						.getResourceAsStream(getSkinnable().getToolbarIconFullsize().get()), realButtonSize.get(), -1,
						true, false)));
		fsLbl.getStyleClass().add(TOOLBARBUTTON);
		fsLbl.setCursor(Cursor.HAND);
		fullsizePane.getChildren().addAll(fsLbl);

		((ImageView) fsLbl.getGraphic()).setPreserveRatio(true);
		((ImageView) fsLbl.getGraphic()).setSmooth(false);

		Tooltip fullsizeTooltip = new Tooltip(ResourceBundleUtils.getI18nText("image.field.viewFull"));
		fsLbl.setTooltip(fullsizeTooltip);

		fsLbl.setOnMouseClicked(evt -> {
			if (evt.getButton().equals(MouseButton.PRIMARY))
				showFullSize();
		});

		viewFullsizeButtonProperty().set(fsLbl);

		fullsizePane.managedProperty().bind(fullsizePane.visibleProperty());
		fullsizePane.visibleProperty().bind(getSkinnable().allowFullsizeViewProperty());

		// ADDING
		toolbarSuper.getChildren().addAll(modifyPane, clipboardPane, fullsizePane, removePane);

		return toolbarSuper;
	}

	/**
	 * This method defines the ImageView element that shows the image inside the
	 * component.
	 * 
	 * @return an ImageView
	 */
	private ImageView buildImageView() {
		ImageView view = null;

		// If building the view throws, the not-found graphic is shown and the failed flag is set.
		// setListeners has not run yet, so the flag's listener misses this change, and configure
		// calls doFailed for it at the end.
		try {
			view = new ImageView(getSkinnable().imageProperty().get());
		} catch (Exception e) {
			LOGGER.error("Image " + getSkinnable().imageProperty().get() + " couldn't be loaded.", e);
			view = new ImageView(getSkinnable().getImageNotFoundGraphic());
			getSkinnable().setimageFailed(true);
		}

		// The fit box equals the control's dimensions. With preserveRatio bound below, the image
		// scales inside that box without distortion.
		view.setFitWidth(getSkinnable().dimensionsProperty().get().getWidth());
		view.setFitHeight(getSkinnable().dimensionsProperty().get().getHeight());

		// Shows the description as a tooltip; a new tooltip is installed whenever the description
		// changes.
		Tooltip.install(view, new Tooltip(getSkinnable().descriptionProperty().get()));
		view.preserveRatioProperty().bind(getSkinnable().keepAspectRatioProperty());
		// Picking on bounds makes hover and clicks register over the whole view, transparent
		// pixels included.
		view.setPickOnBounds(true);

		return view;
	}

	/**
	 * This method defines the footer layout and behaviour. It shows the image
	 * name and size
	 * 
	 * @return a graphical component
	 */
	private StackPane buildFooter() {

		final Font fontSize = new Font(11);

		HBox footNode = new HBox(0);
		footNode.setAlignment(Pos.CENTER);
		footNode.getStyleClass().add(FOOTERSTYLE);
		footNode.setMaxHeight(FOOTER_HEIGHT);
		footNode.setMinHeight(FOOTER_HEIGHT);

		Label name = new Label();
		name.setFont(fontSize);
		name.setEffect(new InnerShadow());
		footNode.getChildren().add(name);
		setNameLabel(name);

		Label size = new Label();
		footNode.getChildren().add(size);
		size.setFont(fontSize);
		size.setEffect(new InnerShadow());
		// The text is still empty here, so the label starts visible, and later values are handled
		// by the listener below.
		size.setVisible(!("0kb".equals(size.getText())));
		size.managedProperty().bind(size.visibleProperty());
		// Hides the size label when its bound text is exactly "0" or "0b" and shows it for any
		// other text. A hidden label is unmanaged, so it gives its space to the name.
		size.textProperty().addListener(chg -> {
			size.setVisible(
					"0".equals(size.getText()) ? false : !("0b".equals(size.getText())));
		});
		size.setPadding(new Insets(0, 0, 0, 15));
		setsizeLabel(size);

		ScrollPane footScroll = new ScrollPane();
		footScroll.setVbarPolicy(ScrollBarPolicy.NEVER);
		// Keeping the row at least as wide as the viewport centres a short name and size in the
		// footer, while a longer row grows past the viewport and can be scrolled horizontally.
		footNode.minWidthProperty()
				.bind(Bindings.createDoubleBinding(() -> footScroll.getViewportBounds().getWidth(),
						footScroll.viewportBoundsProperty()));
		footScroll.setContent(footNode);
		footScroll.setMaxHeight(17);
		footScroll.setMinHeight(27);
		// The footer is capped at the control's width at build time; the resize listener later
		// raises its minimum width.
		footScroll.setMaxWidth(getSkinnable().dimensionsProperty().get().getWidth());
		footScroll.getStyleClass().add(FOOTERSCROLLPANE);

		scrollPaneProperty().set(footScroll);

		StackPane footSuper = new StackPane();
		footSuper.setAlignment(Pos.BOTTOM_CENTER);
		footSuper.getChildren().add(footScroll);
		footSuper.setMaxHeight(FOOTER_HEIGHT);

		return footSuper;

	}
	
	/* ********************************* LISTENERS ********************************* */
	
	/**
	 * Main listeners in charge of listening changes on graphical attributes
	 */
	protected void setListeners() {
		
		// On each image change the view receives the new image, and a failure sets the failed
		// flag, which reaches doFailed through the listener below. calculateComponentRatio then
		// refits the view and may resize the control.
		getSkinnable().imageProperty().addListener(lis -> {
			try {
				imageViewProperty().get().setImage(getSkinnable().imageProperty().get());
			} catch (Exception e) {
				LOGGER.error("Failed to load image " + getSkinnable().imageProperty().get() + " into component", e);
				getSkinnable().setimageFailed(true);
			}
			calculateComponentRatio();
		});

		getSkinnable().descriptionProperty().addListener(lis -> {
			Tooltip.install(imageViewProperty().get(), new Tooltip(getSkinnable().descriptionProperty().get()));
		});

		// The cursor is recomputed on every hover change. It becomes a hand when the control is
		// editable and the click behaviour is not DO_NOTHING, or whenever the behaviour is
		// VIEW_FULLSIZE, editable or not.
		imageViewProperty().get().hoverProperty().addListener((evt) -> {

			if ((getSkinnable().editableProperty().get() && !getSkinnable().leftClickBehaviourProperty().get()
					.equals(LeftClickOptions.DO_NOTHING))
					|| (getSkinnable().leftClickBehaviourProperty().get().equals(LeftClickOptions.VIEW_FULLSIZE))) {
				imageViewProperty().get().setCursor(Cursor.HAND);
			} else {
				imageViewProperty().get().setCursor(Cursor.DEFAULT);
			}

		});
		
		getSkinnable().imageFailedProperty().addListener(chg -> {
			if (getSkinnable().imageFailedProperty().get())
				doFailed();
		});
		
		getSkinnable().imageNameProperty().addListener(chg -> {
			// Estimates the name's width at 10 px per character. A 25-character name gives 250,
			// which exceeds a 200 px fit width, so the scrollbar appears as needed and the pane
			// takes mouse input. Otherwise the bar is hidden and clicks pass through to the image.
			if (nameLabelProperty().get().getText().length() * 10 > imageViewProperty().get().getFitWidth()) {
				scrollPaneProperty().get().setHbarPolicy(ScrollBarPolicy.AS_NEEDED);
				scrollPaneProperty().get().setMouseTransparent(false);
			} else {
				scrollPaneProperty().get().setHbarPolicy(ScrollBarPolicy.NEVER);
				scrollPaneProperty().get().setMouseTransparent(true);
			}
		});
		
		setPolicyListeners();
		setIconListeners();
		setResizeListeners();
	}
	
	/**
	 * This method install listeners that will react if the dimensions are being
	 * changed for the component.
	 */
	protected void setResizeListeners() {

		// On a dimension change, the fit box, root's minimum height and the footer's minimum width
		// all follow the new size.
		getSkinnable().dimensionsProperty().addListener(lis -> {
			imageViewProperty().get().setFitWidth(getSkinnable().dimensionsProperty().get().getWidth());
			imageViewProperty().get().setFitHeight(getSkinnable().dimensionsProperty().get().getHeight());
			root.setMinHeight(getSkinnable().dimensionsProperty().get().getHeight());
			scrollPaneProperty().get().setMinWidth(getSkinnable().dimensionsProperty().get().getWidth());

			if (getSkinnable().resizableToolbarIconsProperty().get().equals(ToolbarIconsPolicy.RESIZE)) {
				// Under RESIZE, icons take one twelfth of the width, so 240 px gives 20. A width
				// of 132 or less gives 11 or less and is skipped here. bindIconsResize then sets
				// width/12 anyway and raises any result below 11 to 11.
				if ((getSkinnable().dimensionsProperty().get().getWidth() / 12) > 11) {
					realButtonSize.set(getSkinnable().dimensionsProperty().get().getWidth() / 12);
				}

				bindIconsResize();
			}

		});

		// A policy change reruns bindIconsResize, which acts only when the new policy is RESIZE.
		getSkinnable().resizableToolbarIconsProperty().addListener(chg -> {
			bindIconsResize();
		});

		// Toggling constant size refits at once, either restoring dimensionBack or keeping the
		// current box.
		getSkinnable().keepConstantSizeProperty().addListener(chg -> {
			calculateComponentRatio();
		});
	}
	
	/**
	 * Listeners in charge of listening changes on graphical attributes related
	 * with policies of nodes
	 */
	protected void setPolicyListeners() {

		getSkinnable().toolbarPolicyProperty().addListener((list) -> {
			NodePolicyOptions value = getSkinnable().toolbarPolicyProperty().get();

			// Setting a bound JavaFX property throws, so any earlier hover binding is removed
			// before either branch sets or rebinds visibility.
			toolBarProperty().get().visibleProperty().unbind();

			switch (value) {
			case ALWAYS:
				toolBarProperty().get().visibleProperty().set(true);
				break;
			case ON_HOVER:
				// Visibility follows root's hover, so the toolbar shows while the pointer is
				// anywhere over the component.
				toolBarProperty().get().visibleProperty().bind(root.hoverProperty());
				break;
			// Any other policy value hides the toolbar.
			default:
				toolBarProperty().get().visibleProperty().set(false);
				break;
			}
		});

		// The footer gets the same policy handling as the toolbar.
		getSkinnable().footerPolicyProperty().addListener((list) -> {
			NodePolicyOptions value = getSkinnable().footerPolicyProperty().get();

			footerProperty().get().visibleProperty().unbind();

			switch (value) {
			case ALWAYS:
				footerProperty().get().visibleProperty().set(true);
				break;
			case ON_HOVER:
				footerProperty().get().visibleProperty().bind(root.hoverProperty());
				break;
			default:
				footerProperty().get().visibleProperty().set(false);
				break;
			}
		});

		// The view holds a single click handler; configure later installs the same logic again,
		// replacing this one.
		imageViewProperty().get().setOnMouseClicked(evt -> {
			if (evt.getButton().equals(MouseButton.PRIMARY)) {
				switch (getSkinnable().leftClickBehaviourProperty().get()) {
				case DO_NOTHING:
					break;
				case OPEN_FILECHOOSER:
					// The file chooser opens only while the control is editable, but VIEW_FULLSIZE
					// ignores editability.
					if (getSkinnable().editableProperty().get())
						chooseImage();
					break;
				case VIEW_FULLSIZE:
					showFullSize();
					break;
				}
			}
		});

	}
	
	/**
	 * Listeners in charge of listening changes on graphical attributes related
	 * with the icons being used in toolbar
	 */
	protected void setIconListeners() {

		getSkinnable().getToolbarIconClear().addListener(chg -> {
			// New icon values are loaded through Image's URL-string constructor at baseButtonSize,
			// unlike the class-path stream used at build time. bindIconsResize then binds the new
			// graphic's width only under RESIZE, so otherwise it keeps the 16 px width.
			clearButtonProperty().get().setGraphic(
					new ImageView(new Image(getSkinnable().getToolbarIconClear().get(), baseButtonSize, -1, true, false)));
			bindIconsResize();
		});

		getSkinnable().getToolbarIconCopy().addListener(chg -> {
			copyButtonProperty().get().setGraphic(
					new ImageView(new Image(getSkinnable().getToolbarIconCopy().get(), baseButtonSize, -1, true, false)));
			bindIconsResize();
		});

		getSkinnable().getToolbarIconCopyOK().addListener(chg -> {
			// Skipped when no OK label is stored.
			if (copyButtonPropertyOK().get() != null) {
				copyButtonPropertyOK().get().setGraphic(new ImageView(
						new Image(getSkinnable().getToolbarIconCopyOK().get(), baseButtonSize, -1, true, false)));
			}
			bindIconsResize();
		});

		getSkinnable().getToolbarIconLoad().addListener(chg -> {
			loadButtonProperty().get().setGraphic(
					new ImageView(new Image(getSkinnable().getToolbarIconLoad().get(), baseButtonSize, -1, true, false)));
			bindIconsResize();
		});

		getSkinnable().getToolbarIconFullsize().addListener(chg -> {
			viewFullsizeButtonProperty().get().setGraphic(new ImageView(
					new Image(getSkinnable().getToolbarIconFullsize().get(), baseButtonSize, -1, true, false)));
			bindIconsResize();
		});
	}
	
	/**
	 * Listeners in charge of listening changes on graphical attributes related
	 * with the values that are being shown by the component.
	 */
	protected void setBindings() {

		// The name and size labels are bound one way to the control's properties, so their text
		// follows the control and cannot be set directly.
		nameLabelProperty().get().textProperty().bind(getSkinnable().imageNameProperty());
		sizeLabelProperty().get().textProperty().bind(getSkinnable().imageSizeProperty());
		imageViewProperty().get().preserveRatioProperty().bind(getSkinnable().keepAspectRatioProperty());

	}
	
	
	/* ********************************* FUNCTIONAL ********************************* */

	protected void calculateComponentRatio() {
		// Restore the previous dimensions before measuring the image bounds
		if (getSkinnable().keepConstantSizeProperty().get() == false && dimensionBack != null)
			getSkinnable().dimensionsProperty().set(dimensionBack);

		// Dimensions of 200×200 and a 400×200 image with ratio kept measure 200×100. The control
		// becomes 200×100, and 200×200 is saved in dimensionBack. The next call restores 200×200
		// before measuring, so a following portrait image fits the original box rather than the
		// shrunken one.
		imageViewProperty().get().setFitWidth(getSkinnable().dimensionsProperty().get().getWidth());
		imageViewProperty().get().setFitHeight(getSkinnable().dimensionsProperty().get().getHeight());
		// The view's local bounds give the size actually drawn after fitting, which becomes the
		// new component size.
		double newWidth = imageViewProperty().get().getBoundsInLocal().getWidth();
		double newHeight = imageViewProperty().get().getBoundsInLocal().getHeight();

		// With constant size on, the control keeps its dimensions and only the image's fit
		// changes.
		if (getSkinnable().keepConstantSizeProperty().get() == false) {
			dimensionBack = getSkinnable().dimensionsProperty().get();
			getSkinnable().setDimensions(newWidth, newHeight);
		}
 	}
	
	protected void configure() {

		realButtonSize.set(baseButtonSize);

		// SIZE CONFIGURATION
		if (getSkinnable().resizableToolbarIconsProperty().get().equals(ToolbarIconsPolicy.RESIZE)) {
			// This first sizing uses width/12 with no lower bound, unlike bindIconsResize, which
			// raises the value to at least 11.
			realButtonSize.set(getSkinnable().dimensionsProperty().get().getWidth() / 12);

			((ImageView) clearButtonProperty().get().getGraphic()).fitWidthProperty().bind(realButtonSize);
			((ImageView) viewFullsizeButtonProperty().get().getGraphic()).fitWidthProperty().bind(realButtonSize);
			((ImageView) loadButtonProperty().get().getGraphic()).fitWidthProperty().bind(realButtonSize);
			((ImageView) copyButtonProperty().get().getGraphic()).fitWidthProperty().bind(realButtonSize);
			// If no OK label is stored, the NullPointerException is caught and logged at debug
			// level, and the four bindings above stay in place.
			try {
				((ImageView) copyButtonPropertyOK().get().getGraphic()).fitWidthProperty().bind(realButtonSize);
			} catch (NullPointerException e) {
				LOGGER.debug(e.getMessage());
			}
		}
		
		// Applies the name-width test once at build time, because the name listener fires only on
		// later changes.
		if (nameLabelProperty().get().getText().length() * 10 > imageViewProperty().get().getFitWidth()) {
			scrollPaneProperty().get().setHbarPolicy(ScrollBarPolicy.AS_NEEDED);
			scrollPaneProperty().get().setMouseTransparent(false);
		} else {
			scrollPaneProperty().get().setHbarPolicy(ScrollBarPolicy.NEVER);
			scrollPaneProperty().get().setMouseTransparent(true);
		}

		// Replaces the handler set in setPolicyListeners with the same logic.
		imageViewProperty().get().setOnMouseClicked(evt -> {
			if (evt.getButton().equals(MouseButton.PRIMARY)) {
				switch (getSkinnable().leftClickBehaviourProperty().get()) {
				case DO_NOTHING:
					break;
				case OPEN_FILECHOOSER:
					if (getSkinnable().editableProperty().get())
						chooseImage();
					break;
				case VIEW_FULLSIZE:
					showFullSize();
					break;
				}
			}
		});

		// POLICIES
		NodePolicyOptions value = getSkinnable().toolbarPolicyProperty().get();

		// The initial policies are applied here, because the policy listeners fire only on later
		// changes.
		toolBarProperty().get().visibleProperty().unbind();

		switch (value) {
		case ALWAYS:
			toolBarProperty().get().visibleProperty().set(true);
			break;
		case ON_HOVER:
			toolBarProperty().get().visibleProperty().bind(root.hoverProperty());
			break;
		default:
			toolBarProperty().get().visibleProperty().set(false);
			break;
		}

		value = getSkinnable().footerPolicyProperty().get();

		footerProperty().get().visibleProperty().unbind();

		switch (value) {
		case ALWAYS:
			footerProperty().get().visibleProperty().set(true);
			break;
		case ON_HOVER:
			footerProperty().get().visibleProperty().bind(root.hoverProperty());
			break;
		default:
			footerProperty().get().visibleProperty().set(false);
			break;
		}

		// Handles a failure flagged during buildImageView, before the failed-flag listener
		// existed.
		if (getSkinnable().imageFailedProperty().get() == true)
			doFailed();
	}

	
	/**
	 * Recomputes the shared icon width and binds the current graphics of the four toolbar buttons
	 * to it. It is called after icon swaps and dimension or policy changes, and does nothing
	 * unless the policy is RESIZE.
	 */
	protected void bindIconsResize() {

		if (getSkinnable().resizableToolbarIconsProperty().get().equals(ToolbarIconsPolicy.RESIZE)) {
			realButtonSize.set(getSkinnable().dimensionsProperty().get().getWidth() / 12);

			((ImageView) loadButtonProperty().get().getGraphic()).fitWidthProperty().unbind();
			((ImageView) clearButtonProperty().get().getGraphic()).fitWidthProperty().unbind();
			((ImageView) copyButtonProperty().get().getGraphic()).fitWidthProperty().unbind();
			((ImageView) viewFullsizeButtonProperty().get().getGraphic()).fitWidthProperty().unbind();

			if (getSkinnable().resizableToolbarIconsProperty().get().equals(ToolbarIconsPolicy.RESIZE)) {

				// A floor of 11 px applies, so a 100 px wide component gives about 8.3, which is
				// raised to 11.
				if (realButtonSize.get() < 11) {
					realButtonSize.set(11);

				}

				((ImageView) loadButtonProperty().get().getGraphic()).fitWidthProperty().bind(realButtonSize);
				((ImageView) clearButtonProperty().get().getGraphic()).fitWidthProperty().bind(realButtonSize);
				((ImageView) copyButtonProperty().get().getGraphic()).fitWidthProperty().bind(realButtonSize);
				((ImageView) viewFullsizeButtonProperty().get().getGraphic()).fitWidthProperty().bind(realButtonSize);
			} else {
				((ImageView) loadButtonProperty().get().getGraphic()).fitWidthProperty().set(baseButtonSize);
				((ImageView) clearButtonProperty().get().getGraphic()).fitWidthProperty().set(baseButtonSize);
				((ImageView) copyButtonProperty().get().getGraphic()).fitWidthProperty().set(baseButtonSize);
				((ImageView) viewFullsizeButtonProperty().get().getGraphic()).fitWidthProperty().set(baseButtonSize);
			}

		}

	}
	
	protected void doFailed() {
		// Clears the control's associated values first, then shows the not-found graphic and uses
		// the not-found text as both name and description.
		getSkinnable().clearAssociatedValues();
		getSkinnable().setImageFromPath(getSkinnable().getImageNotFoundGraphic());
		getSkinnable().setImageName(getSkinnable().getImageNotFoundText());
		getSkinnable().setDescription(getSkinnable().getImageNotFoundText());
	}
	
	protected void showFullSize() {
		// The control must be in a scene with a window, since the dialog is built from
		// getScene().getWindow(), along with the image name. The pane shows the control's current
		// image.
		ImageViewerDialog dialog = new ImageViewerDialog(getSkinnable().getScene().getWindow(),
				getSkinnable().imageNameProperty().get());
		ImageViewerDialogPane viewerPane = new ImageViewerDialogPane(getSkinnable().imageProperty().get());
		dialog.setResizable(true);
		dialog.setDialogPane(viewerPane);
		dialog.show();
		// Centred on the primary screen only after show(), when the pane has a size. A 1920 px
		// screen and an 800 px pane give X = 560.
		dialog.setX((Screen.getPrimary().getBounds().getWidth() - viewerPane.getWidth()) / 2);
		dialog.setY((Screen.getPrimary().getBounds().getHeight() - viewerPane.getHeight()) / 2);
	}
	
	protected void chooseImage() {
		FileChooser chooser = new FileChooser();

		// One filter covers the jpg, png, jpeg, bmp and eps patterns.
		chooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Im\u00e1genes (jpg,jpeg,png,bmp,eps)",
				"*.jpg", "*.png", "*.jpeg", "*.bmp", "*.eps"));

		// Blocks until the dialog closes and returns null when the user cancels, which leaves the
		// control unchanged.
		File choosenImage = chooser.showOpenDialog(getSkinnable().getScene().getWindow());

		if (choosenImage != null) {
			// Name, path and size are set before the image, so the footer and path already
			// describe the new file when the image listener fires. The size text comes from the
			// file length through resolveSize.
			getSkinnable().setImageName(choosenImage.getName());
			getSkinnable().setImagePath(choosenImage.getPath());
			getSkinnable().setImageSize(getSkinnable().resolveSize(choosenImage.length()));
			// Loads the file URI at its natural size (-1, -1) with ratio kept and smoothing off.
			// Setting the image fires the image listener, which refits the view.
			getSkinnable().imageProperty().set(new Image(choosenImage.toURI().toString(), -1, -1, true, false));
		}

	}
	
	
}
