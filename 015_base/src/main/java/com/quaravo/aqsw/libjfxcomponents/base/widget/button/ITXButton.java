/*
 * Button control whose style class comes from two enum properties, type and layout, which can be
 * set from code or from CSS. Its accept, search and clean flags are shown as CSS pseudo-classes.
 * Each constructor runs initialize, which calls updateStyleClasses. That call creates the lazy
 * type and itxLayout properties with their defaults. After that, every change to either property,
 * whether from code or a stylesheet, recomputes the classes through invalidated. The nested
 * StyleableProperties class links the CSS property names to those two properties, and the
 * context-help properties implement ITXContextHelpInfo with this button as the help source.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.button;

import com.quaravo.aqsw.libjfxcomponents.base.widget.ITXLayout;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.ITXContextHelpInfo;
import javafx.css.converter.EnumConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.BooleanPropertyBase;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.css.CssMetaData;
import javafx.css.PseudoClass;
import javafx.css.Styleable;
import javafx.css.StyleableObjectProperty;
import javafx.css.StyleableProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.image.Image;

public class ITXButton extends Button implements ITXContextHelpInfo {
    
    /**
     * Created on first access as a StyleableObjectProperty, so both CSS and code can set it; each
     * change re-runs updateStyleClasses.
     */
    private ObjectProperty<ButtonType> type;
    /**
     * Created lazily like type, INLINE unless set, and it also drives the choice of style class.
     */
    private ObjectProperty<ITXLayout> itxLayout;
    /**
     * The accept, search and clean flags are created on first access; until then their getters
     * report false.
     */
    private BooleanProperty acceptButton;
    private BooleanProperty searchButton;
    private BooleanProperty cleanButton;

    public ITXButton() {
        super();
        initialize();
    }

    public ITXButton(String text, Node graphic) {
        super(text, graphic);
        initialize();
    }

    public ITXButton(String text) {
        super(text);
        initialize();
    }
    
    /**
     * A subclass that overrides this without calling super gets no style classes and no accept
     * state at construction.
     */
    protected void initialize() {
        updateStyleClasses();
    }
    
    /**
     * Picks one of six class names from type and layout: FLOATABLE selects the plain name, and any
     * other layout, INLINE or null, selects the inline one. For example, type LINE with layout
     * INLINE gives itx-inline-line-button, and type DEFAULT with FLOATABLE gives itx-button. A
     * null type makes the switch throw NullPointerException, so type must not be set to null.
     */
    private String retrieveStyleClass() {
        ITXLayout layout = itxLayoutProperty().get();
        ButtonType buttonType = typeProperty().get();

        switch (buttonType) {
            case LINE:
                if (ITXLayout.FLOATABLE == layout) {
                    return LINE_STYLE_CLASS;
                } else {
                    return LINE_INLINE_STYLE_CLASS;
                }

            case STANDALONE:
                if (ITXLayout.FLOATABLE == layout) {
                    return STANDALONE_STYLE_CLASS;
                } else {
                    return STANDALONE_INLINE_STYLE_CLASS;
                }

            // Reached for ButtonType.DEFAULT, the only constant without its own case.
            default:
                if (ITXLayout.FLOATABLE == layout) {
                    return DEFAULT_STYLE_CLASS;
                } else {
                    return DEFAULT_INLINE_STYLE_CLASS;
                }
        }
    }
    
    /**
     * Rebuilds the class list from scratch so the class for the previous type and layout never
     * lingers.
     */
    private void updateStyleClasses() {
        ObservableList<String> styleClasses = getStyleClass();

        // setAll drops every existing class, including Button's own default class and any class a
        // caller added, leaving just the computed one; this happens again on every type or layout
        // change.
        styleClasses.setAll(retrieveStyleClass());
        // itx-layout is appended after the computed class, so a stylesheet can target every
        // ITXButton whatever its type.
        styleClasses.add(ITX_LAYOUT_CLASS);
        
        // Sincroniza la pseudoclase de boton de aceptar
        pseudoClassStateChanged(PSEUDO_CLASS_ACCEPT, isAcceptButton());
    }
    
    /**
     * The type for the button
     */
    public final ObjectProperty<ButtonType> typeProperty() {
        // Created on first use; the constructor's updateStyleClasses call reaches here, so the
        // property exists after construction unless initialize is overridden without super.
        if (type == null) {
            // Starts at DEFAULT; the initial value does not fire invalidated, so the first style
            // classes come from the constructor's explicit call.
            type = new StyleableObjectProperty<ButtonType>(ButtonType.DEFAULT) {
                @Override
                public void invalidated() {
                    // Any change, whether from setType or from the -fx-button-type CSS property,
                    // recomputes the classes immediately.
                    updateStyleClasses();
                }

                @Override
                public CssMetaData<ITXButton, ButtonType> getCssMetaData() {
                    // Ties this property to the -fx-button-type metadata, so the CSS engine knows
                    // which declaration feeds it.
                    return ITXButton.StyleableProperties.TYPE;
                }

                @Override
                public Object getBean() {
                    // The bean and name identify this property to listeners and to the CSS
                    // machinery.
                    return ITXButton.this;
                }

                @Override
                public String getName() {
                    return "type";
                }
            };
        }
        return type;
    }

    public final void setType(ButtonType value) {
        typeProperty().set(value);
    }

    public final ButtonType getType() {
        // Returns the default without creating the property if it was never accessed.
        return type == null ? ButtonType.DEFAULT : type.get();
    }
    
    
    /**
     * Same lazy pattern as typeProperty, backed by the -itx-layout CSS property; switching between
     * INLINE and FLOATABLE swaps the inline class name for the plain one.
     */
    public final ObjectProperty<ITXLayout> itxLayoutProperty() {
        if (itxLayout == null) {
            itxLayout = new StyleableObjectProperty<ITXLayout>(ITXLayout.INLINE) {
                @Override
                public CssMetaData<ITXButton, ITXLayout> getCssMetaData() {
                    return ITXButton.StyleableProperties.LAYOUT;
                }

                @Override
                public void invalidated() {
                    updateStyleClasses();
                }

                @Override
                public Object getBean() {
                    return ITXButton.this;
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
     * Plain accessors for the layout; unlike getType, this getter creates the property when it is
     * missing.
     */
    public void setITXLayoutProperty(ITXLayout layout) {
        itxLayoutProperty().set(layout);
    }

    public ITXLayout getITXLayoutProperty() {
        return itxLayoutProperty().get();
    }
    
    /**
     * Marca el boton como boton de aceptar.
     * 
     * Se implementa por medio de la pseudoclase correspondiente
     */
    public final void setAcceptButton(boolean value) {
        acceptButtonProperty().set(value);
    }

    public final boolean isAcceptButton() {
        // Avoids creating the property just to read false.
        return acceptButton != null ? acceptButton.get() : false;
    }

    public final BooleanProperty acceptButtonProperty() {
        if (acceptButton == null) {
            // Whenever the value changes, the accept pseudo-class follows it, so :accept rules in
            // a stylesheet start or stop applying.
            acceptButton = new BooleanPropertyBase() {
                @Override
                protected void invalidated() {
                    pseudoClassStateChanged(PSEUDO_CLASS_ACCEPT, get());
                }

                @Override
                public Object getBean() {
                    return ITXButton.this;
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
     * Marca el boton como boton de busqueda.
     * 
     * Se implementa por medio de la pseudoclase correspondiente
     */
    public final void setSearchButton(boolean value) {
        searchButtonProperty().set(value);
    }

    public final boolean isSearchButton() {
        return searchButton != null ? searchButton.get() : false;
    }

    public final BooleanProperty searchButtonProperty() {
        if (searchButton == null) {
            // Works like acceptButton but toggles :search; pseudo-class state is separate from the
            // style-class list, so the setAll in updateStyleClasses leaves it in place.
            searchButton = new BooleanPropertyBase() {
                @Override
                protected void invalidated() {
                    pseudoClassStateChanged(PSEUDO_CLASS_SEARCH, get());
                }

                @Override
                public Object getBean() {
                    return ITXButton.this;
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
     * Marca el boton como boton de limpiar cribas y formularios.
     * 
     * Se implementa por medio de la pseudoclase correspondiente
     */
    public final void setCleanButton(boolean value) {
        cleanButtonProperty().set(value);
    }

    public final boolean isCleanButton() {
        return cleanButton != null ? cleanButton.get() : false;
    }

    public final BooleanProperty cleanButtonProperty() {
        if (cleanButton == null) {
            // Same pattern for the :clean pseudo-class.
            cleanButton = new BooleanPropertyBase() {
                @Override
                protected void invalidated() {
                    pseudoClassStateChanged(PSEUDO_CLASS_CLEAN, get());
                }

                @Override
                public Object getBean() {
                    return ITXButton.this;
                }

                @Override
                public String getName() {
                    return "cleanButton";
                }
            };
        }
        return cleanButton;
    }
    
    /**
     * Atributos de contextHelp
     */
    private final StringProperty contextHelpTitle = new SimpleStringProperty();

    /**
     * The context-help title, content, image and flag are plain properties created with the button
     * and read through the ITXContextHelpInfo getters.
     */
    public StringProperty contextHelpTitleProperty() {
        return contextHelpTitle;
    }

    @Override
    public String getContextHelpTitle() {
        return contextHelpTitle.get();
    }

    public void setContextHelpTitle(String title) {
        this.contextHelpTitle.set(title);
    }

    private final StringProperty contextHelpContent = new SimpleStringProperty();

    public StringProperty contextHelpContentProperty() {
        return contextHelpContent;
    }

    @Override
    public String getContextHelpContent() {
        return contextHelpContent.get();
    }

    public void setContextHelpContent(String content) {
        this.contextHelpContent.set(content);
    }

    private final ObjectProperty<Image> contextHelpImage = new SimpleObjectProperty<Image>();

    public ObjectProperty<Image> contextHelpImageProperty() {
        return contextHelpImage;
    }

    public final void setContextHelpImage(Image value) {
        contextHelpImage.set(value);
    }

    @Override
    public Image getContextHelpImage() {
        return contextHelpImage.get();
    }

    /**
     * Help is off until it is set to true.
     */
    private final BooleanProperty contextHelp = new SimpleBooleanProperty(false);
    /**
     * Marker class that updateStyleClasses appends after the computed class.
     */
    private static final String ITX_LAYOUT_CLASS = "itx-layout";
    
    /**
     * Class names returned by retrieveStyleClass: the inline variants go with layout INLINE and
     * the plain ones with FLOATABLE.
     */
    private static final String DEFAULT_STYLE_CLASS = "itx-button";
    private static final String DEFAULT_INLINE_STYLE_CLASS = "itx-inline-button";
    private static final String LINE_STYLE_CLASS = "itx-line-button";
    private static final String LINE_INLINE_STYLE_CLASS = "itx-inline-line-button";
    private static final String STANDALONE_STYLE_CLASS = "itx-standalone-button";
    private static final String STANDALONE_INLINE_STYLE_CLASS = "itx-inline-standalone-button";
    
    public BooleanProperty contextHelpProperty() {
        return contextHelp;
    }

    @Override
    public boolean isContextHelp() {
        return contextHelp.get();
    }

    public final void setContextHelp(boolean value) {
        contextHelp.set(value);
    }

    @Override
    public Node getContextHelpNodeSource() {
        // The button itself is the node reported as the help source.
        return this;
    }

    /**
     * Pseudo-classes toggled by the accept, search and clean properties.
     */
    private static final PseudoClass PSEUDO_CLASS_ACCEPT = PseudoClass.getPseudoClass("accept");
    private static final PseudoClass PSEUDO_CLASS_SEARCH = PseudoClass.getPseudoClass("search");
    private static final PseudoClass PSEUDO_CLASS_CLEAN = PseudoClass.getPseudoClass("clean");
    
    // -------------------------------------------------------- StyleableProperties    
    private static class StyleableProperties {
        
        /**
         * Maps the -fx-button-type CSS property onto typeProperty, with DEFAULT as its initial
         * value; EnumConverter parses the CSS value into a ButtonType.
         */
        private static final CssMetaData<ITXButton, ButtonType> TYPE =
                new CssMetaData<ITXButton, ButtonType>("-fx-button-type", new EnumConverter<ButtonType>(ButtonType.class), ButtonType.DEFAULT) {
                    @Override
                    public boolean isSettable(ITXButton control) {
                        // Always reports settable, so any matching stylesheet declaration is
                        // applied.
                        return true;
                    }
                    
                    @Override
                    public StyleableProperty<ButtonType> getStyleableProperty(ITXButton control) {
                        // The cast holds because typeProperty creates a StyleableObjectProperty.
                        return (StyleableProperty<ButtonType>) control.typeProperty();
                    }
                };
        
        /**
         * Same mapping for -itx-layout onto itxLayoutProperty, defaulting to INLINE; a stylesheet
         * can therefore switch the layout and, through invalidated, the class names.
         */
        private static final CssMetaData<ITXButton, ITXLayout> LAYOUT =
                new CssMetaData<ITXButton, ITXLayout>("-itx-layout",
                new EnumConverter<ITXLayout>(ITXLayout.class), ITXLayout.INLINE) {
                    @Override
                    public boolean isSettable(ITXButton control) {
                        return true;
                    }
                    
                    @Override
                    public StyleableProperty<ITXLayout> getStyleableProperty(ITXButton control) {
                        return (StyleableProperty<ITXLayout>) control.itxLayoutProperty();
                    }
                };
        
        private static final List<CssMetaData<? extends Styleable, ?>> STYLEABLES;
        
        static {
            // Starts from a copy of Labeled's metadata and appends the two custom entries;
            // wrapping it as unmodifiable keeps the shared static list from being changed by
            // callers.
            final List<CssMetaData<? extends Styleable, ?>> styleables =
                    new ArrayList<CssMetaData<? extends Styleable, ?>>(Labeled.getClassCssMetaData());
            
            styleables.add(TYPE);
            styleables.add(LAYOUT);
            STYLEABLES = Collections.unmodifiableList(styleables);
        }
    }
    
    /**
     * Returns the same shared combined list on every call.
     */
    public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData() {
        return StyleableProperties.STYLEABLES;
    }
    
    /**
     * The CSS engine reads a control's metadata through this override; without it the two custom
     * properties could not be styled from CSS.
     */
    @Override
    public List<CssMetaData<? extends Styleable, ?>> getControlCssMetaData() {
        return getClassCssMetaData();
    }
    
}
