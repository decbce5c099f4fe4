/*
 * Engine performs one send. It registers the parameter objects on a ParameterBuilder bound to the
 * config, applies them, and then passes the builder to ResponseEngineFactory. The resulting
 * BackgroundTask runs through a TaskRunner. Beacon.dispatch creates one Engine per dispatch and
 * calls runEngine once.
 */
package com.qualefen.tap.sdk.android;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.engine.ResponseEngineFactory;
import com.qualefen.tap.sdk.android.exception.SdkException;
import com.qualefen.tap.sdk.android.parameter.AppVersionParameter;
import com.qualefen.tap.sdk.android.parameter.IpParameter;
import com.qualefen.tap.sdk.android.parameter.LanguageParameter;
import com.qualefen.tap.sdk.android.parameter.OptionFlagParameter;
import com.qualefen.tap.sdk.android.parameter.ParameterBuilder;
import com.qualefen.tap.sdk.android.parameter.SendParams;
import com.qualefen.tap.sdk.android.parameter.SiteParameter;
import com.qualefen.tap.sdk.android.parameter.TimestampParameter;
import com.qualefen.tap.sdk.android.parameter.Trans;
import com.qualefen.tap.sdk.android.parameter.UidParameter;
import com.qualefen.tap.sdk.android.parameter.UrlParameter;
import com.qualefen.tap.sdk.android.task.BackgroundTask;
import com.qualefen.tap.sdk.android.task.TaskRunner;

public final class Engine {
	private Config config;
	
	public Engine(Config config) {
		this.config = config;
	}
	
	/**
	 * Any SdkException from building or starting the task propagates; Beacon.dispatch catches and
	 * logs it.
	 */
	public final void runEngine() throws SdkException {
		// build parameter
		this.config.getLogger().debug("[Engine] building parameters");
        // Parameters are registered in this fixed order. The IP parameter is added only when
        // config.isSendIpAddress() is true.
        ParameterBuilder builder = new ParameterBuilder(this.config);
        builder.addParameter(new SendParams());
        builder.addParameter(new SiteParameter());
        builder.addParameter(new UidParameter());
        builder.addParameter(new UrlParameter());
        this.config.getEngineVersion();
        builder.addParameter(new AppVersionParameter());
        builder.addParameter(new TimestampParameter());
        builder.addParameter(new LanguageParameter());
        builder.addParameter(new OptionFlagParameter());
        builder.addParameter(new Trans());
        if (this.config.isSendIpAddress()) {
        	builder.addParameter(new IpParameter());
        }
        // Must run after every addParameter call and before ResponseEngineFactory.create, which
        // receives the same builder.
        builder.applyParameters();
        this.config.getLogger().debug("[Engine] built parameters");
        
        // execute dispatch
        BackgroundTask engine = ResponseEngineFactory.create(builder);
        this.config.getLogger().debug("[Engine] async task start");
        // A new TaskRunner is created on every run. By contrast, Beacon obtains its offline-task
        // runner through SingleTaskRunner.getInstance and skips it while that runner is RUNNING.
        TaskRunner runner = new TaskRunner(engine);
        runner.execute();
        this.config.getLogger().debug("[Engine] async task finished");
	}
}
