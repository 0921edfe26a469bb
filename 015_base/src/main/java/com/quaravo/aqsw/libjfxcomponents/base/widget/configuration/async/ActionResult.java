package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async;

/**
 * Result code of a configuration task: 0 when the action succeeded, another value (-1) when it
 * failed.
 */
public class ActionResult {

    private final int resultCode;

    public ActionResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
