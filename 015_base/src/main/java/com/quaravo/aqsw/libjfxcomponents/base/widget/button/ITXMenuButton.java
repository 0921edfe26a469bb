/*
 * A MenuButton that turns a list of ControlsFX actions into menu items and picks its CSS style
 * class from two enum properties that can be set from code or from CSS. The actions list reacts to
 * its own changes and keeps a parallel actionItems list in step, so the menu item built for each
 * action can be found again by index. The type and itxLayout properties call updateStyleClasses on
 * every change. That method replaces the whole style class list with one class chosen by
 * retrieveStyleClass, plus "itx-layout". Three boolean properties switch the "accept", "search"
 * and "clean" pseudo-classes on and off.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.button;

import com.quaravo.aqsw.libjfxcomponents.base.widget.ITXLayout;
import org.controlsfx.control.action.Action;
import org.controlsfx.control.action.ActionUtils;
import com.sun.javafx.collections.TrackableObservableList;
import javafx.css.converter.EnumConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.BooleanPropertyBase;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.WritableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.css.CssMetaData;
import javafx.css.PseudoClass;
import javafx.css.StyleConverter;
import javafx.css.Styleable;
import javafx.css.StyleableObjectProperty;
import javafx.css.StyleableProperty;
import javafx.scene.Node;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

public class ITXMenuButton extends MenuButton {

    public ITXMenuButton() {
        // Each constructor ends in initialize, which creates the type and layout properties
        // through updateStyleClasses, so a new button always carries the DEFAULT/INLINE class
        // "itx-inline-menu-button".
        initialize();
    }

    public ITXMenuButton(String text, Node graphic, Action... actions) {
        super(text, graphic);
        // The actions field is already initialised before this body runs, so adding actions before
        // initialize creates their menu items normally.
        addAllActions(actions);
        initialize();
    }

    public ITXMenuButton(String text, Node graphic) {
        super(text, graphic);
        initialize();
    }

    public ITXMenuButton(String text) {
        super(text);
        initialize();
    }

    /**
     * A subclass that overrides this without calling super leaves the style classes set by the
     * superclass constructors in place.
     */
    protected void initialize() {
        updateStyleClasses();
    }

    /**
     * Parallel to actions: index i holds the MenuItem built for action i. This list, not
     * getItems(), maps an action to its menu item, because items are always appended at the end of
     * getItems().
     */
    private final List<MenuItem> actionItems = new ArrayList<>();

    /**
     * Each added action becomes a new MenuItem appended to getItems(), in change order. The same
     * action added twice gives two menu items. A removed action takes its menu item with it.
     */
    private final ObservableList<Action> actions = new TrackableObservableList<Action>() {
        @Override
        protected void onChanged(ListChangeListener.Change<Action> c) {
            while (c.next()) {
                // getPermutation(i) gives the new index of the element that was at i. The slice is
                // copied first so that set() cannot overwrite entries that are still to be read.
                // Example: swapping from=0 to=2 copies [a,b], then set(1,a) and set(0,b). Only
                // actionItems is reordered; the menu order stays as it was.
                if (c.wasPermutated()) {
                    final List<MenuItem> moved = new ArrayList<>(actionItems.subList(c.getFrom(), c.getTo()));
                    for (int i = c.getFrom(); i < c.getTo(); i++) {
                        actionItems.set(c.getPermutation(i), moved.get(i - c.getFrom()));
                    }
                    // A permutation carries no added or removed elements, so the rest of the loop
                    // is skipped.
                    continue;
                }
                // Each removal reads index getFrom because removing shifts the later items down.
                // Removing 2 actions at from=3 removes index 3 twice. The returned MenuItem is
                // then removed from the menu as well.
                for (int i = 0; i < c.getRemovedSize(); i++) {
                    getItems().remove(actionItems.remove(c.getFrom()));
                }
                // A replace change (for example set) arrives as one change with both a removal and
                // an addition, so the old items are gone before the new ones are inserted at the
                // same indices.
                int index = c.getFrom();
                for (Action item : c.getAddedSubList()) {
                    // A fresh MenuItem is made for every occurrence, so the same action added
                    // twice yields two independent items.
                    final MenuItem menuItem = ActionUtils.createMenuItem(item);
                    actionItems.add(index++, menuItem);
                    getItems().add(menuItem);
                }
            }
        }
    };

    /**
     * Returns the list of {@link Action Actions} that are used for this {@link MenuButton}.
     * Every action added to this list is turned into a menu item of the button.
     *
     * @return a non-null observable list of actions, empty by default.
     */
    public ObservableList<Action> getActions() {
        return actions;
    }

    /**
     * Appends the given {@link Action} element to the current {@link #actions} list.
     *
     * @param action the {@link Action} element to add
     * @return this button
     */
    public ITXMenuButton addAction(Action action) {
        // The action goes through the observable list so that onChanged creates its menu item;
        // adding to getItems() directly would bypass actionItems.
        getActions().add(action);

        return this;
    }

    /**
     * Appends all of the elements specified in actions to the current {@link #actions} list
     *
     * @param actions a {@link java.util.List} of {@link Action} elements that have to be added to the current
     *                {@link #actions} list.
     * @return this button
     */
    public  ITXMenuButton addAllActions(List<Action> actions) {
        // Adds one at a time, so listeners see one change per action instead of a single batch; a
        // null list throws NullPointerException.
        for (Action act : actions) {
            addAction(act);
        }

        return this;
    }


    /**
     * Appends all of the elements specified in actions to the current {@link #actions} list
     *
     * @param actions the {@link Action} elements that have to be added to the current
     *                {@link #actions} list.
     * @return this button
     */
    public ITXMenuButton addAllActions(Action... actions) {
        // Arrays.asList wraps the varargs array; calling with no arguments adds nothing.
        addAllActions(Arrays.asList(actions));

        return this;
    }


    //  button styles


    /**
     * Style class added to every layout.
     */
    private static final String ITX_LAYOUT_CLASS = "itx-layout";


    /*
     * DEFAULT style class.
     */
    private static final String DEFAULT_STYLE_CLASS = "itx-menu-button";

    /**
     * The inline variants are used whenever the layout is anything other than FLOATABLE, null
     * included.
     */
    private static final String DEFAULT_INLINE_STYLE_CLASS = "itx-inline-menu-button";

    /*
     * LINE style class.
     */
    private static final String LINE_STYLE_CLASS = "itx-line-menu-button";

    private static final String LINE_INLINE_STYLE_CLASS = "itx-inline-line-menu-button";
    /**
     * STANDALONE style class.
     */
    private static final String STANDALONE_STYLE_CLASS = "itx-standalone-menu-button";

    private static final String STANDALONE_INLINE_STYLE_CLASS = "itx-inline-standalone-menu-button";


    /**
     * Combines type and layout into exactly one class. Example: LINE with INLINE gives
     * "itx-inline-line-menu-button", and STANDALONE with FLOATABLE gives
     * "itx-standalone-menu-button".
     */
    private String retrieveStyleClass(){

        final ITXLayout layout = itxLayoutProperty().get();
        final ButtonType buttonType = typeProperty().get();

        // Switching on a null type throws NullPointerException, so a null set through setType
        // fails inside invalidated.
        switch (buttonType) {
            case LINE:
                // The layout is compared by identity, so a null layout falls through to the inline
                // class.
                if (ITXLayout.FLOATABLE ==  layout){
                    return LINE_STYLE_CLASS;
                } else {
                    return LINE_INLINE_STYLE_CLASS;
                }

            case STANDALONE:
                if (ITXLayout.FLOATABLE ==  layout){
                    return STANDALONE_STYLE_CLASS;
                } else {
                    return STANDALONE_INLINE_STYLE_CLASS;
                }

            case DEFAULT:
            // The default branch makes any ButtonType constant not listed here style like DEFAULT.
            default:
                if (ITXLayout.FLOATABLE ==  layout){
                    return DEFAULT_STYLE_CLASS;
                } else {
                    return DEFAULT_INLINE_STYLE_CLASS;
                }
        }

    }

    private void updateStyleClasses() {
        final ObservableList<String> styleClasses = getStyleClass();
        // setAll drops every class already present, including classes added elsewhere through
        // getStyleClass(), each time type or layout changes.
        styleClasses.setAll(retrieveStyleClass());
        styleClasses.add(ITX_LAYOUT_CLASS);

        // Re-asserts the accept pseudo-class from its current value; isAcceptButton reads false
        // without creating the property.
        if (isAcceptButton()) {
            pseudoClassStateChanged(PSEUDO_CLASS_ACCEPT, true);
        } else {
            pseudoClassStateChanged(PSEUDO_CLASS_ACCEPT, false);
        }
    }


    /*************************************************************************
     *                                                                       *
     * Custom (new) Properties                                               *
     *                                                                       *
     *************************************************************************/

    /**
     * Type of button.
     */
    private ObjectProperty<ButtonType> type;

    /**
     * Created lazily, but updateStyleClasses calls this during construction, so after any
     * constructor the property exists.
     */
    public final ObjectProperty<ButtonType> typeProperty() {
        if (type == null) {
            // Starts at DEFAULT to match the CSS metadata default. invalidated runs for changes
            // from code and from stylesheets alike, so every one restyles the button.
            type = new StyleableObjectProperty<ButtonType>(ButtonType.DEFAULT) {
                @Override
                public void invalidated() {
                    updateStyleClasses();
                }

                @Override
                public CssMetaData<ITXMenuButton, ButtonType> getCssMetaData() {
                    return StyleableProperties.TYPE;
                }

                @Override
                public Object getBean() {
                    return ITXMenuButton.this;
                }

                @Override
                public String getName() {
                    return "type";
                }
            };
        }

        return type;
    }

    public final ButtonType getType() {
        // Answers DEFAULT without allocating the property when it was never created.
        return type == null ? ButtonType.DEFAULT : type.get();
    }

    public final void setType(ButtonType value) {
        typeProperty().set(value);
    }

    // layout

    private ObjectProperty<ITXLayout> itxLayout;

    public final ObjectProperty<ITXLayout> itxLayoutProperty() {
        if (itxLayout == null) {
            // Starts at INLINE, so a button with no layout set gets the inline class.
            itxLayout = new StyleableObjectProperty<ITXLayout>(ITXLayout.INLINE) {
                @Override
                public CssMetaData<ITXMenuButton, ITXLayout> getCssMetaData() {
                    return StyleableProperties.LAYOUT;
                }

                @Override
                public void invalidated() {
                    updateStyleClasses();
                }

                @Override
                public Object getBean() {
                    return ITXMenuButton.this;
                }

                @Override
                public String getName() {
                    return "itxLayout";
                }
            };
        }

        return itxLayout;
    }

    /**
     * Same as itxLayoutProperty().set(value), so it also triggers updateStyleClasses.
     */
    public void setITXLayoutProperty(ITXLayout value) {
        itxLayoutProperty().set(value);
    }

    public ITXLayout getITXLayoutProperty() {
        return itxLayoutProperty().get();
    }

    /**
     * Specifies whether this button is an 'accept' button; toggles the "accept" pseudo-class.
     */
    private BooleanProperty acceptButton;

    public final void setAcceptButton(boolean value) {
        acceptButtonProperty().set(value);
    }

    public final boolean isAcceptButton() {
        // Reports false without allocating the property.
        return acceptButton == null ? false : acceptButton.get();
    }

    public final BooleanProperty acceptButtonProperty() {
        if (acceptButton == null) {
            // BooleanPropertyBase starts at false and invalidated runs only on a change, so the
            // pseudo-class stays off until the value first becomes true.
            acceptButton = new BooleanPropertyBase() {
                @Override
                protected void invalidated() {
                    pseudoClassStateChanged(PSEUDO_CLASS_ACCEPT, get());
                }

                @Override
                public Object getBean() {
                    return ITXMenuButton.this;
                }

                @Override
                public String getName() {
                    return "acceptButton";
                }
            };
        }
        return acceptButton;
    }


    /**
     * Specifies whether this button is a 'search' button; toggles the "search" pseudo-class.
     */
    private BooleanProperty searchButton;

    public final void setSearchButton(boolean value) {
        searchButtonProperty().set(value);
    }

    public final boolean isSearchButton() {
        return searchButton == null ? false : searchButton.get();
    }

    public final BooleanProperty searchButtonProperty() {
        if (searchButton == null) {
            // Same lazy pattern as acceptButton, driving the "search" pseudo-class.
            searchButton = new BooleanPropertyBase() {
                @Override
                protected void invalidated() {
                    pseudoClassStateChanged(PSEUDO_CLASS_SEARCH, get());
                }

                @Override
                public Object getBean() {
                    return ITXMenuButton.this;
                }

                @Override
                public String getName() {
                    return "searchButton";
                }
            };
        }
        return searchButton;
    }

    /**
     * Specifies whether this button is a 'clean' button; toggles the "clean" pseudo-class.
     */
    private BooleanProperty cleanButton;

    public final void setCleanButton(boolean value) {
        cleanButtonProperty().set(value);
    }

    public final boolean isCleanButton() {
        return cleanButton == null ? false : cleanButton.get();
    }

    public final BooleanProperty cleanButtonProperty() {
        if (cleanButton == null) {
            // Same lazy pattern as acceptButton, driving the "clean" pseudo-class.
            cleanButton = new BooleanPropertyBase() {
                @Override
                protected void invalidated() {
                    pseudoClassStateChanged(PSEUDO_CLASS_CLEAN, get());
                }

                @Override
                public Object getBean() {
                    return ITXMenuButton.this;
                }

                @Override
                public String getName() {
                    return "cleanButton";
                }
            };
        }
        return cleanButton;
    }

    /**************************************************************************
     * <p>
     * Pseudo-classes
     * <p>
     **************************************************************************/

    // pseudoclass "accept"
    private static final PseudoClass PSEUDO_CLASS_ACCEPT = PseudoClass.getPseudoClass("accept");

    // pseudoclass "search"
    private static final PseudoClass PSEUDO_CLASS_SEARCH = PseudoClass.getPseudoClass("search");

    // pseudoclass "clean"
    private static final PseudoClass PSEUDO_CLASS_CLEAN = PseudoClass.getPseudoClass("clean");


    private static class StyleableProperties {
        /**
         * Maps the stylesheet property "-fx-button-type" onto typeProperty; EnumConverter parses
         * the value into a ButtonType constant.
         */
        private static final CssMetaData<ITXMenuButton, ButtonType> TYPE = new CssMetaData<ITXMenuButton, ButtonType>("-fx-button-type",
                new EnumConverter<>(ButtonType.class), ButtonType.DEFAULT) {

            @Override
            public boolean isSettable(ITXMenuButton menuButton) {
                return true;
            }

            @Override
            public StyleableProperty<ButtonType> getStyleableProperty(ITXMenuButton menuButton) {
                // The double cast is needed because typeProperty is declared as ObjectProperty,
                // while its runtime object is the StyleableObjectProperty created above.
                return (StyleableProperty<ButtonType>) (WritableValue<ButtonType>) menuButton.typeProperty();
            }
        };


        /**
         * Maps "-itx-layout" onto itxLayoutProperty; its INLINE default matches the property's
         * initial value.
         */
        private static final CssMetaData<ITXMenuButton, ITXLayout> LAYOUT = new CssMetaData<ITXMenuButton, ITXLayout>("-itx-layout",
                new EnumConverter<>(ITXLayout.class), ITXLayout.INLINE) {

            @Override
            public boolean isSettable(ITXMenuButton menuButton) {
                return true;
            }

            @Override
            public StyleableProperty<ITXLayout> getStyleableProperty(ITXMenuButton menuButton) {
                return (StyleableProperty<ITXLayout>) (WritableValue<ITXLayout>) menuButton.itxLayoutProperty();
            }
        };

        @SuppressWarnings("unchecked")
        private static final List<CssMetaData<? extends Styleable, ?>> STYLEABLES;


        static {
            // inherit from Labeled
            final List<CssMetaData<? extends Styleable, ?>> styleables = new ArrayList<>(Labeled.getClassCssMetaData());
            // The list starts from Labeled's metadata rather than MenuButton's own, then adds TYPE
            // and LAYOUT at the end.
            Collections.addAll(styleables, TYPE, LAYOUT);
            // Built once and wrapped read-only, so every instance shares the same list.
            STYLEABLES = Collections.unmodifiableList(styleables);

        }
    }

    /**
     * @return The CssMetaData associated with this class, which may include the CssMetaData of its superclasses.
     */
    public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData() {
        return StyleableProperties.STYLEABLES;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<CssMetaData<? extends Styleable, ?>> getControlCssMetaData() {
        // Returning the static list lets the CSS engine find TYPE and LAYOUT on each instance;
        // without it, stylesheet values for them would be ignored.
        return getClassCssMetaData();
    }

}
