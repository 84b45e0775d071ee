/*
 * Builds one fixed-size executor when the class loads and hands that same instance to every
 * caller. Tasks beyond the thread count wait in an unbounded queue.
 */
package master.goopai.com.masters.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Desc: 全局共用的后台线程池
 */
public class ThreadPoolManager {

    /**
     * Core count clamped to the range 2 to 4: one CPU gives 2 threads, 3 CPUs give 3, and 8 CPUs
     * give 4.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));

    private static final ExecutorService EXECUTOR = createExecutor();

    private ThreadPoolManager() {
    }

    /**
     * 线程数为CPU核数（2到4之间），多出的任务排队；空闲30秒的线程会退出；线程为后台（daemon）线程
     */
    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    private static ExecutorService createExecutor() {
        // Core and maximum sizes are equal, and the LinkedBlockingQueue has no bound, so the pool
        // never grows past POOL_SIZE. Extra tasks queue instead of being rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
                30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "masters-pool-" + count.getAndIncrement());
                // Daemon threads do not hold the JVM open at exit.
                thread.setDaemon(true);
                return thread;
            }
        });
        // Every thread here is a core thread, so without this the 30-second keep-alive would never
        // apply. Idle threads are created again on the next submit.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
