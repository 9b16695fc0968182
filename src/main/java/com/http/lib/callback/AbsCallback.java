/*
 * Gives every Callback hook here an empty body: start, finish, error, success, async success,
 * upload and download progress, and line switching. A subclass overrides only the hooks it needs
 * but must still supply convertResponse.
 */
package com.http.lib.callback;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.List;

import okhttp3.Request;

public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(Request request, HttpException e) {
    }

    @Override
    public void onSuccess(Request request, T t) {
    }

    @Override
    public void onSuccessAsync(Request request, T t) {
    }

    @Override
    public void uploadProgress(int progress) {
    }

    @Override
    public void downloadProgress(int progress) {
    }

    @Override
    public void switchLines(List<String> hosts, SwitchState state) {

    }
}
