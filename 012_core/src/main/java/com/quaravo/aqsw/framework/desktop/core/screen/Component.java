package com.quaravo.aqsw.framework.desktop.core.screen;

/**
 * Permite extraer el componente java alberagado en el elemento. 
 * Ejemplo. Un elemento pantalla puede tener asociado o el JPanel, o el JFrame, o el JDialog, segun se contenga
 */
public interface Component {
	
	/** obtiene el componente de la pantalla
	 * @param <C> el tipo del componente
	 * @return el componente
	 */
	<C> C getComponent();

}
