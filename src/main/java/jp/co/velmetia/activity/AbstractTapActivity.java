/*
 * Forwards opt-in settings and usage-log events to TrackingRequest, building a new request bound
 * to the host activity on every call, so the activity itself keeps no tracking state.
 */
package jp.co.velmetia.activity;

import android.app.Activity;
import android.webkit.CookieSyncManager;

import java.util.Date;
import java.util.HashMap;

import jp.co.velmetia.config.TapEventType;
import jp.co.velmetia.cookie.TrackingRequest;

/**
 * TAP 計測アクティビティの基底クラス.
 */
public class AbstractTapActivity extends Activity {
  
  public void setOptIn(Activity host, boolean enabled) {
    TrackingRequest ds = new TrackingRequest(host);
    ds.setEnabled(enabled);
  }
  public boolean getOptIn(Activity host) {
    TrackingRequest ds = new TrackingRequest(host);
    return ds.isEnabled();
  }
  public Date getOptInDate(Activity host) {
    TrackingRequest ds = new TrackingRequest(host);
    return ds.getDate();
  }
  
  public void appliStartLogDispatch(Activity host) {
      appliStartLogDispatch(host, null);
  }
  public void appliStartLogDispatch(Activity host, HashMap params) {
      // CookieSyncManager.getInstance throws unless createInstance has run, so this order must be
      // kept; startSync runs before the start event is sent.
      CookieSyncManager.createInstance(host);
      CookieSyncManager.getInstance().startSync();
      TrackingRequest ds = new TrackingRequest(host);
      ds.setParams(params);
      ds.setAppId(TapEventType.APPLICATION_START_URL.getPath());
      ds.setEvent(TapEventType.APPLICATION_START_URL.getCode());
      ds.send();
  }
  /**
   * Paramsを引数として持たないバージョン。
   */
  public void actionLogDispatch(Activity host, String appIdPath) {
      actionLogDispatch(host, appIdPath, null);
  }
  /**
   * Paramsを引数として持つバージョン
   */
  public void actionLogDispatch(Activity host, String appIdPath, HashMap params) {
      // Unlike the start event, only the caller's app id and params are set here; no event code is
      // assigned and no cookie sync is started.
      TrackingRequest ds = new TrackingRequest(host);
      ds.setAppId(appIdPath);
      ds.setParams(params);
      ds.send();
  }
}
