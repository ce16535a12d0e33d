// Stand-in for Google Play services' com.google.android.gms.tasks.Task (not rebuilt): a task that
// has already failed, since Play services is not present here.
package com.google.android.gms.tasks;

public class Task<T> {
	private final Exception failure;

	public Task(Exception failure) {
		this.failure = failure;
	}

	// The task has failed, so a success listener is never called.
	public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
		return this;
	}

	public T getResult() {
		throw new IllegalStateException(failure);
	}
}
