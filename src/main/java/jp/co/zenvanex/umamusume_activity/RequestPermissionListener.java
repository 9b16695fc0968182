/*
 * Callback that receives one boolean for a request-code-0 permission result.
 */
package jp.co.zenvanex.umamusume_activity;

public interface RequestPermissionListener {
    public void OnComplete(boolean isSuccess);
}
