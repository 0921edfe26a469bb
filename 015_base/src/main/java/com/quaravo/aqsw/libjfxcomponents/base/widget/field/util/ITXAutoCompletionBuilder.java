/*
 * Collects optional settings through chained append calls and turns them into an
 * ITXAutoCompletionBinding on the text field in build(). The binding's suggestion provider is the
 * private suggestions method bound to this builder, so each request reads the builder's current
 * fields, and later append calls still change what is suggested. The choice of constructor, the
 * delay, the completion handler and the width are applied only once, in build, and only when they
 * were given.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.quaravo.aqsw.libjfxcomponents.controlsfx.control.textfield.ITXAutoCompletionBinding;

import org.controlsfx.control.textfield.AutoCompletionBinding.AutoCompletionEvent;
import org.controlsfx.control.textfield.AutoCompletionBinding.ISuggestionRequest;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * Builds the auto-completion of a text field.
 * <p>
 * The suggestions come from the callback when one is given. Otherwise they are the items of the data
 * whose text (given by the converter) contains the text typed, ignoring case unless the case is
 * sensitive, and that pass the predicate. While the input text predicate rejects the text typed, no
 * suggestion is looked up.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ITXAutoCompletionBuilder {

    private final TextField textField;
    private StringConverter converter;
    // When set, this replaces the filtering of data entirely; the input text predicate is still
    // checked before it.
    private Callback<ISuggestionRequest, Collection> autoCompletationCallBack;
    // Raw types: each append method has its own type parameter, so nothing ties the converter,
    // data and predicate to one item type or to the T of build.
    private List data;
    private EventHandler onAutoCompleted;
    private Predicate predicate;
    private ReadOnlyDoubleProperty widthProperty;
    private boolean sensitiveCase;
    // Boxed so that null means no delay was given and the binding keeps its own.
    private Long delay;
    private Predicate<String> inputTextPredicate;

    private ITXAutoCompletionBuilder(TextField textField) {
        this.textField = textField;
    }

    public static ITXAutoCompletionBuilder create(TextField textField) {
        return new ITXAutoCompletionBuilder(textField);
    }

    public <T> ITXAutoCompletionBuilder appendConverter(StringConverter<T> converter) {
        this.converter = converter;
        return this;
    }

    public <T> ITXAutoCompletionBuilder appendAutoCompletationCallBack(Callback<ISuggestionRequest, Collection<T>> callBack) {
        this.autoCompletationCallBack = (Callback) callBack;
        return this;
    }

    public <T> ITXAutoCompletionBuilder appendData(List<T> data) {
        this.data = data;
        return this;
    }

    public <T> ITXAutoCompletionBuilder appendOnAutoCompleted(EventHandler<AutoCompletionEvent<T>> onAutoCompleted) {
        this.onAutoCompleted = onAutoCompleted;
        return this;
    }

    public <T> ITXAutoCompletionBuilder appendPredicate(Predicate<T> predicate) {
        this.predicate = predicate;
        return this;
    }

    public ITXAutoCompletionBuilder appendWidthProperty(ReadOnlyDoubleProperty widthProperty) {
        this.widthProperty = widthProperty;
        return this;
    }

    public ITXAutoCompletionBuilder appendSensitiveCase(boolean sensitiveCase) {
        this.sensitiveCase = sensitiveCase;
        return this;
    }

    public ITXAutoCompletionBuilder appendDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public ITXAutoCompletionBuilder appendInputTextPredicate(Predicate<String> inputTextPredicate) {
        this.inputTextPredicate = inputTextPredicate;
        return this;
    }

    public <T> ITXAutoCompletionBinding<T> build() {
        // The method reference captures this builder, not a snapshot of its fields.
        final Callback<ISuggestionRequest, Collection<T>> suggestionProvider = this::suggestions;
        // Without a converter the two-argument constructor is used, leaving the binding its own
        // default conversion.
        final ITXAutoCompletionBinding<T> binding = converter == null
                ? new ITXAutoCompletionBinding<>(textField, suggestionProvider)
                : new ITXAutoCompletionBinding<>(textField, suggestionProvider, converter);
        if (delay != null) {
            binding.setDelay(delay);
        }
        if (onAutoCompleted != null) {
            binding.setOnAutoCompleted(onAutoCompleted);
        }
        if (widthProperty != null) {
            // Bound, not copied: the popup's preferred width keeps following widthProperty.
            binding.prefWidthProperty().bind(widthProperty);
        }
        return binding;
    }

    private Collection suggestions(ISuggestionRequest request) {
        // A null text is treated as empty; empty text then matches every item, since any string
        // contains "".
        final String userText = request.getUserText() == null ? "" : request.getUserText();
        // The predicate sees the raw typed text, before any lowering of case.
        if (inputTextPredicate != null && !inputTextPredicate.test(userText)) {
            return Collections.emptyList();
        }
        if (autoCompletationCallBack != null) {
            return autoCompletationCallBack.call(request);
        }
        // With neither callback nor data there is nothing to suggest.
        if (data == null) {
            return Collections.emptyList();
        }
        // Example: typed "AB" without sensitive case becomes "ab"; an item shown as "Cab" becomes
        // "cab", contains "ab" and is kept if the predicate passes.
        final String searched = sensitiveCase ? userText : userText.toLowerCase(Locale.ROOT);
        // Builds a new list in the data's order; the predicate is tested only after the text
        // matches.
        return (Collection) data.stream().filter(item -> {
            // String.valueOf turns a null item or a null converter result into "null", which is
            // then matched like any other text.
            final String text = String.valueOf(converter == null ? item : converter.toString(item));
            return (sensitiveCase ? text : text.toLowerCase(Locale.ROOT)).contains(searched)
                    && (predicate == null || predicate.test(item));
        }).collect(Collectors.toList());
    }
}
