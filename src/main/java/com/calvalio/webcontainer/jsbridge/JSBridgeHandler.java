/*
 * Base type for bridge handlers, which get a context, a data string and a reply callback.
 */
package com.calvalio.webcontainer.jsbridge;

import android.content.Context;

public abstract class JSBridgeHandler {

    public abstract void handler(Context context,String data, JSCallBackFunction callBackFunction);

}
