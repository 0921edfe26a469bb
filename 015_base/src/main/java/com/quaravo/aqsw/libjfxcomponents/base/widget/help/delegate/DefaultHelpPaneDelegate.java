/*
 * Concrete delegate used as a test default. Its manual download writes a small text file to a
 * temporary location. getHelpInfoBean returns a bean with default settings.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.help.delegate;

import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpInfoBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpManualBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.manual.AbstractManualDownlod;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.manual.ManualDownload;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultHelpPaneDelegate extends AbstractHelpPaneDelegate {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultHelpPaneDelegate.class);

	@SuppressWarnings("static-method")
	@Override
	public ManualDownload onManualDownload(HelpManualBean manualBean) {
		return new AbstractManualDownlod(manualBean) {

			@Override
			public File downloadManual() {

				File file = null;
				try {
					// Each call creates a new temp file with the text written in the platform
					// charset.
					file = File.createTempFile("default-manual-test", ".txt");
					FileUtils.writeStringToFile(file, "Manual de pruebas", Charset.defaultCharset(), false);
				} catch (IOException e) {
					LOGGER.error("Error creando fichero de pruebas", e);
					// Returning null on failure makes ManualDownloadCallableTask report result
					// code -1.
					return null;
				}

				return file;
			}
		};
	}

	@SuppressWarnings("static-method")
	@Override
	public HelpInfoBean getHelpInfoBean() {
		// The new bean has null contact info and null lists, and both button flags are true.
		return new HelpInfoBean();
	}
}
