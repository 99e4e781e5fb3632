/*
 * Stand-in for the NetEase IM SDK's observer interface (com.netease.nimlib.sdk.Observer): see NIMClient.
 */
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {

    void onEvent(T t);
}
