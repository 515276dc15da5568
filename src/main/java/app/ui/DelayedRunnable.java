/*
 * Drives the periodic live-forecast refresh of a LiveActivity and its failure alert. In mode 0 it
 * checks the activity's connection and state flags. Unless a valid cached answer exists, it starts
 * a RemoteFetchTask for the current point code, then posts live.refreshTask again one second
 * later. If that work throws, it shows the empty layout and queues a second instance in mode 1.
 * That instance clears the list and shows a non-cancelable alert whose button, through
 * DialogClickListener kind 0, finishes the activity. The loading flag is shared: the alert sets
 * it, and the refresh guard then refuses to fetch.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.Handler;

import app.model.ApiConfig;

import app.network.RemoteFetchTask;

import br.com.f3.urbes.activities.LiveActivity;
import br.com.f3.urbes.bean.response.CachePrevisaoBean;
import br.com.f3.urbes.bean.response.ResponseBean;

import java.util.LinkedHashMap;

import runnables.ActionRunnable;

import widget.LiveFetchCallback;

// Runnable for LiveActivity:
//  mode 0 → starts a fetch when the activity is idle, then reschedules itself
//  other modes → clear the list and show an alert dialog once
public final class DelayedRunnable implements Runnable {

    public final int mode;
    public final LiveActivity activity;

    public DelayedRunnable(LiveActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        LiveActivity live = this.activity;
        switch (mode) {
            case 0: {
                try {
                    int defaultIndex = LiveActivity.DEFAULT_INDEX;
                    // Every flag must be in its idle state; if any one is not, this tick starts
                    // nothing and only reschedules below.
                    if (live.checkConnection() &&
                            live.resumed &&
                            !live.paused &&
                            !live.loading &&
                            !live.active &&
                            !live.enabled) {
                        String code = String.valueOf(live.pointCode);
                        LinkedHashMap cache = CachePrevisaoBean.cache;
                        // The fetch is skipped only when the point code is cached with an answer
                        // that is still valid.
                        if (!cache.containsKey(code) || !((ResponseBean) cache.get(code)).isValid()) {
                            DelayedRunnable retry = this;
                            live.runOnUiThread(new ActionRunnable(18, retry));
                            // Setting paused here makes the guard above fail on later ticks, so no
                            // new fetch starts until paused is cleared elsewhere.
                            live.paused = true;
                            LiveFetchCallback callback = new LiveFetchCallback(this);
                            RemoteFetchTask task = new RemoteFetchTask();
                            task.responseBuilder = new StringBuilder();
                            task.activityRef = callback;
                            // The URL is BASE_URL with the point code appended, e.g. code 123
                            // gives BASE_URL followed by "123". The returned task is kept in
                            // fetchTask, which LoadTask mode 3 cancels.
                            live.fetchTask = (RemoteFetchTask) task.execute(new String[]{ApiConfig.BASE_URL.concat(String.valueOf(live.pointCode))});
                        }
                    }
                } catch (Exception error) {
                    live.emptyLayout.setVisibility(0);
                    DelayedRunnable error2 = new DelayedRunnable(live, 1);
                    live.runOnUiThread(error2);
                }
                // Reached after both the fetch path and the error path, so the cycle continues
                // after a failure; with a null handler nothing is rescheduled.
                Handler handler = live.handler;
                if (handler != null) {
                    handler.postDelayed(live.refreshTask, 1000L);
                }
                return;
            }
            default:
                // clear the list and show the alert dialog once
                if (!live.isFinishing()) {
                    live.listView.setAdapter(null);
                    // loading doubles as a show-once guard, so repeated failures do not stack
                    // alerts.
                    if (!live.loading) {
                        live.loading = true;
                        live.dialog = new AlertDialog
                                .Builder(live)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setCancelable(false)
                                .setTitle(live.getString(2131755254))
                                .setMessage(live.getString(2131755253))
                                .setPositiveButton(live.getString(2131755220),
                                        new DialogClickListener(0, this))
                                .show();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
