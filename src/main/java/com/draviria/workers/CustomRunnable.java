/*
 * Holds one unit of background work plus a process-wide queue of plain Runnables that a caller
 * drains one task per runQ call. Instances carry an operation type, an input list, a listener and
 * an output slot; WorkerPool runs them and hands the output to the listener's finish. run does
 * nothing here, so the work itself lives in overriding classes.
 */
package com.draviria.workers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class CustomRunnable implements Runnable
{
	private static volatile List<Runnable> runnableQ = new ArrayList<Runnable>();
	private static ReentrantLock qLock = new ReentrantLock();

	public static enum OpType {GENERAL, POPUP_LOAD, PLAYER_SEGMENT};
	public static volatile boolean isGameExited = false;
	private OpType opType = null;
	private WorkerListener listener = null;
	private Object outputObj = null;
	
	// this can be used as an input parameter passed
	public List<Object> intputObjList = null;
	
	public CustomRunnable()
	{
		
	}
	
	public CustomRunnable(OpType opType, WorkerListener listener)
	{
		this.opType = opType;
		this.listener = listener;
	}
	
	public CustomRunnable(OpType opType, List<Object> intputObjList, WorkerListener listener)
	{
		this.opType = opType;
		this.intputObjList = intputObjList;
		this.listener = listener;
	}
	
	public CustomRunnable(List<Object> intputObjList)
	{
		this(OpType.GENERAL, intputObjList, null);
	}
	
	public WorkerListener getListener()
	{
		return listener;
	}

	public OpType getOpType()
	{
		return opType;
	}

	public Object getOutput()
	{
		return outputObj;
	}
	
	public void setOutput(Object obj)
	{
		outputObj = obj;
	}
	
	public static void setRunnable(Runnable r) 
	{
		// Adding a task clears the exit flag, so later failures in runQ are rethrown again.
		isGameExited = false;
		qLock.lock();
		try
		{
			if(runnableQ == null)
			{
				runnableQ = new ArrayList<Runnable>();
			}
			runnableQ.add(r);
		}
		finally 
		{
			qLock.unlock();
		}
	}
	
	public static void runQ()
	{
		// tryLock keeps this call from blocking: when another thread holds the lock, no task runs
		// this time. The task runs while the lock is held, so other threads adding or clearing
		// must wait for it to finish.
		if(runnableQ.size() > 0 && qLock.tryLock())
		{
			try
			{
				runnableQ.remove(0).run();
			}
			catch (Throwable t) 
			{
				if(!isGameExited) 
				{
					throw new RuntimeException(t);
				}
			}
			finally 
			{
				qLock.unlock();
			}
		}
	}
	
	public void run() {}

	public static void disposeOnFinish()
	{
		qLock.lock();
		try
		{
			runnableQ.clear();
		}
		finally 
		{
			qLock.unlock();
		}
	}
}
