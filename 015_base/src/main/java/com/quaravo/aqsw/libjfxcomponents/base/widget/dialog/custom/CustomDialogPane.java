/*
 * Builds a dialog pane whose header is a two-column grid: a title label on the left, bound to the
 * title property, and a box of image labels on the right for close and, while maximizable is true,
 * maximize/restore. Clicks on those labels go to the delegate, if one is set. The window code can
 * use getResizeCommandCallback to swap the restore icon when the maximized state changes. The
 * button bar built by the superclass is kept in a field so buttons can be added later.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.stylesheet.StyleManager;
import com.quaravo.aqsw.libjfxcomponents.base.stylesheet.StyleManagerContext;
import com.quaravo.aqsw.libjfxcomponents.base.utils.PrismUtils;
import com.quaravo.aqsw.libjfxcomponents.base.window.RestorableWindowDecoratorCallback;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Panel de dialogo con una cabecera que incluye el titulo del dialogo, un boton de cierre y,
 * si es maximizable, un boton de maximizar/restaurar
 */
public class CustomDialogPane extends DialogPane {

	// --------------------------------------------------- Attributes -----------------------------------------------------

	private static final String HEADER_PANEL_CSS_CLASS = "header-panel";
	private static final String CUSTOM_DIALOG_CSS = "custom-dialog-base";
	/**
	 * Public ids that initHeader and createButtonBar set on the header grid and on the button bar.
	 */
	public static final String HEADER_ID = "headerPane";
	public static final String BUTTONBAR_ID = "buttonBar";
	private static final String DIALOG_TITLE_STYLE = "dialog-title";
	private static final String CLOSE_DIALOG_BUTTON = "dialog-header-close";
	private static final String MAXIMIZE_RESTORE_BUTTON = "dialog-header-max";
	
	/**
	 * Horizontal gap, in pixels, between the header's maximize/restore and close labels.
	 */
	private static final double BUTTON_BOX_HGAP = 15d;

	/**
	 * Created in createPanelButton, which the constructor reaches through initHeader;
	 * getResizeCommandCallback and the maximizable listener both use this same instance.
	 */
	private Label restaurar;

	private final StringProperty titleProperty = new SimpleStringProperty( "" );
	/**
	 * The listener added in createPanelButton reacts only to changes, so the restore label stays
	 * hidden until this first becomes true.
	 */
	private final BooleanProperty maximizableProperty = new SimpleBooleanProperty();
	private final BooleanProperty resizableProperty = new SimpleBooleanProperty();

	/**
	 * May be null; header clicks are then ignored.
	 */
	private CustomDialogPaneDelegate delegate;

	/**
	 * Assigned in createButtonBar; it has no initializer, so a value set there while the
	 * superclass is being constructed is not overwritten afterwards.
	 */
	protected ButtonBar buttonBar;
	/**
	 * The four alignments isPosLeft counts as left-aligned.
	 */
	private static Pos[] posLeftType = { Pos.BASELINE_LEFT, Pos.CENTER_LEFT, Pos.TOP_LEFT, Pos.BOTTOM_LEFT };
	
	// ---------------------------------------------------- Constructor ---------------------------------------------------

	public CustomDialogPane() {
		// The cast requires any override of initHeader to return a GridPane, or construction fails
		// with ClassCastException.
		final GridPane head = (GridPane) initHeader();
		setHeader( head );
		getHeader().getStyleClass().add( HEADER_PANEL_CSS_CLASS );
		
		final StyleManager styleManager = StyleManagerContext.getStyleManager();
		// The stage is made transparent only when the style manager is ready and the lite theme is
		// off.
		if ( styleManager.isInitialized() && !PrismUtils.useLiteTheme() ) {
			sceneProperty().addListener( (ChangeListener<Scene>) ( observable, oldValue, newValue ) -> {			
				// Stage.initStyle throws IllegalStateException once the stage has been shown,
				// hence the isShowing check; the cast assumes the scene's window is a Stage.
				if ( newValue != null && !((Stage) newValue.getWindow()).isShowing() ) {
					// Both the scene fill and the stage style are made transparent; with only one
					// of them, an opaque background remains.
					newValue.setFill( Color.TRANSPARENT );
					((Stage) newValue.getWindow()).initStyle( StageStyle.TRANSPARENT );	
				}
				
			});
	    }
	}

	public void setDelegate( CustomDialogPaneDelegate delegate ) {
		this.delegate = delegate;
	}

	/**
	 * The caller passes the new maximized state: true shows the restore icon and false shows the
	 * maximize icon.
	 */
	public RestorableWindowDecoratorCallback getResizeCommandCallback() {
		return maximized -> {
			if ( maximized ) {
				restaurar.setGraphic( new ImageView( ImageManager.getResourceImage( ImageNaming.ICO_MODAL_RESTAURAR ) ) );
			} else {
				restaurar.setGraphic( new ImageView( ImageManager.getResourceImage( ImageNaming.ICO_MODAL_MAXIMIZAR ) ) );
			}
		};
	}

	@Override
	protected Node createButtonBar() {
		buttonBar = (ButtonBar) super.createButtonBar();
		// A minimum width of 0 stops the bar from widening each button to a uniform minimum.
		buttonBar.setButtonMinWidth( 0 );
		buttonBar.setId(BUTTONBAR_ID);

		return buttonBar;
	}

	/**
	 * pos is an index into the bar's button list, so an index past its size throws
	 * IndexOutOfBoundsException; a null button is skipped.
	 */
	public void addButton( final int pos, final Node button ) {
		if( button != null ) {
			buttonBar.getButtons().add( pos, button );
		}		
	}
	
