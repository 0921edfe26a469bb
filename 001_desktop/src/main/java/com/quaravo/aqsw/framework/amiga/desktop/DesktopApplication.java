package com.quaravo.aqsw.framework.amiga.desktop;

import com.quaravo.aqsw.framework.desktop.javafx.client.FXClient;

/**
 * The desktop program: the JavaFX application and the source of its Spring context.
 */
@AmigaBootDesktopApplication
public class DesktopApplication extends FXClient {
}
