package com.quaravo.aqsw.libjfxcomponents.controlsfx.tools;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.util.Callback;

/**
 * Value extractors of the library's own controls. Unlike those of
 * {@link org.controlsfx.tools.ValueExtractor}, they can be removed again.
 * <p>
 * The validation of ControlsFX only reads {@link org.controlsfx.tools.ValueExtractor}, so this class
 * registers there one extractor that hands on to the extractors kept here. As in ControlsFX, the
 * extractor added last is the first one asked, and the first one that applies wins.
 */
public final class ValueExtractor {

    /** Extracts the observable value of the controls it applies to. */
    public static class ObservableValueExtractor {

        public final Predicate<Control> applicability;
        public final Callback<Control, ObservableValue<?>> extraction;

        public ObservableValueExtractor(Predicate<Control> applicability, Callback<Control, ObservableValue<?>> extraction) {
            this.applicability = Objects.requireNonNull(applicability);
            this.extraction = Objects.requireNonNull(extraction);
        }
    }

    /** Extracts the current value of the nodes it applies to. */
    public static class NodeValueExtractor {

        public final Predicate<Node> applicability;
        public final Callback<Node, Object> extraction;

        public NodeValueExtractor(Predicate<Node> applicability, Callback<Node, Object> extraction) {
            this.applicability = Objects.requireNonNull(applicability);
            this.extraction = Objects.requireNonNull(extraction);
        }
    }

    private static final List<ObservableValueExtractor> observableValueExtractors = new CopyOnWriteArrayList<>();

    private static final List<NodeValueExtractor> nodeValueExtractors = new CopyOnWriteArrayList<>();

    static {
        org.controlsfx.tools.ValueExtractor.addObservableValueExtractor(c -> findObservableValueExtractor(c) != null,
                c -> findObservableValueExtractor(c).extraction.call(c));
        org.controlsfx.tools.ValueExtractor.addValueExtractor(n -> findNodeValueExtractor(n) != null,
                n -> findNodeValueExtractor(n).extraction.call(n));
    }

    private ValueExtractor() {
        // no-op
    }

    public static void addObservableValueExtractor(Predicate<Control> test, Callback<Control, ObservableValue<?>> extract) {
        addObservableValueExtractor(new ObservableValueExtractor(test, extract));
    }

    public static void addObservableValueExtractor(ObservableValueExtractor extractor) {
        observableValueExtractors.add(0, Objects.requireNonNull(extractor));
    }

    public static void removeObservableValueExtractor(ObservableValueExtractor extractor) {
        observableValueExtractors.remove(extractor);
    }

    public static void addValueExtractor(Predicate<Node> test, Callback<Node, Object> extractor) {
        addValueExtractor(new NodeValueExtractor(test, extractor));
    }

    public static void addValueExtractor(NodeValueExtractor extractor) {
        nodeValueExtractors.add(0, Objects.requireNonNull(extractor));
    }

    public static void removeValueExtractor(NodeValueExtractor extractor) {
        nodeValueExtractors.remove(extractor);
    }

    private static ObservableValueExtractor findObservableValueExtractor(Control control) {
        for (ObservableValueExtractor extractor : observableValueExtractors) {
            if (extractor.applicability.test(control)) {
                return extractor;
            }
        }
        return null;
    }

    private static NodeValueExtractor findNodeValueExtractor(Node node) {
        for (NodeValueExtractor extractor : nodeValueExtractors) {
            if (extractor.applicability.test(node)) {
                return extractor;
            }
        }
        return null;
    }
}
