package com.quaravo.aqsw.libjfxcomponents.base.widget;

/**
 * Los dos tipos de layout que se pueden disponer.
 *  - INLINE es el tipo de layout comun para todos los elementos de la aplicación.
 *  - FLOATABLE es el utilizado por los componentes flotantes.
 */
public enum ITXLayout {
    /**
     * Buttons treat any value other than FLOATABLE as inline.
     */
    INLINE, FLOATABLE
}
