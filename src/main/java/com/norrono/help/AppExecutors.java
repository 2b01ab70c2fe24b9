package com.norrono.help;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared executors of the Unity side: networkIO runs long network loops such as the heartbeat.
 */
public class AppExecutors {
    private static final AppExecutors instance = new AppExecutors();

    private final Executor networkIO = Executors.newFixedThreadPool(3);

    public static AppExecutors getInstance() {
        return instance;
    }

    public Executor networkIO() {
        return networkIO;
    }
}
