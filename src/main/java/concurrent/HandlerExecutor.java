/*
 * Adapts an Android Handler to the Executor interface, so each submitted runnable is posted, in
 * submission order, to a Handler built from the given looper.
 */
package concurrent;

import android.os.Handler;
import android.os.Looper;



import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {
    private final Handler handler;

    public HandlerExecutor(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public final void execute(Runnable runnable) {
        this.handler.post(runnable);
    }
}
