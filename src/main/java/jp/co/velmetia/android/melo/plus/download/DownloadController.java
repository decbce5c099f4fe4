/*
 * Keeps a queue of DownloadState items and shows the head item in one of four views taken from a
 * frame: progress, complete, playback, or a mini background panel. The public methods are
 * synchronized on the controller and mostly funnel into applyState. applyState first hides views
 * through resetViews, then shows the view for the head's state, or the mini panel for the
 * display-only value -1. The paused flag, set by pause and cleared only by showCurrent, decides
 * whether head changes redraw the foreground views. bindViews must run before any other method,
 * because every view field is assigned there.
 */
package jp.co.velmetia.android.melo.plus.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.view.DownloadComplete;
import jp.co.velmetia.android.melo.plus.view.DownloadPlayback;
import jp.co.velmetia.android.melo.plus.view.FlingListener;
import jp.co.velmetia.android.melo.plus.view.MaxDownloadProgress;
import jp.co.velmetia.android.melo.plus.view.MinDownloadProcess;
import jp.co.velmetia.android.melo.plus.view.RingtoneListener;

/**
 * ダウンロード状態を可視化するビューのグループを制御します。
 */
public final class DownloadController {
    
    /**
     * Must be an Activity, because pause and finishCurrent cast it to finish the screen once the
     * queue is empty. It also supplies dialogs, animations and the mini panel's spinner.
     */
    private Context context;
    
    private MaxDownloadProgress progressView;
    private DownloadComplete completeView;
    private DownloadPlayback playbackView;
    private MinDownloadProcess miniProgressView;
    private LinearLayout miniContainer;
    
    /**
     * While true, most methods keep the mini background panel in place of the head item's view.
     */
    private boolean paused;
    /**
     * Holds DownloadState items. Index 0 is the current item that every view refers to; enqueue
     * appends, and finishCurrent, skipCurrent, cancelCurrent and removeFinished take items out.
     */
    private ArrayList downloadQueue = new ArrayList();

    /**
     * ビューのインスタンスを束縛します。
     */
    public final void bindViews(Context context,
            FrameLayout frame, RingtoneListener ringtoneListener, FlingListener flingListener) {
        this.context = context;
        
        // Each lookup assumes the frame holds these ids with these view classes; a missing id
        // makes the following listener call throw.
        progressView = (MaxDownloadProgress) frame.findViewById(R.id.download);
        progressView
            .findViewById(R.id.pause).setOnClickListener(new PauseClickListener(this));
        
        completeView = (DownloadComplete) frame.findViewById(R.id.complete);
        completeView
            .findViewById(R.id.retry).setOnClickListener(new RetryClickListener(this));
        completeView
            .findViewById(R.id.close).setOnClickListener(new NextClickListener(this));

        playbackView = (DownloadPlayback) frame.findViewById(R.id.playback);
        playbackView.setListener(ringtoneListener);

        miniProgressView = (MinDownloadProcess) frame.findViewById(R.id.minstate);
        miniProgressView.setFlingListener(flingListener);
        // Looked up inside the mini view; it is emptied and refilled with a spinner whenever the
        // background panel reports pending items.
        miniContainer = (LinearLayout) miniProgressView.findViewById(R.id.flow_container);
    }
    
    /**
     * 処理中の状態に応じて表示を復元します。
     */
    public final synchronized void resume()  {
        /* 処理がなければ、表示しない。 */
        if (downloadQueue.size() > 0) {
            // hideAllViews also releases playback, so for a head in state 2 applyState finds the
            // playback view hidden and starts it again from the item's URI.
            hideAllViews();
            
            if (paused == true) {
                /* 一時停止中ならバックグラウンド表示 */
                applyState(-1);
            } else {
                /* タスクがあれば、該当するState viewでタスク処理中・完了後のUIを表示 */
                applyState(currentItem().getState());
            }
        }
    }
    
    /**
     * 表示情報を刷新します。
     */
    public final synchronized void refresh() {
        if (downloadQueue.size() > 0) {
            if (paused == false) {
                /* pause中でなければ、!いつも最初のアイテム! */
                DownloadState bean = currentItem();
                // applyState runs in full on each refresh, so state 1 shows its dialog again; the
                // status text is written after the view is visible.
                applyState(bean.getState());
                
                if (bean.getState() == 1) {
                    completeView.setStatusText(bean.getTitle(), bean.getUrl());
                }
            } else {
                /* pause中は、バックグランド表示 */
                int pending = countPending();
                if (pending == 0) {
                    miniContainer.removeAllViews();
                    miniProgressView.showStandby(countCompleted());
                } else {
                    LinearLayout.LayoutParams largeScale =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                    ProgressBar scrim = new ProgressBar(
                            context, null, android.R.attr.progressBarStyleSmall);
                    miniContainer.removeAllViews();
                    miniContainer.addView(scrim, largeScale);
                    miniProgressView.showDownloading(pending);
                }
            }
        }
    }
    
