/*
 * Stands in for the host platform's class: a sequence number unique per call.
 */
package kd.ebg.egf.common.framework.frame;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    private static final AtomicLong COUNTER = new AtomicLong();

    public static String genSequence() {
        return System.currentTimeMillis() + String.format("%06d", COUNTER.incrementAndGet() % 1000000);
    }
}
