/*
 * Gathers a diagnostic snapshot of the device and of this app's files, packs it into a
 * password-protected zip archive, and wraps that archive in an email chooser intent.
 * buildReportIntent drives everything: it calls the static collectors, each of which returns a
 * StringBuffer of text lines, writes them as one report file, and then copies that file and
 * several optional log files into the archive. The Context is held in a static field that the
 * constructor sets, so the static collectors only work after an instance has been created.
 * Generated report files are deleted once they have been copied into the archive.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.telvonix.zip.ZipEntry;
import jp.telvonix.zip.ZipOutputStream;
import jp.co.velmetia.android.common.contacts.SongStore;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.CursorFactory;

/**
 * 不具合報告用の情報を収集し、メール送信用のIntentを作成する。
 */
public final class BugReporter {

    // Zip用パスワード
    static final String ZIP_PASS = "ZIP_PASSWORD";

    /**
     * Shared by all instances and read by every static collector; each new BugReporter replaces
     * it.
     */
    private static Context context = null;
    /**
     * The external storage root, used as the prefix for the resource-defined log paths in
     * buildReportIntent.
     */
    private String storagePath = Environment.getExternalStorageDirectory().getPath();

    /**
     * Constractor
     * 
     * @param paramContext
     *            Context
     */
    public BugReporter(Context paramContext) {
        context = paramContext;
    }

    /**
     * Builds one text line per running service, read from the ActivityManager of the shared
     * context.
     */
    private static StringBuffer collectRunningServices() {
        StringBuffer info = new StringBuffer();

        ActivityManager prm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // At most 100 services are listed, and each line is process:package:class:started.
        List<ActivityManager.RunningServiceInfo> list = prm.getRunningServices(100);

        ActivityManager.RunningServiceInfo rrs = null;
        for ( int i = 0; i < list.size(); i++ ) {
            rrs = list.get(i);
            info.append(rrs.process + ":" + rrs.service.getPackageName() + ":"
                    + rrs.service.getClassName() + ":" + rrs.started);
            info.append("\n");
        }

        return info;
    }

    /**
     * Walks depth-first, adding each entry's path on its own line before the contents of that
     * entry when it is a directory, and returns the same buffer it was given.
     */
    private StringBuffer listFilesRecursive(File directory, StringBuffer result) {
        if (directory.isDirectory()) {
            File[] list = directory.listFiles();
            for ( int i = 0; i < list.length; i++ ) {
                File file = list[i];
                result.append(file);
                result.append("\n");
                if (file.isDirectory()) {
                    listFilesRecursive(file, result);
                }
            }
        }
        return result;
    }

