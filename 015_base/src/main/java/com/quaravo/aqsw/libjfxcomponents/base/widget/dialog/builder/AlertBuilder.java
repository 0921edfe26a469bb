/*
 * A fluent builder that stores alert settings in fields and applies them when one of three build
 * methods creates an Alert, a TextInputDialog or a ChoiceDialog. Each build method makes the
 * dialog draggable when asked, then passes it to configureDialog. configureDialog sets the owner,
 * the modality and the stage style, swaps in an AlertDialogPane when custom buttons or button
 * types were added, translates button texts, installs Alt accelerators, and applies the header,
 * content, graphic, expandable content, pseudo-classes, close-on-graphic behaviour and button
 * centring. Buttons and button types accumulate over repeated append calls, and every later build
 * reuses them.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.stylesheet.StyleManager;
import com.quaravo.aqsw.libjfxcomponents.base.stylesheet.StyleManagerContext;
import com.quaravo.aqsw.libjfxcomponents.base.utils.PrismUtils;
import com.quaravo.aqsw.libjfxcomponents.base.window.DraggableWindowDecorator;
import com.quaravo.aqsw.libjfxcomponents.base.window.decorable.WindowDecorable;
import com.quaravo.aqsw.libjfxcomponents.base.window.decorable.WindowDecorableFactory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.css.PseudoClass;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextInputDialog;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.StageStyle;
import javafx.stage.Window;

/**
 * This builder allows you to create an alert dialog.
 * 
 */
public class AlertBuilder {

  /**
   * Switched on or off on the dialog pane to match the neutral flag.
   */
  private static final PseudoClass NEUTRAL_PSEUDOCLASS = PseudoClass.getPseudoClass("neutral");

  /**
   * When true, clicking the parent of the pane's graphic closes the dialog.
   */
  private final BooleanProperty closeButtonVisible = new SimpleBooleanProperty(this, "closeButtonVisible", true);

  private Alert.AlertType alertType;
  private Window owner;
  private Modality modality;
  private String headerText;
  private String contentText;
  private Node content;
  private Node graphic;
  private Node expandableContent;
  /**
   * Null until the first append call; configureDialog treats null and empty alike.
   */
  private List<ButtonType> buttonTypes;
  private List<Button> buttons;
  private boolean centerButtons = true;
  private boolean neutral;
  private boolean useKeyboardAccelerators = true;

  private boolean isDraggable = false;

  private AlertBuilder() {
  }

  public static AlertBuilder create() {
    return new AlertBuilder();
  }

  /**
   * Creates an expandable content node from an exception thrown.
   * 
   * @param exception the exception.
   * @return the exception content node.
   */
  private static GridPane createExceptionExpandablePanel(Throwable exception) {
    // Create expandable Exception.
    StringWriter sw = new StringWriter();
    // printStackTrace writes the full trace, causes included, into the in-memory writer so that it
    // can be shown as text.
    PrintWriter pw = new PrintWriter(sw);
    exception.printStackTrace(pw);
    String exceptionText = sw.toString();

    Label label = new Label("The exception stacktrace was:");

    TextArea textArea = new TextArea(exceptionText);
    textArea.setEditable(false);
    textArea.setWrapText(true);

    // Unbounded maximum sizes together with ALWAYS grow let the text area fill the expanded area
    // in both directions.
    textArea.setMaxWidth(Double.MAX_VALUE);
    textArea.setMaxHeight(Double.MAX_VALUE);
    GridPane.setVgrow(textArea, Priority.ALWAYS);
    GridPane.setHgrow(textArea, Priority.ALWAYS);

    GridPane expContent = new GridPane();
    expContent.setMaxWidth(Double.MAX_VALUE);
    expContent.add(label, 0, 0);
    expContent.add(textArea, 0, 1);

    return expContent;
  }

  /**
   * Retrieves the text key value for a specific button type.
   * 
   * @param buttonType the button type.
   * @return the text key.
   */
  private static String selectButtonTypeText(ButtonType buttonType) {

    // Matches the standard button types by equality and returns their resource keys; any other
    // type, such as a custom ButtonType, falls through to the empty key at the end.
    if (buttonType.equals(ButtonType.APPLY)) {
      return "alertbuilder.buttontype.apply";
    } else if (buttonType.equals(ButtonType.CANCEL)) {
      return "alertbuilder.buttontype.cancel";
    } else if (buttonType.equals(ButtonType.CLOSE)) {
      return "alertbuilder.buttontype.close";
    } else if (buttonType.equals(ButtonType.FINISH)) {
      return "alertbuilder.buttontype.finish";
    } else if (buttonType.equals(ButtonType.NEXT)) {
      return "alertbuilder.buttontype.next";
    } else if (buttonType.equals(ButtonType.OK)) {
      return "alertbuilder.buttontype.ok";
    } else if (buttonType.equals(ButtonType.PREVIOUS)) {
      return "alertbuilder.buttontype.previous";
    } else if (buttonType.equals(ButtonType.NO)) {
      return "alertbuilder.buttontype.no";
    } else if (buttonType.equals(ButtonType.YES)) {
      return "alertbuilder.buttontype.yes";
    }

    return "";
  }

