/*
 * Runs the inherited a and b calls while holding one shared lock object, so threads calling either
 * method on the same instance run them one at a time.
 */
package app.util;

import kotlinx.coroutines.internal.a_2;

public final class SynchronizedQueue extends a_2 {
    public final Object lock = new Object();

    public SynchronizedQueue(int maxSize) {
        super(maxSize, 1);
    }

    @Override
    public final boolean a(Object o) {
        Object object = this.lock;
        synchronized (object) {
            return super.a(o);
        }
    }

    @Override
    public final Object b() {
        Object object = this.lock;
        synchronized (object) {
            return super.b();
        }
    }
}
