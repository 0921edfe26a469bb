package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util;

import com.sun.javafx.collections.SourceAdapterChange;

import java.util.function.Predicate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.TransformationList;

/**
 * A filtered view of its source that several filters share: each adds its own predicate and the
 * view keeps the items that pass all of them. The combined predicate is also exposed, and may be
 * set directly until the list of predicates changes again.
 *
 * @param <T> the type of the items
 */
public class ITXFilteredList<T> extends TransformationList<T, T> {

	/** Does the filtering; its changes are passed on as this list's changes. */
	private final FilteredList<T> filtered;

	/** The predicate the view applies. */
	private final ObjectProperty<Predicate<? super T>> predicate = new SimpleObjectProperty<>(this, "predicate");

	/** Recombines the predicate whenever the list of predicates changes. */
	private final ListChangeListener<Predicate<T>> predicatesListener = c -> combinePredicates();

	/** The predicates that are ANDed into {@link #predicate}. */
	private final ObjectProperty<ObservableList<Predicate<T>>> predicates = new SimpleObjectProperty<ObservableList<Predicate<T>>>(
			this, "predicates", FXCollections.observableArrayList()) {

		private ObservableList<Predicate<T>> old = get();

		@Override
		protected void invalidated() {
			if (old != null) {
				old.removeListener(predicatesListener);
			}
			old = get();
			if (old != null) {
				old.addListener(predicatesListener);
			}
			combinePredicates();
		}
	};

	public ITXFilteredList(ObservableList<T> source) {
		super(source);
		filtered = new FilteredList<>(source);
		filtered.predicateProperty().bind(predicate);
		filtered.addListener((ListChangeListener<T>) c -> fireChange(new SourceAdapterChange<>(this, c)));
		getPredicates().addListener(predicatesListener);
	}

	public final ObjectProperty<Predicate<? super T>> predicateProperty() {
		return predicate;
	}

	public final Predicate<? super T> getPredicate() {
		return predicate.get();
	}

	public final void setPredicate(Predicate<? super T> value) {
		predicate.set(value);
	}

	public final ObjectProperty<ObservableList<Predicate<T>>> predicatesProperty() {
		return predicates;
	}

	public final ObservableList<Predicate<T>> getPredicates() {
		return predicates.get();
	}

	/**
	 * Adds a predicate, so the view also has to pass it.
	 *
	 * @param value the predicate to add
	 */
	public final void addPredicate(Predicate<T> value) {
		if (getPredicates() == null) {
			predicates.set(FXCollections.observableArrayList());
		}
		getPredicates().add(value);
	}

	/**
	 * Puts a predicate in the place of another; nothing changes when the old one is not there.
	 *
	 * @param oldValue the predicate to replace
	 * @param newValue the predicate put in its place
	 */
	public final void replacePredicate(Predicate<T> oldValue, Predicate<T> newValue) {
		final ObservableList<Predicate<T>> list = getPredicates();
		final int index = list == null ? -1 : list.indexOf(oldValue);
		if (index > -1) {
			list.set(index, newValue);
		}
	}

	/** Sets the predicate to the AND of the predicates; none keeps every item. */
	private void combinePredicates() {
		final ObservableList<Predicate<T>> list = getPredicates();
		final Predicate<T> all = item -> true;
		setPredicate(list == null ? all : list.stream().reduce(Predicate::and).orElse(all));
	}

	/** Clears the source, so the items the filters hide go too. */
	@Override
	public void clear() {
		getSource().clear();
	}

	@Override
	protected void sourceChanged(ListChangeListener.Change<? extends T> c) {
		// The inner filtered list listens to the source itself and its changes are passed on.
	}

	@Override
	public T get(int index) {
		return filtered.get(index);
	}

	@Override
	public int size() {
		return filtered.size();
	}

	@Override
	public int getSourceIndex(int index) {
		return filtered.getSourceIndex(index);
	}

	@Override
	public int getViewIndex(int index) {
		return filtered.getViewIndex(index);
	}
}
