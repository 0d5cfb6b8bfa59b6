package com.ibm.itim.util;

import java.security.SecureRandom;

/**
 * Makes ids unique within the system: the current time in milliseconds, a number drawn once per
 * process (so that two servers started together differ) and a count within the millisecond.
 * Each id is greater than the one before it in the same process.
 */
public class GUIDGenerator {
    private static final int NODE_BITS = 8;
    private static final int COUNT_BITS = 8;

    private static GUIDGenerator instance;

    private final long node;
    private long last = 0;

    private GUIDGenerator() {
        // A value from 0 to 255, filling exactly the NODE_BITS between the time and the count.
        node = new SecureRandom().nextInt(1 << NODE_BITS);
    }

    public static synchronized GUIDGenerator gInstance() {
        if (instance == null) {
            instance = new GUIDGenerator();
        }
        return instance;
    }

    public synchronized long guid() {
        // Time in the top bits, node in bits 8 to 15, count 0 in the low 8 bits: at 1000 ms with
        // node 5 this is 1000 << 16 | 5 << 8 = 65537280.
        long candidate = (System.currentTimeMillis() << (NODE_BITS + COUNT_BITS)) | (node << COUNT_BITS);
        // last + 1 keeps ids rising within one millisecond or when the clock goes back.
        last = Math.max(candidate, last + 1);
        return last;
    }

    /**
     * A new id in decimal.
     */
    public String guidString() {
        return Long.toString(guid());
    }

    /**
     * A new id in hexadecimal.
     */
    public String guidHexString() {
        return Long.toHexString(guid());
    }
}
