/*
 * Time display built from a LinearLayout that holds a TextView. After inflation it finds the text
 * view, creates a Calendar and picks a 12- or 24-hour pattern. While attached to a window it
 * listens for time-tick, time and time-zone broadcasts and for system settings changes, and each
 * of these ends in updateTime redrawing the text. Attach and detach pair every registration with
 * an unregistration, guarded by the attached flag. updateTime depends on onFinishInflate having
 * set calendar, format and textView.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.velmetia.android.melo.plus.R;

/**
 * Widget that shows the current time in the user's locale.
 */
public class DigitalClock extends LinearLayout {

    /**
     * When true, updateTime stamps the calendar with the current time and the time broadcasts are
     * registered. When false, the calendar is shown as it stands.
     */
    boolean listenForTime = true;
    /**
     * Shared with ClockTimeReceiver, which replaces it with a new instance on a time-zone change.
     */
    Calendar calendar;
    private String format;
    private ContentObserver settingsObserver;
    private TextView textView;
    private final BroadcastReceiver timeReceiver = new ClockTimeReceiver(this);
    private final Handler handler = new Handler();
    private Context context;
    private boolean animated;
    private boolean attached;

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
    }

    /**
     * Called from attach, from the time receiver and from the settings observer, always after
     * updateFormat has set format.
     */
    final void updateTime() {
        if (listenForTime) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        CharSequence newTime = DateFormat.format(format, calendar);
        textView.setText(newTime);
    }

    final void updateFormat() {
        // Example: at 13:05 the text reads 13:05 in 24-hour mode and 1:05 otherwise. No AM/PM
        // marker is added.
        this.format = DateFormat.is24HourFormat(this.context) ? "kk:mm" : "h:mm";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag stops receivers and the observer from being registered twice, and stops detach
        // from unregistering anything that was never registered.
        if (!attached) {
            attached = true;
            if (animated) {
                this.setBackgroundResource(2130837504);
                final AnimationDrawable anim = (AnimationDrawable) this.getBackground();
                anim.start();
            }
            if (listenForTime) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_TIME_TICK);
                filter.addAction(Intent.ACTION_TIME_CHANGED);
                filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                // Passing handler delivers broadcasts on the thread that created the view.
                // ACTION_TIME_TICK is only delivered to receivers registered in code, as here.
                this.context.registerReceiver(timeReceiver, filter, null, handler);
            }

            // Watch system settings so the 12/24 hour format follows changes
            settingsObserver = new ClockSettingsObserver(this);
            // Observes the whole Settings.System tree including descendants, so any system setting
            // change triggers a format and time refresh.
            this.context.getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true,
                    settingsObserver);

            // Make sure we update to the current time
            updateTime();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attached) {
            attached = false;
            final Drawable bg = this.getBackground();
            // The instanceof test stops only an animated background, however it was set.
            if (bg instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) bg;
                anim.stop();
            }
            if (listenForTime) {
                // Uses the same listenForTime test as attach, because unregistering a receiver
                // that was never registered throws IllegalArgumentException.
                this.context.unregisterReceiver(timeReceiver);
            }
            this.context.getContentResolver().unregisterContentObserver(settingsObserver);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textView = (TextView) this.findViewById(R.id.digital_clock_textview);

        // Created after inflation, so the receivers and updateTime find a calendar as soon as the
        // view can be attached.
        calendar = Calendar.getInstance();
        updateFormat();
    }
}
