/*
 * Runs a ManualDownload and reports the outcome as a DownloadResult code. It calls downloadManual
 * first. If a file comes back and exists, it may open that file and then returns code 0. Otherwise
 * it returns -1. The result is wrapped in an already completed AsyncResult.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.help.manual;

import com.quaravo.aqsw.libjfxcomponents.base.executor.AsyncResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.TaskControl;

import java.io.File;
import java.util.concurrent.Future;

import javafx.application.Application;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * \ingroup Help
 * Clase para la descarga de los manuales mediante ejecucion Async.
 */
public class ManualDownloadCallableTask implements CallableTask<DownloadResult> {
	
    private static final Logger LOGGER = LoggerFactory.getLogger(ManualDownloadCallableTask.class);
    
    protected ManualDownload manualDownload;
	
	public ManualDownloadCallableTask(ManualDownload manualDownload) {
	    this.manualDownload = manualDownload;
	}

	/**
	 * @see CallableTask#call
     * 
	 * @param taskControl
	 * @return DownloadResult
	 */
	@Override
	public Future<DownloadResult> call(TaskControl taskControl) {

	    DownloadResult result;
	    final File downloadFile = manualDownload.downloadManual();
	    // A null file or a path that does not exist both count as failure, code -1.
	    if (downloadFile != null && downloadFile.exists()) {
	        
	        if(manualDownload.openAfterDownload()) {
	            try {
	                // An empty Application subclass is created only to reach getHostServices. Its
	                // showDocument passes the absolute path to the platform's default handler.
	                Application application = new Application () {
	                    @Override
	                    public void start(Stage primaryStage){
	                        // Nothing
	                    }
	                };
	                
	                application.getHostServices().showDocument(downloadFile.getAbsolutePath());
	            } catch(Exception e) {
	                // A failure to open the file is only logged, and the download still reports
	                // code 0.
	                LOGGER.error("Error al abrir el manual {}", downloadFile, e);
	            }
	        }
	        
            result = new DownloadResult(0);
            
	    } else {
	        result = new DownloadResult(-1);
	    }
        
		return new AsyncResult<>(result);
	}
}
