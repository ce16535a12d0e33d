// Stand-in for Google Play services' com.google.android.gms.tasks.OnSuccessListener (not rebuilt).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
	void onSuccess(T result);
}
