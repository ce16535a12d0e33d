/*
 * Wraps a queued Message with a creation sequence number so that higher arg2 priorities sort
 * first, with ties ordered by arrival.
 */
package com.draviria.services;

import android.os.Message;

import java.util.concurrent.atomic.AtomicLong;

public class FifoEntry implements Comparable<FifoEntry> {

    private Message entry;
    private long seqNum;
    private final static AtomicLong seq = new AtomicLong(0);

    public FifoEntry(Message entry) {
        this.entry = entry;
        this.seqNum = seq.getAndIncrement();
    }

    public Message getEntry() {
        return entry;
    }

    public long getSeqNum() {
        return seqNum;
    }

    @Override
    public int compareTo(FifoEntry other) {

        int priority = this.entry.arg2;
        int diff = other.getEntry().arg2 - this.entry.arg2;
        if (diff == 0) {
            if (priority == 0) {
                // Ties at priority 0 run oldest first and ties at 100 run newest first; other
                // equal priorities compare as 0.
                diff = (this.seqNum >= other.seqNum) ? 1 : -1;
            } else if (priority == 100) {
                diff = (this.seqNum < other.seqNum ? 1 : -1);
            }
        }
        return diff;
    }
}
