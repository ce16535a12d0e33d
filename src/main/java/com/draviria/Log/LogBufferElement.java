/*
 * One ring slot: a log line plus two flags. consumerPending marks a line not yet taken, and
 * producerPending marks a line still being stored. LogBuffer reads and changes them only inside
 * its synchronized methods.
 */
package com.draviria.Log;

class LogBufferElement {

	private String log;
	private boolean producerPending;
	private boolean consumerPending;

	public LogBufferElement(String logElement) {
		log = logElement;
		producerPending = false;
		consumerPending = false;
	}

	public void setConsumerPending()
	{
		consumerPending = true;
	}

	public void unsetConsumerPending()
	{
		consumerPending = false;
	}

	public void setProducerPending()
	{
		producerPending = true;
	}

	public void unsetProducerPending()
	{
		producerPending = false;
	}

	public boolean isProducerPending()
	{	
		return producerPending;
	}

	public boolean isConsumerPending()
	{	
		return consumerPending;
	}

	public String getLogString()
	{	
		return log;
	}

}
