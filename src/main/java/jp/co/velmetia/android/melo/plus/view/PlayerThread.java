/*
 * Runs ConfigPlayer.playAudio on its own thread instead of the caller's.
 */
package jp.co.velmetia.android.melo.plus.view;

final class PlayerThread extends Thread {
    final ConfigPlayer player;

    PlayerThread(ConfigPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.playAudio();
    }
}
