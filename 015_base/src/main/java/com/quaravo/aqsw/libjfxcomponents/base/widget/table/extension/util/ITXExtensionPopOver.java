/*
 * Builds a popover whose body comes from a subclass, with an optional accept/cancel footer.
 * initialize styles the popover, asks configurePopOverContent for the body, then doLayout wraps it
 * in a padded BorderPane that becomes the content node. The accept button sets confirmed before
 * hiding, while cancel only hides, so callers read isConfirmed after the popover closes to learn
 * which was pressed.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ITXButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.popup.popover.ITXPopOver;
import org.controlsfx.control.PopOver;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public abstract class ITXExtensionPopOver extends ITXPopOver {
	protected Node popOverContent;
	protected boolean confirmed;
	protected ITXExtensionPopOverOptions options;
	
	

	public ITXExtensionPopOver (ITXExtensionPopOverOptions options) {
		super();
		this.confirmed = false;
		this.options = options;
	}		
		
    /**
     * Order matters: doLayout reads the body through getPopOverContent, so the field must be
     * filled before it runs.
     */
    protected void initialize() {
		configurePopOverStyle();
		popOverContent = configurePopOverContent();		
		doLayout();		
    }
    
	
    /**
     * Create the view
     */
    //@formatter:off
    protected void doLayout () {
		BorderPane wrapper = new BorderPane();
		wrapper.setPadding(new Insets(8));
		
		// Read through the getter so a subclass override decides what is laid out; a null body
		// leaves the centre empty.
		Node popOverContent = getPopOverContent();
		if(popOverContent!=null) {
			wrapper.setCenter(popOverContent);
			BorderPane.setMargin(popOverContent, new Insets(8.0, 4.0, 8.0, 4.0));
		}
		
		// The footer needs non-null options that ask for it; without it nothing here sets
		// confirmed, so it stays false unless setConfirmed is called.
		if(this.options!=null&&this.options.isShowFooter()) {
			wrapper.setBottom(doButtonBar());
		}
		
		if(popOverContent!=null) {
			BorderPane.setAlignment(popOverContent, Pos.CENTER);
		}
		setContentNode(wrapper);
    }
    
    /**
     * Configura detalles de 'style' del popover
     */
    protected void configurePopOverStyle() {
		setCloseButtonEnabled(false);
		setDetachable(true);
		setDetached(false);
		setArrowSize(8.0);
		setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
		setCornerRadius(3.0);
		setHeaderAlwaysVisible(true);
		setAnimated(true);
		getStyleClass().add("extension-popover");
    }
    
    /**
     * Crea la barra de botones aceptar/cancelar
     */
    //@formatter:off
	protected HBox doButtonBar () {
	    HBox buttonBar = new HBox();
	    buttonBar.getStyleClass().add("button-bar");
		
	    ITXButton btnAceptar = new ITXButton(ResourceBundleUtils.getI18nText("aceptar"));
	    btnAceptar.setAcceptButton(true);
	    // confirmed is set before hide so anything reacting to the hide already sees it true.
	    btnAceptar.setOnAction((ActionEvent event) -> {
	    	confirmed = true;
	    	hide(); 		
	    });
    	ITXButton btnCancel = new ITXButton(ResourceBundleUtils.getI18nText("cancelar"));
	    btnCancel.setCancelButton(true);
	    // Cancel leaves confirmed as it was.
	    btnCancel.setOnAction((ActionEvent event) -> {
	    	hide(); 		
	    });
    	buttonBar.getChildren().add(btnAceptar);
	    buttonBar.getChildren().add(btnCancel);
	    return buttonBar;
	}  

    public Node getPopOverContent() {
    	return popOverContent;
    }
    
	public boolean isConfirmed() {
		return confirmed;
	}
	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}	

	
	/**
	 * Returns the body node; null is allowed and skipped by doLayout.
	 */
	protected abstract Node configurePopOverContent();
      
}
