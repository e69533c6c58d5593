/*
 * Runs each given task on its own new thread and returns immediately.
 */
package me.welberio.development.advancedbansystem.utils.async;

public class AsyncCaller {
    public static void call(Runnable runnable) {
        new Thread(runnable).start();
    }
}
