package com.quaravo.aqsw.framework.desktop.javafx.application.configuration;

/**
 * Display flags filled by property binding in JavafxAutoConfiguration. Each flag stays false when
 * its property is absent, and the setter names fix the expected property keys.
 */
public class ApplicationConf {
	private boolean showUser;

	private boolean showRole;

	private boolean showContextualHelp;

	/**
	 * Obtiene el dato para saber si se ha de mostrar la info del usuario.
	 *
	 * @return the showUser flag
	 */
	public boolean isShowUser() {
		return showUser;
	}

	/**
	 * Establece el dato para saber si se ha de mostrar la info del usuario.
	 *
	 * @param showUserInfo the showUser flag to set
	 */
	public void setShowUser(final boolean showUserInfo) {
		this.showUser = showUserInfo;
	}

	/**
	 * Obtiene el dato para saber si se ha de mostrar la info del rol.
	 *
	 * @return the showRole flag
	 */
	public boolean isShowRole() {
		return showRole;
	}

	/**
	 * Establece el dato para saber si se ha de mostrar la info del rol.
	 *
	 * @param showRoleInfo the showRole flag to set
	 */
	public void setShowRole(final boolean showRoleInfo) {
		this.showRole = showRoleInfo;
	}

	/**
	 * Obtiene el dato para saber si se ha de mostrar el panel de ayuda contextual.
	 *
	 * @return the showContextualHelp flag
	 */
	public boolean isShowContextualHelp() {
		return showContextualHelp;
	}

	/**
	 * Establece el dato para saber si se ha de mostrar el panel de ayuda contextual.
	 *
	 * @param showHelpPanelInfo the showContextualHelp flag to set
	 */
	public void setShowContextualHelp(final boolean showHelpPanelInfo) {
		this.showContextualHelp = showHelpPanelInfo;
	}

}
