package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.DefaultExtensionPopOver;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ITXExtensionPopOver;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ITXExtensionPopOverDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ITXExtensionPopOverOptions;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

/**
 * Clase base abstracta para extensiones que por definición crean un botón y en él capturan el evento de muestra de PopOver.
 * Controla el patrón general de creación del botón y el PopOver genérico, pero delega en las implementaciones concretas la
 * construcción del panel que se muestra dentro del PopOver
 * 
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractPopOverButtonITXTableExtension<B extends ButtonBase, C extends ITXAbstractTableView, P extends ITXExtensionPopOver>
        extends AbstractBaseButtonITXTableExtension<B, C> implements ITXExtensionPopOverDelegate {

    /**
     * Pop over genérico
     */
    protected P popOver;

    /**
     * Indica si el PopOver está marcado como sucio
     */
    private boolean markPopOverAsDirty = false;

    @Override
    protected void installExtensionButtonListeners(B button) {
        // A null button gets no handler, so the extension then never opens its popover.
        if (button != null) {
            // Each action passes the button itself as the popover owner, so the popover anchors to
            // it.
            button.setOnAction(evt -> showPopOver(button));
        }
    }

    /**
     * Muestra el popover en un nodo que se determina en las implementaciones
     * 
     * @param owner nodo al que asignar el evento
     */
    protected void showPopOver(Node owner) {
        // May hide an already showing popover and may rebuild it. Clicking while open therefore
        // re-shows it rather than toggling it closed.
        ITXExtensionPopOver extensionPopOver = assertPopOver();
        if (extensionPopOver != null) {
            extensionPopOver.show(owner);
            // Replaced on every show. The subclass hook runs before confirmed is reset, so
            // onPopOverHidden can still read whether the popover was confirmed.
            extensionPopOver.setOnHidden(event -> {
                onPopOverHidden(event);
                extensionPopOver.setConfirmed(Boolean.FALSE);
            });
        }
    }

    /**
     * Retorna el PopOver, inicializando si no se había inicializado previamente o si se ha marcado como sucio
     * 
     * @return pop over de la extensión
     */
    protected ITXExtensionPopOver assertPopOver() {
        // Read through the getter so an override of getExtensionPopOver decides which popover is
        // reused.
        popOver = getExtensionPopOver();
        if (popOver != null && popOver.isShowing()) {
            // Hidden at once, with no animation, before it is shown again or replaced by a rebuilt
            // one.
            popOver.hide(Duration.ZERO); // Oculta el pop over sin animación
        }
        // The dirty flag is not cleared here. While it stays true, every show builds a fresh
        // popover.
        if (popOver == null || isMarkPopOverAsDirty()) {
            popOver = buildExtensionPopOver();
        }
        return popOver;
    }

    /**
     * Devuelve el pop over de la extensión
     * 
     * @return pop over de la extensión
     */
    public P getExtensionPopOver() {
        return popOver;
    }

    /**
     * Genera el pop-over sobre el que se monta el panel
     * 
     * @return pop over de la extensión
     */
    @SuppressWarnings("unchecked")
    protected P buildExtensionPopOver() {
        // The cast is unchecked at runtime. A subclass whose P is not a supertype of
        // DefaultExtensionPopOver must override this method.
        P pop = (P) new DefaultExtensionPopOver(getExtensionPopOverOptions(), this);
        configureExtensionPopOverStyle(pop);
        return pop;
    }

    /**
     * Devuelve las opciones del popover de la extensión. De base no muestra footer
     * 
     * @return opciones del pop over
     */
    protected ITXExtensionPopOverOptions getExtensionPopOverOptions() {
        // No footer by default. Subclasses that need one override this and enable it.
        return new ITXExtensionPopOverOptions().appendShowFooter(Boolean.FALSE);
    }

    /**
     * Realiza posibles configuraciones de estilo sobre el PopOver
     * 
     * @param popOver pop over a configurar
     */
    @SuppressWarnings("unused")
    protected void configureExtensionPopOverStyle(P popOver) {
        // Nothing to do
    }

    /**
     * Se invoca cuando la ventana el pop over se oculta. Por defecto no hace nada.
     * 
     * @param event evento
     */
    @SuppressWarnings("unused")
    protected void onPopOverHidden(WindowEvent event) {
        // Nothing to do
    }

    /**
     * Devuelve si se marca el pop over como sucio para recrear el panel de nuevo
     * 
     * @return marca el pop over como sucio para recrear el panel de nuevo
     */
    public boolean isMarkPopOverAsDirty() {
        return markPopOverAsDirty;
    }

    /**
     * Marca el pop over como sucio para recrear el panel de nuevo
     * 
     * @param markPopOverAsDirty marca el pop over como sucio para recrear el panel de nuevo
     */
    public void setMarkPopOverAsDirty(boolean markPopOverAsDirty) {
        this.markPopOverAsDirty = markPopOverAsDirty;
    }
}
