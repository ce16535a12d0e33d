/*
 * Fixed ring of 512 slots between the producer tasks and the file consumer. Both methods are
 * synchronized, so slots and indices change under one lock. putLog waits while the next slot still
 * holds an unconsumed line. getLog returns null when the next slot is empty or already taken.
 */
package com.draviria.Log;

class LogBuffer {

	private LogBufferElement[] buffer;
	private int bufferLength = 512;
	private int currentProducerIndex;
	private int currentConsumerIndex;

	public LogBuffer() {
		buffer = new LogBufferElement[bufferLength];
		currentProducerIndex = 0;
		currentConsumerIndex = 0;
	}

	public synchronized void putLog(String log) {
		if(buffer[currentProducerIndex] == null)
		{

		}
		else
		{
			// wait(1000) releases the monitor, which lets getLog run and clear the flag. An
			// interrupt drops this line.
			while(buffer[currentProducerIndex].isConsumerPending() == true)
			{
				try {
					wait(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		buffer[currentProducerIndex] = null;
		LogBufferElement element = new LogBufferElement(log);
		element.setConsumerPending();
		element.setProducerPending();
		buffer[currentProducerIndex] = element;
		// Wraps around, so after slot 511 the producer moves to slot 0.
		currentProducerIndex = (currentProducerIndex + 1) % bufferLength;
		element.unsetProducerPending();
	}

	public synchronized String getLog() {
		LogBufferElement element =  buffer[currentConsumerIndex];
		// an already consumed slot means no new log has been written there yet
		if(element == null || element.isConsumerPending() == false)
		{
			return null;
		}
		while(element.isProducerPending() == true || element.isConsumerPending() == false)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return null;
			}
		}
		String log = buffer[currentConsumerIndex].getLogString();
		element.unsetConsumerPending();
		// Advances the read index with the same wrap as the producer.
		currentConsumerIndex = ++currentConsumerIndex % bufferLength;
		return log;
	}
}
