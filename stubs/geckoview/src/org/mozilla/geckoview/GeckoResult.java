// Stand-in for GeckoView's API: holds only the members this app calls, and renders nothing.
package org.mozilla.geckoview;

import android.os.Handler;
import android.os.Looper;

/**
 * The answer of a call or a delegate. Every result here is complete when it is made (a value or an
 * exception), because neither the app nor the stand-in ever completes one later.
 */
public class GeckoResult<T> {
    /** A function with one argument and no result, as GeckoView names it. */
    public interface Consumer<T> {
        void accept(T t);
    }

    final T value;
    final Throwable exception;

    private GeckoResult(T value, Throwable exception) {
        this.value = value;
        this.exception = exception;
    }

    public static <U> GeckoResult<U> fromValue(U value) {
        return new GeckoResult<>(value, null);
    }

    public static <U> GeckoResult<U> fromException(Throwable exception) {
        return new GeckoResult<>(null, exception);
    }

    public GeckoResult<Void> accept(Consumer<T> valueConsumer) {
        return accept(valueConsumer, null);
    }

    /**
     * Hands the value or the exception to its consumer. As in GeckoView, the consumer runs later on
     * the calling thread's looper, never inside this call; a thread with no looper runs it at once.
     */
    public GeckoResult<Void> accept(Consumer<T> valueConsumer, Consumer<Throwable> exceptionConsumer) {
        Runnable delivery = () -> {
            if (exception == null) {
                if (valueConsumer != null) {
                    valueConsumer.accept(value);
                }
            } else if (exceptionConsumer != null) {
                exceptionConsumer.accept(exception);
            }
        };
        Looper looper = Looper.myLooper();
        if (looper == null) {
            delivery.run();
        } else {
            new Handler(looper).post(delivery);
        }
        return fromValue(null);
    }

    /** Reads the value at once, or throws the exception; lets a test read a delegate's answer. */
    public T poll() throws Throwable {
        if (exception != null) {
            throw exception;
        }
        return value;
    }
}
