/*
 * Beacon is the public entry point of the SDK. The constructor builds a ConfigImpl over a
 * DeviceImpl, and every public method first checks isConfigValid, so a failed construction turns
 * all later calls into no-ops or logged cancellations. addTag, addParameter and setFlag write into
 * that config. dispatch then starts the offline-queue sender task and an Engine run, so values set
 * before dispatch are already in the config when the engine reads it.
 */
package com.qualefen.tap.sdk.android;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.config.ConfigImpl;
import com.qualefen.tap.sdk.android.exception.SdkException;
import com.qualefen.tap.sdk.android.logging.SdkLogger;
import com.qualefen.tap.sdk.android.model.DeviceImpl;
import com.qualefen.tap.sdk.android.model.SidState;
import com.qualefen.tap.sdk.android.task.SendOfflineTask;
import com.qualefen.tap.sdk.android.task.SingleTaskRunner;
import com.qualefen.tap.sdk.android.task.TaskRunner;

import java.util.Date;

public final class Beacon {
	private Config config;
	
	public Beacon(Context context) {
		try {
			// If this throws, config stays null, and isConfigValid returns false for the whole
			// life of this object.
			this.config = new ConfigImpl(new DeviceImpl(context, new SdkLogger(false, false)));
			this.config.getLogger().debug("[Beacon] Beacon instanciated");
		} catch (SdkException sdkEx) {
			new SdkLogger(false, false);
			Log.e("SDK4A", "[Beacon] initialization failed : " + sdkEx.getMessage());
		}
	}
	
	/**
	 * True only when construction succeeded and the config itself reports being configured.
	 */
	private boolean isConfigValid() {
		return this.config != null && this.config.isConfigured();
	}
	
	/**
	 * The sid is stored as the config's session id. The call is silently ignored when the config
	 * is invalid.
	 */
	public final void addTag(String sid) {
        if (isConfigValid()) {
            this.config.setSessionId(sid);
        }
    }

    public final void addParameter(String key, String val) {
        if (isConfigValid()) {
        	this.config.putParam(key, val);
        }
    }

    public final void setFlag(boolean isOptedIn) {
        if (isConfigValid()) {
            this.config.setOptedIn(isOptedIn);
        }
    }
    
    public final void dispatch() {
        if (!isConfigValid()) {
            new SdkLogger(false, false);
			Log.e("SDK4A", "[Beacon] config is invalid. dispatch canceled");
        } else {
        	this.config.getLogger().debug("[Beacon] dispatch start");
            try {
            	// && short-circuits, so redirectToUrl is only called when: the app was not
            	// launched by a view, the url is non-empty, the sid state is NONE and no uid is
            	// stored. The early return happens only when redirectToUrl itself returns true.
            	String url = this.config.getConversionUrl();
            	// skip the whole dispatch (including the finish log) for this url and uid
            	if (!this.config.getSettings().isLaunchedByView() && url != null && !url.equals("") && this.config.getSettings().getSidState() == SidState.NONE 
            			&& !this.config.hasUid() && this.config.getSettings().redirectToUrl(url, this.config.getUid())) {
            		return;
            	}
            	this.config.getEngineVersion();
            	// The offline task runs before the Engine is started, so queued requests are sent
            	// alongside the new one.
            	SendOfflineTask task = new SendOfflineTask(this.config);
            	TaskRunner taskRunner = SingleTaskRunner.getInstance(task);
            	this.config.getLogger().verbose("[Beacon] getStatus() : " + taskRunner.getStatus().toString());
				if (!taskRunner.getStatus().equals(AsyncTask.Status.RUNNING)) { // only start when the task is not already running
					taskRunner.execute();
				}
                Engine engine = new Engine(this.config);
                this.config.getLogger().debug("[Beacon] engine start");
                engine.runEngine();
			} catch (SdkException sdkEx) {
				// Both catches swallow the failure, so dispatch never throws to the caller and
				// still logs "dispatch finished".
				this.config.getLogger().error(this.getClass().getName() + "#dispatch failed : " + sdkEx.getMessage());
			} catch (Exception e) {
				this.config.getLogger().error(this.getClass().getName() + "#dispatch failed cause of " + e.getClass().getName() + " : " + e.getMessage());
			}
			this.config.getLogger().debug("[Beacon] dispatch finished");
		}
    }
    
    /**
     * Reports the config's opted-in flag. Returns false when the config is invalid.
     */
    public final boolean isDispatchPending() {
        boolean result = false;
        if (!isConfigValid()) {
            new SdkLogger(false, false);
			Log.e("SDK4A", "dispatch canceled");
        } else {
            result = this.config.isOptedIn();
        }
        return result;
    }

    /**
     * Returns the config's opted-in date, or null when the config is invalid.
     */
    public final Date getLastDispatchDate() {
        Date date = null;
        if (!isConfigValid()) {
            new SdkLogger(false, false);
			Log.e("SDK4A", "dispatch canceled");
        } else {
            date = this.config.getOptedInDate();
        }
        return date;
    }
}
