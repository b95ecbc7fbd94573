package lifecycle;

import android.app.Application;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes an uncaught exception to filesDir/ui_crash.json, which App.onCreate uploads on the next
 * start, then hands the exception on to the handler that was installed before.
 */
public final class UncaughtCrashHandler implements Thread.UncaughtExceptionHandler {
    public final Application application;
    public final Thread.UncaughtExceptionHandler previous;

    public UncaughtCrashHandler(Application application) {
        this.application = application;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));

            JSONObject report = new JSONObject();
            report.put("thread", thread.getName());
            report.put("time", System.currentTimeMillis());
            report.put("exception", throwable.toString());
            report.put("stacktrace", trace.toString());

            File file = new File(application.getFilesDir(), "ui_crash.json");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable ignored) {
            // Writing the report must never hide the original crash.
        }

        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
