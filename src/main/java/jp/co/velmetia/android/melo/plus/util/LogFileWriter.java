/*
 * Appends text lines to a pair of log files named prefix_A.log and prefix_B.log, capping each one
 * at a size in kilobytes. writeLog tries the files in order and appends to the first that is still
 * within the limit. When both are over the limit, selectLogFile picks the one with the older
 * modification time and overwrites it, so logging alternates between the two files.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class LogFileWriter {

    private String filePrefix = "";
    // 設定されるファイルのサイズの最大値。（単位は　KB）。
    private int maxSizeKb = -1;   
    private String[] fileSuffixes = {
            "_A.log", "_B.log"
    };

    public LogFileWriter(String filePrefix, int maxSizeKb) {
        this.filePrefix = filePrefix;
        this.maxSizeKb = maxSizeKb;
    }

    /**
     * Ties keep the earlier suffix, and a missing file reports lastModified 0, so it counts as the
     * oldest.
     */
    private String selectLogFile() {
        // suffixesの数だけループし、最も古いファイルを選ぶ。
        long[] files = new long[fileSuffixes.length];

        for ( int i = 0; i < fileSuffixes.length; ++i ) {
            files[i] = new File(filePrefix + fileSuffixes[i]).lastModified();
        }

        int min = 0;
        for ( int i = 1; i < files.length; ++i ) {
            if (files[min] > files[i]) {
                min = i;
            }

        }
        return filePrefix + fileSuffixes[min];
    }

    /**
     * With append false the file is truncated first; the writer is closed even if the write fails.
     */
    private static void appendLine(String fileName, String content, boolean append)
            throws IOException {

        FileWriter writer = new FileWriter(fileName, append);
        try {
            writer.write(content + "\n");
        } finally {
            writer.close();
        }
    }

    public void writeLog(String line) {
        if (filePrefix == null || "".equals(filePrefix)) {
            Log.i("FileHandler", "preFileName is null or empty!");
            return;
        }

        try {
            for ( int i = 0; i < fileSuffixes.length; i++ ) {
                String file = filePrefix + fileSuffixes[i];

                File f = new File(file);
                // maxSizeKb=-1の時は何もせず。（追記）
                if (!f.exists()) {
                    // Missing files are created first, so with maxSizeKb -1 the loop only creates
                    // the files and writes no line.
                    f.createNewFile();
                }

                // The size is checked before writing, so a file can end up one line over the
                // limit; e.g. maxSizeKb 300 gives a limit of 307200 bytes.
                if (f.exists() && maxSizeKb != -1) {
                    // logFileのサイズがmaxSizeKb以下。
                    if (f.length() <= maxSizeKb * 1024) {
                        appendLine(file, line, true);
                        break;
                    }
                    // 循環させた時に一回サイズは０になる。
                    else if (i == fileSuffixes.length - 1) {
                        // Reached only when every file is over the limit; the oldest is truncated
                        // and restarted with this line.
                        String tempFileName = selectLogFile();
                        appendLine(tempFileName, line, false);
                    }
                }
            }

        } catch (Exception e) {
            Log.e("FileHandler", e.getMessage());
        }
    }
}
