package app.ui;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import w6.m_2;

// Creates the render executor on first use
final class SubscriptionExecutorFactory extends m_2 implements v6.a_2 {

    public static final SubscriptionExecutorFactory INSTANCE = new SubscriptionExecutorFactory();

    SubscriptionExecutorFactory() {
        super(0);
    }

    @Override
    public final ScheduledExecutorService invoke() {
        // Ten threads let the ticking task and several frame renders run at once.
        return Executors.newScheduledThreadPool(10);
    }
}
