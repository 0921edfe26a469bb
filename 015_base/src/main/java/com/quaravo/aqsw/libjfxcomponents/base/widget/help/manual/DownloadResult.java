package com.quaravo.aqsw.libjfxcomponents.base.widget.help.manual;

/**
 * Result of a manual download: 0 when the manual was downloaded, -1 when it failed.
 */
public class DownloadResult {

    private final int resultCode;

    public DownloadResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
