/*
 * Runs submitted Runnables one at a time, in submission order, on a single background thread owned
 * by a shared instance. setRunnable() appends to runnableQ and wakes the loop. The loop runs the
 * head task outside the lock and removes it only afterwards, so isDone() stays false until the
 * last task has finished, not merely been taken.
 */
package com.draviria.animaltown.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkerThread {
	public static WorkerThread worker = null;
	private ExecutorService workerService = null;
	private List<Runnable> runnableQ = new ArrayList<Runnable>();

	public WorkerThread() {
		workerService = Executors.newSingleThreadExecutor();
		workerService.execute(createWrapper());
	}

	public synchronized static WorkerThread getInstance() {
		if (worker == null) {
			worker = new WorkerThread();
		}
		return worker;
	}

	private Runnable createWrapper() {
		return new Runnable() {
			@Override
			public void run() {
				// A RuntimeException from a task is printed and the task is still removed, so one
				// failing task does not stall the queue.
				while (true) {
					Runnable active = null;
					synchronized (runnableQ) {
						if (runnableQ.size() > 0) {
							active = runnableQ.get(0);
						}
						if (active == null) {
							try {
								runnableQ.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (active != null) {
						try {
							active.run();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
						synchronized (runnableQ) {
							runnableQ.remove(0);
						}
					}
				}
			}

		};
	}
  
	public void setRunnable(Runnable run) {
		synchronized (runnableQ) {
			runnableQ.add(run);
			runnableQ.notify();
		}
	}
	
	public boolean isDone(){
		synchronized (runnableQ) {
			return runnableQ.size() == 0;
		}
	}
}
