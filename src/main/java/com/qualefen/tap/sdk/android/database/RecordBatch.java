package com.qualefen.tap.sdk.android.database;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * RecordBatch splits an ordered list of OfflineRecords into batches that share url and user agent,
 * each holding at most batchLimit records. describe turns a batch's data into one bracketed,
 * comma-joined string, and deleteAll removes the batch's rows from the queue. Input order is
 * preserved, so sorting from loadSince carries into the batches.
 */
public final class RecordBatch {
	private List records;

	public RecordBatch() {
		this.records = new ArrayList();
	}

	/**
	 * A new batch starts when the url or user agent differs from the previous record, or when the
	 * current batch is full. With batchLimit 2 and records A, A, A, B the result is [A, A], [A],
	 * [B]. A batchLimit of 0 or less adds an empty batch first, then one record per batch.
	 */
	public final static List groupRecords(List records, int batchLimit) {
		Iterator iterator = records.iterator();
		List configs = new ArrayList();
		RecordBatch config = null;
		config = new RecordBatch();
		String beforeUrl = null;
		String beforeUserAgent = null;
		while (iterator.hasNext()) {
			OfflineRecord record = (OfflineRecord)iterator.next();
			if ((beforeUrl != null && beforeUserAgent != null && (!beforeUrl.equals(record.getUrl()) || !beforeUserAgent.equals(record.getUserAgent()))) || 
					config.size() >= batchLimit) {
				configs.add(config);
				config = new RecordBatch(); // Initialize
			}
			beforeUrl = record.getUrl();
			beforeUserAgent = record.getUserAgent();
			config.add(record);
		}
		if (config.hasRecords()) {
			configs.add(config);
		}
		return configs;
	}

	private boolean hasRecords() {
		return size() > 0;
	}
	
	/**
	 * Joins each record's data with commas and drops the final comma. For example, data {a} and
	 * {b} give "[{a},{b}]", and an empty batch gives "[]".
	 */
	public final String describe() {
		String description = null;
		if (!hasRecords()) {
			description = "[]";
		} else {
			StringBuffer buffer = new StringBuffer();
			Iterator iterator = this.records.iterator();
			while (iterator.hasNext()) {
				OfflineRecord record = (OfflineRecord)iterator.next();
				buffer.append(record.getData());
				buffer.append(",");
			}
			description = "[" + buffer.substring(0, buffer.length() - 1) + "]";
		}
		return description;
	}

	/**
	 * Deletes each record in its own transaction through OfflineRecord.delete.
	 */
	public final void deleteAll(DatabaseHelper helper) {
		Iterator iterator = this.records.iterator();
		while (iterator.hasNext()) {
			OfflineRecord record = (OfflineRecord)iterator.next();
			record.delete(helper);
		}
	}

	/**
	 * A record whose url or user agent differs from the first record's is silently dropped.
	 * groupRecords never hits this, because it splits the batch beforehand.
	 */
	public final void add(OfflineRecord record) {
		if (!hasRecords() || 
			(((OfflineRecord)this.records.get(0)).getUrl().equals(record.getUrl()) && 
			 ((OfflineRecord)this.records.get(0)).getUserAgent().equals(record.getUserAgent()))) {
			this.records.add(record);
		}
	}

	/**
	 * null for an empty batch; the same holds for getUserAgent.
	 */
	public final String getUrl() {
		return hasRecords() ? ((OfflineRecord)this.records.get(0)).getUrl() : null;
	}

	public final String getUserAgent() {
		return hasRecords() ? ((OfflineRecord)this.records.get(0)).getUserAgent() : null;
	}

	public final int size() {
		return this.records.size();
	}
}
