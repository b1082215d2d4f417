/*
 * Holds one WeChat sign-in result as a Lombok data object built by builder, including the one-time
 * code that was exchanged.
 */
package com.ak.open.login.wx.entity.dto;

import lombok.Builder;
import lombok.Data;

/**
 * 微信登录结果
 */
@Data
@Builder
public class DWxLoginPlt {
    private String accessToken;
    private Integer expireIn;
    private String refreshToken;
    private String openId;
    private String scope;
    private String unionId;
    private String code;
}