  public static void makeDraggable( Dialog dialog) {
    // The pane is decorated now and again every time it is replaced, because configureDialog may
    // call setDialogPane after this method has run.
    WindowDecorable windowDecorable = WindowDecorableFactory.getWindowDecorable(dialog);
    if( dialog.getDialogPane() !=null){
      new DraggableWindowDecorator(windowDecorable, dialog.getDialogPane(), null);
    }
    dialog.dialogPaneProperty().addListener((InvalidationListener) ob -> {
      if(dialog.getDialogPane() !=null){
        new DraggableWindowDecorator(windowDecorable, dialog.getDialogPane(), null);
      }
    });
  }

  public AlertBuilder appendAlertType( Alert.AlertType alertType) {
    this.alertType = alertType;
    return this;
  }

  public AlertBuilder appendOwner( Window owner) {
    this.owner = owner;
    return this;
  }

  public AlertBuilder appendModality(Modality modality) {
    this.modality = modality;
    return this;
  }

  public AlertBuilder appendNeutral(boolean neutral) {
    this.neutral = neutral;
    return this;
  }

  public AlertBuilder appendHeaderText(String headerText) {
    this.headerText = headerText;
    return this;
  }

  public AlertBuilder appendContentText(String contentText) {
    this.contentText = contentText;
    return this;
  }

  public AlertBuilder appendGraphic(Node graphic) {
    this.graphic = graphic;
    return this;
  }

  public AlertBuilder appendButtons(Button... buttons) {
    // Repeated calls add to the list rather than replacing it.
    if (this.buttons==null){
      this.buttons = new ArrayList<>();
    }
    this.buttons.addAll(Arrays.asList(buttons));
    return this;
  }

  public AlertBuilder appendButtonTypes(ButtonType... buttonTypes) {
    if (this.buttonTypes==null) {
      this.buttonTypes = new ArrayList<>();
    }
    this.buttonTypes.addAll(Arrays.asList(buttonTypes));
    return this;  }


  /**
   * Appends an expandable exception node.
   * 
   * @param exception the exception thrown.
   * @return the alert builder.
   */
  public AlertBuilder appendExpandableContent(Throwable exception) {
    this.expandableContent = createExceptionExpandablePanel(exception);
    return this;
  }

  public final BooleanProperty closeButtonVisibleProperty() {
    return closeButtonVisible;
  }

  public final boolean isCloseButtonVisible() {
    return closeButtonVisibleProperty().get();
  }

  public final void setCloseButtonVisible(boolean closeButtonVisible) {
    closeButtonVisibleProperty().set(closeButtonVisible);
  }

  /**
   * @return true if buttons are centered on the dialog.
   */
  public boolean isCenterButtons() {
    return centerButtons;
  }

  /**
   * @param centered true if you want to center the buttons into the dialog.
   */
  public void setCenterButtons(boolean centered) {
    this.centerButtons = centered;
  }

  public  AlertBuilder useKeyboardAccelerators(boolean useIt){
    this.useKeyboardAccelerators = useIt;
    return this;
  }

  public  AlertBuilder setDraggable(boolean draggable){
    this.isDraggable = draggable;
    return this;
  }

  /**
   * Creates an {@link TextInputDialog}.
   * 
   * @return the new dialog with all attributes being set.
   */
  public TextInputDialog buildInputDialog() {

    TextInputDialog dialog = new TextInputDialog();

    if (isDraggable){
      makeDraggable(dialog);
    }

    configureDialog(dialog);

    dialog.getDialogPane().getStyleClass().addAll("alert", "confirmation");

    return dialog;
  }

  /**
   * Creates an {@link ChoiceDialog}.
   * 
   * @param options a list of options strings.
   * @return the new dialog with all attributes being set.
   */
  public ChoiceDialog<String> buildChoiceDialog(List<String> options) {

    // The first option becomes the preselected choice, so the list must not be empty, or get(0)
    // throws IndexOutOfBoundsException.
    ChoiceDialog<String> dialog = new ChoiceDialog<>(options.get(0), options);

    if (isDraggable){
      makeDraggable(dialog);
    }

    configureDialog(dialog);

    dialog.getDialogPane().getStyleClass().addAll("alert", "confirmation");

    return dialog;
  }

