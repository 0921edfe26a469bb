package com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.loading;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleContext;

import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.StageStyle;
import javafx.stage.Window;

/**
 * Cuadro de diálogo de carga.
 *
 */
public class LoadingDialog extends Dialog<Void> {

  private static final double VBOX_SPACING = 8.0;

  // Ojo! grosor del borde duplicado
  private static final int BORDER_OFFSET = 2;

  /**
   * Optional. When null, start and stop skip every callback.
   */
  private LoadingDelegate delegate;

  private final ResourceBundle resourceBundle;

  private final StringProperty textProperty = new SimpleStringProperty();

  /**
   * Crea un cuadro de diálogo de carga.
   *
   * @param owner ventana propietaria de este cuadro de diálogo.
   */
  public LoadingDialog(final Window owner) {
    // Texts come from the shared bundle in ResourceBundleContext.
    this(owner, ResourceBundleContext.getResourceBundle());
  } /* LoadingDialog() */

  /**
   * Crea un cuadro de diálogo de carga.
   *
   * @param owner          ventana propietaria de este cuadro de diálogo.
   * @param resourceBundle recurso para la internacionalización.
   */
  public LoadingDialog(final Window owner, final ResourceBundle resourceBundle) {
    // Owner, style and modality can only be set before the dialog is first shown, so they are set
    // here in the constructor.
    initOwner(owner);
    initStyle(StageStyle.UNDECORATED);
    initModality(Modality.WINDOW_MODAL);

    this.resourceBundle = resourceBundle;
  } /* LoadingDialog() */

  /**
   * Arranca el cuadro de diálogo. Llama a los delegados antes y después de arrancar.
   */
  public void start() {
    // The delegate is read again after the dialog opens, so replacing it inside beforeStart
    // changes who gets afterStart.
    if (delegate != null) {
      delegate.beforeStart();
    }
    doStartDialog();
    if (delegate != null) {
      delegate.afterStart();
    }
  } /* start() */

  /**
   * Para el cuadro de diálogo. Llama a los delegados antes y después de parar.
   */
  public void stop() {
    if (delegate != null) {
      delegate.beforeStop();
    }
    doCloseDialog();
    if (delegate != null) {
      delegate.afterStop();
    }
  } /* stop() */

  /**
   * Establece el texto del cuadro de diálogo.
   *
   * @param text nuevo texto del cuadro de diálogo.
   */
  public void setText(final String text) {
    textProperty.set(text);
  } /* setText() */

  /**
   * Obtiene la propiedad que define el texto del cuadro de diálogo.
   *
   * @return propiedad con el texto del cuadro de diálogo.
   */
  public StringProperty getTextProperty() {
    return textProperty;
  } /* getTextProperty() */

  /**
   * Obtiene el texto del cuadro de diálogo.
   *
   * @return texto del cuadro de diálogo.
   */
  public String getText() {
    // Only null falls back to the "loader.text" bundle entry. An empty string is returned as is.
    String result = textProperty.get();
    if (result == null) {
      result = resourceBundle.getString("loader.text");
    }
    return result;
  } /* getText() */

  /**
   * Obtiene el delegado del cuadro de dialogo.
   *
   * @return delegado del cuadro de diálogo.
   */
  public LoadingDelegate getDelegate() {
    return delegate;
  } /* getDelegate() */

  /**
   * Establece el delegado del cuadro de diálogo.
   *
   * @param delegate delegado del cuadro de diálogo.
   */
  public void setDelegate(final LoadingDelegate delegate) {
    this.delegate = delegate;
  } /* setDelegate() */

  private void doStartDialog() {
    // Each start builds a new pane and content, so calling start again does not reuse the previous
    // content.
    setDialogPane(new CustomDialogPane());
    // Sin cabecera
    getDialogPane().setHeader(null);

    // Borde negro en el cuadro de diálogo
    getDialogPane().setStyle("-fx-border-width: 1px; -fx-border-color:black");

    final ImageView imageView =
        new ImageView(ImageManager.getResourceImage("/imx/symbols/loading-dialog-background.jpg"));

    // Añado el borde como offset de la altura y la anchura de la imagen
    setHeight(imageView.getImage().getHeight());
    // The style adds a 1px border on each side, so both sizes grow by 2. A 400x100 image gives a
    // 402x102 pane.
    getDialogPane().setMinHeight(imageView.getImage().getHeight() + BORDER_OFFSET);
    getDialogPane().setMinWidth(imageView.getImage().getWidth() + BORDER_OFFSET);
    getDialogPane().setMaxHeight(imageView.getImage().getHeight() + BORDER_OFFSET);
    getDialogPane().setMaxWidth(imageView.getImage().getWidth() + BORDER_OFFSET);

    // Utilizo un StackPane para usar un Label sobre la imagen
    final StackPane stackPane = new StackPane();
    stackPane.getChildren().add(imageView);

    final Label label = new Label();
    label.textProperty().bind(textProperty);
    // Writes the bundle default into the property so the bound label is never empty.
    textProperty.set(getText());

    final ImageView imageViewCircles =
        new ImageView(ImageManager.getResourceImage("/imx/gif/loadingcirclesbar.gif"));

    stackPane.getChildren().add(label);

    // Utilizo un VBox para ajustar el Label y la barra con los circulos
    final VBox vbox = new VBox(VBOX_SPACING);
    vbox.getChildren().add(label);
    vbox.getChildren().add(imageViewCircles);
    vbox.setAlignment(Pos.BOTTOM_LEFT);
    stackPane.getChildren().add(vbox);

    getDialogPane().setContent(stackPane);
    show();
  } /* doStartDialog() */

  private void doCloseDialog() {
    // A JavaFX dialog only closes when it has a cancel-type button such as CLOSE. The lookup
    // avoids adding it twice on repeated stops, and the hidden button bar keeps it invisible.
    if (getDialogPane().lookupButton(ButtonType.CLOSE) == null) {
      getDialogPane().getButtonTypes().add(ButtonType.CLOSE);
    }
    close();
  } /* doCloseDialog() */

  // Dialog Pane personalizado que oculta la barra de botones
  private class CustomDialogPane extends DialogPane {

    /**
     * Returning null leaves the pane with no button bar.
     */
    @Override
    protected Node createButtonBar() {
      return null; // Ocultar barra de botones
    }
  } /* Class CustomDialogPane */

} /* Class LoadingDialog */
