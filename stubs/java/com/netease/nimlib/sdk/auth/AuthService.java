/*
 * Stand-in for the NetEase IM SDK's AuthService (com.netease.nimlib.sdk.auth): logs in any account that has an
 * account name and a token (an empty one fails with 302, as a wrong password does) and logs out; the account is the
 * one ChatRoomCloud acts for. See NIMClient.
 */
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.ChatRoomCloud;

public class AuthService {

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return InvocationFuture.failure(302);
        }
        ChatRoomCloud.login(info.getAccount());
        return InvocationFuture.success(info);
    }

    public void logout() {
        ChatRoomCloud.logout();
    }
}
