/*
 * Runs one full sign-in against a local stub server: points wx.api at it, exchanges a freshly
 * issued code for tokens, prints the result and the user profile, then stops the server.
 */
package com.ak.open.login.wx;

import com.ak.open.login.wx.entity.dto.DWxLoginPlt;
import com.ak.open.login.wx.stub.WxApiStub;

/**
 * 示例：对 WeChat API 替身（WxApiStub）以昵称 args[0] 登录，再读取用户信息
 */
public class WxLoginExample {

    public static void main(String[] args) throws Exception {
        WxApiStub stub = new WxApiStub("wxexample", "secret");
        System.setProperty("wx.api", stub.url());
        DWxLoginPlt login = WxLoginUtil.wxLogin("wxexample", "secret", stub.authorize(args[0]));
        System.out.println(login);
        System.out.println(WxLoginUtil.wxUserInfo(login.getAccessToken(), login.getOpenId()));
        stub.stop();
    }
}
