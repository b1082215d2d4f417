/*
 * Holds a WeChat user profile as a Lombok data object with a builder, with fields named like the
 * userinfo JSON keys.
 */
package com.ak.open.login.wx.entity.dto;

import lombok.Builder;
import lombok.Data;

/**
 * 微信用户信息
 */
@Data
@Builder
public class DWxUserInfo {
    private String openid;
    private String nickname;
    private Integer sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private String privilege;
    private String unionid;
}
