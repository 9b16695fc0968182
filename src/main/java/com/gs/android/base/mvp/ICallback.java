/*
 * Receives a request's typed result, or a failure message and code.
 */
package com.gs.android.base.mvp;

 /**
  * 请求回调工具
  */
public interface ICallback<T> {

   void onSuccess(T t);

   void onFailure(String msg,int code);

   void onComplete();

}
