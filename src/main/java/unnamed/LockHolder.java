/*
 * Shares one static lock and a volatile running flag across callers.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

public abstract class LockHolder {
    public static final ReentrantLock lock = new ReentrantLock();
    public static volatile boolean running = false;
}
