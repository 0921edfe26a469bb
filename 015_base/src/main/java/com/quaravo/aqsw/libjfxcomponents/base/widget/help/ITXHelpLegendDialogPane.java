package com.quaravo.aqsw.libjfxcomponents.base.widget.help;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleContext;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.LegendBean;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

/**
 * The pane to show the legend table.
 *
 */
public class ITXHelpLegendDialogPane extends CustomDialogPane
{
    protected List<LegendBean> legends;

    /**
     * The constructor overwrites this default. It must be above zero, or the modulo in
     * createGridPaneContent throws ArithmeticException.
     */
    protected int numCols = 2;

    private ScrollPane scrollPane;

    private static final String STYLE_CLASS = "itx-help-legend-pane";

    /**
     * Construct dialog with default style.
     *
     * @param title
     *            title bar text of the dialog.
     * @param legends
     *            the legends list.
     * @param numberCols
     *            the number of columns of the legends GridPane.
     */
    public ITXHelpLegendDialogPane(final String title, final List<LegendBean> legends, final int numberCols)
    {
        this.legends = legends;
        this.numCols = numberCols;
        getStyleClass().add(STYLE_CLASS);

        // The grid is built once, from the legends and column count given here. setLegends and
        // setNumCols do not rebuild it afterwards.
        createContent();

        setTitle(title);
        // Reads the "aceptar" key. ResourceBundle.getString throws MissingResourceException when
        // the key is absent.
        getButtonTypes().add(new ButtonType(ResourceBundleContext.getResourceBundle().getString("aceptar"),
                ButtonBar.ButtonData.OK_DONE));
    }

    /**
     * Gets the legends.
     *
     * @return the legends list
     */
    public List<LegendBean> getLegends()
    {
        return legends;
    }

    /**
     * Sets the legends.
     *
     * @param legends
     *            the legends to set
     */
    public void setLegends(final List<LegendBean> legends)
    {
        this.legends = legends;
    }

    /**
     * Gets the num cols.
     *
     * @return the numCols
     */
    public int getNumCols()
    {
        return numCols;
    }

    /**
     * Sets the num cols.
     *
     * @param numCols
     *            the numCols to set
     */
    public void setNumCols(final int numCols)
    {
        this.numCols = numCols;
    }

    /**
     * Creates the content pane of the dialog.
     */
    protected void createContent()
    {
        scrollPane = new ScrollPane();
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);

        Pane gridPane = createGridPaneContent();
        // When an override returns null, the scroll pane is left without content.
        if (gridPane != null)
        {
            scrollPane.setContent(gridPane);
        }
        // Vmax sets the upper end of the scroll value range. The visible height comes from
        // prefHeight.
        scrollPane.setVmax(500);
        scrollPane.setPrefHeight(500);
        scrollPane.setFitToWidth(true);
        // -1 is USE_COMPUTED_SIZE.
        scrollPane.setMinWidth(-1);

        final StackPane pane = new StackPane(scrollPane);
        pane.setStyle("-fx-padding: 0.333333em 0.0em 0.333333em 0.333333em");
        StackPane.setAlignment(scrollPane, Pos.CENTER);
        StackPane.setMargin(scrollPane, new Insets(4, 1, 4, 1));
        setContent(pane);
    }

    /**
     * Gets the scroll pane.
     *
     * @return the scrollPane
     */
    public ScrollPane getScrollPane()
    {
        return scrollPane;
    }

    /**
     * <p>
     * Sets the ScrollBarPolicy with which to set the horizontal ScrollBar to
     * cycle through the different states required.
     * </p>
     *
     * @param policy
     *            the policy to set to the scrollPane HBar
     */
    public void setScrollPaneHBarPolicy(final ScrollPane.ScrollBarPolicy policy)
    {
        getScrollPane().setHbarPolicy(policy);
    }

    /**
     * <p>
     * Sets the ScrollBarPolicy with which to set the vertical ScrollBar to
     * cycle through the different states required.
     * </p>
     *
     * @param policy
     *            the policy to set to the scrollPane VBar
     */
    public void setScrollPaneVBarPolicy(final ScrollPane.ScrollBarPolicy policy)
    {
        getScrollPane().setVbarPolicy(policy);
    }

    /**
     * Gets the grid pane content.
     *
     * @return the grid pane content
     */
    protected Pane createGridPaneContent()
    {
        GridPane gridPane = new GridPane();
        gridPane.getStyleClass().add(STYLE_CLASS + "-grid-pane");

        if (legends != null && !legends.isEmpty())
        {
            int rowIndex = 0;
            int colIndex = 0;

            // Each legend uses two consecutive cells, icon then description. A cell is still used
            // up when the icon or description is null. With 2 columns, each legend fills one row.
            // With 4 columns, two legends share a row. With 3 columns, the second legend's icon
            // lands at (row 0, col 2) and its description at (row 1, col 0).
            for (LegendBean currentLegend : legends)
            {
                if (currentLegend.getIcon() != null)
                {
                    ImageView iView = new ImageView(currentLegend.getIcon());
                    iView.getStyleClass().add("icon");
                    GridPane.setRowIndex(iView, rowIndex);
                    GridPane.setColumnIndex(iView, colIndex);
                    gridPane.getChildren().add(iView);
                }

                colIndex++;
                colIndex %= numCols;
                if (colIndex == 0)
                {
                    rowIndex++;
                }

                if (currentLegend.getDescription() != null)
                {
                    Label label = new Label(currentLegend.getDescription());
                    label.getStyleClass().add("description");

                    GridPane.setRowIndex(label, rowIndex);
                    GridPane.setColumnIndex(label, colIndex);
                    gridPane.getChildren().add(label);

                    // Unbounded max width plus horizontal grow let the description take the spare
                    // width of its column.
                    label.setMaxWidth(Double.MAX_VALUE);
                    GridPane.setHgrow(label, Priority.ALWAYS);
                    GridPane.setFillWidth(label, Boolean.TRUE);
                }

                colIndex++;
                colIndex %= numCols;

                if (colIndex == 0)
                {
                    rowIndex++;
                }
            }
        }

        return gridPane;
    }
}
