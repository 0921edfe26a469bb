/*
 * Highlights the part of on-screen text that matches a search string. Each invalidation of the
 * given string property reruns search, which first undoes the previous highlights and then walks
 * the node tree under the root. For every Text whose content contains the string, it sets a
 * highlight rectangle on each ITXCell between that Text and the root. Each highlight registers an
 * undo action in a shared list, which clearHighlights runs and empties on the next search.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.highlightsearch;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.ITXCell;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.property.StringProperty;
import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.text.Text;
import javafx.util.Callback;

public class HighlightSearch {

    /**
     * Undo actions added since the last clear; each one resets one cell's highlight to null.
     */
    private final List<AutoCloseable> closables;

    private final StringProperty searchString;
    private Parent root;
    /**
     * When false, matching and index lookup compare lowercased copies of both strings.
     */
    private Boolean distinguishUpperCase = false;

    public HighlightSearch(final StringProperty textProperty) {
        searchString = textProperty;
        // The search reruns on change only, so a root set after the last change is not searched
        // until the text changes again or search is called directly.
        textProperty.addListener((InvalidationListener) e -> search());
        closables = new ArrayList<>();
    }

    /**
     * @return the root node.
     */
    public Parent getRoot() {
        return root;
    }

    /**
     * @param root the root node.
     */
    public void setRoot(final Parent root) {
        this.root = root;
    }

    public void setDistinguishUpperCase(final boolean distinguishUpperCase) {
        this.distinguishUpperCase = distinguishUpperCase;
    }

    /**
     * @return if distinguish upper case.
     */
    public boolean isDistinguishUpperCase() {
        return distinguishUpperCase;
    }

    public void search() {
        // Clear highlights
        clearHighlights();

        final String search = searchString.get();
        // An empty search only clears the old highlights; without this return every Text would
        // match, since every string contains the empty string.
        if ("".equals(search)) {
            return;
        }

        // A null root highlights nothing: the callback gets null, which is not a Text, and null is
        // not a Parent.
        childrenIterate(root, node -> {
            if (!(node instanceof Text)) {
                return null;
            }
            final Text text = (Text) node;
            if (isMatch(text)) {
                // Walks from the matching Text up to the root, so every ITXCell ancestor gets the
                // rectangle, not just the nearest one.
                parentIterate(root, text, parent -> {
                    if (!(parent instanceof ITXCell)) {
                        return null;
                    }
                    final ITXCell cell = (ITXCell) parent;
                    cell.setHightlight(createSearchBounds(text, search));
                    // A cell hit by several matches gets several undo entries, and each of them
                    // resets it to null.
                    closables.add(() -> cell.setHightlight(null));
                    return null;
                });
            }
            return null;
        });
    }

    /**
     * x is where the match starts, width is the rendered width of the search string, and y and
     * height come from the whole Text, all in the Text's parent coordinates.
     */
    protected Bounds createSearchBounds(final Text text, final String search) {
        final double initCoordinate = getSearchInitialCoordinate(text, search);
        final double searchWidth = getSearchWidth(text, search);

        final Bounds textBounds = text.getBoundsInParent();
        return new BoundingBox(initCoordinate, textBounds.getMinY(), searchWidth, textBounds.getHeight());
    }

    protected double getSearchInitialCoordinate(final Text text, final String search) {
        final String string = text.getText();

        final int indexOfSearch;
        // Only the first occurrence counts; with case folding, "Hello World" and "wor" give index
        // 6.
        if (!distinguishUpperCase) {
            indexOfSearch = string.toLowerCase().indexOf(search.toLowerCase());
        } else {
            indexOfSearch = string.indexOf(search);
        }

        final Bounds bounds = text.getBoundsInParent();

        double initialCoordinate = bounds.getMinX();
        // Measures the text before the match in the same font and adds its width to the left edge;
        // index 6 in "Hello World" adds the width of "Hello ". Index 0 starts at the edge itself.
        if (indexOfSearch != 0) {
            final String initialString = string.substring(0, indexOfSearch);
            final Text initialText = new Text(initialString);
            initialText.setFont(text.getFont());
            initialCoordinate += initialText.getLayoutBounds().getWidth();
        }
        return initialCoordinate;
    }

    /**
     * Measures the search string as typed, not the matched letters of the text.
     */
    protected double getSearchWidth(final Text text, final String search) {
        final Text searchText = new Text(search);
        searchText.setFont(text.getFont());
        return searchText.getLayoutBounds().getWidth();
    }

    /**
     * A checked exception thrown by an undo action is rethrown as a RuntimeException.
     */
    protected void clearHighlights() {
        for (final AutoCloseable closable : closables) {
            try {
                closable.close();
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }
        closables.clear();
    }

    /**
     * Uses the same case rule as getSearchInitialCoordinate, so any Text that matches here has a
     * non-negative index there.
     */
    private boolean isMatch(final Text text) {
        if (distinguishUpperCase) {
            return text.getText().contains(searchString.get());
        } else {
            return text.getText().toLowerCase().contains(searchString.get().toLowerCase());
        }
    }

    /**
     * Depth-first pre-order: the root is visited first and each node before its children; the
     * callback's return value is ignored.
     */
    private static void childrenIterate(final Node rootNode, final Callback<Node, Void> nodeCallback) {
        nodeCallback.call(rootNode);
        if (rootNode instanceof Parent) {
            for (final Node n : ((Parent) rootNode).getChildrenUnmodifiable()) {
                childrenIterate(n, nodeCallback);
            }
        }
    }

    /**
     * Calls the callback on the child, then moves to its parent until the root has been visited;
     * if a null parent is reached first, the callback also gets that null.
     */
    private static void parentIterate(final Node rootNode, final Node childrenNode, final Callback<Node, Void> nodeCallback) {
        nodeCallback.call(childrenNode);
        if (childrenNode != null && !childrenNode.equals(rootNode)) {
            parentIterate(rootNode, childrenNode.getParent(), nodeCallback);
        }
    }
}
