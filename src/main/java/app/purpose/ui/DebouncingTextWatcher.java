/*
 * Delays text callbacks until typing pauses. Each change cancels the pending notification, and
 * afterTextChanged schedules a new one delayMillis later on the handler. As a result, only the
 * last change within the delay window reaches the listener.
 */
package app.purpose.ui;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

public class DebouncingTextWatcher implements TextWatcher {
    private int delayMillis;
    private Handler handler;

    private Runnable pending;
    private DebouncedTextListener listener;

    public interface DebouncedTextListener {
        void onDebounced(CharSequence sequence);
    }

    public DebouncingTextWatcher(int delayMillis, DebouncedTextListener listener) {
        // The no-argument Handler binds to the looper of the calling thread, so the watcher must
        // be built on a looper thread, and callbacks run on that thread.
        this.handler = new Handler();
        this.delayMillis = delayMillis;
        this.listener = listener;
    }

    private void notifyListener(CharSequence s) {
        if (listener != null) {
            listener.onDebounced(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        handler.removeCallbacks(pending);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            // The Editable is captured by reference, so the listener sees its content as it is at
            // delivery time.
            pending = () -> notifyListener(s);
            handler.postDelayed(pending, delayMillis);
        }
    }
}
