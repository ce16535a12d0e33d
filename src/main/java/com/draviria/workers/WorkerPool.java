/*
 * Runs CustomRunnable tasks one at a time, in the order added, on a single background thread.
 * setRunnable appends to a shared list and notifies the loop, which runs the head task, calls its
 * listener with the task's output, then removes it. The list is the monitor for both sides.
 */
package com.draviria.workers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkerPool 
{
	public static WorkerPool worker = null;
	private ExecutorService workerService = null;
	private List<CustomRunnable> runnableQ = null;
	public static boolean isGameExited = false;
	
	public WorkerPool()
	{
		runnableQ = new ArrayList<CustomRunnable>();
		workerService = Executors.newSingleThreadExecutor();
		workerService.execute(createWrapper());
	}
	
	public static synchronized WorkerPool getInstance()
	{
		if(worker == null) worker = new WorkerPool();
		return worker;
	}
	
	private Runnable createWrapper()
	{
		return new Runnable()
		{
			public void run()
			{
				while(true)
				{
					CustomRunnable runnable = null;
					synchronized(runnableQ)
					{
						if(runnableQ.size() > 0)
						{
							runnable = runnableQ.get(0);
						}
						
						// With nothing queued the loop waits on the list until setRunnable
						// notifies; an interrupt, such as the one from shutdownNow, ends the loop
						// for good.
						if(runnable == null)
						{
							try 
							{
								runnableQ.wait();
							} 
							catch (InterruptedException e) 
							{
								e.printStackTrace();
								return;
							}
						}
					}
					if(runnable != null) 
					{
						try 
						{
							// run the Task.
							runnable.run();
						} 
						catch (Throwable e)
						{
							if(!isGameExited)
							{
								e.printStackTrace();
							}
						}
						finally 
						{
							// finish callback.
							if(runnable.getListener() != null) 
							{
								// Called even when the task threw, with whatever output it had
								// set, possibly null.
								runnable.getListener().finish(runnable.getOutput());
							}
							
							// The task stays at the head while it runs, so isDone reports false
							// until this point. The identity check skips removal when clear
							// emptied or replaced the list meanwhile.
							synchronized(runnableQ) 
							{
								if(runnableQ.size() > 0 && runnableQ.get(0) == runnable) 
								{
									runnableQ.remove(0);
								}
							}
						}
					}
				}
			}
		};
	}
	
	public void setRunnable(CustomRunnable r) 
	{
		synchronized(runnableQ)
		{
			runnableQ.add(r);
			runnableQ.notify();
			System.out.println("WORKERPOOL: runnableQ notified");
		}
	}
	
	public boolean isDone()
	{
		return (runnableQ.size() == 0);
	}
	
	public void clear()
	{
		synchronized(runnableQ)
		{
			runnableQ.clear();
		}
	}
	
	public static void disposeOnFinish()
	{
		isGameExited = true;
		if(worker != null)
		{
			worker.clear();
			worker.workerService.shutdownNow();
			worker = null;
		}
	}
}
