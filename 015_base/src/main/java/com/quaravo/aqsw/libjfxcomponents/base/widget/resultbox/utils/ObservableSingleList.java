package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.utils;

import com.sun.javafx.collections.ObservableListWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The Class ObservableSingleList.
 *
 * @param <T>
 *            the generic type
 */
public class ObservableSingleList<T> extends ObservableListWrapper<T> {

    /**
     * Instantiates a new observable single list.
     *
     * @param list
     *            the list
     */
    public ObservableSingleList(final List<T> list) {
        super(list);
    }

    /**
     * Adds the.
     *
     * @param index
     *            the index
     * @param element
     *            the element
     */
    @Override
    public void add(final int index, final T element) {
        // The index is ignored. An existing item is replaced; otherwise the element is inserted at the front.
        if (!isEmpty()) {
            setAll(element);
        } else {
            super.add(0, element);
        }
    }

    /**
     * Adds the all.
     *
     * @param c
     *            the c
     * @return true, if successful
     */
    @Override
    public boolean addAll(final Collection<? extends T> c) {
	// Only the first element of the collection is added; the rest are dropped. For example, adding
	// [a, b, c] to an empty list leaves [a]. An empty collection adds nothing.
	if (c != null && !c.isEmpty()) {
	    return add((T) c.toArray()[0]);
	}
	return super.addAll(c);
    }

    /**
     * Adds the all.
     *
     * @param index
     *            the index
     * @param col
     *            the col
     * @return true, if successful
     */
    @Override
    public boolean addAll(final int index, final Collection<? extends T> col) {
        // The index is ignored, as in add(int, T).
        return addAll(col);
    }

    /**
     * Adds the all.
     *
     * @param elements
     *            the elements
     * @return true, if successful
     */
    @Override
    public boolean addAll(final T... elements) {
        // Only the first argument is used.
        return add(elements[0]);
    }

    /**
     * Adds the.
     *
     * @param e
     *            the e
     * @return true, if successful
     */
    @Override
    public boolean add(final T e) {
        // When the list already holds an item, it is replaced rather than appended, so at most one
        // item is kept. For example, add(b) on [a] gives [b].
        if (!isEmpty()) {
            return setAll(e);
        } else {
            return super.add(e);
        }
    }

    /**
     * Sets the.
     *
     * @param index
     *            the index
     * @param element
     *            the element
     * @return the t
     */
    @Override
    public T set(final int index, final T element) {
	// The index is ignored. Returns the previous single item, or null when the list was empty.
	final T item = isEmpty() ? null : get(0);
	setAll(element);
	return item;
    }

    /**
     * Sets the all.
     *
     * @param col
     *            the col
     * @return true, if successful
     */
    @Override
    public boolean setAll(final Collection<? extends T> col) {
	if (col != null && !col.isEmpty()) {
	    // Only the first element of the collection is kept, copied into a new list. An empty
	    // collection is passed through as is, which clears the list.
	    return super.setAll(new ArrayList<>(Arrays.asList((T) col.toArray()[0])));
	}
	return super.setAll(col);
    }

    /**
     * Sets the all.
     *
     * @param elements
     *            the elements
     * @return true, if successful
     */
    @Override
    public boolean setAll(final T... elements) {
        // Only the first argument is used.
        return super.setAll(elements[0]);
    }
}
