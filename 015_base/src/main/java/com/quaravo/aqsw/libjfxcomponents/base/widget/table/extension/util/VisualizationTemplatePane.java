/*
 * Builds a vertical pane whose children depend on the options: an advanced-filtering toggle,
 * filter controls, a case-sensitivity check box, a button bar and a visualization node built from
 * the data provider's list. The constructor registers a handler that stores predicates delivered
 * by PREDICATE_ADDED events, then calls initialize to fill the children. Switching the toggle on
 * replaces the children with an advanced filter pane layout. Switching it off clears them and
 * reruns initialize, which reuses the cached toggle layout and visualization node. Items reported
 * through onSelectedItem are kept in a set that getSelection returns.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button.ResultBoxDialogButtonDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button.ResultBoxDialogButtonHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content.SingleFilterDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.AdvancedFiltersPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.NotifierEvent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplateDelegate;
import org.controlsfx.control.PopOver;
import org.controlsfx.control.ToggleSwitch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

public class VisualizationTemplatePane<T> extends VBox implements VisualizationTemplateDelegate<T>, ResultBoxDialogButtonDelegate {

    private static final double VBOX_SPACING = 10d;

    protected final VisualizationTemplatePaneOptions<T> options;

    private CheckBox distinguishUpperCase;

    private boolean visualizationTemplateFilter = false;

    private ToggleSwitch toggleAdvancedFiltering;

    private Node visualizationTemplate;

    private HBox advancedFiltersLayout;

    /**
     * Predicates keyed by the id of the event that delivered them, so a later event with the same
     * id replaces the earlier predicate.
     */
    private final ObservableMap<Integer, Predicate> advancedFiltersToApply = FXCollections.observableHashMap();

    /**
     * A HashSet, so reporting the same item as selected twice stores it once.
     */
    protected final Set<T> items = new HashSet<>();

    public VisualizationTemplatePane(VisualizationTemplatePaneOptions<T> options) {
        this.options = options;
        setSpacing(VBOX_SPACING);
        setAlignment(Pos.CENTER);
        addEventHandler(NotifierEvent.PREDICATE_ADDED, (NotifierEvent event) -> {
            // The event cargo must be a Predicate, otherwise this cast throws ClassCastException
            // inside the handler.
            advancedFiltersToApply.put(event.getId(), (Predicate) event.getCargo());
        });
        // Runs last because initialize reads options, which must already be assigned.
        initialize();
    }

    /**
     * Children are added in a fixed order: toggle, filters, case check box, button bar,
     * visualization node. A new SingleFilterDialogContent is created on every call, including the
     * rerun after the toggle is switched off.
     */
    public void initialize() {
        SingleFilterDialogContent<T> filter = new SingleFilterDialogContent<>(options);
        if (options.isenableAdvancedFiltering()) {
            getChildren().add(configureToggleAdvancedFiltering());
        }
        if (options.isShowFilter()) {
            getChildren().add(filter.getFilters());
        }
        if (options.isDistinguishUpperCase()) {
            // Kept in a field so that isDistinguishUpperCase can read it and the advanced view can
            // reinsert it; it stays null when the option is off.
            distinguishUpperCase = (CheckBox) filter.getCaseSensitiveCheckBox();
            getChildren().add(distinguishUpperCase);

        }
        if (options.getControlButtons() != null) {
            Node contentControl = getContentControl();
            getChildren().add(contentControl);
        }
        // Built only once, so rerunning initialize re-adds the same node instead of rebuilding it
        // and registering this pane with the template again.
        if (visualizationTemplate == null) {
            visualizationTemplate = getVisualizationTemplate();
        }
        getChildren().add(visualizationTemplate);
    }

    public Node getContentControl() {
        if (options != null && options.getControlButtons() != null) {
            // This pane is passed to the helper as the delegate for the bar's buttons, such as the
            // select all, deselect all and swap callbacks below.
            return ResultBoxDialogButtonHelper.getButtonBar(options.getControlButtons(), this);
        } else {
            return null;
        }
    }

    public Node getVisualizationTemplate() {
        if (options != null && options.getVisualizationTemplate() != null) {
            options.getVisualizationTemplate().addDelegate(this);
            List<T> data = null;
            // With no data provider, the template is built from an empty list.
            if (options.getDataProvider() == null) {
                data = new ArrayList<>();
            } else {
                data = options.getDataProvider().getData();
            }
            Node
                    node =
                    options.getVisualizationTemplate().buildNode(data);
            // Lets the visualization node take any extra vertical space in this VBox.
            VBox.setVgrow(node, Priority.ALWAYS);
            return node;
        }
        return null;
    }

    public AdvancedFiltersPane getAdvancedFiltersContentPane() {
        return new AdvancedFiltersPane(this, options.getChosenColumn());
    }

    protected HBox configureToggleAdvancedFiltering() {
        // The layout is created once and cached, so the listener below can call this method again
        // after clearing the children and get back the same toggle, with no second listener added.
        if (advancedFiltersLayout == null) {
            advancedFiltersLayout = new HBox(25d);
            advancedFiltersLayout.setAlignment(Pos.CENTER);
            ImageView imageView = new ImageView(new Image("/imx/16/help.png"));
            imageView.setPickOnBounds(true);
            imageView.setOpacity(0);
            AdvancedFiltersPane advancedFiltersContentPane = getAdvancedFiltersContentPane();
            // The column type is computed once and captured by the listener; a BOOLEAN column
            // disables the toggle.
            AdvancedFiltersPane.TABLE_COLUMN_TYPE type = advancedFiltersContentPane.getColumnType(options.getChosenColumn());
            imageView.setOnMouseClicked((MouseEvent event) -> {
                Label helpLbl = new Label(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringhelp"));
                helpLbl.setFont(Font.font(11));
                PopOver popOver = new PopOver(helpLbl);
                popOver.getRoot().setPadding(new Insets(25d));
                popOver.setMaxWidth(400d);
                popOver.show(imageView);
            });
            toggleAdvancedFiltering = new ToggleSwitch();
            toggleAdvancedFiltering.setText(ResourceBundleUtils.getI18nText("table.extension.filter.allowadvancedfiltering"));
            toggleAdvancedFiltering.setDisable(AdvancedFiltersPane.TABLE_COLUMN_TYPE.BOOLEAN.equals(type));
            toggleAdvancedFiltering.setMinWidth(200d);
            toggleAdvancedFiltering.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
                if (newValue) {
                    // Switching on yields four children: the cached toggle layout, a newly built
                    // AdvancedFiltersPane, then the case check box for a TEXT column that has one
                    // (otherwise a Separator), then the visualization node.
                    getChildren().clear();
                    getChildren()
                            .addAll(configureToggleAdvancedFiltering(), getAdvancedFiltersContentPane(),
                                    type.equals(AdvancedFiltersPane.TABLE_COLUMN_TYPE.TEXT) && distinguishUpperCase != null ? distinguishUpperCase : new Separator(),
                                    visualizationTemplate);
                    // Node opacity values above 1 are treated as fully opaque, so this shows the
                    // help icon.
                    imageView.setOpacity(255);
                    toggleAdvancedFiltering.setText(ResourceBundleUtils.getI18nText("table.extension.filter.hideadvancedfiltering"));
                } else {
                    toggleAdvancedFiltering.setText(ResourceBundleUtils.getI18nText("table.extension.filter.allowadvancedfiltering"));
                    // Switching off clears the children and lets initialize rebuild the default
                    // layout, which re-adds the cached toggle layout.
                    getChildren().clear();
                    imageView.setOpacity(0);
                    initialize();
                }
            });
            advancedFiltersLayout.getChildren().addAll(toggleAdvancedFiltering, imageView);
        }
        return advancedFiltersLayout;
    }

    public Collection<T> getSelection() {
        // Returns the live set, so callers see later selection changes.
        return items;
    }

    /**
     * Hands the selection on to the template; onDeselectAll passes null here.
     */
    public void selectItems(Collection<T> select) {
        if (options != null) {
            options.getVisualizationTemplate().setSelection(select);
        }
    }

    /**
     * The toggle exists only after configureToggleAdvancedFiltering has run, which initialize does
     * only when the options enable advanced filtering.
     */
    public void setEnableAdvancedFiltering(boolean value) {
        toggleAdvancedFiltering.setSelected(value);
    }

    public boolean isEnableAdvancedFiltering() {
        return toggleAdvancedFiltering.isSelected();
    }

    public ObservableMap<Integer, Predicate> getAdvancedFiltersToApply() {
        return advancedFiltersToApply;
    }

    @Override
    public void onSelectAll() {
        if (options != null && options.getVisualizationTemplate() != null) {
            options.getVisualizationTemplate().selectAll();
        }
    }

    @Override
    public void onDeselectAll() {
        selectItems(null);
    }

    @Override
    public void onSwapSelection() {
        if (options != null && options.getVisualizationTemplate() != null) {
            options.getVisualizationTemplate().swapSelection();
        }
    }

    @Override
    public void onSelectedItem(T itemSelected, boolean selected) {
        // Adds or removes the reported item, keeping items in step with what the template reports.
        if (selected) {
            items.add(itemSelected);
        } else {
            items.remove(itemSelected);
        }
    }

    /**
     * @return the checkbox that allows the user to distinguish upper and lower case when filter.
     */
    protected CheckBox configureDistinguishUpperCase() {
        CheckBox distinguish = new CheckBox();
        // The label comes from the resource bundle key for the case-distinguishing filter.
        String text = ResourceBundleUtils.getI18nText("table.extension.filter.distinguishuppercase");
        distinguish.setText(text);

        return distinguish;
    }

    public boolean isVisualizationTemplateFilter() {
        return visualizationTemplateFilter;
    }

    public void setVisualizationTemplateFilter(boolean visualizationTemplateFilter) {
        this.visualizationTemplateFilter = visualizationTemplateFilter;
    }

    public boolean isDistinguishUpperCase() {
        // Returns false when no case check box was built.
        return distinguishUpperCase != null ? distinguishUpperCase.isSelected() : false;
    }

    public void setDistinguishUpperCase(boolean value) {
        // Does nothing when the case check box was not built.
        if (distinguishUpperCase != null) {
            distinguishUpperCase.setSelected(value);
        }
    }
}