  /**
   * Creates an {@link Alert}.
   * 
   * @return the new dialog with all attributes being set.
   */
  public Alert build() {

    Alert alert = new Alert(alertType);
    if (isDraggable) {
      makeDraggable(alert);
    }

    configureDialog(alert);

    return alert;
  }

  /**
   * Configures the dialog with the current builder values.
   * 
   * @param dialog the dialog to be configured.
   */
  @SuppressWarnings("rawtypes")
  protected void configureDialog(Dialog dialog) {

    if (owner!=null) {
      dialog.initOwner(owner);
    }

    // When no modality was given, the dialog defaults to WINDOW_MODAL.
    if (modality!=null) {
      dialog.initModality(modality);
    } else {
      dialog.initModality(Modality.WINDOW_MODAL);
    }

    StyleManager styleManager = StyleManagerContext.getStyleManager();
    // With an initialized style manager and no lite theme, the stage is transparent and the scene
    // fill is cleared once the dialog shows, so only the styled pane is visible; the scene may not
    // exist until showing, hence the listener.
    if (styleManager.isInitialized() && !PrismUtils.useLiteTheme()) {

      dialog.initStyle(StageStyle.TRANSPARENT);
      dialog.showingProperty().addListener((InvalidationListener) observable -> {
        if (dialog.getDialogPane()!=null && dialog.getDialogPane().getScene()!=null) {
          dialog.getDialogPane().getScene().setFill(Color.TRANSPARENT);
        }
      });
    } else {
      dialog.initStyle(StageStyle.UNDECORATED);
    }

    // Custom button types.
    if ((buttons!=null && !buttons.isEmpty()) || (buttonTypes!=null && !buttonTypes.isEmpty())) {
      // Replacing the pane discards the one the dialog made for itself; the new pane's button bar
      // adds the builder's button types and buttons.
      dialog.setDialogPane(new AlertDialogPane());
    }

    // Button texts.
    if (dialog.getDialogPane().getButtonTypes()!=null && !dialog.getDialogPane().getButtonTypes().isEmpty()) {
      translateButonsText(dialog);
    }

    // Runs after translation, so the mnemonics come from the translated texts.
    if( useKeyboardAccelerators ){
      setAccelerators(dialog);
    }

    // Header text.
    if (headerText!=null && !headerText.isEmpty()) {
      // The "no-title" pseudo-class lets stylesheets tell dialogs with a header from dialogs
      // without one.
      dialog.getDialogPane().pseudoClassStateChanged(PseudoClass.getPseudoClass("no-title"), false);
      dialog.setHeaderText(headerText);
    } else {
      dialog.getDialogPane().pseudoClassStateChanged(PseudoClass.getPseudoClass("no-title"), true);
      dialog.setHeaderText(" "); // Blank text to hide the header text
    }

    // Content text.
    if (contentText!=null && !contentText.isEmpty()) {
      dialog.setContentText(contentText);
    }

    // Graphic.
    if (graphic!=null) {
      dialog.setGraphic(graphic);
    }

    // Expandable content.
    if (expandableContent!=null) {
      dialog.getDialogPane().setExpandableContent(expandableContent);
    }

    if (dialog.getDialogPane()!=null) {
      // Sets or clears the neutral pseudo-class to match the flag.
      dialog.getDialogPane().pseudoClassStateChanged(NEUTRAL_PSEUDOCLASS, neutral);

      // Close button
      if (isCloseButtonVisible()) {
        // The listener fires only on graphic changes made after this point; it aligns the
        // graphic's parent to the top of its grid cell and makes it close the dialog on click.
        dialog.getDialogPane().graphicProperty().addListener((ChangeListener<Node>) (observable, oldGraphic, newGraphic) -> {

          if (newGraphic!=null && newGraphic.getParent()!=null) {
            GridPane.setValignment(newGraphic.getParent(), VPos.TOP);
            newGraphic.getParent().setOnMouseClicked(evt -> dialog.close());
          }
        });
      }
    }

    // Center buttons if needed.
    if (isCenterButtons()) {
      Region spacer = new Region();
      // The spacer is marked as a big gap and grows horizontally, so it takes up the free room in
      // the container.
      ButtonBar.setButtonData(spacer, ButtonBar.ButtonData.BIG_GAP);
      HBox.setHgrow(spacer, Priority.ALWAYS);
      // Applying CSS first makes the button bar's skin build its ".container" box so that lookup
      // can find it; the cast assumes that the node found is an HBox.
      dialog.getDialogPane().applyCss();
      HBox hbox = (HBox) dialog.getDialogPane().lookup(".container");
      hbox.getChildren().add(spacer);
    }

  }

