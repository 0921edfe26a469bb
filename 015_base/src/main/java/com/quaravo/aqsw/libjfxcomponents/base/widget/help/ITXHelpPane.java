/*
 * Builds a help panel inside a VBox from a HelpInfoBean. The panel has a two-label title with a
 * separator, a contact area, one button per manual, and an action row with optional quick-guide
 * and legend buttons. Every change of the helpInfoBean property clears and rebuilds all children
 * through doLayout, and setDelegate pushes the delegate's bean into that property. Clicks go to
 * the HelpPaneDelegate, which turns a contact into a MailAction or a manual into a ManualDownload.
 * Those are wrapped in callable tasks and run on the context's ServiceExecutor, or on a new
 * SimpleServiceExecutor when none is registered. After a mail or manual action, the pane hides its
 * window when that window is a popup.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.help;

import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutorContext;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;
import com.quaravo.aqsw.libjfxcomponents.base.executor.support.SimpleServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ButtonType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ITXButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpContactBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpContactInfoBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpInfoBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpManualBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.delegate.DefaultHelpPaneDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.delegate.HelpPaneDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.mail.HelpMailCallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.mail.MailAction;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.manual.DownloadNotificationWidgetLocker;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.manual.DownloadResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.manual.ManualDownload;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.manual.ManualDownloadCallableTask;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.PopupWindow;
import javafx.stage.Window;

/**
 * <p>
 * Help Pane Widget
 * </p>
 *
 */
public class ITXHelpPane extends VBox {

    // FIELDS -----------------------------------------------------------------

    // **** Style ****

    /** Help widget Style Class */
    private static final String STYLE_CLASS = "itx-help-pane";

    // **** Properties ****

    /** Help Info Bean property */
    private ObjectProperty<HelpInfoBean> helpInfoBean;

    /** Help Pane Delegate */
    private HelpPaneDelegate delegate = new DefaultHelpPaneDelegate();

    // **** EventHandlers ****

    /** Event Handler to show the legend dialog */
    private final EventHandler<ActionEvent> showLegendDialog = (final ActionEvent event) -> {

	// Window
	Window w = ((Node) event.getSource()).getScene().getWindow();
	// When the button sits in a popup, the legend dialog is given the window that owns the popup
	// rather than the popup itself.
	if (w instanceof PopupWindow) {
	    w = ((PopupWindow) w).getOwnerWindow();
	}

	// The legend button only exists when the bean asked for it, and the legend beans are read from
	// whatever bean is current at click time, not at build time.
	delegate.onLegendAction(w, ResourceBundleUtils.getI18nText("help.pane.legendtitle"), getHelpInfoBean().getHelpLegendBeans());
    };

    /** Event Handler to show the context help dialog */
    private final EventHandler<ActionEvent> showContextHelp = (final ActionEvent event) -> {

	// Window
	Window w = ((Node) event.getSource()).getScene().getWindow();
	// Same owner-window lookup as for the legend, so the context help window is shown against the
	// owning window when the pane lives in a popup.
	if (w instanceof PopupWindow) {
	    w = ((PopupWindow) w).getOwnerWindow();
	}
	// A new context help window is created on each click; nothing keeps a reference to earlier
	// ones.
	ITXContextHelpWindow window = new ITXContextHelpWindow();
	window.show(w);

    };

    // CONSTRUCTORS -----------------------------------------------------------

    /**
     * Constructor
     */
    public ITXHelpPane() {
	// Only the style class is set here, so the pane has no children until the helpInfoBean
	// property first changes and its invalidated hook runs doLayout.
	getStyleClass().add(STYLE_CLASS);
    }

    // METHODS ----------------------------------------------------------------

    /**
     * Layout the pane
     */
    protected void doLayout() {

	// Clean
	getChildren().clear();

	// Top Pane
	createTitle();

	// Center Pane
	createCenterContent();

	// Bottom Pane
	createManualContent();

	// Action
	createActionContent();

    }

