package com.quaravo.aqsw.libjfxcomponents.base.widget.help.manual;

import java.io.File;

/**
 * Interfaz para descargar el manual de usuario
 * 
 */
public interface ManualDownload {
    
    /**
     * Returns the local manual file, or null when none was obtained.
     */
    File downloadManual();
    
    /**
     * Whether the file is opened once downloaded.
     */
    boolean openAfterDownload();
}
