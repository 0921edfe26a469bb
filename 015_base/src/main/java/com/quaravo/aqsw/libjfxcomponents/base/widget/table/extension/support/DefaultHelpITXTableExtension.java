/*
 * Adds a top-right help button whose popover explains the table's other extensions. Every
 * extension returned by getExtensionsAsList that implements ITXExtensionHelp contributes a title,
 * an icon and a text, all resolved from its keys. Each call to createPopOverContent builds a new
 * grid, so the list reflects the extensions present at that time. The popover can be resized,
 * detached and closed with its own button.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ITXButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractPopOverButtonITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXExtensionHelp;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPosition;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPriority;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.DefaultExtensionPopOver;

import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * Extension to show a help panel which displays the usage for the rest of the extensions configured in the table
 *
 */
public class DefaultHelpITXTableExtension extends AbstractPopOverButtonITXTableExtension<ITXButton, ITXAbstractTableView, DefaultExtensionPopOver> {

    /**
     * resource bundle key to describe help extension
     */
    private static final String TABLE_EXTENSION_HELP_INTRO = "table.extension.help.intro";

    @Override
    public ITXTableExtensionPosition getPosition() {
        return ITXTableExtensionPosition.TOP_RIGHT;
    }

    @Override
    protected void configureExtensionPopOverStyle(DefaultExtensionPopOver popOver) {
        super.configureExtensionPopOverStyle(popOver);

        popOver.setResizable(true); // enable to resize
        popOver.setDetachable(true); // enable to detach the PopOver
        popOver.setCloseButtonEnabled(true); // display close button

    }
    
    @Override
    public int getPriority() {
        return ITXTableExtensionPriority.HELP.getPriority();
    }

    @Override
    protected ITXButton buildExtensionButton() {
        ITXButton button = new ITXButton();
        // setAll removes any style classes the button already had, leaving only this one.
        button.getStyleClass().setAll("ext-help-button"); // apply fixed css style class  
        return button;
    }

    @Override
    protected Tooltip buildExtensionButtonTooltip() {
        return new Tooltip(ResourceBundleUtils.getI18nText("table.extension.help.buttontooltip"));
    }

    @Override
    public Node createPopOverContent() {
        return createContent();
    }

    private Node createContent() {
        GridPane helpGrid = new GridPane();
        helpGrid.getStyleClass().add("help-extension-pane");
        GridPane.setHgrow(helpGrid, Priority.ALWAYS);
        GridPane.setVgrow(helpGrid, Priority.ALWAYS);
        GridPane.setFillHeight(helpGrid, true);
        GridPane.setFillWidth(helpGrid, true);

        // Add constraints for columns
        ColumnConstraints column1Constraints = new ColumnConstraints();
        // The two percentages add up to the full width: 90% goes to text and 10% to the icons.
        column1Constraints.setPercentWidth(90.0);
        ColumnConstraints column2Constraints = new ColumnConstraints();
        column2Constraints.setPercentWidth(10.0);

        helpGrid.getColumnConstraints().addAll(column1Constraints, column2Constraints);

        // init new gridpane row
        int row = 0;

        HBox rowTitle = new HBox();
        rowTitle.getStyleClass().add("help-extension-title");
        // Post-increment places the title box at row 0, the separator at row 1 and the intro at
        // row 2, so the first extension starts at row 3. The title and separator span both
        // columns; the intro spans only the text column.
        helpGrid.add(rowTitle, 0, row++, 2, 1);

        Separator separator = new Separator(Orientation.HORIZONTAL);
        separator.setValignment(VPos.CENTER);
        helpGrid.add(separator, 0, row++, 2, 1);
        
        Label helpDescription = new Label(ResourceBundleUtils.getI18nText(TABLE_EXTENSION_HELP_INTRO));
        helpDescription.setWrapText(true);
        helpDescription.getStyleClass().add("help-extension-content");
        helpGrid.add(helpDescription, 0, row++, 1, 1);
                
        // The filter tests each extension's runtime class. The resulting order is the order of
        // getExtensionsAsList.
        List<ITXExtensionHelp> extensions = (List<ITXExtensionHelp>) getTable().getExtensionsAsList()
                .stream()
                .filter(extension -> ITXExtensionHelp.class.isAssignableFrom(extension.getClass()))
                .map(item -> (ITXExtensionHelp) item)
                .collect(Collectors.toList());

        // iterate over extension
        for (ITXExtensionHelp ext : extensions) {

            HBox titleBox = new HBox();
            titleBox.setAlignment(Pos.BOTTOM_CENTER);
            titleBox.getStyleClass().add("help-extension-name");
            // Add a title label
            Label title = new Label(ResourceBundleUtils.getI18nText(ext.getUserHelpTitleKey()));
            titleBox.getChildren().add(title);
            title.setWrapText(true);
            helpGrid.add(titleBox, 0, row, 1, 1);

            // add an image view
            ImageView icon = new ImageView(ext.getUserHelpIconKey());
            helpGrid.add(icon, 1, row, 1, 1);

            // Each extension takes two rows. With two extensions, the first uses rows 3 and 4, and
            // the second uses rows 5 and 6.
            row++; // new row
            
            // Add a label for help text
            Label text = new Label(ResourceBundleUtils.getI18nText(ext.getUserHelpContentKey()));
            text.setWrapText(true);
            text.getStyleClass().add("help-extension-content");
            // The help text sits only in the text column, so the icon column stays empty on that
            // row.
            helpGrid.add(text, 0, row, 1, 1);

            row++; // new row
        }
        ScrollPane sPane = new ScrollPane();
        sPane.getStyleClass().add("help-extension-scrollpane");
        sPane.setPannable(true);
        sPane.setContent(helpGrid);
        // Fitting the content to the viewport width makes the wrapping labels wrap rather than
        // overflow sideways, and the pane can be dragged to scroll vertically.
        sPane.setFitToWidth(true);
        return sPane;
    }

}
