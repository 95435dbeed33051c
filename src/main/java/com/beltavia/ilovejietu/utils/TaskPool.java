package com.beltavia.ilovejietu.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for work that blocks, such as running a conversion.
 */
public class TaskPool {
    public static final ExecutorService CACHE = Executors.newCachedThreadPool();
}
