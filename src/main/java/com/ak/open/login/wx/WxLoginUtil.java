package com.ak.open.login.wx;

import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.ak.open.login.wx.entity.dto.DWxLoginPlt;
import com.ak.open.login.wx.entity.dto.DWxUserInfo;

import java.util.HashMap;

/**
 * 微信登录
 */
public class WxLoginUtil {

    /** API host: the system property wx.api, read once. */
    private static final String WX_API = System.getProperty("wx.api", "https://api.weixin.qq.com");
    private static final String WX_LOGIN_BASE_URL = WX_API + "/sns/oauth2/access_token";
    private static final String WX_USERINFO_BASE_URL = WX_API + "/sns/userinfo";
    /**
     * Timeout in milliseconds, shared by both requests.
     */
    private static final int REQUEST_TIME_OUT = 3000;

    /**
     * 微信登录
     *
     * @param appid     应用唯一标识
     * @param appSecret secret
     * @param code      前台输入
     */
    public static DWxLoginPlt wxLogin(String appid, String appSecret, String code) throws Exception {
        // Hutool sends these entries as query parameters on the GET request.
        HashMap<String, Object> loginParams = new HashMap<>();
        loginParams.put("appid", appid);
        loginParams.put("secret", appSecret);
        loginParams.put("code", code);
        loginParams.put("grant_type", "authorization_code");//必填
        // 获取access_token  openId
        String loginRet = HttpUtil.get(WX_LOGIN_BASE_URL, loginParams, REQUEST_TIME_OUT);
        // A body that is not a JSON object makes parsing throw before any field is read.
        JSONObject loginRetObj = JSONUtil.parseObj(loginRet);
        Integer errcode = loginRetObj.getInt("errcode");
        // The token endpoint includes errcode only in failure replies, so its presence alone marks
        // a failed exchange. Both errcode and errmsg go into the thrown message.
        if (errcode != null) {
            String errmsg = loginRetObj.getStr("errmsg");
            throw new Exception("微信登录失败 code:" + errcode + " msg:" + errmsg);
        }
        // Fields missing from the reply, such as unionid when it is not granted, are stored as
        // null.
        //  access_token	接口调用凭证
        //  expires_in	access_token接口调用凭证超时时间，单位（秒）
        //  refresh_token	用户刷新access_token
        //  openid	授权用户唯一标识
        //  scope	用户授权的作用域，使用逗号（,）分隔
        //  unionid	当且仅当该移动应用已获得该用户的userinfo授权时，才会出现该字段
        //  errcode	错误码
        //  errmsg	错误信息
        // 创建对象
        // The caller's code is kept on the result alongside the tokens.
        return DWxLoginPlt.builder()
                .accessToken(loginRetObj.getStr("access_token"))
                .expireIn(loginRetObj.getInt("expires_in"))
                .refreshToken(loginRetObj.getStr("refresh_token"))
                .openId(loginRetObj.getStr("openid"))
                .scope(loginRetObj.getStr("scope"))
                .unionId(loginRetObj.getStr("unionid"))
                .code(code)
                .build();
    }

    /**
     * 微信用户信息
     */
    public static DWxUserInfo wxUserInfo(String accessToken, String openid) {
        HashMap<String, Object> uiParams = new HashMap<>();
        uiParams.put("access_token", accessToken);
        uiParams.put("openid", openid);
        // Needs the access token and openid from a successful wxLogin call.
        String uiRet = HttpUtil.get(WX_USERINFO_BASE_URL, uiParams, REQUEST_TIME_OUT);
        JSONObject uiRetObj = JSONUtil.parseObj(uiRet);
        Integer errcode = uiRetObj.getInt("errcode");
        if (errcode != null) {
            throw new IllegalStateException("微信用户信息失败 code:" + errcode + " msg:" + uiRetObj.getStr("errmsg"));
        }
        return DWxUserInfo.builder()
                .openid(uiRetObj.getStr("openid"))//授权用户唯一标识
                .nickname(uiRetObj.getStr("nickname"))// 用户昵称
                .sex(uiRetObj.getInt("sex"))//	用户的性别，值为1时是男性，值为2时是女性，值为0时是未知
                .province(uiRetObj.getStr("province"))//	用户个人资料填写的省份
                .city(uiRetObj.getStr("city"))//	普通用户个人资料填写的城市
                .country(uiRetObj.getStr("country"))//	国家，如中国为 CN
                .headimgurl(uiRetObj.getStr("headimgurl"))// 用户头像，最后一个数值代表正方形头像大小（有 0、46、64、96、132 数值可选，0 代表 640*640 正方形头像），用户没有头像时该项为空
                .privilege(uiRetObj.getStr("privilege"))//	用户特权信息，json 数组，如微信沃卡用户为（chinaunicom）
                .unionid(uiRetObj.getStr("unionid"))	//  用户统一标识。针对一个微信开放平台账号下的应用，同一用户的 unionid 是唯一的。
                .build();
    }
}
