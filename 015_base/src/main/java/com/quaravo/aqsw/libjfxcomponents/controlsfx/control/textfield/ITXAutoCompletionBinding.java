package com.quaravo.aqsw.libjfxcomponents.controlsfx.control.textfield;

import java.util.Collection;

import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionResult;
import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;

import impl.org.controlsfx.autocompletion.AutoCompletionTextFieldBinding;
import javafx.concurrent.Task;
import javafx.scene.control.TextField;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * Auto-completion of a text field, as ControlsFX's {@link AutoCompletionTextFieldBinding}, that also
 * hands out the fetch of suggestions that runs in the background, so that it can be cancelled.
 *
 * @param <T> the type of the suggestions
 */
public class ITXAutoCompletionBinding<T> extends AutoCompletionTextFieldBinding<T> {

    public ITXAutoCompletionBinding(final TextField textField, final Callback<ISuggestionRequest, Collection<T>> suggestionProvider) {
        super(textField, suggestionProvider);
    }

    public ITXAutoCompletionBinding(final TextField textField, final Callback<ISuggestionRequest, Collection<T>> suggestionProvider,
            final StringConverter<T> converter) {
        super(textField, suggestionProvider, converter);
    }

    /**
     * @return the last fetch of suggestions started on user input, or null when none was started.
     */
    @SuppressWarnings("unchecked")
    public ExecutionResult<Void> getExecute() {
        // ControlsFX keeps the task of the current fetch in its private field "suggestionsTask".
        final Task<Void> task = (Task<Void>) ReflectionUtils.getPrivateFieldValue(this, "suggestionsTask");
        return task == null ? null : new ExecutionResult<>(task, task);
    }
}
