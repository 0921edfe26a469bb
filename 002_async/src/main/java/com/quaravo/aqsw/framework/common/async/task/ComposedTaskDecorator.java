/*
 * Chains a list of task decorators into one, where each decorator wraps the result of the one
 * before, making the last in the list the outermost wrapper.
 */
package com.quaravo.aqsw.framework.common.async.task;

import java.util.List;

import org.springframework.core.task.TaskDecorator;

public class ComposedTaskDecorator implements TaskDecorator {
    private final List<TaskDecorator> taskDecorators;

    public ComposedTaskDecorator(final List<TaskDecorator> taskDecorators) {
        this.taskDecorators = taskDecorators;
    }

    @Override
    public Runnable decorate(final Runnable runnable) {
        Runnable composedRunnable = runnable;
        // With [A, B] the result is B.decorate(A.decorate(r)); an empty list returns the task
        // unchanged.
        for (TaskDecorator td : this.taskDecorators) {
            composedRunnable = td.decorate(composedRunnable);
        }
        return composedRunnable;
    }

}
