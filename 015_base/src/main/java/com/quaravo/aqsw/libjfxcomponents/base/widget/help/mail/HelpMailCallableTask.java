package com.quaravo.aqsw.libjfxcomponents.base.widget.help.mail;

import com.quaravo.aqsw.libjfxcomponents.base.executor.AsyncResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.TaskControl;

import java.util.concurrent.Future;

/**
 * \ingroup Pane
 * \ingroup Help
 * Clase para el envio de un email mediante ejecucion Async.
 */
public class HelpMailCallableTask implements CallableTask<Void> {
	
	private final MailAction mailAction;
	
	public HelpMailCallableTask(MailAction mailAction) {
		this.mailAction = mailAction;
	}

	/**
	 * @see CallableTask#call
	 * @param taskControl
	 * @return Void
	 */
	@Override
	public Future<Void> call(TaskControl taskControl) {

		// A null action is skipped, so the task still completes normally.
		if (this.mailAction != null) {
			this.mailAction.sendEmail();
		}

		// There is no value to return; the Future only marks completion.
		return new AsyncResult<>(null);
	}
}
