/*
 * A Kotlin zero-argument function whose invoke builds the scheduled pool PatternImageStore uses;
 * the store passes INSTANCE to LazyKt.lazy, so each store calls invoke at most once.
 */
package app.ui;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Creates the render executor on first use
final class PatternImageExecutorFactory extends Lambda<ScheduledExecutorService> implements Function0<ScheduledExecutorService> {

    /**
     * One shared factory; each call to invoke still makes a new pool.
     */
    public static final PatternImageExecutorFactory INSTANCE = new PatternImageExecutorFactory();

    PatternImageExecutorFactory() {
        // Arity 0, matching Function0.
        super(0);
    }

    @Override
    public final ScheduledExecutorService invoke() {
        // Ten threads let the ticking task and several frame renders run at once. Idle threads end,
        // so a stopped store leaves none behind.
        ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(10);
        pool.setKeepAliveTime(10, TimeUnit.SECONDS);
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
