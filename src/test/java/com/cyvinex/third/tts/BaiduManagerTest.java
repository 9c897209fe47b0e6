/*
 * Checks speech through Robolectric's TextToSpeech shadow. The bridge's doTTS speaks unless the
 * saved config has tts_cash false. BaiduManager.speck reports a result code to its callback until
 * release, after which it speaks nothing and reports -1.
 */
package com.cyvinex.third.tts;

import com.cyvinex.AppHost;
import com.cyvinex.third.x5.AndroidInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Speech: the page's doTTS under the saved tts_cash, and BaiduManager's speck and release. */
@RunWith(RobolectricTestRunner.class)
public class BaiduManagerTest {

    /** What the speech engine started by App.onCreate has spoken. */
    static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void doTtsSpeaksUnlessTtsCashSavedFalse() {
        AndroidInterface bridge = (AndroidInterface) AppHost.page(AppHost.webView(AppHost.startWebActivity()))
                .getJavascriptInterface("android");
        // With no config saved yet, doTTS still speaks; only an explicit false mutes it, and a
        // later true turns it back on.
        bridge.doTTS("无配置");
        bridge.setSysConfig("{\"tts_cash\":false}");
        bridge.doTTS("已静音");
        bridge.setSysConfig("{\"tts_cash\":true}");
        bridge.doTTS("已开启");
        AppHost.idle();
        assertEquals(Arrays.asList("无配置", "已开启"), spoken());
    }

    @Test
    public void speckGivesResultCodeUntilReleased() {
        int[] codes = {9, 9};
        BaiduManager.getInstance().speck("收款成功", result -> codes[0] = result);
        // The spoken list is captured before release and checked again after the released calls,
        // both times expecting only the first text.
        List<String> before = spoken();
        BaiduManager.release();
        BaiduManager.getInstance().speck("已释放", result -> codes[1] = result);
        BaiduManager.getInstance().speck("已释放");
        assertEquals(0, codes[0]);
        assertEquals(-1, codes[1]);
        assertEquals(Arrays.asList("收款成功"), before);
        assertEquals(before, spoken());
    }
}
