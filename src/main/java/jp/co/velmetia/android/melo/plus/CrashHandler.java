/*
 * Records a crash report when an uncaught exception reaches it, then passes the exception on to
 * the default handler that was installed when it was constructed. The constructor sets where the
 * log goes and captures that earlier handler, so it must be built before it is registered itself,
 * as MeloApplication.onCreate does. On a crash it writes a logcat dump and the stack trace to
 * bug.txt, sets a preference flag, asks BugReporter for a report and prints the text.
 */
package jp.co.velmetia.android.melo.plus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.melo.plus.util.BugReporter;

/**
 * 
 * 例外を捕まえてくれる君
 * 
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Static, so each new instance replaces the context and log file that uncaughtException uses.
     */
    private static Context appContext;
    private static File logFile = null;
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * コンストラクタ
     * 
     * @param con
     */
    public CrashHandler(final Context con) {
        appContext = con;
        String packageName = con.getPackageName();
        String relativeDstPath = Environment.getExternalStorageDirectory()
                .getPath();

        String dirPath = relativeDstPath + File.separator + packageName;

        File mkdir = new File(dirPath);

        // The result is not checked. Only the last directory level is created, and an existing
        // directory is left as it is. The bug report's zip is written there.
        mkdir.mkdir();

        // The log stays in the app's own files; the bug report zips it from there.
        logFile = new File(con.getFilesDir(), "bug.txt");

        // Read before this handler is registered, so it holds the previous default handler that
        // uncaughtException hands off to.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang
     * .Thread, java.lang.Throwable)
     */
    @Override
    public void uncaughtException(final Thread thread1,
            final Throwable exception) {

        StringBuffer buf = new StringBuffer();

        SharedPreferences prefs = appContext.getSharedPreferences("pref",
                Context.MODE_PRIVATE);

        // An IOException anywhere below skips the remaining steps, including the flag and the
        // report, but the hand-off to defaultHandler after the catch still runs.
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            exception.printStackTrace(pw);
            pw.close();

            List<String> commandLine = new ArrayList<String>();

            // -d dumps the current log and exits, so the read loop ends; -v time puts a timestamp
            // on each line.
            commandLine.add("logcat");
            commandLine.add("-d");
            commandLine.add("-v");
            commandLine.add("time");

            Process process = Runtime.getRuntime().exec(
                    commandLine.toArray(new String[commandLine.size()]));

            BufferedReader bReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()), 1024);

            String str;
            while ((str = bReader.readLine()) != null) {
                buf.append(str).append("\n");
            }

            // The stack trace goes after the log dump, so the crash is the last thing in the file.
            buf.append(sw.toString());

            // FileOutputStream without append replaces any earlier bug.txt.
            pw = new PrintWriter(new FileOutputStream(logFile));
            pw.write(buf.toString());
            pw.close();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("ErrInfoSendFlg", 1);
            // commit writes synchronously, so the flag is stored before the process goes down.
            editor.commit();

            new BugReporter(appContext).buildReportIntent(null, 1);

            System.out.println("****************************");
            System.out.println(buf.toString());
            System.out.println("****************************");

        } catch (IOException e) {
        }

        defaultHandler.uncaughtException(thread1, exception);
    }

}
