package com.quaravo.aqsw.libjfxcomponents.base.widget.field.text;

import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;

/**
 * Componente que define un campo de texto que se usa para introducir passwords.
 * Tiene diferentes estados en función del componente que lo alberga o de las
 * acciones realizadas sobre los mismos. Esto se consigue a traves de las CSS por lo
 * que hay que tener esto en cuenta a la hora de diseñar la aplicación.
 */
public class ITXPasswordField extends ITXTextField {

    /** {@inheritDoc} */
    @Override
    protected TextField createField() {
        // Kept in the inherited field so the delegates in ITXTextField, such as getCharacters,
        // onAction and alignment, act on this PasswordField.
        field = new PasswordField();
        return field;
    }
}
