package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor;

/**
 * Interface with the methods to manage header tooltip
 *
 */
public interface HeaderTooltip {

    /**
     * @return Internationalization keys of the description of the property text.
     * <p>
     * Is used if the description isn't defined.
     * </p>
     */
    public String getKeyText();

    /**
     * @param keyText Internationalization keys of the description of the property text.
     */
    public void setKeyText(String keyText);

}
