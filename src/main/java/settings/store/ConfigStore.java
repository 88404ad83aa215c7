/*
 * Keeps one string value and two key/value sections in memory for one key; create loads them, and
 * a StoreWriter writes changes back on the given executor. A writer marks data dirty under a lock
 * and queues a task. That task takes the marked data, clears the mark and writes outside the lock,
 * so a burst of changes ends in few writes.
 */
package settings.store;

import common.TaskExecutor;
import common.ValueUtils;
import persistence.StoreConfig;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

// Holds a single value and two key/value sections in memory and writes changes to storage on the executor.
public class ConfigStore {

    private final String key;
    private final StoreWriter storage;

    // The mark is set while the value has not been written yet.
    private final AtomicMarkableReference<String> pendingValue;
    /**
     * Both sections are stored under the same key, and each section passes its boolean flag to
     * every read and write of its entries.
     */
    private final Section plainSection = new Section(false);
    private final Section encryptedSection = new Section(true);

    private final TaskExecutor executor;

    private class Section {
        // Flag value to see if the value is dirty and NOT flushed
        final AtomicMarkableReference<ValueTruncator> buffer;
        private final boolean encrypted;
        /**
         * Non-null while a commit task is queued, so at most one commit per section waits on the
         * executor.
         */
        private final AtomicReference<Callable<Void>> pendingTask = new AtomicReference<>(null);

        public Section(boolean encrypted) {
            this.encrypted = encrypted;
            ValueTruncator buf = new ValueTruncator(64, encrypted ? 8192 : 1024);
            this.buffer = new AtomicMarkableReference<>(buf, false);
        }

        private Void runScheduled() {
            // Cleared before committing, so an entry put during the write schedules a fresh task
            // and is not lost.
            pendingTask.set(null);
            commit();
            return null;
        }

        private void schedule() {
            Callable<Void> task = () -> runScheduled();
            if (pendingTask.compareAndSet(null, task)) {
                executor.submit(task);
            }
        }

        private void commit() {
            Map<String, String> snapshot = null;
            // The snapshot is taken and the mark cleared in one locked step; storage is written
            // after the lock is released, so puts are not held up by the write.
            synchronized (this) {
                if (buffer.isMarked()) {
                    snapshot = buffer.getReference().getEntries();
                    buffer.set(buffer.getReference(), false);
                }
            }
            if (snapshot != null) {
                storage.writeEntries(key, snapshot, encrypted);
            }
        }

        public boolean putEntry(String k, String v) {
            synchronized (this) {
                ValueTruncator buf = buffer.getReference();
                // A refused entry changes nothing and schedules no write.
                if (!buf.setEntry(k, v)) {
                    return false;
                }
                buffer.set(buf, true);
            }
            schedule();
            return true;
        }

        public Map<String, String> snapshot() {
            return buffer.getReference().getEntries();
        }
    }

    public ConfigStore(String key, StoreConfig storeConfig, TaskExecutor executor) {
        this.key = key;
        this.storage = new StoreWriter(storeConfig);
        this.pendingValue = new AtomicMarkableReference<>(null, false);
        this.executor = executor;
    }

    public static ConfigStore create(String key, StoreConfig storeConfig, TaskExecutor executor) {
        StoreWriter storage = new StoreWriter(storeConfig);
        ConfigStore result = new ConfigStore(key, storeConfig, executor);
        Map<String, String> values = storage.readEntries(key, false);
        // Loaded entries stay unmarked, so nothing is written back until something changes.
        result.plainSection.buffer.getReference().setEntries(values);

        Map<String, String> secureValues = storage.readEntries(key, true);
        result.encryptedSection.buffer.getReference().setEntries(secureValues);

        // Marked false because the value was just read from storage.
        result.pendingValue.set(storage.readValue(key), false);
        return result;
    }

    private void flushPending() {
        String pending = null;
        boolean flush = false;
        synchronized (pendingValue) {
            if (pendingValue.isMarked()) {
                // Takes the newest value under the same lock putValue uses, so one flush can cover
                // several puts; later flush tasks then find the mark cleared and do nothing.
                pending = getPendingValue();
                pendingValue.set(pending, false);
                flush = true;
            }
        }
        if (flush) {
            storage.writeValue(key, pending);
        }
    }

    public void putValue(String value) {
        String trimmed = ValueTruncator.truncate(value, 1024);

        synchronized (pendingValue) {
            // Only if it's a changed value, we do populate the flush task.
            if (ValueUtils.isEqual(trimmed, pendingValue.getReference())) {
                return;
            }
            pendingValue.set(trimmed, true);
        }

        // A flush task is queued for every changed value, and flushPending writes only while the
        // mark is set.
        executor.submit(() -> {
            flushPending();
            return null;
        });
    }

    public static String resolveKey(String value, StoreConfig storeConfig) {
        // Reads the stored single value for the given key without building a ConfigStore.
        return new StoreWriter(storeConfig).readValue(value);
    }

    public Map<String, String> getPlainEntries() {
        return plainSection.snapshot();
    }

    public Map<String, String> getSecureEntries() {
        return encryptedSection.snapshot();
    }

    public String getPendingValue() {
        return pendingValue.getReference();
    }

    public boolean putSecureEntry(String k, String v) {
        boolean res = encryptedSection.putEntry(k, v);
        return res;
    }
}
