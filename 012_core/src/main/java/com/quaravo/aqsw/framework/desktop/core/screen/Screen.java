package com.quaravo.aqsw.framework.desktop.core.screen;

import com.quaravo.appmanager.link.types.ScreenKey;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;

/**
 * Extends Component so callers can reach the underlying panel, frame or dialog from any screen.
 */
public interface Screen extends Component{
	
	void initialize();
	
	void createContent(final ScreenContext screenContext);
	
	/** obtiene el contexto de pantalla
	 * @return el contexto de pantalla
	 */
	ScreenContext getScreenContext();
	
	/**
	 * Recupera la ventana que contiene la pantalla
	 * @return la ventana de la pantalla (puede ser null si la ventana no existe aun)
	 */
	ScreenWindow getScreenWindow();
	
	/** recupera el id de la pantalla
	 * @return la clave de la pantalla
	 */
	ScreenKey getScreenKey();
	
	/** recupera el nombre de la pantalla
	 * @return el nombre de la pantalla
	 */
	String getScreenName();
}
