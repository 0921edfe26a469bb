package com.quaravo.aqsw.libjfxcomponents.base.fxml.manager;

import com.quaravo.aqsw.libjfxcomponents.base.fxml.manager.support.SimpleFxmlLoaderManager;

/**
 * Context to load Java FX interfaces.
 */
public final class FxmlLoaderManagerContext {

    private static FxmlLoaderManager fxmlLoaderManager = new SimpleFxmlLoaderManager();

   /**
    * Private constructor for this class.
    */
    private FxmlLoaderManagerContext() {
        super();
    }

   /**
    * Returns the current 'FxmlLoaderManager' instance.
    *
    * @return The current 'FxmlLoaderManager' instance.
    */
    public static FxmlLoaderManager getFxmlLoaderManager() {
        return fxmlLoaderManager;
    }

   /**
    * Allows to set a new instance of a 'FxmlLoaderManager' object.
    *
    * @param fxmlLoaderManager  A new instance of a 'FxmlLoaderManager' object.
    */
    public static void setFxmlLoaderManager(final FxmlLoaderManager fxmlLoaderManager) {
        // Replaces the shared static instance for all later getFxmlLoaderManager callers. No null
        // check is made, so null is stored as is.
        FxmlLoaderManagerContext.fxmlLoaderManager = fxmlLoaderManager;
    }

}
