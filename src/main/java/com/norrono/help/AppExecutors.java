package com.norrono.help;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Shared executors: networkIO runs long network loops such as the heartbeat; scheduledExecutor runs
 * the SDK's delayed and periodic tasks (progress ticks, rolling messages, anti-addiction checks).
 */
public class AppExecutors {
    private static final AppExecutors instance = new AppExecutors();

    private final Executor networkIO = Executors.newFixedThreadPool(3);
    /**
     * Daemon threads, so pending periodic tasks do not keep the process alive.
     */
    private final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(2, r -> {
        Thread thread = new Thread(r, "aw-scheduled");
        thread.setDaemon(true);
        return thread;
    });

    public static AppExecutors getInstance() {
        return instance;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public ScheduledExecutorService scheduledExecutor() {
        return scheduledExecutor;
    }
}
