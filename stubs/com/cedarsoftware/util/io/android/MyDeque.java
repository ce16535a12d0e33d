// Stand-in for the Android port of json-io's deque type (no served json-io release has the
// android package). push() adds at the tail, so a MyDeque used with push/removeFirst is a FIFO
// queue, as SerialExecutor and AndroidServerSyncManager use it.
package com.cedarsoftware.util.io.android;

import java.util.Deque;

public interface MyDeque<E> extends Deque<E> {
}