    /**
     * ダウンロードの進捗状態を進捗バーに反映します。
     */
    public final synchronized void updateProgress() {
        // Only hands the bar the error code; the progress itself is set by updateCurrent.
        if (downloadQueue != null && downloadQueue.size() > 0) {
            DownloadState item = currentItem();
            if (item.state == 0 && progressView != null) {
                    progressView.resetMax(item.getErrorCode());
            }
        }
    }
    
    /**
     * Viewの状態を受け取り、表示する内容を制御します。
     */
    public final synchronized void updateCurrent() {
        if (downloadQueue.size() > 0 && paused == false) {
            /* pause中は進捗を表示しない */
            DownloadState item = currentItem();
            // applyState runs first so the progress view is visible and its max reset before
            // getProgress is written into it.
            applyState(item.getState());
            
            if (item.state == 0) {
                progressView.updateProgress(item.getProgress());
            }
        }
    }
    
    /**
     * フォアグラウンド表示を一時停止します。
     */
    public final synchronized void pause() {
        // The flag is set even on an empty queue, though the Activity finishes in that case.
        paused = true;
        
        if (downloadQueue.size() > 0) {
            /* 所定のクイーンがあると */
            applyState(-1);
        } else {
            /* 処理がなければアクティビティを終える */
            hideAllViews();
            ((Activity) context).finish();
        }
    }

    public final synchronized void finishCurrent() {
        if (downloadQueue.size() > 0) {
            // Guarded so a close click on an empty queue doesn't throw. Unlike skipCurrent, this
            // ignores paused and shows the next item's view directly.
            downloadQueue.remove(0);
        }

        if (downloadQueue.size() > 0) {
            applyState(currentItem().getState());
        } else {
            hideAllViews();
            ((Activity) context).finish();
        }
    }
    
    public final synchronized void retryCurrent() {
        if (downloadQueue.size() > 0 && paused == false) {
            DownloadState bean = currentItem();
            // The head's state after markPaused picks the view to show.
            bean.markPaused();
            applyState(bean.getState());
        }
    }
    
    public final synchronized void stopPlayback() {
        // Releases the player without hiding the view or changing the queue.
        playbackView.release();
    }
    
    /**
     * Also called from applyState when play throws. The caller already holds this monitor and Java
     * locks are reentrant, so the nested synchronized call proceeds.
     */
    public final synchronized void skipCurrent() {
        /* 再生を止める */
        playbackView.release();
        playbackView.setVisibility(View.GONE);
        
        if (downloadQueue.size() > 0) {
            /* 所定のクイーンがあれば、第1項目を削除する */
            downloadQueue.remove(0);
        }
        
        if (downloadQueue.size() > 0) {
            if (paused == false) {
                applyState(currentItem().getState());
            }
        } else {
            // Unlike finishCurrent and pause, an emptied queue here only hides the views and
            // leaves the Activity open.
            hideAllViews();
        }
    }
    
    public final synchronized void cancelCurrent() {
        playbackView.release();
        // Views are hidden before removal, so while paused nothing stays visible, not even the
        // mini panel.
        hideAllViews();
        
        if (downloadQueue.size() > 0) {
            /* 所定のクイーンがあれば、第1項目を削除する */
            downloadQueue.remove(0);
        }
 
        if (downloadQueue.size() > 0 && paused == false) {
            applyState(currentItem().getState());
        }
    }
    
