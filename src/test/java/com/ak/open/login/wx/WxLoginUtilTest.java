/*
 * Tests WxLoginUtil's sign-in and profile calls against one stub server that the static
 * initializer starts, so all tests share its issued codes and tokens.
 */
package com.ak.open.login.wx;

import com.ak.open.login.wx.entity.dto.DWxLoginPlt;
import com.ak.open.login.wx.entity.dto.DWxUserInfo;
import com.ak.open.login.wx.stub.WxApiStub;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class WxLoginUtilTest {

    // WxLoginUtil reads wx.api once, so the stand-in starts first.
    private static final WxApiStub STUB = new WxApiStub("wxtest", "secret");

    static {
        System.setProperty("wx.api", STUB.url());
    }

    @Test
    void wxLogin() throws Exception {
        String code = STUB.authorize("Alice");
        DWxLoginPlt login = WxLoginUtil.wxLogin("wxtest", "secret", code);
        assertNotNull(login.getAccessToken());
        assertNotNull(login.getOpenId());
        // The stub always answers expires_in 7200, and wxLogin is expected to carry it into
        // expireIn.
        assertEquals(7200, login.getExpireIn());
        assertEquals(code, login.getCode());
    }

    @Test
    void wxLoginFails() {
        // The stub answers errcode 40029 with errmsg invalid code for a code that authorize never
        // issued, and the exception message must carry both.
        Exception e = assertThrows(Exception.class, () -> WxLoginUtil.wxLogin("wxtest", "secret", "unissued"));
        assertTrue(e.getMessage().contains("40029") && e.getMessage().contains("invalid code"), e.getMessage());
    }

    @Test
    void wxUserInfo() throws Exception {
        // The stub removes a code once it is exchanged, so this test gets a fresh code instead of
        // reusing one from another test.
        DWxLoginPlt login = WxLoginUtil.wxLogin("wxtest", "secret", STUB.authorize("Bob"));
        DWxUserInfo user = WxLoginUtil.wxUserInfo(login.getAccessToken(), login.getOpenId());
        assertEquals("Bob", user.getNickname());
        assertEquals(login.getOpenId(), user.getOpenid());
        assertEquals(login.getUnionId(), user.getUnionid());
        // The stub answers errcode 40001 for an access token it never issued, and wxUserInfo must
        // raise that as a RuntimeException.
        assertThrows(RuntimeException.class, () -> WxLoginUtil.wxUserInfo("expired", login.getOpenId()));
    }
}
