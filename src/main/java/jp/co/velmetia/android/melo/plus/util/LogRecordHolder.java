/*
 * Pairs a LogRecord with a LogFileWriter aimed at log_info_A.log and log_info_B.log in a shared
 * folder on external storage, each capped at 300 KB. These are the same two files that BugReporter
 * attaches to its report archive.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.os.Environment;

import java.io.File;
import java.util.logging.LogRecord;

/**
 * LogRecordとその書き込み先のLogFileWriterを保持する。
 */
public final class LogRecordHolder {

    private LogRecord logRecord;

    private  LogFileWriter logWriter;

    public LogRecordHolder(LogRecord logRecord) {
        super();
        this.logRecord = logRecord;
        File dataDir = new File(Environment.getExternalStorageDirectory(), "jp.co.velmetia.android.common");
        File infoDir = new File(dataDir,"log_info");
        logWriter = new LogFileWriter(infoDir.getPath(), 300);
    }

    public LogRecord getLogRecord() {
        return logRecord;
    }

    public LogFileWriter getLogWriter() {
        return logWriter;
    }

}
