/*
 * Reads /proc/stat and turns the change in the aggregate cpu line's tick counters between two
 * calls into a busy-percentage string. The three prev fields carry the last read's totals from one
 * call to the next. They start at zero, so the first call reports averages since boot, and each
 * later call reports usage over the interval since the previous call.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

public final class CpuUsageMonitor {

    /**
     * Tick totals from the previous call, overwritten on every successful parse.
     */
    private long prevUserTime;
    private long prevSystemTime;
    private long prevTotalTime;

	/** パス/proc/statに関する定数 */
	private final String procStatPath = "/proc/stat";
	/** 計測結果の表示設定 */
	private final DecimalFormat percentFormat = new DecimalFormat("#0.0");

    /**
     * CPUの使用率表示文字列取得
     */
	public final StringBuffer readCpuUsage() {
	    FileReader reader = null;
	    
	    // 取得結果の文字列
        StringBuffer line = new StringBuffer();
	    
	    // /proc/stat読み込み
	    try {
	        reader = new FileReader(this.procStatPath);
	    } catch (FileNotFoundException e1) {
			Log.e("MonNet", "Could not read /proc/stat");
	        return line;
	    }
	    
	    BufferedReader cpuReader = new BufferedReader(reader, 500);
	    try {
	        do {
	            String newLine = cpuReader.readLine();
	            if (newLine == null) {
	            	break;
	            }
	            line.append(newLine);

	            // Every line read is appended before this check, and only a line starting with cpu
	            // is parsed; the first such line ends the method at the return below.
	            if (!newLine.startsWith("cpu")) {
	            	continue;
	            }
	            
	            // Fields after the label are user, nice, system, idle, iowait, irq and softirq.
	            // User time is user+nice, system time is system+irq+softirq, and total adds idle
	            // and iowait. Example: 100 200 300 400 50 10 5 gives user 300, system 315 and
	            // total 1065.
	            String[] parts = newLine.trim().split("[ ]+");
	            long userTime = Long.parseLong(parts[1])
	                    + Long.parseLong(parts[2]);
	            long systemTime = Long.parseLong(parts[3])
	                    + Long.parseLong(parts[6])
	                    + Long.parseLong(parts[7]);
	            long totalTime = userTime + systemTime
	                    + Long.parseLong(parts[4]) + Long.parseLong(parts[5]);
	            
	            // Skipping the percentage when the counters have not advanced avoids dividing by
	            // zero. Example: with prev values 0/0/0 and the numbers above, the text is 57.7%
	            // (28.2/29.6).
	            if (totalTime > this.prevTotalTime) {
	                long diffUserTime = userTime - this.prevUserTime;
	                long diffSystemTime = systemTime - this.prevSystemTime;
	                long diffTotalTime = totalTime - this.prevTotalTime;
	                double percentUser = diffUserTime * 100.0 / diffTotalTime;
	                double percentSystem = diffSystemTime * 100.0 / diffTotalTime;

	                line.append(this.percentFormat.format((diffUserTime + diffSystemTime) * 100.0 / diffTotalTime)
	                        + "% (" + this.percentFormat.format(percentUser) + "/"
	                        + this.percentFormat.format(percentSystem) + ")");
	            }
                // Stored even when no percentage was appended, so the next call measures from this
                // read.
                this.prevUserTime = userTime;
                this.prevSystemTime = systemTime;
                this.prevTotalTime = totalTime;
                return line;
                
	        } while (true);
	    } catch (IOException ex) {
			Log.e("MonNet", ex.toString());
	    } finally {
	        try {
	            cpuReader.close();
	        } catch (IOException e) {
	            Log.e("MonNet", e.toString());
	        }
	    }
	    // Reached only when no cpu line was found or reading threw. These paths end with a
	    // newline; the normal return above does not.
	    line.append("\n");
	    return line;
	}
}
