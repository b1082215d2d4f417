/*
 * Serves the two sign-in endpoints on a local HTTP server for one app, turning one-time codes from
 * authorize into access tokens and tokens into a nickname-based profile.
 */
package com.ak.open.login.wx.stub;

import cn.hutool.core.util.IdUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.http.server.SimpleServer;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the WeChat open platform's sign-in API, not the real service: serves
 * /sns/oauth2/access_token and /sns/userinfo on localhost for one registered app, for tests and the example.
 */
public class WxApiStub {

    private final SimpleServer server = new SimpleServer("localhost", 0);
    /** one-time code, or access token, to the user's nickname */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public WxApiStub(String appid, String secret) {
        server.addAction("/sns/oauth2/access_token", (req, res) -> {
            JSONObject ret = JSONUtil.createObj();
            String user = null;
            if (!appid.equals(req.getParam("appid")) || !secret.equals(req.getParam("secret"))) {
                ret.set("errcode", 40125).set("errmsg", "invalid appsecret");
            } else if (!"authorization_code".equals(req.getParam("grant_type"))
                    || (user = codes.remove(String.valueOf(req.getParam("code")))) == null) {
                ret.set("errcode", 40029).set("errmsg", "invalid code");
            } else {
                String token = IdUtil.fastSimpleUUID();
                // Tokens are never removed here, so a token never expires, unlike WeChat, where an
                // access token lapses after expires_in seconds.
                tokens.put(token, user);
                ret.set("access_token", token).set("expires_in", 7200).set("refresh_token", IdUtil.fastSimpleUUID())
                        .set("openid", openid(appid, user)).set("scope", "snsapi_userinfo").set("unionid", SecureUtil.md5(user));
            }
            res.write(ret.toString(), "application/json;charset=utf-8");
        });
        server.addAction("/sns/userinfo", (req, res) -> {
            JSONObject ret = JSONUtil.createObj();
            String user = tokens.get(String.valueOf(req.getParam("access_token")));
            if (user == null || !openid(appid, user).equals(req.getParam("openid"))) {
                ret.set("errcode", 40001).set("errmsg", "invalid credential");
            } else {
                ret.set("openid", openid(appid, user)).set("nickname", user).set("sex", 0).set("province", "")
                        .set("city", "").set("country", "").set("headimgurl", "").set("privilege", JSONUtil.createArray())
                        .set("unionid", SecureUtil.md5(user));
            }
            res.write(ret.toString(), "application/json;charset=utf-8");
        });
        server.start();
    }

    private static String openid(String appid, String user) {
        return "o" + SecureUtil.md5(appid + "/" + user);
    }

    /** A fresh one-time code for the user, as WeChat hands the app once the user agrees. */
    public String authorize(String nickname) {
        String code = IdUtil.fastSimpleUUID();
        codes.put(code, nickname);
        return code;
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.getRawServer().stop(0);
    }
}
