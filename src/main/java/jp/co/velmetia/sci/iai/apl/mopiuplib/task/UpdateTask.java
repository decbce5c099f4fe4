/*
 * Base AsyncTask that forwards its lifecycle to a TaskListener. onPreExecute calls onStart,
 * onPostExecute passes the result to onResult, and onCancelled sets the listener's cancelled flag.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.task;

import android.os.AsyncTask;

public abstract class UpdateTask extends AsyncTask {
	protected TaskListener listener;
	
	public UpdateTask(TaskListener listener) {
		this.listener = listener;
	}
    /**
     * 実行結果を引数で受け取り、リスナーへ通知する。
     */
    protected void postResult(Integer result){
    	this.listener.onResult(result);
    }

    @Override
    protected void onCancelled() {
		this.listener.cancelled = true;
    }

    @Override
    protected void onPostExecute(Object o) {
        // Each subclass's doInBackground must return an Integer or null, or this cast throws
        // ClassCastException.
        this.postResult((Integer)o);
    }

    @Override
    protected void onPreExecute() {
		this.listener.onStart();
    }

}