    /**
     * Create the title object
     */
    protected void createTitle() {

	// Pane
	HBox rowTitle = new HBox();
	// Binding the row's preferred width to the pane width keeps the title stretched across the
	// pane as it resizes.
	rowTitle.prefWidthProperty().bind(widthProperty());
	rowTitle.getStyleClass().add("itx-help-pane-title");

	// Left Label
	Label leftLabel = new Label(ResourceBundleUtils.getI18nText("help.pane.title.left") + " ");
	leftLabel.getStyleClass().add("itx-help-pane-title-left");

	// Right Label
	Label rightLabel = new Label(ResourceBundleUtils.getI18nText("help.pane.title.right"));
	rightLabel.getStyleClass().add("itx-help-pane-title-right");

	// Add pane and separator
	rowTitle.getChildren().addAll(leftLabel, rightLabel);
	// The title row and then the separator are appended right after doLayout clears the children,
	// so they are always the first two nodes of the pane.
	getChildren().add(rowTitle);
	Separator separator;
	getChildren().add(separator = new Separator(Orientation.HORIZONTAL));

    }

    /**
     * Create the center pane
     */
    protected void createCenterContent() {

	// Check contact
	if (getHelpInfoBean() == null || getHelpInfoBean().getHelpContactInfoBean() == null) {
	    // With no bean or no contact info, no center node is added, and the manual pane follows
	    // the title separator directly.
	    return;
	}
	final HelpContactInfoBean contactInfoBean = getHelpInfoBean().getHelpContactInfoBean();
	// An empty contact list is treated like a missing one, which also keeps the get(0) below from
	// running on an empty list.
	if (contactInfoBean.getContacts() == null || contactInfoBean.getContacts().isEmpty()) {
	    return;
	}

	// Get info
	final List<HelpContactBean> contactList = contactInfoBean.getContacts();

	// Create
	final Node center;
	// One contact gives the single layout with an email button and a phone line; two or more give
	// a grid with one row per contact.
	if (contactList.size() > 1) {
	    // Multiple
	    center = createMultipleContactPane(contactList);
	}
	else {
	    // Single
	    center = createSingleContactPane(contactList.get(0));
	}

	// Add
	getChildren().add(center);

    }

