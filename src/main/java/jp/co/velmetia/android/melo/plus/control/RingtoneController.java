/*
 * Decides when to start or stop the ringtone service as the phone state changes.
 * handleStateBroadcast turns the broadcast's state string into a TelephonyManager constant and
 * passes it to onPhoneStateChanged. That method acts only when the reported state matches the live
 * call state. The static preState and muteCount carry state across calls, so each play request is
 * paired with at most one stop. The single instance is created by the first getInstance call and
 * keeps that call's context.
 */
package jp.co.velmetia.android.melo.plus.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import jp.co.velmetia.android.melo.plus.service.RingtoneService;
import jp.co.velmetia.android.melo.plus.util.AppLogger;

/**
 * 通話着信状態遷移を管理する。
 *
 */
public final class RingtoneController {

    /** 処理を行うコンテキスト */
    private Context context;
    /** シングルトンなインスタンス */
    private static RingtoneController instance;

    /**
     * コンストラクタ。<br>
     *
     * @param context 処理を行うコンテキスト
     */
    private RingtoneController(Context context) {
        Log.v("RingtoneController", "RingtoneController instantiated! hashcode: " + this.hashCode());
        AppLogger.logMessage("RingtoneController", "RingtoneController instantiated! hashcode: " + this.hashCode());
        this.context = context;
    }

    /**
     * 処理を行うコンテキスト
     *
     * @param context 処理を行うコンテキスト
     */
    public static RingtoneController getInstance(Context context) {
        if (instance == null)
            instance = new RingtoneController(context);
        return instance;
    }

    /**
     * Starts as RINGING, so the first ringing event passes the not-off-hook check.
     */
    private static int preState = TelephonyManager.CALL_STATE_RINGING;

    /**
     * Counts play requests not yet stopped; the guards keep it at 0 or 1.
     */
    private static int muteCount = 0;

    /**
     * 電話関連の監視broadcastレシーバ。<br>
     *　電話によるほかの音へ与える影響を同期する。
     *
     * @param newState 着信イベントの状態
     * @param incomingNumber 着信の電話番号
     */
    public synchronized void onPhoneStateChanged(int newState, String incomingNumber) {
        Log.v("RingtoneController", ">>>PhoneStateChanged,action :>>>" + newState);
        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        int realTimeState = tm.getCallState();

        String cmdLog = "realTimeState: " + String.valueOf(realTimeState) + ", newState: " + String.valueOf(newState) 
                + ", preState: " + String.valueOf(preState) + ", muteCount: " + String.valueOf(muteCount); 

        Log.v("RingtoneController", cmdLog);
        AppLogger.logMessage("RingtoneController", cmdLog);

        String action = "";

        // Events whose state no longer matches getCallState are ignored.
        if (newState != realTimeState) {
            action = "";
        } else if (newState == TelephonyManager.CALL_STATE_RINGING) {
            // Example: RINGING plays and sets muteCount to 1. OFFHOOK then stops and sets it back
            // to 0. A second RINGING during that call plays nothing, because preState stays
            // OFFHOOK.
            if (RingtoneService.getRingingState() == 0 && muteCount == 0 && preState != TelephonyManager.CALL_STATE_OFFHOOK) {
                action = "jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_CALL_RINGTONE";
                muteCount++;
            }
        } else if (newState == TelephonyManager.CALL_STATE_IDLE || newState == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (muteCount > 0) {
                action = "jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_STOP";
                muteCount--;
            }
        }

        AppLogger.logMessage("RingtoneController", ">>>PhoneStateChanged,action :>>>" + action);

        if (!action.equals("")) {
            Intent serviceIntent = new Intent(context, RingtoneService.class);
            serviceIntent.setAction(action);
            if (action.equals("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_CALL_RINGTONE")) {
                serviceIntent.putExtra("incoming_number", incomingNumber);
                // The running service is stopped first, so it starts again with the new incoming
                // number.
                context.stopService(serviceIntent);
            }
            context.startService(serviceIntent);
        }

        // A ringing event that arrives while off-hook does not overwrite preState, which keeps
        // later rings in that call silent.
        if (preState != TelephonyManager.CALL_STATE_OFFHOOK || newState != TelephonyManager.CALL_STATE_RINGING) {
            preState = newState;
        }
    }

    public void handleStateBroadcast(Bundle extras) {
        int newState = TelephonyManager.CALL_STATE_IDLE;
        String state = extras.getString(TelephonyManager.EXTRA_STATE);
        String incomingNumber = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Any state string other than the three known ones leaves newState at IDLE.
        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            newState = TelephonyManager.CALL_STATE_RINGING;
        } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            newState = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            newState = TelephonyManager.CALL_STATE_IDLE;
        }
        onPhoneStateChanged(newState, incomingNumber);
    }
}
