package com.drameto.chat.model.db.dao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drameto.chat.model.db.base.AppDbDataBase;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The facades keep database work off the main thread (Room refuses it there). Here their io
 * scheduler is one background thread, so a test can wait until the queued work is done; results
 * are then delivered on the main looper as in the app.
 */
final class DbThreads {
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    DbThreads() {
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.from(io));
        run(() -> {
            AppDbDataBase.getInstance().clearAllTables();
            return null;
        });
    }

    /** Runs a blocking facade call on the io thread. */
    <T> T run(Callable<T> call) {
        try {
            return io.submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the queued io work, then for what it posted to the main thread. */
    void drain() {
        run(() -> null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Subscribes as the screens do and returns the value delivered on the main thread. */
    <T> T await(Observable<T> observable) {
        AtomicReference<T> result = new AtomicReference<>();
        observable.subscribe(result::set);
        drain();
        return result.get();
    }

    void close() {
        RxJavaHooks.reset();
        io.shutdown();
    }
}
