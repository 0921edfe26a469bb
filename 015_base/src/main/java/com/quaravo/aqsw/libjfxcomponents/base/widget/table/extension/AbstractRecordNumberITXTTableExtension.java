/*
 * Shows a left-aligned count of total and selected table rows below an ITX table. Subclasses
 * supply the two read-only counts by implementing configureBindings, which autoConfigure calls
 * before adding listeners to the two visibility flags. buildExtension creates the layout pane, and
 * doLayout refills it from scratch whenever a flag changes. Each number is a Label bound through
 * Bindings.format to its count, using the decimal pattern in force when that label is built.
 * Nothing is drawn until buildExtension has run, because doLayout returns at once while the layout
 * pane is null.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableViewSkin;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.Skin;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase base para la extensión que muestra información sobre el número de registros contenidos y los seleccionados en la ITXTable
 * 
 */
public abstract class AbstractRecordNumberITXTTableExtension<C extends ITXAbstractTableView> extends ITXTableBaseExtension<C>
        implements RecordNumberITXTableExtension, ITXExtensionHelp {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractRecordNumberITXTTableExtension.class);

    /**
     * A String.format pattern with grouping separators: 1234567 shows as 1,234,567 under an
     * English default locale.
     */
    private static final String DEFAULT_DECIMAL_PATTERN = "%,d";

    /**
     * Null until setDecimalPattern is called; getDecimalPattern falls back to the default while it
     * is null.
     */
    private String decimalPattern;

    /**
     * Replaced by each buildExtension call, and doLayout only fills the latest one.
     */
    private Pane layoutPane;

    // total records

    protected final ReadOnlyIntegerWrapper totalRecords = new ReadOnlyIntegerWrapper(this, "totalRecords");

    // selected records
    protected final ReadOnlyIntegerWrapper selectedRecords = new ReadOnlyIntegerWrapper(this, "selectedRecords");

    // property to show or hide the total number of records
    private final BooleanProperty showTotalRecords = new SimpleBooleanProperty(true);

    // property to show or hide the total number of selected records
    private final BooleanProperty showSelectedRecords = new SimpleBooleanProperty(true);

    /**
     * CSS style classes shared by the caption labels and the number labels of both counters.
     */
    private static final String LABEL_STYLE_CLASS = "total-records-label";

    private static final String DIGIT_LABEL_STYLE_CLASS = "total-records-digit-label";


    /**
     * Not final here, unlike in the pagination extension; both use priority 1, and this one sits
     * on the left.
     */
    @Override
    public ITXTableExtensionPosition getPosition() {
        return ITXTableExtensionPosition.BOTTOM_LEFT;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public boolean isDelegateLayoutOnExtension() {
        return true;
    }

    @Override
    public void doExtensionLayout(Skin<?> skin) {
        Node node = buildExtension();
        GridPane bottomGrid = ((ITXAbstractTableViewSkin) skin).getBottomGrid();
        // Takes one cell at column 0 of row 1. The pagination extension spans the same row from
        // column 0 across three columns, right-aligned, so the two share the row from opposite
        // sides.
        bottomGrid.add(node, 0, 1, 1, 1);
    }

    @Override
    public void autoConfigure() {
        // Base setup runs first, then configureBindings, so subclasses connect the counts before
        // any flag listener can trigger a layout.
        super.autoConfigure();

        // configure bindings for object's properties
        configureBindings();
        showTotalRecordsProperty().addListener((obs, oldV, newV) -> {
            // Relays out only when the value really differs. If this runs before buildExtension,
            // doLayout returns at once.
            if (Boolean.compare(oldV, newV) != 0) {
                doLayout();
            }
        });
        showSelectedRecordsProperty().addListener((obs, oldV, newV) -> {
            if (Boolean.compare(oldV, newV) != 0) {
                doLayout();
            }
        });


    }

    protected Pane getLayoutPane() {
        return layoutPane;
    }

    @Override
    public Node buildExtension() {
        // Each call builds a new pane and replaces the stored one, so a pane returned earlier
        // stops getting layout updates.
        layoutPane = buildLayout();
        if (layoutPane != null) {
            doLayout();
        }
        return layoutPane;
    }

    /**
     * The pattern is only stored. Counters already shown keep the old format until doLayout
     * rebuilds their labels, which happens only when a visibility flag changes or buildExtension
     * runs again.
     */
    @Override
    public void setDecimalPattern(String pattern) {
        decimalPattern = pattern;
    }

    @Override
    public String getDecimalPattern() {
        // Null falls back to the default; an empty string is returned as given.
        if (decimalPattern == null) {
            return DEFAULT_DECIMAL_PATTERN;
        }
        return decimalPattern;
    }

    /**
     * Build the defaultLayout
     * 
     * @return Hbox containing by default the totalRecords and the selectedRecords
     */
    protected Pane buildLayout() {
        // Uses 4-pixel spacing between children. doLayout casts this pane to HBox, so any override
        // of buildLayout must return an HBox or null.
        HBox hbox = new HBox(4);
        hbox.getStyleClass().add("extension-box");
        hbox.setFillHeight(true);
        hbox.setAlignment(Pos.CENTER_LEFT);
        return hbox;
    }


    /**
     * make the layout
     */
    protected void doLayout() {
        HBox hbox = (HBox) getLayoutPane();
        if (hbox == null) {
            return;
        }
        // Clearing first means each run rebuilds the children from the current flags instead of
        // adding to the old ones.
        hbox.getChildren().clear(); // not to repeat elements

        // The resulting children are: both flags true gives total, separator, selected, filler;
        // only total gives total, filler; only selected gives selected, filler; neither leaves
        // only the filler.
        if (isShowTotalRecords()) {
            Node totalRecordsNode = createTotalRecordsNode();
            hbox.getChildren().add(totalRecordsNode);
            // The separator is added only when the selected-records flag is also on, so it never
            // trails a lone total.
            if (isShowSelectedRecords()) {
                Separator separator = new Separator(Orientation.VERTICAL);
                hbox.getChildren().add(separator);
            }
        }

        if (isShowSelectedRecords()) {
            Node selectedRecordsNode = createSelectedRecordsNode();
            // An override of createSelectedRecordsNode may return null to leave it out; the
            // total-records node has no such check.
            if (selectedRecordsNode != null) {
                hbox.getChildren().add(selectedRecordsNode);
            }
        }

        // this node is to put the nodes to the left
        HBox filler = new HBox();
        // An empty box with ALWAYS horizontal grow takes the spare width, keeping the counters
        // packed at the left.
        hbox.getChildren().add(filler);
        // always grow
        HBox.setHgrow(filler, Priority.ALWAYS);
    }

    /**
     * Configura los bindings necesarios
     */
    protected abstract void configureBindings();

    /**
     * create the total records top node, containing a label and the number of the total records
     * 
     * @return an Node to be added to the HBox containing all the components
     */
    protected Node createTotalRecordsNode() {
        HBox box = new HBox();
        box.setAlignment(Pos.CENTER_LEFT);
        Label label =
                new Label(ResourceBundleUtils.getI18nText("table.extension.recordsnumber.totalrecords"));
        label.getStyleClass().add(LABEL_STYLE_CLASS);
        Label numTotalRecords = new Label();
        numTotalRecords.getStyleClass().add(DIGIT_LABEL_STYLE_CLASS);
        // The pattern is read once here, and the binding then reformats on every change of
        // totalRecords: 2500 shows as 2,500 with the default pattern.
        numTotalRecords.textProperty()
                .bind(Bindings.format(getDecimalPattern(), totalRecordsProperty()));
        box.getChildren().add(label);
        box.getChildren().add(numTotalRecords);

        return box;
    }

    protected Node createSelectedRecordsNode() {
        HBox box = new HBox();
        box.setAlignment(Pos.CENTER_LEFT);
        Label label =
                new Label(ResourceBundleUtils.getI18nText("table.extension.recordsnumber.selectedrecords"));
        label.getStyleClass().add(LABEL_STYLE_CLASS);
        Label numSelectedRecords = new Label();
        numSelectedRecords.getStyleClass().add(DIGIT_LABEL_STYLE_CLASS);
        // Built the same way as the total node, but bound to selectedRecords.
        numSelectedRecords.textProperty()
                .bind(Bindings.format(getDecimalPattern(), selectedRecordsProperty()));
        box.getChildren().add(label);
        box.getChildren().add(numSelectedRecords);



        return box;
    }

    @Override
    public final int getTotalRecords() {
        return totalRecordsProperty().get();
    }

    /**
     * The wrapper field stays writable for this class and its subclasses, while outside callers
     * get only this read-only view.
     */
    public ReadOnlyIntegerProperty totalRecordsProperty() {
        return totalRecords.getReadOnlyProperty();
    }

    @Override
    public final int getSelectedRecords() {
        return selectedRecordsProperty().get();
    }

    public ReadOnlyIntegerProperty selectedRecordsProperty() {
        return selectedRecords.getReadOnlyProperty();
    }

    /**
     * Listened to from autoConfigure on, so setting the flag either through showTotalRecords or
     * directly on the property triggers a relayout.
     */
    public final BooleanProperty showTotalRecordsProperty() {
        return showTotalRecords;
    }

    @Override
    public void showTotalRecords(boolean value) {
        showTotalRecords.set(value);
    }

    public Boolean isShowTotalRecords() {
        return showTotalRecordsProperty().get();
    }

    public final BooleanProperty showSelectedRecordsProperty() {
        return showSelectedRecords;
    }

    @Override
    public void showSelectedRecords(boolean value) {
        showSelectedRecords.set(value);
    }

    public Boolean isShowSelectedRecords() {
        return showSelectedRecordsProperty().get();
    }
    
    // Implementación ITXExtensionHelp
    
    @Override
    public String getUserHelpTitleKey() {
        // These keys follow the same table.extension naming as the i18n keys used for the counter
        // captions.
        return "table.extension.help.record.number.title";
    }
    
    @Override
    public String getUserHelpContentKey() {
        return "table.extension.help.record.number.content";
    }
    
    @Override
    public String getUserHelpIconKey() {
        return ImageNaming.TABLE_EXT_HELP_RECORD_NUMBER_ICON;
    }
}
