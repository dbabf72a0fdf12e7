/*
 * Runs the current callback once on start, then runs any different callback set afterwards. The
 * monitor guards all fields; setCallback waits until start's invocation finishes.
 */
package app.sync;

public final class CallbackGate {
    public Callback callback;
    public boolean started;
    public boolean running;

    public interface Callback {
        void run();
    }

    public void setCallback(Callback callback) {
        synchronized(this) {
            // wait until a running callback invocation has finished
            while (running) {
                try {
                    // An interrupt is swallowed and the loop checks running again, so the wait
                    // resumes.
                    wait();
                } catch (InterruptedException interruptedException) {
                }
            }
            if (this.callback == callback) {
                return;
            }
            this.callback = callback;
            if(!started) {
                return;
            }
        }
        // Runs outside the lock, so the monitor stays free while the callback executes.
        callback.run();
    }

    public void start() {
        Callback callback;
        synchronized(this) {
            if(started) {
                return;
            }
            started = true;
            running = true;
            callback = this.callback;
        }
        if(callback != null) {
            try {
                callback.run();
            } catch (Throwable e) {
                // Clears running and wakes waiters before rethrowing, so setCallback callers
                // aren't left waiting forever.
                synchronized(this) {
                    running = false;
                    notifyAll();
                }
                throw e;
            }
        }
        synchronized(this) {
            running = false;
            notifyAll();
        }
    }
}
