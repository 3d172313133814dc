/*
 * Runs WXEntryActivity with each of two WechatHandlerActivity command types. With the show-message
 * command it toasts the extra info string; with the get-message command it starts
 * AppFlashActivity.
 */
package com.evvenix.sylzg.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evvenix.sylzg.AppFlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Puts the command type and the extra info "guess/16" into the intent. Only create() runs, so
     * both behaviours must happen in onCreate.
     */
    private WXEntryActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_COMMAND_TYPE, type)
                .putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "guess/16");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    @Test
    public void showMessageToastsItsExtInfo() {
        open(WechatHandlerActivity.COMMAND_SHOWMESSAGE_FROM_WX);
        assertEquals("guess/16", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getMessageOpensTheLauncher() {
        WXEntryActivity activity = open(WechatHandlerActivity.COMMAND_GETMESSAGE_FROM_WX);
        assertEquals(AppFlashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
