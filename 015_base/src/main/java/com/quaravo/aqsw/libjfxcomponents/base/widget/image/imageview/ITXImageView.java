/*
 * A JavaFX control that holds one image together with its name, path and readable size, plus a set
 * of display options, all as lazily created properties that its skin renders. Images arrive in two
 * ways: setImageFromPath loads a classpath, file or URL string and resolves the metadata from it,
 * while setImage takes a ready Image and clears the metadata. Loading outcome is reported through
 * the imageFailed property rather than by an exception reaching the caller. Static defaults for
 * the image path, name, description, dimensions, not-found graphic and text, and toolbar icons are
 * shared by every instance and read by the constructors, clear and getDefaultImage.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.image.imageview;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Pattern;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Dimension2D;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.image.Image;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ITXImageView extends Control {

    /**
     * Choice of what a left click does; the editable constructor path picks OPEN_FILECHOOSER,
     * otherwise the property starts at DO_NOTHING.
     */
    public enum LeftClickOptions {
        DO_NOTHING, OPEN_FILECHOOSER, VIEW_FULLSIZE
    }

    /**
     * Visibility policy used by both the toolbar and the footer properties; their defaults are
     * ON_HOVER for the toolbar and ALWAYS for the footer.
     */
    public enum NodePolicyOptions {
        ON_HOVER, ALWAYS, NEVER
    }

    public enum ToolbarIconsPolicy {
        STATIC,RESIZE
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ITXImageView.class);

    // Static things
    private static String defaultImageName = ResourceBundleUtils.getI18nText("image.field.noImage");
    /**
     * Passed to new Image as a classpath-relative or URL string; setImageFromPath treats exactly
     * this string, or an empty one, as a request for the default image.
     */
    private static String defaultImagePath = "imx/60/image_not_found.png";

    private static String imageNotFoundPath = "imx/50/error_rojo.png";
    /**
     * The toolbar icon paths are static properties rather than plain strings, so a change through
     * the static setters is seen by every instance and notifies anything bound to them.
     */
    private static final SimpleStringProperty defaultToolbarIconFullsize = new SimpleStringProperty("imx/16/buscar.png");
    private static final SimpleStringProperty defaultToolbarIconClear = new SimpleStringProperty("imx/16/cancel.png");
    private static final SimpleStringProperty defaultToolbarIconCopy = new SimpleStringProperty("imx/16/file.png");
    private static final SimpleStringProperty defaultToolbarIconCopyOK = new SimpleStringProperty("imx/16/ok.png");
    private static final SimpleStringProperty defaultToolbarIconLoad = new SimpleStringProperty("imx/16/busqueda.png");
    private static String imageNotFoundText = ResourceBundleUtils.getI18nText("image.field.notFound");
    private static Dimension2D defaultDimensions = new Dimension2D(200, 200);
    protected final static Pattern URLCHECK = Pattern.compile("^\\p{Alpha}[\\p{Alnum}+.-]*:.*$");
    public static final double BASE_BUTTON_SIZE = 16.0;

    private static String defaultDescription = ResourceBundleUtils.getI18nText("image.field.descripcionDefault");

    private ObjectProperty<Image> image;
    private SimpleStringProperty imageName;
    private SimpleStringProperty imagePath;
    private SimpleStringProperty imageSize;

    private SimpleObjectProperty<Dimension2D> dimensions;
    private SimpleStringProperty description;
    private SimpleBooleanProperty editable;
    private SimpleBooleanProperty keepAspectRatio;
    private SimpleBooleanProperty allowCopying;
    private SimpleObjectProperty<LeftClickOptions> leftClickBehaviour;
    private SimpleBooleanProperty keepConstantSizeProperty;
    private SimpleBooleanProperty allowFullsizeView;
    private SimpleBooleanProperty removeButton;
    private SimpleObjectProperty<NodePolicyOptions> toolbarPolicy;
    private SimpleObjectProperty<NodePolicyOptions> footerPolicy;
    private SimpleBooleanProperty imageFailed;
    private SimpleObjectProperty<ToolbarIconsPolicy> resizableToolbarIcons;

    /**
     * Built on first access holding getDefaultImage(), which also resets name, path and size to
     * their defaults as a side effect.
     */
    public final ObjectProperty<Image> imageProperty() {
        if (image == null) {
            image = new SimpleObjectProperty(getDefaultImage());
        }
        return image;
    }

    /**
     * Name, path and size are cleared first because only an Image is given, so no metadata can be
     * derived for it; callers that need them set them afterwards.
     */
    public final void setImage(Image img) {
        clearAssociatedValues();

        try {
            imageProperty().set(img);
            setimageFailed(false);
        } catch (Exception e) {
            setimageFailed(true);
            LOGGER.error("Image  " + img + " couldn't be loaded.", e);
        }
    }

    public final SimpleStringProperty imageNameProperty() {
        if (imageName == null) {
            imageName = new SimpleStringProperty("");
        }
        return imageName;
    }

    public final void setImageName(String imgN) {
        imageNameProperty().set(imgN);
    }

    public final SimpleStringProperty imagePathProperty() {
        if (imagePath == null) {
            imagePath = new SimpleStringProperty("");
        }
        return imagePath;
    }

    public final void setImagePath(String imgP) {
        imagePathProperty().set(imgP);
    }

    public final SimpleStringProperty imageSizeProperty() {
        if (imageSize == null) {
            imageSize = new SimpleStringProperty("0kb");
        }
        return imageSize;
    }

    public final void setImageSize(String imgS) {
        imageSizeProperty().set(imgS);
    }

    /**
     * Takes the static default at first access; the constructors then overwrite it with their own
     * argument.
     */
    public final SimpleObjectProperty<Dimension2D> dimensionsProperty() {
        if (dimensions == null) {
            dimensions = new SimpleObjectProperty<Dimension2D>(getDefaultDimensions());
        }
        return dimensions;
    }

    public final void setDimensions(Dimension2D dimensions) {
        dimensionsProperty().set(dimensions);
    }

    public final void setDimensions(double width, double height) {
        dimensionsProperty().set(new Dimension2D(width, height));
    }

    public final SimpleStringProperty descriptionProperty() {
        if (description == null) {
            description = new SimpleStringProperty(getDefaultDescription());
        }
        return description;
    }

    public final void setDescription(String desc) {
        descriptionProperty().set(desc);
    }

    public final SimpleBooleanProperty editableProperty() {
        if (editable == null) {
            editable = new SimpleBooleanProperty(false);
        }
        return editable;
    }

    public final void setEditable(boolean edit) {
        editableProperty().set(edit);
    }

    public final SimpleBooleanProperty keepAspectRatioProperty() {
        if (keepAspectRatio == null) {
            keepAspectRatio = new SimpleBooleanProperty(true);
        }
        return keepAspectRatio;
    }

    public final void setkeepAspectRatio(boolean keep) {
        keepAspectRatioProperty().set(keep);
    }

    public final SimpleBooleanProperty allowCopyingProperty() {
        if (allowCopying == null) {
            allowCopying = new SimpleBooleanProperty(true);
        }
        return allowCopying;
    }

    public final void setAllowCopying(boolean allow) {
        allowCopyingProperty().set(allow);
    }

    public final SimpleBooleanProperty keepConstantSizeProperty() {
        if (keepConstantSizeProperty == null) {
            keepConstantSizeProperty = new SimpleBooleanProperty(true);
        }
        return keepConstantSizeProperty;
    }

    public final void setKeepConstantSize(boolean keep) {
        keepConstantSizeProperty().set(keep);
    }

    public final SimpleObjectProperty<LeftClickOptions> leftClickBehaviourProperty() {
        if (leftClickBehaviour == null) {
            leftClickBehaviour = new SimpleObjectProperty<LeftClickOptions>(LeftClickOptions.DO_NOTHING);
        }
        return leftClickBehaviour;
    }

    public final void setLeftClickBehaviour(LeftClickOptions behaviour) {
        leftClickBehaviourProperty().set(behaviour);
    }

    public final SimpleBooleanProperty allowFullsizeViewProperty() {
        if (allowFullsizeView == null) {
            allowFullsizeView = new SimpleBooleanProperty(true);
        }
        return allowFullsizeView;
    }

    public final void setAllowFullsizeView(boolean show) {
        allowFullsizeViewProperty().set(show);
    }

    public final SimpleBooleanProperty removeButtonProperty() {
        if (removeButton == null) {
            removeButton = new SimpleBooleanProperty(false);
        }
        return removeButton;
    }

    public final void setRemoveButton(boolean show) {
        removeButtonProperty().set(show);
    }

    public final SimpleObjectProperty<NodePolicyOptions> toolbarPolicyProperty() {
        if (toolbarPolicy == null) {
            toolbarPolicy = new SimpleObjectProperty<NodePolicyOptions>(NodePolicyOptions.ON_HOVER);
        }
        return toolbarPolicy;
    }

    public final void setToolbarPolicy(NodePolicyOptions policy) {
        toolbarPolicyProperty().set(policy);
    }

    public final SimpleObjectProperty<NodePolicyOptions> footerPolicyProperty() {
        if (footerPolicy == null) {
            footerPolicy = new SimpleObjectProperty<NodePolicyOptions>(NodePolicyOptions.ALWAYS);
        }
        return footerPolicy;
    }

    public final void setFooterPolicy(NodePolicyOptions policy) {
        footerPolicyProperty().set(policy);
    }

    /**
     * Set to true by setImageFromPath when a load fails and back to false after a successful set;
     * starts false.
     */
    public final SimpleBooleanProperty imageFailedProperty() {
        if (imageFailed == null) {
            imageFailed = new SimpleBooleanProperty(false);
        }
        return imageFailed;
    }

    public final void setimageFailed(boolean failed) {
        imageFailedProperty().set(failed);
    }

    public final SimpleObjectProperty<ToolbarIconsPolicy> resizableToolbarIconsProperty() {
        if (resizableToolbarIcons == null) {
            resizableToolbarIcons = new SimpleObjectProperty<ToolbarIconsPolicy>(ToolbarIconsPolicy.STATIC);
        }
        return resizableToolbarIcons;
    }

    public final void setResizableToolbarIcons(ToolbarIconsPolicy policy) {
        resizableToolbarIconsProperty().set(policy);
    }

    /**
     * Chains down to the full constructor with the class-wide default path, description and
     * dimensions.
     */
    public ITXImageView() {
        this(getDefaultImagePath(), getDefaultDescription());
    }

    public ITXImageView(String imgPath, String desc) {
        this(imgPath, desc, getDefaultDimensions(), false);
    }

    public ITXImageView(String imgPath, String desc, Dimension2D sizeTo, boolean editable) {
        this(imgPath, desc, sizeTo, editable, NodePolicyOptions.ON_HOVER, NodePolicyOptions.ALWAYS,
                ToolbarIconsPolicy.STATIC);
    }

    /**
     * A null or empty path, a null description and a null size fall back to the static defaults;
     * the policy arguments are stored as given.
     */
    public ITXImageView(String imgPath, String desc, Dimension2D sizeTo, boolean editable,
            NodePolicyOptions toolbarPolicy, NodePolicyOptions footerPolicy, ToolbarIconsPolicy resizeIcons) {
        setImageFromPath(imgPath != null && !imgPath.isEmpty() ? imgPath : getDefaultImagePath());
        setDescription(desc == null ? getDefaultDescription() : desc);
        setDimensions(sizeTo == null ? getDefaultDimensions() : sizeTo);

        setToolbarPolicy(toolbarPolicy);
        setFooterPolicy(footerPolicy);
        setResizableToolbarIcons(resizeIcons);
        setKeepConstantSize(true);

        setEditable(editable);
        // Editable views open a file chooser on left click; non-editable ones keep the property's
        // DO_NOTHING default.
        if (editable) {
            setLeftClickBehaviour(LeftClickOptions.OPEN_FILECHOOSER);
        }
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXImageViewSkin(this);
    }

    /**
     * Builds a new Image on every call from the current static path, and resets name, path and
     * size to the defaults before returning.
     */
    public Image getDefaultImage() {
        setDefaultAssociatedValues();
        return new Image(defaultImagePath);
    }

    /**
     * imgPath must be non-null, since equals is called on it first. The default path or ""
     * installs the default image; any other string is loaded synchronously by the Image(String)
     * constructor, so isError is already known when checked.
     */
    public final void setImageFromPath(String imgPath) {
        if (imgPath.equals(getDefaultImagePath()) || imgPath.isEmpty()) {
            imageProperty().set(getDefaultImage());
            setDefaultAssociatedValues();
        } else {
            try {
                Image img = new Image(imgPath);

                // A failed load, or an exception from the Image constructor for a malformed
                // string, leaves the previous image and metadata in place and only sets
                // imageFailed.
                if (img.isError()) {
                    setimageFailed(true);

                    throw new IOException();
                }

                imageProperty().set(img);
                // Metadata is resolved only after the image is installed; its errors are logged
                // inside and never reach the catch below, so imageFailed stays false even when the
                // size could not be read.
                resolveAssociatedValues(imgPath);
                setimageFailed(false);
            } catch (Exception e) {
                setimageFailed(true);
            }
        }
    }

    /**
     * Derives name, path and a readable size for imgPath. Strings without a scheme are looked up
     * on the context class loader; URL strings are used directly.
     */
    protected void resolveAssociatedValues(String imgPath) throws IOException {
        URL resource = null;
        File imageFile = new File(imgPath);

        try {
            if (!URLCHECK.matcher(imgPath).matches()) {
                ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();

                // ClassLoader.getResource takes names without a leading slash, so "/imx/a.png" is
                // looked up as "imx/a.png".
                if (imgPath.charAt(0) == '/') {
                    resource = contextClassLoader.getResource(imgPath.substring(1));
                } else {
                    resource = contextClassLoader.getResource(imgPath);
                }

                // the classloader seems to like failing silently..
                if (resource == null) {
                    // Caught at the end of this method and logged; name, path and size then keep
                    // whatever values they had before.
                    throw new IllegalArgumentException("Invalid URL or resource not found");
                }
            }

            if (resource != null) {
                // Turns a file resource URL into a file path. Other resources, such as jar
                // entries, keep their URL path, which still gives the entry name.
                if ("file".equals(resource.getProtocol())) {
                    imageFile = new File(resource.toURI());
                } else {
                    imageFile = new File(resource.getPath());
                }
            }

            setImageName(imageFile.getName());
            setImagePath(imageFile.getPath());
            // A URL string is asked for its content length, as is a classpath resource that is not
            // a file (such as a jar entry); a file on disk uses File.length. An unknown length of
            // -1 is formatted as "-1b".
            setImageSize(URLCHECK.matcher(imgPath).matches()
                    ? resolveSize(contentLength(new URL(imgPath)))
                    : resource != null && !"file".equals(resource.getProtocol())
                    ? resolveSize(contentLength(resource))
                    : resolveSize(imageFile.length()));

        } catch (Exception e) {
            LOGGER.error("Failed to load values from image with path " + imgPath, e);
        }
    }

    /**
     * Takes the length from the connection's reported content length without reading the body; the
     * result is -1 when the length is unknown.
     */
    private static long contentLength(URL url) throws IOException {
        URLConnection conn = url.openConnection();
        try {
            return conn.getContentLengthLong();
        } finally {
            // The connection is released afterwards: HTTP connections are disconnected, others
            // have their input stream closed, and an IOException from getting or closing that
            // stream is ignored.
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            } else {
                try {
                    conn.getInputStream().close();
                } catch (IOException ignored) {
                    // nothing was opened
                }
            }
        }
    }

    /**
     * Integer division with strict thresholds: 2,097,152 bytes gives 2, so "2mb"; 1,572,864 bytes
     * gives 1, not above 1, so it falls to 1536 and "1536kb"; 1,500 bytes gives 1 KB, so "1500b".
     * Exactly 1,048,576 bytes shows as "1024kb".
     */
    public String resolveSize(long bytes) {
        return (bytes / 1024 / 1024 > 1) ? (bytes / 1024 / 1024 + "mb") : (bytes / 1024 > 1)
                ? (bytes / 1024 + "kb") : (bytes + "b");
    }

    /**
     * Swapping in a new default image and then the saved one makes the image property report a
     * change even though the final image is the same object. Both steps go through setImage, so
     * name, path and size end as "", "" and "0kb".
     */
    public void refresh() {
        Image ImageBack = imageProperty().get();

        setImage(getDefaultImage());
        setImage(ImageBack);
    }

    /**
     * These values match the initial ones of the lazily created name, path and size properties.
     */
    public void clearAssociatedValues() {
        setImageName("");
        setImagePath("");
        setImageSize("0kb");
    }

    /**
     * Order matters: setImage clears name, path and size after getDefaultImage set them, so the
     * defaults are applied again afterwards.
     */
    public void clear() {
        setImage(getDefaultImage());
        setDefaultAssociatedValues();
    }

    public void setDefaultAssociatedValues() {
        setImageName(getDefaultImageName());
        setImagePath(getDefaultImagePath());
        setImageSize("0kb");
    }

    /**
     * This and the static defaults below are read when they are needed, e.g. during construction,
     * clear or setImageFromPath, so changing one does not alter values already stored in existing
     * views.
     */
    public static void setDefaultImagePath(String imagePath) {
        ITXImageView.defaultImagePath = imagePath;
    }

    public static String getDefaultImagePath() {
        return ITXImageView.defaultImagePath;
    }

    public static void setDefaultDescription(String desc) {
        ITXImageView.defaultDescription = desc;
    }

    public static String getDefaultDescription() {
        return ITXImageView.defaultDescription;
    }

    public static String getDefaultImageName() {
        return defaultImageName;
    }

    public static void setDefaultImageName(String name) {
        defaultImageName = name;
    }

    public static void setDefaultDimensions(Dimension2D dimen) {
        defaultDimensions = dimen;
    }

    public static Dimension2D getDefaultDimensions() {
        return defaultDimensions;
    }

    public static String getImageNotFoundText() {
        return imageNotFoundText;
    }

    public static void setImageNotFoundText(String newText) {
        imageNotFoundText = newText;
    }

    /**
     * Returns the path string of the not-found graphic, not an Image.
     */
    public static String getImageNotFoundGraphic() {
        return imageNotFoundPath;
    }

    public static void setImageNotFoundGraphic(String newpath) {
        imageNotFoundPath = newpath;
    }

    public static SimpleStringProperty getToolbarIconFullsize() {
        return defaultToolbarIconFullsize;
    }

    public static SimpleStringProperty getToolbarIconClear() {
        return defaultToolbarIconClear;
    }

    public static SimpleStringProperty getToolbarIconLoad() {
        return defaultToolbarIconLoad;
    }

    public static SimpleStringProperty getToolbarIconCopyOK() {
        return defaultToolbarIconCopyOK;
    }

    public static SimpleStringProperty getToolbarIconCopy() {
        return defaultToolbarIconCopy;
    }

    /**
     * Updates the shared property, so every view and listener reading it sees the new icon path.
     */
    public static void setToolbarIconFullsize(String icon) {
        defaultToolbarIconFullsize.set(icon);
    }

    public static void setToolbarIconClear(String icon) {
        defaultToolbarIconClear.set(icon);
    }

    public static void setToolbarIconLoad(String icon) {
        defaultToolbarIconLoad.set(icon);
    }

    public static void setToolbarIconCopy(String icon) {
        defaultToolbarIconCopy.set(icon);
    }

    public static void setToolbarIconCopyOK(String icon) {
        defaultToolbarIconCopyOK.set(icon);
    }
}
