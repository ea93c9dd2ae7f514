package com.midevio.sdk.floatwindow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.BaseGameSDKManager;
import com.midevio.sdk.SdkTestCase;
import com.midevio.sdk.sideview.HomePageWindow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class FloatViewTest extends SdkTestCase {
    @Before
    public void resetFloat() {
        FloatView.instance = null;
        FloatView.floatLayout = null;
        FloatView.logoutListener = null;
        HomePageWindow.instance = null;
        BaseGameSDKAppService.isopenfloat = true;
        com.midevio.sdk.util.ApiClient.getInstance(game).baseUrls = new String[]{server.url().replace("127.0.0.1", "localhost")};
    }

    private final java.util.List<String> logouts = new java.util.ArrayList<>();
    private final com.midevio.sdk.domain.OnLogoutListener listener = new com.midevio.sdk.domain.OnLogoutListener() {
        public void logoutSuccess(com.midevio.sdk.domain.LogoutcallBack cb) { logouts.add(cb.username); }
        public void logoutError(com.midevio.sdk.domain.LogoutErrorMsg msg) { }
    };

    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void ballShownAndHidden() throws Exception {
        login("alice", "secret1");
        BaseGameSDKManager.getInstance(game).showFloatView(listener);
        await(() -> FloatView.floatLayout != null);
        assertTrue(windowViews().contains(FloatView.floatLayout));
        assertEquals(View.VISIBLE, FloatView.floatLayout.getVisibility());
        BaseGameSDKManager.getInstance(game).hideFloatViewForce();
        await(() -> FloatView.floatLayout.getVisibility() == View.GONE);
        BaseGameSDKManager.getInstance(game).showFloatViewForce();
        await(() -> FloatView.floatLayout.getVisibility() == View.VISIBLE);
        FloatView.instance.floatView.performClick();
        assertNotNull(HomePageWindow.instance);
        assertFalse(windowViews().contains(FloatView.floatLayout));
    }
}
