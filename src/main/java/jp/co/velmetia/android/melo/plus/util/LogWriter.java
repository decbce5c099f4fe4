/*
 * Formats queued java.util.logging records on a daemon thread that the constructor starts. enqueue
 * wraps each record in a holder and appends it to a static synchronized list. run repeatedly
 * drains that list oldest first and builds a timestamped line with the optional source class,
 * message and stack trace. It passes the line to the holder's writer, then sleeps sleepMillis
 * before the next drain.
 */
package jp.co.velmetia.android.melo.plus.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.LogRecord;

public final class LogWriter implements Runnable
{
	/**
	 * Static, so every instance adds to and drains the same queue.
	 */
	private static List logQueue = Collections.synchronizedList(new ArrayList());

	private boolean running = false;
	int sleepMillis = 500;

	public LogWriter() {
		this.running = true;
		Thread t = new Thread(this);
		t.setDaemon(true);
		t.start();
	}

	private synchronized List getLogQueue() {
		return logQueue;
	}

	/**
	 * The emptiness check and the removal of the head both run under the list's own lock, so no
	 * two drains take the same entry. A null result means the queue was empty.
	 */
	private synchronized LogRecordHolder takeNext() {
		List queue = getLogQueue();
		synchronized (queue) {
			if (queue.isEmpty()) {
				return null;
			}
			return (LogRecordHolder) queue.remove(0);
		}
	}

	public final void enqueue(LogRecord logRecord) {
		LogRecordHolder logRecordHolder = new LogRecordHolder(logRecord);
		getLogQueue().add(logRecordHolder);
	}
	@Override
	public final void run(){
		while (this.running) {

			// Grab all the unprocessed records
			while (getLogQueue().iterator().hasNext()) {
				// get the next in line to be logged
				LogRecordHolder lrh = takeNext();
				if (lrh == null) {
					break;
				}
				LogRecord lr = lrh.getLogRecord();

				String strDateFormat = "yyyy/MM/dd HH:mm:ss - ";
				SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
				Date date = new Date();
				String logDate = sdf.format(date);

				StringBuffer sb = new StringBuffer();
				sb.append(logDate);

				String className = lr.getSourceClassName();
				if (className != null) {
					sb.append("[");
					sb.append(className);
					sb.append("] ");
				}

				if (lr.getMessage() != null) {
					sb.append(lr.getMessage());
				}

				// The stack trace starts on a new line, using the same CRLF separator that ends
				// every entry.
				if (lr.getThrown() != null) {
					sb.append("\r\n");
					final StringWriter out = new StringWriter();
					lr.getThrown().printStackTrace(new PrintWriter(out));
					sb.append(out.getBuffer().toString());
				}

				sb.append("\r\n");
				String text = sb.toString();
				lrh.getLogWriter().writeLog(text);
			}
			// Go to sleep, Zzzzzzz....
            try{
                Thread.sleep(sleepMillis);
            }catch (Exception e) {
            }
		}
	}
}