    /**
     * Create the center pane with different contact attributes
     *
     * @param helpContactBean
     *            the contact
     */
    protected Node createSingleContactPane(final HelpContactBean helpContactBean) {

	// Main pane
	final VBox singleContactPane = new VBox();
	singleContactPane.getStyleClass().add("itx-help-pane-contact");

	// Top Label
	Label topLabel = new Label(ResourceBundleUtils.getI18nText("help.pane.onecontact"));
	topLabel.getStyleClass().add("itx-help-pane-italic-label");
	singleContactPane.getChildren().add(topLabel);

	// Email Button
	final ITXButton sendEmailButton = new ITXButton(ResourceBundleUtils.getI18nText("help.pane.emailsend"),
		new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_MAIL)));
	sendEmailButton.setType(ButtonType.LINE);
	sendEmailButton.getStyleClass().add("itx-help-pane-button");
	singleContactPane.getChildren().add(sendEmailButton);
	sendEmailButton.setOnAction(event -> {

	    // The delegate builds the MailAction from the clicked contact plus the whole contact-info
	    // bean, read from the current bean when the button is pressed.
	    final MailAction mailAction = delegate.onMailAction(helpContactBean, getHelpInfoBean().getHelpContactInfoBean());

	    // Create task
	    final CallableTask callableTask = new HelpMailCallableTask(mailAction);

	    // Execute
	    ServiceExecutor serviceExecutor = ServiceExecutorContext.getServiceExecutor();
	    // With no executor registered in the context, a fresh SimpleServiceExecutor is made for
	    // this one call.
	    if (serviceExecutor == null) {
		serviceExecutor = new SimpleServiceExecutor();
	    }

	    // Call
	    serviceExecutor.execute(callableTask, null, new ExecutionStateControl<Void>() {
	    }, null);

	    // Close
	    Window window = getScene().getWindow();
	    // The pane closes only when it is shown in a popup; inside an ordinary window it stays
	    // visible after the mail task is started.
	    if (window instanceof PopupWindow) {
		getScene().getWindow().hide();
	    }

	});

	// Phone label
	Label belowLabel = new Label(ResourceBundleUtils.getI18nText("help.pane.phonesend"));
	singleContactPane.getChildren().add(belowLabel);
	belowLabel.getStyleClass().add("itx-help-pane-italic-label");

	// Load HBox
	HBox hBox = new HBox();
	hBox.getStyleClass().add("itx-help-padding-center");
	hBox.getChildren().add(new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_PHONE)));

	// Load the phone number summary
	StringBuilder builder = new StringBuilder();
	// The summary joins phone and extension; for example phone "12345" with extension "7" gives
	// "12345 Ext. 7", extension alone gives " Ext. 7", and neither gives an empty label.
	if (helpContactBean.getPhone() != null) {
	    builder.append(helpContactBean.getPhone());
	}
	if (helpContactBean.getPhoneExt() != null) {
	    builder.append(" Ext. ");
	    builder.append(helpContactBean.getPhoneExt());
	}

	// Phone
	Label numberLabel = new Label(builder.toString());
	numberLabel.getStyleClass().add("itx-help-pane-phone-label");
	hBox.getChildren().add(numberLabel);
	singleContactPane.getChildren().add(hBox);

	// Return the main pane
	return singleContactPane;

    }

    /**
     * Create the center pane with multiple contacts
     *
     * @param helpContactBeans
     *            the list of contacts
     */
    protected Node createMultipleContactPane(final List<HelpContactBean> helpContactBeans) {

	/* Vertical pane */
	final VBox multipleContactPane = new VBox();
	multipleContactPane.getStyleClass().add("itx-help-pane-contact");

	// Top Label
	Label topLabel = new Label(ResourceBundleUtils.getI18nText("help.pane.contact"));
	topLabel.getStyleClass().add("itx-help-pane-italic-label");

	// Grid pane
	final GridPane centerContactPane = new GridPane();
	// Horizontal and vertical gaps in pixels between the grid cells of the contact rows.
	centerContactPane.setHgap(5);
	centerContactPane.setVgap(8);
	multipleContactPane.getChildren().addAll(topLabel, centerContactPane);

	// Create the content
	int rowIndex = 0;
	// Each contact fills row rowIndex: column 0 name, 1 phone icon, 2 phone, 3 extension, 4
	// separator, 5 email icon. Columns 2 and 3 stay empty for that row when the value is null or
	// empty, and the extension is shown without the " Ext. " prefix used in the single layout.
	for (HelpContactBean currentContact : helpContactBeans) {

	    // Name
	    final Label nameLabel = new Label(currentContact.getName());
	    GridPane.setRowIndex(nameLabel, rowIndex);
	    GridPane.setColumnIndex(nameLabel, 0);
	    centerContactPane.getChildren().add(nameLabel);

	    // Phone icon
	    final Label phoneIcon = new Label();
	    phoneIcon.setGraphic(new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_PHONE)));
	    // GRAPHIC_ONLY shows just the icon, since these labels have no text.
	    phoneIcon.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
	    GridPane.setRowIndex(phoneIcon, rowIndex);
	    GridPane.setColumnIndex(phoneIcon, 1);
	    centerContactPane.getChildren().add(phoneIcon);

	    // Phone
	    if (currentContact.getPhone() != null && currentContact.getPhone().length() > 0) {
		final Label phoneLabel = new Label(currentContact.getPhone());
		GridPane.setRowIndex(phoneLabel, rowIndex);
		GridPane.setColumnIndex(phoneLabel, 2);
		centerContactPane.getChildren().add(phoneLabel);
	    }

	    // Phone extension
	    if (currentContact.getPhoneExt() != null && currentContact.getPhoneExt().length() > 0) {
		final Label phoneExtLabel = new Label(currentContact.getPhoneExt());
		GridPane.setRowIndex(phoneExtLabel, rowIndex);
		GridPane.setColumnIndex(phoneExtLabel, 3);
		centerContactPane.getChildren().add(phoneExtLabel);
	    }

	    // Separator
	    final Separator separator = new Separator(Orientation.VERTICAL);
	    GridPane.setRowIndex(separator, rowIndex);
	    GridPane.setColumnIndex(separator, 4);
	    // Letting the separator column grow absorbs spare width, so the email icons line up at the
	    // right side of the grid.
	    GridPane.setHgrow(separator, Priority.ALWAYS);
	    centerContactPane.getChildren().add(separator);

	    // Email
	    final Label emailIcon = new Label();
	    emailIcon.getStyleClass().add("itx-help-pane-email-label");
	    emailIcon.setGraphic(new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_MAIL)));
	    emailIcon.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
	    GridPane.setRowIndex(emailIcon, rowIndex);
	    GridPane.setColumnIndex(emailIcon, 5);
	    centerContactPane.getChildren().add(emailIcon);

	    // Add EventHandler
	    emailIcon.setOnMouseClicked((final MouseEvent event) -> {

		// The lambda captures this iteration's contact, so each row's email icon mails its own
		// contact, e.g. clicking row 1 passes the second list entry.
		final MailAction mailAction = delegate.onMailAction(currentContact,
			getHelpInfoBean().getHelpContactInfoBean());

		// Create task
		final CallableTask callableTask = new HelpMailCallableTask(mailAction);

		// Execute
		ServiceExecutor serviceExecutor = ServiceExecutorContext.getServiceExecutor();
		if (serviceExecutor == null) {
		    serviceExecutor = new SimpleServiceExecutor();
		}

		// Call
		serviceExecutor.execute(callableTask, null, new ExecutionStateControl<Void>() {
		}, null);

		// Close
		Window window = getScene().getWindow();
		if (window instanceof PopupWindow) {
		    getScene().getWindow().hide();
		}

	    });

	    // Moves to the next grid row so each contact occupies its own line.
	    rowIndex++;
	}

	return multipleContactPane;

    }

    /**
     * Create the manual pane
     */
    protected void createManualContent() {

	// The manual pane is added even when there are no manuals, so an empty styled VBox still sits
	// between the contacts and the action row.
	final VBox manualPane = new VBox();
	manualPane.getStyleClass().add("itx-help-manual-pane");
	getChildren().add(manualPane);

	// Check manual
	if (getHelpInfoBean().getHelpManual() != null) {

	    // One full-width button per manual, in list order, each bound to the pane width like the
	    // title row.
	    for (final HelpManualBean manualBean : getHelpInfoBean().getHelpManual()) {

		final ITXButton manualButton = new ITXButton(manualBean.getName(),
			new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_MANUALS)));
		// setAll replaces every style class the button had with this single one, so default button
		// styling does not apply.
		manualButton.getStyleClass().setAll("itx-help-manual-button");
		manualButton.prefWidthProperty().bind(widthProperty());
		manualPane.getChildren().add(manualButton);

		// Add Event
		manualButton.setOnAction(event -> {

		    // Manual Download
		    final ManualDownload manualDownload = delegate.onManualDownload(manualBean);
		    // A null ManualDownload from the delegate means no task is run, but the close step
		    // below still hides a popup.
		    if (manualDownload != null) {
			// Create task
			final ManualDownloadCallableTask callableTask = new ManualDownloadCallableTask(manualDownload);
			// The listener is passed as the last argument of execute; the mail tasks pass null
			// there instead.
			final WorkerListener notificationLocker = new DownloadNotificationWidgetLocker();

			// Execute
			ServiceExecutor serviceExecutor = ServiceExecutorContext.getServiceExecutor();
			if (serviceExecutor == null) {
			    serviceExecutor = new SimpleServiceExecutor();
			}

			// Call
			serviceExecutor.execute(callableTask, null, new ExecutionStateControl<DownloadResult>() {
			}, notificationLocker);
		    }

		    // Close

		    Window window = getScene().getWindow();
		    if (window instanceof PopupWindow) {
			getScene().getWindow().hide();
		    }

		});
	    }

	}

    }

    /**
     * Create the action panel
     */
    protected void createActionContent() {

	// Panel
	final HBox actionPane = new HBox();
	actionPane.getStyleClass().add("itx-help-action-pane");
	// The action row is always added as the last child of the pane, even when both buttons are
	// absent.
	getChildren().add(actionPane);

	// Quick Guide
	final ITXButton quickGuideButton = createQuickGuideButton();
	// A null button means the property is unset or the bean does not ask for the quick guide.
	if (quickGuideButton != null) {
	    HBox.setHgrow(quickGuideButton, Priority.ALWAYS);
	    actionPane.getChildren().add(quickGuideButton);
	}

	// Legend
	final ITXButton legendButton = createLegendButton();
	if (legendButton != null) {

	    // Separator
	    if (quickGuideButton != null) {
		// The separator is only placed between two buttons; with the legend alone, the row holds
		// just the legend button.
		final Separator separator = new Separator(Orientation.VERTICAL);
		separator.setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(separator, Priority.ALWAYS);
		actionPane.getChildren().add(separator);
	    }

	    // Button
	    HBox.setHgrow(legendButton, Priority.ALWAYS);
	    actionPane.getChildren().add(legendButton);

	}

    }

    /**
     * Create Quick Guide button
     */
    protected ITXButton createQuickGuideButton() {

	// Check
	if (helpInfoBean == null || !getHelpInfoBean().isShowQuickGuideButton()) {
	    // Returning null tells createActionContent to leave the quick-guide slot out.
	    return null;
	}

	/* Create button */
	final ITXButton quickGuideButton = new ITXButton(ResourceBundleUtils.getI18nText("help.pane.quickguide"),
		new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_F1)));
	quickGuideButton.setMaxWidth(Double.MAX_VALUE);
	quickGuideButton.getStyleClass().setAll("itx-help-action-button");

	// EventHandler
	quickGuideButton.setOnAction(showContextHelp);

	// Return
	return quickGuideButton;

    }

    /**
     * Create Legend button
     */
    protected ITXButton createLegendButton() {

	// Check
	if (helpInfoBean == null || !getHelpInfoBean().isShowLegendButton()) {
	    // Returning null tells createActionContent to skip the legend and its separator.
	    return null;
	}

	/* Create button */
	final ITXButton legendButton = new ITXButton(ResourceBundleUtils.getI18nText("help.pane.legend"),
		new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_FLAG)));
	// RIGHT places the flag icon after the text, unlike the quick-guide button.
	legendButton.setContentDisplay(ContentDisplay.RIGHT);
	legendButton.setMaxWidth(Double.MAX_VALUE);
	legendButton.getStyleClass().setAll("itx-help-action-button");

	// EventHandler
	legendButton.setOnAction(showLegendDialog);

	// Return
	return legendButton;

    }

    // GETTERS & SETTERS ------------------------------------------------------

    /**
     * @return the delegate
     */
    public HelpPaneDelegate getDelegate() {
	return delegate;
    }

    /**
     * @param delegate
     *            the delegate to set
     */
    public void setDelegate(final HelpPaneDelegate delegate) {
	this.delegate = delegate;
	// A null delegate is stored but leaves the current bean in place; a non-null one replaces it,
	// and a null bean from it becomes an empty HelpInfoBean through the setter.
	if (delegate != null) {
	    setHelpInfoBean(delegate.getHelpInfoBean());
	}
    }

    /**
     * helpInfoBean property
     *
     * @return the helpInfoBean property
     */
    public ObjectProperty<HelpInfoBean> helpInfoBeanProperty() {
	// The property is created lazily on first access, so the field stays null until a getter or
	// setter touches it.
	if (helpInfoBean == null) {
	    helpInfoBean = new SimpleObjectProperty<HelpInfoBean>(this, "helpInfoBean") {

		// invalidated runs whenever the stored reference changes and rebuilds the whole pane in
		// the order title, contacts, manuals, actions. Setting the same instance again does not
		// rebuild, because the property compares references.
		@Override
		protected void invalidated() {
		    // Rebuild
		    doLayout();
		}

	    };
	}
	return helpInfoBean;
    }

    /**
     * helpInfoBean property getter
     *
     * @return the helpInfoBean property
     */
    public HelpInfoBean getHelpInfoBean() {
	// Calling the property accessor first creates the property if needed; the value can still be
	// null if it was never set.
	return helpInfoBeanProperty().get();
    }

    /**
     * helpInfoBean property setter
     *
     * @param helpInfoBean
     *                     the helpInfoBean to set
     */
    public void setHelpInfoBean(final HelpInfoBean helpInfoBean) {
	// Null is replaced by a new empty HelpInfoBean, so the getter returns a bean after any setter
	// call. Two calls with null store two different instances, and each one triggers a rebuild.
	this.helpInfoBeanProperty().set(helpInfoBean != null ? helpInfoBean : new HelpInfoBean());
    }

}
