package jp.co.velmetia.android.melo.plus.alarm;

/**
 * PlaybackListener whose onTimeout shows the snooze hint, disables the snooze button, reschedules
 * repeats, calls dismissAndNext, and then sets the activity's state field to 3.
 */
final class AlarmAlert16Listener implements PlaybackListener {

    final AlarmAlert16 alarmAlert16;

    AlarmAlert16Listener(AlarmAlert16 alarmAlert16) {
        this.alarmAlert16 = alarmAlert16;
    }

    @Override
    public final void onTimeout() {
        this.alarmAlert16.showSnoozeHint();
        this.alarmAlert16.snoozeButton.setEnabled(false);
        this.alarmAlert16.rescheduleRepeats();
        this.alarmAlert16.dismissAndNext();
        this.alarmAlert16.state = 3;
    }
}
