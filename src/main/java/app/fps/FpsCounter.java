package app.fps;

/**
 * Counts tick() calls and, once at least a second has passed, turns the count into a rate. fps
 * holds the rate of the last full period, 0 until one has passed.
 */
public final class FpsCounter {
    /**
     * What is counted, e.g. "Input" for frames entering the processing thread.
     */
    public final String label;
    public int fps;
    public int count;
    public long periodStart;

    public FpsCounter(String label) {
        this.label = label;
    }

    public FpsCounter() {
        this("");
    }

    /**
     * Called once per frame. A period of 1.5 s with 45 ticks gives an fps of 30.
     */
    public final synchronized void tick() {
        long now = System.currentTimeMillis();
        if (this.periodStart == 0L) {
            this.periodStart = now;
        }
        this.count++;
        long elapsed = now - this.periodStart;
        if (elapsed >= 1000L) {
            this.fps = (int) (this.count * 1000L / elapsed);
            this.count = 0;
            this.periodStart = now;
        }
    }

    public final synchronized int getFps() {
        return this.fps;
    }

    @Override
    public final String toString() {
        return this.label + " " + getFps() + " fps";
    }
}
