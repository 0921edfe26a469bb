/*
 * Switches the session to another user or, when the user is null, restores the original one, using
 * the session manager bean looked up at call time. The work runs synchronously inside call, and
 * the method returns an AsyncResult wrapping null.
 */
package com.quaravo.aqsw.framework.desktop.javafx.session.impersonation;

import com.quaravo.aqsw.framework.desktop.core.session.SessionManager;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.libjfxcomponents.base.executor.AsyncResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.TaskControl;

import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImpersonateAsCallableTask implements CallableTask<Void> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ImpersonateAsCallableTask.class);


	private final String user;


	ImpersonateAsCallableTask(final String user) {
		this.user = user;
	}



	@Override
	public Future<Void> call(final TaskControl taskControl) {
		SessionManager sessionManager = BeansFactory.getBean(SessionManager.class);
		// A null user selects the restore branch; the dialog filters out empty text before
		// creating this task, so an empty name does not arrive from the accept button.
		if (user != null) {
			// try to change the user
			sessionManager.impersonateAs(user);
		} else {
			// restore the original user
			sessionManager.logoutImpersonateUser();
		}
		return new AsyncResult<>(null);
	}
}
