package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util;

import java.util.function.Predicate;

import javafx.scene.control.TreeItem;

/**
 * Condition that the value of a child of a {@link FilterableTreeItem} must meet to be shown.
 *
 * @param <T> Type of the values of the tree items.
 */
@FunctionalInterface
public interface TreeItemPredicate<T> {

    /**
     * Tests the value of a child.
     *
     * @param parent The tree item that holds the child.
     * @param value  The child's value.
     * @return true when the child is shown.
     */
    boolean test(TreeItem<T> parent, T value);

    /**
     * Creates a {@link TreeItemPredicate} that tests only the child's value.
     *
     * @param predicate The condition on the value.
     * @param <T>       Type of the values of the tree items.
     * @return the {@link TreeItemPredicate}.
     */
    static <T> TreeItemPredicate<T> create(Predicate<T> predicate) {
        return (parent, value) -> predicate.test(value);
    }
}
