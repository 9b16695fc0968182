package com.google.android.gms.tasks;

/** Stand-in for Google Play services' task listener (Play services are not part of this program). */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
