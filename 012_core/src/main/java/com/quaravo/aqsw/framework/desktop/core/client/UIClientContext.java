/*
 * Holds one process-wide UIClient in an eagerly created singleton;
 * AbstractBaseClient.initializeApp reads it to pick the Spring Boot source class, so setUiClient
 * must run before start.
 */
package com.quaravo.aqsw.framework.desktop.core.client;

/**
 * Contede el cliente.
 */
public final class UIClientContext {

	private static final UIClientContext INSTANCE = new UIClientContext();
	/**
	 * cliente.
	 */
	private UIClient uiClient;

	private UIClientContext() {

	}

	public UIClient getUiClient() {
		return uiClient;
	}

	public void setUiClient(final UIClient uiClient) {
		this.uiClient = uiClient;
	}

	public static UIClientContext getInstance() {
		return INSTANCE;
	}
}
