/*
 * Filter content with one search field, a case-sensitivity check box and a footer label counting
 * selected items. Typed text is debounced by the options' delay, then split into keywords and
 * passed to the visualization template's filter. Selection events update the inherited items set
 * and rewrite the count in the footer label. The field and label exist only after paintContent has
 * called getFilters and getContentFooter, so clearFilters and the label update check for null.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleContext;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextField;

import java.text.MessageFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.InvalidationListener;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.reactfx.EventStreams;

public class SingleFilterDialogContent<T> extends ResultBoxDialogFilterContent<T> {

    public static final String SLASH_SEPARATOR = "/";

    /**
     * Container spacing
     */
    private static final double TEXTFIELD_CONTAINER_SPACING = 10.0D;
    private Label labelField;
    private ITXTextField textField;

    private List<String> keywordsToFilter;

    public SingleFilterDialogContent() {
        this(null);
    }

    public SingleFilterDialogContent(final ResultBoxDialogFilterContentOptions<T> options) {
        super(options);

        // Adds an OK button, the button ResultBoxDialog treats as confirming the selection.
        this.getButtonTypes().addAll(ButtonType.OK);
    }

    @Override
    public void onSelectedItem(T itemSelected, boolean selected) {
        super.onSelectedItem(itemSelected, selected);
        if (this.labelField != null) {
            String text = this.labelField.getText();
            // Swaps the label's second space-separated word for the selection size; e.g. a label
            // reading Selected 0 with three items selected becomes Selected 3. String.replace
            // changes every occurrence of that word in the text.
            text = text.replace(text.split(" ")[1], Integer.toString(this.items.size()));
            this.labelField.setText(text);
        }
    }

    @Override
    public Node getFilters() {
        this.textField = new ITXTextField();
        this.textField.setId("filter");

        // Handler to take focus into Filter
        this.textField.skinProperty().addListener((InvalidationListener) e -> this.textField.getField().requestFocus());
        // Requests focus again whenever the pane's scene changes, so the field gets focus once the
        // pane is placed in the dialog.
        sceneProperty().addListener((InvalidationListener) e -> this.textField.getField().requestFocus());

        final VBox textFieldContainer = new VBox(this.textField);
        textFieldContainer.getStyleClass().add("filter-container");
        textFieldContainer.setSpacing(TEXTFIELD_CONTAINER_SPACING);
        this.textField.getField().setPromptText("Buscar");

        subscribeFilterValueProperties(this.textField);
        return textFieldContainer;
    }

    @Override
    public Node getCaseSensitiveCheckBox() {
        CheckBox caseSensitiveCheckBox = new CheckBox();
        caseSensitiveCheckBox.setId("caseSensitive");
        String text = ResourceBundleUtils.getI18nText("table.extension.filter.distinguishuppercase");
        caseSensitiveCheckBox.setText(text);
        // Binding makes the template's caseSensitive property follow the check box, so it cannot
        // be set directly while bound.
        this.options.getVisualizationTemplate().caseSensitive()
                .bind(caseSensitiveCheckBox.selectedProperty());
        return caseSensitiveCheckBox;
    }

    protected void subscribeFilterValueProperties(final ITXTextField mainFilter) {

        // successionEnds emits only the last value once the delay passes with no further change;
        // with the default 500 ms, typing abc quickly leads to one filter call with abc.
        EventStreams.valuesOf(mainFilter.valueProperty())
                .successionEnds(Duration.ofMillis(this.options.getDelay()))
                .subscribe(this::onTextPropertyChanged);
    }

    protected void onTextPropertyChanged(String newValue) {
        this.keywordsToFilter = new ArrayList<>();
        if (this.options.isUsingSlashSeparator()
                && newValue != null && newValue.contains(SLASH_SEPARATOR)) {
            this.keywordsToFilter = Arrays.asList(newValue.split(SLASH_SEPARATOR));
        } else {
            this.keywordsToFilter = Arrays.asList(newValue);
        }
        if (null != this.options.getVisualizationTemplate()) {
            this.options.getVisualizationTemplate()
                    .filter(this.keywordsToFilter);
        }
    }

    @Override
    public void clearFilters() {
        if (this.textField != null) {
            this.textField.clear();
        }
    }

    @Override
    public Node getContentFooter() {
        ResourceBundle resources = ResourceBundleContext.getResourceBundle();

        labelField = new Label();
        // MessageFormat fills the count placeholder with 0, since nothing is selected when the
        // footer is built.
        String msg = MessageFormat.format(ResourceBundleUtils.getI18nText("resultbox.dialog.selectedLabel", resources), 0);
        labelField.setText(msg);
        return labelField;
    }

}
