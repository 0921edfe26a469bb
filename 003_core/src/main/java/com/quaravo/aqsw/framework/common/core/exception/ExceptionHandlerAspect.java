package com.quaravo.aqsw.framework.common.core.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

@Aspect
public class ExceptionHandlerAspect {

    /**
     * Injection replaces the false initializer whenever the placeholder resolves. The initializer
     * only holds when the aspect is built outside Spring.
     */
    @Value("${amiga.common.core.exception.enabledLoggerStackTraceError}")
    private boolean enabledLoggerStackTraceError = false;

    /**
     * Gets the args.
     *
     * @param jp
     *            the jp
     *
     * @param throwable
     *            the throwable
     *
     * @return the args
     */
    private Object[] getArgs(final JoinPoint jp, final Throwable throwable) {

        // nombre de la clase sin paquetes
        final String nameClassWithoutPackage = jp.getTarget().getClass().getSimpleName();

        // nombre del paquete
        final int pos = jp.getTarget().getClass().getName().indexOf(nameClassWithoutPackage);
        final String packageClass = jp.getTarget().getClass().getName().substring(0, pos - 1);

        // nombre de la clase con el punto
        final String nameMethodWidthNameClass = nameClassWithoutPackage + ".";
        // nombre del metodo con argumentos
        final String nameMethodWidthArgs = jp.getSignature().toShortString().replaceAll(nameMethodWidthNameClass, "");
        // nombre del metodo sin argumentos
        final int posIndex = nameMethodWidthArgs.indexOf("(");
        String nameMethod = nameMethodWidthArgs.substring(0, posIndex);
        if (nameMethod.contains(".")) {
            final int dotPos = nameMethod.indexOf(".");
            nameMethod = nameMethod.substring(dotPos + 1, nameMethod.length());
        }

        return new Object[] { throwable.getClass().getName(), packageClass, nameClassWithoutPackage, nameMethod };

    }

    @Pointcut("within(@org.springframework.stereotype.Service *)")
    public void serviceBean() { // Do nothing
    }

    @Pointcut("within(@org.springframework.stereotype.Repository *)")
    public void repositoryBean() { // Do nothing
    }

    @Pointcut("execution(* com.quaravo..*.*(..))")
    public void comQuaravoBean() { // Do nothing
    }

    // @formatter:off

    /**
     * Handle exception.
     * 
     * @param jp
     *            the jp
     * @param e
     *            the e
     */

    // @formatter:on
    @AfterThrowing(value = "comQuaravoBean() && (repositoryBean() || serviceBean())", throwing = "e")
    public void handleException(final JoinPoint jp, final Throwable e) {

        // A FrameworkException is rethrown unchanged, so its error code and message survive nested
        // advised calls.
        if (e instanceof FrameworkException) {
            throw (FrameworkException) e;
        } else {
            // Any other Throwable, checked ones included, is wrapped with the original as its
            // cause.
            throw toFrameworkException(jp, e);
        }

    }

    private FrameworkException toFrameworkException(final JoinPoint jp, final Throwable throwable) {

        FrameworkException exceptionTranslate = null;
        if (throwable instanceof FrameworkException) {
            exceptionTranslate = (FrameworkException) throwable;
            // An exception already marked as translated is returned as is.
            if (exceptionTranslate.isTranslated()) {
                return exceptionTranslate;
            }
        } else {
            // The wrapper gets a fresh random error code.
            exceptionTranslate = new FrameworkException(throwable);
        }

        if ((enabledLoggerStackTraceError) && (throwable.getStackTrace() != null)) {
            final StringWriter traceWt = new StringWriter();
            throwable.printStackTrace(new PrintWriter(traceWt));
            LoggerFactory.getLogger(ExceptionHandlerAspect.class).error(traceWt.toString());

        }

        return exceptionTranslate;
    }

    /**
     * Checks if is enabled logger.
     * 
     * @return true, if is enabled logger
     */
    public boolean isEnabledLoggerStackTraceError() {
        return enabledLoggerStackTraceError;
    }

    /**
     * Sets the enabled logger.
     * 
     * @param enabledLoggerStackTraceError
     *            the new enabled logger
     */
    public void setEnabledLoggerStackTraceError(final boolean enabledLoggerStackTraceError) {
        this.enabledLoggerStackTraceError = enabledLoggerStackTraceError;
    }

}
