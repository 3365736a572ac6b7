/*
 * Adapts an Android Handler to the Executor interface, so each submitted runnable is posted, in
 * submission order, to a LooperHandler built from the given looper.
 */
package concurrent;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RecentlyNonNull;

import handlers.LooperHandler;

import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {
    private final Handler handler;

    public HandlerExecutor(@RecentlyNonNull Looper looper) {
        this.handler = new LooperHandler(looper);
    }

    @Override
    public final void execute(@RecentlyNonNull Runnable runnable) {
        this.handler.post(runnable);
    }
}
