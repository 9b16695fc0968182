/*
 * Turns an uncaught throwable into an issue for the registered JCrashPlugin, then passes the same
 * thread and throwable on to the handler that was the default before this one was installed. Type,
 * message and top-frame class come from the deepest cause, while the stack text is the full trace
 * of the outer throwable.
 */
package com.base.apm.jcrash;

import com.base.apm.Skynet;
import com.base.apm.report.Issue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * skynet uncaught exception handler
 *  skynet 未捕获异常处理
 */
class SkynetUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler originHandler;


    public SkynetUncaughtExceptionHandler(Thread.UncaughtExceptionHandler originHandler) {
        this.originHandler = originHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Map<String, String> data = new HashMap<>();
        Throwable throwable = e;
        // Follows getCause down to the innermost throwable, so a RuntimeException wrapping an
        // IOException reports the IOException class name as errorType.
        while (throwable.getCause() != null) {
            throwable = throwable.getCause();
        }
        data.put("errorType", throwable.getClass().getName());
        data.put("errorMessage", throwable.getMessage());
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        if (stackTrace != null && stackTrace.length > 0) {
            data.put("key", stackTrace[0].getClassName());
        }
        StringWriter info = new StringWriter();
        PrintWriter pw = new PrintWriter(info, false);
        // Prints the outer throwable, so the text also holds every "Caused by" section.
        e.printStackTrace(pw);
        pw.flush();
        data.put("errorStack", info.toString());

        Issue issue = new Issue();
        issue.setType(1);
        issue.setExtensions(data);
        JCrashPlugin jCrashPlugin = Skynet.with().getPluginByClass(JCrashPlugin.class);
        if (jCrashPlugin != null) {
            jCrashPlugin.onDetectIssue(issue);
        }

        // Delegating last lets the issue be handed over first and still keeps the earlier
        // handler's behaviour.
        if (this.originHandler != null) {
            this.originHandler.uncaughtException(t, e);
        }
    }
}