  /**
   * Translates the texts of the dialog buttons.
   * 
   * @param dialog the dialog to set the texts.
   */
  protected void translateButonsText(Dialog<?> dialog) {
    for (ButtonType buttonType : dialog.getDialogPane().getButtonTypes()) {
      // lookupButton returns the button node that the pane created for each type.
      Button button = (Button) dialog.getDialogPane().lookupButton(buttonType);
      translateButtonText(buttonType, button);
    }
  }

  /**
   * Translates the text of a button type.
   * 
   * @param buttonType the type of the button.
   * @param button the button.
   */
  protected void translateButtonText(ButtonType buttonType, Button button) {
    String i18nText = ResourceBundleUtils.getI18nText(selectButtonTypeText(buttonType));

    // An empty translation keeps the button's default text.
    if (!i18nText.isEmpty()) {
      button.setText(i18nText);
    }
  }

  private void setAccelerators(Dialog dialog) {

    for (ButtonType buttonType : dialog.getDialogPane().getButtonTypes()) {
      final Button button = (Button) dialog.getDialogPane().lookupButton(buttonType);

      // The mnemonic is the letter after the first underscore, upper-cased: "_Yes" gives "Y",
      // which is registered as Alt+Y and fires the button. Texts without an underscore get no
      // accelerator.
      int undersScorePosition = button.getText().indexOf("_");

      String mnemonicChar = "";
      if (undersScorePosition != -1) {
        mnemonicChar = String.valueOf(button.getText().charAt(undersScorePosition + 1)).toUpperCase();
      }

      if (mnemonicChar != null && !mnemonicChar.isEmpty()) {

        dialog.getDialogPane().getScene().getAccelerators().put(
            new KeyCodeCombination(KeyCode.getKeyCode(mnemonicChar), KeyCombination.ALT_DOWN), new Runnable() {
              @Override
              public void run() {
                button.fire();
              }
            });
      }
    }
  }

  /**
   * Dialog pane for manage alert type style state.
   */
  private class AlertDialogPane extends DialogPane {

    /**
     * The four alert style classes are kept mutually exclusive on the pane by setAlertTypeStyle.
     */
    final String[] styleClasses = new String[] { "information", "warning", "error", "confirmation" };

    public AlertDialogPane() {

      getStyleClass().add("alert");
      // Reads the builder's alertType at the moment the pane is constructed.
      setAlertTypeStyle(alertType);
    }

    @Override
    protected Node createButtonBar() {
      final ButtonBar buttonBar = (ButtonBar) super.createButtonBar();

      // Append button types.
      if (buttonTypes!=null && !buttonTypes.isEmpty()) {
        for (ButtonType buttonType : buttonTypes) {
          // The pane creates one button for each type added to its list.
          getButtonTypes().add(buttonType);
        }
      }

      // Append buttons. Setting the expandable content rebuilds the bar from the button types
      // alone, so the buttons are appended again after the pane's own listener has run.
      if (buttons!=null && !buttons.isEmpty()) {
        buttonBar.getButtons().addAll(buttons);
        expandableContentProperty().addListener((InvalidationListener) observable -> buttonBar.getButtons().addAll(buttons));
      }

      return buttonBar;
    }

    /**
     * @param alertType Sets the required style for the alert dialog.
     */
    protected void setAlertTypeStyle(final Alert.AlertType alertType) {

      // A null type leaves the style classes unchanged.
      if (alertType==null) {
        return;
      }

      String styleClass = "";

      // Types with no case of their own, such as NONE, leave styleClass empty, and nothing
      // changes.
      switch (alertType) {
        case INFORMATION:
          styleClass = "information";
          break;
        case WARNING:
          styleClass = "warning";
          break;
        case ERROR:
          styleClass = "error";
          break;
        case CONFIRMATION:
          styleClass = "confirmation";
          break;
        default:
          break;
      }

      if (!styleClass.isEmpty()) {
        // For WARNING, for example, information, error and confirmation are removed and warning is
        // added if it is absent, so exactly one alert class remains.
        List<String> toRemove = new ArrayList<>(Arrays.asList(styleClasses));
        toRemove.remove(styleClass);
        getStyleClass().removeAll(toRemove);
        if (!getStyleClass().contains(styleClass))
          getStyleClass().add(styleClass);
      }

    }
  }

}