    /**
     * Looks only at direct children, never subfolders, and deletes those whose name has both the
     * prefix and the suffix; a path that is not a directory is left alone.
     */
    private static void deleteMatchingFiles(File directory, String prefix, String suffix) {
        if (directory.isDirectory()) {
            File[] list = directory.listFiles();
            for ( int i = 0; i < list.length; i++ ) {
                File file = list[i];
                if (file != null) {
                    if (file.exists()) {
                        if (file.getName().startsWith(prefix) && file.getName().endsWith(suffix)) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. Neither stream is closed here, so callers
     * close the input and can keep writing further entries to the output.
     */
    private static void copyStream(OutputStream out, InputStream in) throws IOException {
        byte[] buf = new byte[4096];
        int size = 0;
        while ((size = in.read(buf)) != -1) {
            out.write(buf, 0, size);
        }
    }

    private static StringBuffer collectRunningTasks() {
        StringBuffer info = new StringBuffer();

        ActivityManager prm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Records the top activity of each of at most 100 tasks as package:class.
        List<ActivityManager.RunningTaskInfo> list = prm.getRunningTasks(100);

        ActivityManager.RunningTaskInfo rti = null;
        for ( int j = 0; j < list.size(); j++ ) {
            rti = list.get(j);
            info.append(rti.topActivity.getPackageName() + ":" + rti.topActivity.getClassName());
            info.append("\n");
        }

        return info;
    }

    private static StringBuffer collectInstalledPackages() {
        StringBuffer info = new StringBuffer();
        final PackageManager prm = context.getPackageManager();
        ApplicationInfo ai = null;
        String label = null;
        // Writes one line per installed package as package:label:versionCode:versionName.
        for (final PackageInfo pi : prm.getInstalledPackages(0)) {
            try {
                // When the label lookup fails, the line is still written, with null in the label
                // position.
                ai = prm.getApplicationInfo(pi.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                label = ai.loadLabel(prm).toString();
            } catch (PackageManager.NameNotFoundException nnfe) {
                nnfe.printStackTrace();
                label = null;
            }

            info.append(pi.packageName + ":" + label + ":" + pi.versionCode + ":"
                    + pi.versionName);
            info.append("\n");

        }
        return info;
    }

    private static StringBuffer collectAudioInfo() {
        StringBuffer info = new StringBuffer();
        SongStore store = new SongStore(context.getContentResolver());
        // Each cursor row becomes one line of column:value pairs separated by spaces, after an
        // audio count header; a null cursor yields a single marker line instead.
        Cursor cursor = store.queryAllSongs();
        if (cursor != null) {
            int size = cursor.getColumnCount();

            info.append("audio count:" + cursor.getCount() + "\n");
            while (cursor.moveToNext()) {
                for ( int i = 0; i < size; i++ ) {
                    String value = cursor.getString(i);
                    info.append(cursor.getColumnName(i) + ":" + value);
                    info.append(" ");
                }
                info.append("\n");
            }
            cursor.close();
        } else {
            info.append("audio cursor is null" + "\n");
        }
        return info;
    }

    private static StringBuffer collectSettingsInfo() {
        StringBuffer info = new StringBuffer();
        ContentResolver cr = context.getContentResolver();
        // Dumps every row of the system settings table in the same column:value format as
        // collectAudioInfo, headed by the row count.
        Cursor cursor = cr.query(Settings.System.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            int size = cursor.getColumnCount();

            info.append("settings count:" + cursor.getCount() + "\n");
            while (cursor.moveToNext()) {
                for ( int i = 0; i < size; i++ ) {
                    String value = cursor.getString(i);
                    info.append(cursor.getColumnName(i) + ":" + value);
                    info.append(" ");
                }
                info.append("\n");
            }
            cursor.close();
        } else {
            info.append("settings cursor is null" + "\n");
        }
        return info;
    }

    /**
     * Writes the download-related sections into a temp file in the app files directory and returns
     * it. The result is null only when createTempFile throws; buildReportIntent then skips this
     * file.
     */
    private File createDownloadReportFile() {
        File file = null;
        try {
            file = File.createTempFile(context.getString(R.string.infofile),
                    context.getString(R.string.TMPFilePostfix), context.getFilesDir());
            FileOutputStream out = new FileOutputStream(file);

            StringBuffer info = new StringBuffer();

            info.append("<Audio Ripping Info>\n");
            StringBuffer audioInfo = collectAudioInfo();
            info.append(audioInfo.toString());
            info.append("\n");

            info.append("<Audio Ringtone Plus Download Exist Info>\n");
            StringBuffer downloadInfo = collectDownloadedFilesInfo();
            info.append(downloadInfo.toString());
            info.append("\n");

            info.append("<Audio Ringtone Plus Download File Directory>\n");
            // The listed directory is the download directory joined with this package's name, the
            // same prefix that collectDownloadedFilesInfo filters on.
            String outputDirPath = AppUtils.getDownloadDir() + "/" + AppUtils.getPackageName(context);
            File outputDirectory = new File(outputDirPath);
            StringBuffer fileListBuffer = new StringBuffer();
            if (outputDirectory.isDirectory()) {
                fileListBuffer = listFilesRecursive(outputDirectory, fileListBuffer);
            } else {
                fileListBuffer.append("directory is null");
            }
            info.append(fileListBuffer.toString());

            out.write(info.toString().getBytes());
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private static StringBuffer collectDownloadedFilesInfo() {
        StringBuffer info = new StringBuffer();

        ContentResolver cr = context.getContentResolver();
        // Reads the merged cursor and finds the title and _data columns by name before walking the
        // rows.
        Cursor cursor = CursorFactory.createMergedCursor(cr);

        if (cursor != null) {
            int titleIndex = cursor.getColumnIndex("title");
            int fileNameIndex = cursor.getColumnIndex("_data");

            String fileName = null;
            String fileTitle = null;

            while (cursor.moveToNext()) {
                fileName = cursor.getString(fileNameIndex);
                // Only rows whose _data path begins with the download directory plus the package
                // name are reported. Each one is tagged [File_Exist] or [File_Failed] depending on
                // whether the file is on disk.
                if (fileName.startsWith(AppUtils.getDownloadDir() + "/" + AppUtils.getPackageName(context))) {
                    fileTitle = cursor.getString(titleIndex);
                    fileName = cursor.getString(fileNameIndex);
                    File file = new File(fileName);
                    if (file.exists()) {
                        info.append(cursor.getColumnName(titleIndex) + ":" + fileTitle + cursor.getColumnName(fileNameIndex) + ":" + fileName + "[File_Exist]");
                        info.append(" ");
                        info.append("\n");
                    } else {
                        info.append(cursor.getColumnName(titleIndex) + ":" + fileTitle + cursor.getColumnName(fileNameIndex) + ":" + fileName + "[File_Failed]");
                        info.append(" ");
                        info.append("\n");
                    }
                }
            }
            cursor.close();
        } else {
            info.append("audiodownload cursor is null" + "\n");
        }

        return info;
    }

    private static StringBuffer collectLogcat() {
        StringBuffer info = new StringBuffer();
        try {
            List<String> cmd = new ArrayList<String>();

            cmd.add("logcat");
            cmd.add("-d");
            cmd.add("-v");
            cmd.add("time");

            // logcat -d dumps the current log buffer and exits, so the read loop ends when the
            // process output ends; -v time adds a timestamp to each line.
            Process process = Runtime.getRuntime().exec(cmd.toArray(new String[cmd.size()]));
            BufferedReader res = new BufferedReader(new InputStreamReader(
                    process.getInputStream()), 1024);
            Log.d("ErrInfoCollect", "system execute");
            String line;
            while ((line = res.readLine()) != null) {
                info.append(line);
                info.append("\n");
            }
            Log.d("ErrInfoCollect", "system execute end");

        } catch (IOException e) {
            Log.e("ErrInfoCollect", "error", e);
        }
        // On IOException the buffer keeps whatever lines were read before the failure, and it is
        // empty if the command could not start.
        return info;
    }

    /**
     * エラーメールIntentを構築して返す NOTE: 添付ファイルが無い場合はnullを返す
     * 
     * @param url
     * @param option_flg
     *            0の場合はlogcatとUserAgentを含める
     * @return
     */
    public Intent buildReportIntent(String url, int option_flg) {

        StringBuffer logcat = null;

        String userAgent = null;
        // Flag 0 adds the logcat dump and the user agent; any other flag puts Build.MODEL in that
        // slot and leaves logcat out.
        if (option_flg == 0) {
            logcat = collectLogcat();
        }

        if (option_flg == 0) {
            userAgent = "";
            // When "%0A" is absent, lastIndexOf returns -1, so srt is 0 and userAgent stays empty;
            // otherwise userAgent is the tail of url starting one character past the start of the
            // last match.
            int srt = url.lastIndexOf("%0A") + 1;
            if (srt > 0) {
                userAgent = url.substring(srt);
                if (userAgent == null) {
                    userAgent = "";
                }
            }
        }

        // プロセス一覧
        StringBuffer findRrocess = new StringBuffer();
        // Lists the names of running app processes, one per line.
        ActivityManager rprm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> rapi = rprm.getRunningAppProcesses();
        for ( int r = 0; r < rapi.size(); r++ ) {
            findRrocess.append(rapi.get(r).processName);
            findRrocess.append("\n");
        }
        // サービス一覧
        StringBuffer rlist = collectRunningServices();

        // タスク一覧
        StringBuffer taskList = collectRunningTasks();

        // アプリケーション一覧
        StringBuffer aplist = collectInstalledPackages();

        // Setting
        StringBuffer settingFlie = collectSettingsInfo();

        // メモリ情報
        StringBuffer memInfo = new StringBuffer();
        ActivityManager prm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        prm.getMemoryInfo(memoryInfo);
        // availMem and threshold are byte counts, and lowMemory is true once available memory has
        // fallen to the threshold.
        memInfo.append("memoryInfo availMem  :" + memoryInfo.availMem).append("\n")
                .append("memoryInfo lowMemory :" + memoryInfo.lowMemory).append("\n")
                .append("memoryInfo threshold :" + memoryInfo.threshold).append("\n");

        // バグ情報ファイルの保存先パス [storagePath]
        String errorlogpath = storagePath + context.getString(R.string.errorlogpath);
        // Four log files are located by resource strings appended to the external storage root;
        // each is attached later only if it exists.
        File erlFile = new File(errorlogpath);

        String resRogpath = storagePath + context.getString(R.string.resrologpath);
        File resRogFile = new File(resRogpath);

        String resErrlogpath = storagePath + context.getString(R.string.reserrlogpath);
        File resErrFile = new File(resErrlogpath);

        String playErrLog = storagePath + context.getString(R.string.playErrLog);
        File playErrFile = new File(playErrLog);

        // bugTxtパスの整形
        String packageName = context.getPackageName();
        // customDir is external storage joined with this package's name; ringing.txt,
        // exception.txt and the zip archive all live there.
        String dataDir = Environment.getExternalStorageDirectory().getPath();
        String customDir = dataDir + File.separator + packageName;
        // bug.txt is read from internal app storage rather than external storage.
        File bugTxtFile = new File(context.getFilesDir(), "bug.txt");

        // CPU情報の作成
        CpuUsageMonitor monitor = new CpuUsageMonitor();
        StringBuffer cpuInfo = monitor.readCpuUsage();

        // 着信音txtファイル
        String ringingTxt = customDir + File.separator + "ringing.txt";
        File ringingTxtFile = new File(ringingTxt);

        // Exceptionファイル
        String exceptionTxt = customDir + File.separator + "exception.txt";
        File exceptionTxtFile = new File(exceptionTxt);

        // ダウンロードファイル情報の作成
        File dlFile = createDownloadReportFile();

        // ログファイル
        String allocatePath = dataDir + "/jp.co.velmetia.android.common/log_info_A.log";
        // These two paths match the pair of files that the LogFileWriter created in
        // LogRecordHolder rotates between.
        File allocatePathFile = new File(allocatePath);
        String locatePath = dataDir + "/jp.co.velmetia.android.common/log_info_B.log";
        File locatePathFile = new File(locatePath);

        // Zip形式で添付ファイルを作成
        File zipFile = null;
        File file = null;
        FileOutputStream out = null;
        try {
            // The report text is assembled in a fixed section order: date, user agent or model,
            // processes, services, tasks, packages, settings, memory, CPU, and logcat for flag 0.
            file = File.createTempFile(context.getString(R.string.reportfile),
                    context.getString(R.string.TMPFilePostfix), context.getFilesDir());
            out = new FileOutputStream(file);

            StringBuffer info = new StringBuffer();

            String date = new Date().toString();
            info.append("<Date>\n");
            info.append(date);
            info.append("\n");
            info.append("\n");
            if (option_flg == 0) {
                info.append("<UserAgent>\n");
                info.append(userAgent);
            } else {
                info.append("<Build.MODEL>\n");
                info.append(Build.MODEL);
            }
            info.append("\n");
            info.append("\n");
            info.append("<Running Process Info>\n");
            info.append(findRrocess.toString());
            info.append("\n");
            info.append("<Running Service Info>\n");
            info.append(rlist.toString());
            info.append("\n");
            info.append("<Running Task Info>\n");
            info.append(taskList.toString());
            info.append("\n");
            info.append("<Installed Package Info>\n");
            info.append(aplist.toString());
            info.append("\n");
            info.append("<Settings Info>\n");
            info.append(settingFlie.toString());
            info.append("\n");
            info.append("<Memory Info>\n");
            info.append(memInfo.toString());
            info.append("\n");
            info.append("<Cpu Info>\n");
            info.append(cpuInfo.toString());
            info.append("\n");
            if (option_flg == 0) {
                info.append("<Logcat Info>\n");
                info.append(logcat.toString());
            }

            info.append("\n");

            out.write(info.toString().getBytes());
            out.close();

            // 添付ファイルの保存先フォルダ
            File jpgFolder = new File(customDir);

            // Flag 0 clears .jpg files starting with info_ from customDir and creates a new,
            // uniquely named archive there. If customDir does not exist, createTempFile throws,
            // zipFile stays null, and no intent is returned.
            if (option_flg == 0) {
                // 古い添付ファイルを削除
                deleteMatchingFiles(jpgFolder, "info_", ".jpg");

                // zip形成
                zipFile = File.createTempFile(context.getString(R.string.reportfile),
                        context.getString(R.string.attachmentfileTest), jpgFolder);
            } else {
                // 古い添付ファイルを削除
                deleteMatchingFiles(jpgFolder, "err_info_file", ".jpg");

                // Other flags reuse one fixed archive name after deleting earlier
                // err_info_file*.jpg files.
                zipFile = new File(customDir + File.separator + "err_info_file.jpg");
            }

            FileOutputStream fout = new FileOutputStream(zipFile);
            ZipOutputStream zos = new ZipOutputStream(fout);
            // The password bytes are encoded with the charset named by the TMPFileEncode resource.
            zos.setPassword(ZIP_PASS.getBytes(context.getString(R.string.TMPFileEncode)));
            if (file != null) {
                if (file.exists()) {
                    // Each entry is named by the file's bare name; the generated report is deleted
                    // after copying, so only the archive keeps it.
                    zos.putNextEntry(new ZipEntry(file.getName()));
                    InputStream in = new FileInputStream(file);
                    copyStream(zos, in);
                    in.close();
                    file.delete();
                }
            }
            // Each optional file below is added only if it is present. Missing ones are skipped
            // without error, and source log files are left in place.
            if (erlFile.exists()) {
                zos.putNextEntry(new ZipEntry(erlFile.getName()));
                InputStream in = new FileInputStream(erlFile);
                copyStream(zos, in);
                in.close();
            }

            if (resRogFile.exists()) {
                zos.putNextEntry(new ZipEntry(resRogFile.getName()));
                InputStream in = new FileInputStream(resRogFile);
                copyStream(zos, in);
                in.close();
            }

            if (resErrFile.exists()) {
                zos.putNextEntry(new ZipEntry(resErrFile.getName()));
                InputStream in = new FileInputStream(resErrFile);
                copyStream(zos, in);
                in.close();
            }

            if (bugTxtFile.exists()) {
                zos.putNextEntry(new ZipEntry(bugTxtFile.getName()));
                InputStream in = new FileInputStream(bugTxtFile);
                copyStream(zos, in);
                in.close();
            }

            if (playErrFile.exists()) {
                zos.putNextEntry(new ZipEntry(playErrFile.getName()));
                InputStream in = new FileInputStream(playErrFile);
                copyStream(zos, in);
                in.close();
            }

            if (ringingTxtFile.exists()) {
                zos.putNextEntry(new ZipEntry(ringingTxtFile.getName()));
                InputStream in = new FileInputStream(ringingTxtFile);
                copyStream(zos, in);
                in.close();
            }

            if (exceptionTxtFile.exists()) {
                zos.putNextEntry(new ZipEntry(exceptionTxtFile.getName()));
                InputStream in = new FileInputStream(exceptionTxtFile);
                copyStream(zos, in);
                in.close();
            }

            if (dlFile != null) {
                if (dlFile.exists()) {
                    zos.putNextEntry(new ZipEntry(dlFile.getName()));
                    InputStream in = new FileInputStream(dlFile);
                    copyStream(zos, in);
                    in.close();
                    // The download report is deleted after copying, the same as the main report
                    // file.
                    dlFile.delete();
                }
            }

            if (allocatePathFile.exists()) {
                zos.putNextEntry(new ZipEntry(allocatePathFile.getName()));
                InputStream in = new FileInputStream(allocatePathFile);
                copyStream(zos, in);
                in.close();
            }

            if (locatePathFile.exists()) {
                zos.putNextEntry(new ZipEntry(locatePathFile.getName()));
                InputStream in = new FileInputStream(locatePathFile);
                copyStream(zos, in);
                in.close();
            }

            zos.close();

        } catch (IOException e) {
            // An IOException skips any remaining entries and is only logged; the intent below is
            // still built if zipFile exists.
            Log.e("ErrInfoCollect", "error", e);
        }

        int subj = 0;
        int body = 0;
        if (url != null) {

            // url must look like prefix=subject&key=body; e.g. "mailto:a?subject=Help&body=Text"
            // gives subject "Help" and body "Text". Without an "&", indexOf returns -1 and
            // substring throws.
            subj = url.indexOf("=") + 1;
            body = url.indexOf("&");
            String subject = url.substring(subj, body);
            subj = url.indexOf("=", subj) + 1;
            body = url.length();
            url = url.substring(subj, body);
            // The app version name is appended to the body text under its own heading.
            url = url.concat("\n\n◆アプリバージョン：\n" + AppUtils.getVersionName(context));

            if (option_flg == 0) {
                // An intent is returned only for flag 0 with an existing archive; every other path
                // falls through to null.
                if (zipFile != null && zipFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(zipFile));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                        context.getString(R.string.email)
                    });
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, url);
                    intent.setType(context.getString(R.string.attachmenttype));
                    // The chooser lets the user pick the mail app, and the archive is attached by
                    // its file Uri.
                    return Intent.createChooser(intent,
                            context.getString(R.string.chooserMailService));
                }
            }
        }

        return null;
    }

}