	public ButtonBar getButtonbar() {
		return buttonBar;
	}

	/**
	 * Unlike addButton, this does not filter out null nodes.
	 */
	public void addButtons( final Node... buttons ) {
		buttonBar.getButtons().addAll( buttons );
	}

	// ---------------------------------------------------- Methods -------------------------------------------------------
	
	/**
	 * Metodo para crear la cabecera default del dialogo, que incluye titulo del dialogo y botones de cierre y maximizar
	 * @return cabecera del dialogo
	 */
	protected Node initHeader() {
		// Creo el panel
		GridPane gridPane = new GridPane();
		gridPane.setId(HEADER_ID);
		
		// Inicializo los ColumnConstraints
		ColumnConstraints titleColumnConstraint = new ColumnConstraints();
		// The title column takes all spare width, while the button column keeps at least 45.
		titleColumnConstraint.setHgrow( Priority.ALWAYS );
		titleColumnConstraint.setMinWidth( 25 );
		
		ColumnConstraints buttonColumnConstraint = new ColumnConstraints();
		buttonColumnConstraint.setMinWidth( 45 );
		
		// Anado los ColumnConstraints
		gridPane.getColumnConstraints().addAll( titleColumnConstraint, buttonColumnConstraint );
		
		// Inicializo el Label del titulo del dialog		
		HBox labelHBox = createDialogTitle();
		GridPane.setHalignment( labelHBox, HPos.LEFT );
		GridPane.setValignment( labelHBox, VPos.CENTER );
        // Index 0 holds the Label only because createDialogTitle adds it first, so an override
        // must keep that order.
        Label label = (Label) labelHBox.getChildren().get( 0 );
        label.setTextAlignment( TextAlignment.LEFT );
        // Zero minimum widths let a long title shrink so the buttons keep their column.
        label.setMinWidth( 0 );
        labelHBox.setMinWidth(0);
        
		// Inicializo los botones de la cabecera
		HBox panelButtonHbox = createPanelButton();
		GridPane.setHalignment( panelButtonHbox, HPos.RIGHT );
		GridPane.setValignment( panelButtonHbox, VPos.CENTER );

		gridPane.setMinHeight( 10 );

		// Lo anado todo
		gridPane.add( labelHBox, 0, 0, 1, 1 );
		gridPane.add( panelButtonHbox, 1, 0 );
		// The grid has not been laid out yet, so getHeight() and getWidth() return 0: the min
		// height becomes max(10, 0) = 10 and the min width 0.
		gridPane.setMinHeight( Math.max( 10, gridPane.getHeight() ) );
		gridPane.setMinHeight( Math.max( 10, gridPane.getHeight() ) );
		gridPane.setMinWidth( gridPane.getWidth() );

		return gridPane;
	}

	/**
	 * Comparison is by identity, so null and any centre or right position give false; for example,
	 * TOP_LEFT gives true and TOP_CENTER false.
	 */
	protected static boolean isPosLeft( final Pos position ) {
		for ( final Pos pos : posLeftType ) {
		    if ( position == pos ) {
		      return true;
		    }
		}
		return false;
	}

	protected HBox createDialogTitle() {
		final HBox labelHBox = new HBox();
		labelHBox.getStyleClass().add( DIALOG_TITLE_STYLE );
		final Label titulo = new Label();
		// Because the text is bound, setTitle updates the label, and setting the label's text
		// directly would throw.
		titulo.textProperty().bind( titleProperty() );
		titulo.setWrapText( false );
		labelHBox.getChildren().add( titulo );

		return labelHBox;
	}

	protected HBox createPanelButton() {
		final HBox hbox = new HBox( BUTTON_BOX_HGAP );
		hbox.setAlignment( Pos.CENTER_RIGHT );

		final Label cerrar = new Label( null, new ImageView( ImageManager.getResourceImage( ImageNaming.ICO_MODAL_CLOSE ) ) );
		cerrar.setOnMouseClicked(event -> {
			if ( delegate != null ) {
				delegate.onCloseButtonClicked( event );
			}
		});
		cerrar.setPadding( new Insets( 0d, 5d, 0d, 0d) );
		cerrar.setTranslateX( 2 );
		cerrar.getStyleClass().add( CLOSE_DIALOG_BUTTON );

		hbox.getChildren().add( cerrar );

		restaurar = new Label( null, new ImageView( ImageManager.getResourceImage( ImageNaming.ICO_MODAL_MAXIMIZAR ) ) );
		// The click only notifies the delegate; the icon changes only when the window code calls
		// the resize callback.
		restaurar.setOnMouseClicked(event -> {
			if ( delegate != null ) {
				delegate.onRestoreButtonClicked( event );
			}
		});

		// Each change to true inserts the label before close, and each change to false removes it,
		// so it never appears twice.
		maximizableProperty().addListener( (ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
			if ( newValue ) {
				hbox.getChildren().add( 0, restaurar );
			} else {
				hbox.getChildren().remove( restaurar );
			}
		});

		restaurar.getStyleClass().add( MAXIMIZE_RESTORE_BUTTON );

		return hbox;
	}

	// ---------------------------------------------------- Getters -------------------------------------------------------
	
	public final StringProperty titleProperty() {
		return titleProperty;
	}

	public final String getTitle() {
		return titleProperty().get();
	}

	public final void setTitle( String title ) {
		titleProperty().set( title );
	}

	protected BooleanProperty maximizableProperty() {
		return maximizableProperty;
	}

	protected BooleanProperty resizableProperty() {
		return resizableProperty;
	}
}