    public final synchronized void showCurrent() {
        // The flag is cleared before the empty check, so a call on an empty queue still leaves
        // paused mode.
        paused = false;
        
        if (downloadQueue.size() == 0) {
            return;
        }

        DownloadState bean = currentItem();
        
        View transit = null;
        
        /* 対応するViewを表示 */
        switch (bean.state) {
        case 0:
            transit = progressView;
            break;
        case 1:
            completeView.setStatusText(bean.getTitle(), bean.getUrl());
            transit = completeView;
            break;
        case 2:
            playbackView.setAudioUri(bean.getUri());
            transit = playbackView;
            break;
        }

        if (transit != null) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
            anim.setAnimationListener(new ShowViewOnAnimationEnd(this, transit));
            // INVISIBLE matters for state 2: resetViews leaves the playback view alone, and
            // applyState only starts playback when that view isn't VISIBLE. For states 0 and 1,
            // applyState makes the view VISIBLE again before the zoom starts.
            transit.setVisibility(View.INVISIBLE);
            applyState(bean.state);
            transit.startAnimation(anim);
        } else {
            // States with no view here, such as 3, only hide the foreground views and the mini
            // panel.
            resetViews(bean.state);
        }
    }
    
    /**
     * ダウンロード処理をキューに追加し、ミニ表示の件数を更新します。
     * 
     * @return 追加したアイテム
     */
    public final synchronized DownloadState enqueue() {
        DownloadState bean = new DownloadState();
        downloadQueue.add(bean);
        // The count covers items in state 0 across the whole queue after the append.
        miniProgressView.showDownloading(countPending());
        
        return bean;
    }

    /**
     * Hides everything applyState might show, except that state 2 keeps the playback view and its
     * player, so re-applying state 2 leaves running playback alone.
     */
    private void resetViews(int state) {
        /* 確実に落とす */
        progressView.setVisibility(View.GONE);
        completeView.setVisibility(View.GONE);

        /* 再生中の状態では再生ビューを残す */
        if (state != 2) {
            playbackView.release();
            playbackView.setVisibility(View.GONE);
        }
        miniProgressView.setVisibility(View.GONE);
    }

    /**
     * Callers hold this monitor. For states 0 to 2 the queue must be non-empty, since those
     * branches read currentItem without a null check; other values only hide views.
     */
    private void applyState(int state) {
        resetViews(state);
        
        switch (state) {
        case -1:
            /* バックグラウンド表示 */
            int pending = countPending();
            if (pending == 0) {
                miniContainer.removeAllViews();
                miniProgressView.showStandby(countCompleted());
            } else {
                LinearLayout.LayoutParams largeScale =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                ProgressBar scrim = new ProgressBar(
                        context, null, android.R.attr.progressBarStyleSmall);
                miniContainer.removeAllViews();
                miniContainer.addView(scrim, largeScale);
                miniProgressView.showDownloading(pending);
            }
            miniProgressView.setVisibility(View.VISIBLE);
            break;
        case 0:
            /* 進捗表示 */
            progressView.setVisibility(View.VISIBLE);

            DownloadState bean = currentItem();
            // Receives the item's error code, the same call updateProgress makes.
            progressView.resetMax(bean.getErrorCode());
            break;
        case 1:
            /* 完了表示 */
            completeView.setVisibility(View.VISIBLE);
            /* エラー表示のダイアログ */
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.alert_title_error));
            builder.setMessage(context.getString(R.string.alert_error));

            builder.setPositiveButton(
                    R.string.alert_yes, new PositiveButtonListener(this));
            builder.setNegativeButton(
                    R.string.alert_cancel, new NegativeButtonListener(this));

            builder.setCancelable(false);

            AlertDialog alert = builder.create();
            alert.show();
            break;
        case 2:
            /* 再生表示 */
            if (playbackView.getVisibility() != View.VISIBLE) {
                DownloadState bean2 = currentItem();
                bean2.markPaused();
                playbackView.setAudioUri(bean2.getUri());
                playbackView.setVisibility(View.VISIBLE);
                try {
                    playbackView.play();
                } catch (Exception e) {
                    AppUtils.showErrorDialog(context, context.getString(R.string.warn_1),null,e);
                    // On failure the item is dropped through skipCurrent, which may re-enter
                    // applyState for the next head.
                    skipCurrent();
                }
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Counts items in state 0, the number the mini panel reports as downloading.
     */
    private int countPending() {
        int pending = 0;

        int size = downloadQueue.size();
        for (int i = 0; i < size; i++) {
            if (((DownloadState) downloadQueue.get(i)).state
                    == 0) {
                pending += 1;
            }
        }
        
        return pending;
    }
    
    /**
     * Counts items in state 1.
     */
    private int countCompleted() {
        int completed = 0;
        int size = downloadQueue.size();
        for (int i = 0; i < size; i++) {
            if (((DownloadState) downloadQueue.get(i)).state
                    == 1) {
                completed += 1;
            }
        }
        
        return completed;
    }
    
    protected final void hideAllViews() {
        playbackView.release();
        
        progressView.setVisibility(View.GONE);
        completeView.setVisibility(View.GONE);
        playbackView.setVisibility(View.GONE);

        miniProgressView.setVisibility(View.GONE);
    }
    
    /**
     * Returns null on an empty queue; most callers check the size before calling.
     */
    protected final DownloadState currentItem() {
        return downloadQueue.size() > 0 ? (DownloadState) downloadQueue.get(0): null;
    }

    public final synchronized void removeFinished() { 
        Object element;
        int size = downloadQueue.size();
        
        // Removing at i shifts later items left, so i and size step back to test the same index
        // again. For example, states [3,3,0] remove twice at index 0 and keep the state-0 item.
        for (int i = 0; i < size; i++) {
            element = downloadQueue.get(i);
            
            if (((DownloadState) element).getState() == 3) {
                downloadQueue.remove(i);
                i--;
                size--;
            }
        }
        
        // The new head's view is applied even while paused, and nothing is shown if the queue is
        // now empty.
        DownloadState bean = currentItem();
        if (bean != null) {
            applyState(bean.getState());
        }
    }
}
