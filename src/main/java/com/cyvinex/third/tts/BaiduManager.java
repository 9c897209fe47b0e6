/*
 * Wraps a speech synthesizer from the TTS SDK behind a lazily created singleton, keeping the
 * engine in static state. init must run before speaking: it sets the credentials, online mode, PCM
 * encoding and voice parameters, then calls initTts. The one-argument speck plays text only when
 * the stored config allows it, while the listener overload always tries and reports the result
 * code. release stops and clears the engine, after which speck only logs an error until init runs
 * again.
 */
package com.cyvinex.third.tts;

import android.content.Context;
import android.util.Log;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.cyvinex.model.SysConfig;
import com.cyvinex.utils.PreferenceUtil;

public class BaiduManager {
    private static final String TAG = "BaiduManager";

    private static Context context;
    private static SpeechSynthesizer mSpeechSynthesizer;//百度TTS

    private static String appId = "YOUR_APP_ID";
    private static String appKey = "YOUR_API_KEY";
    private static String secretKey = "YOUR_SECRET_KEY";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static BaiduManager instance;// 单例模式防止多线程问题

    public static BaiduManager getInstance() {
        if (instance == null) {
            synchronized (BaiduManager.class) {
                if (instance == null) {
                    instance = new BaiduManager();
                }
            }
        }
        return instance;
    }

    public interface SpeckListenser {
        void done(int result);
    }


    /**
     * 初始化
     */
    public BaiduManager init(Context ctx) {
        context = ctx;
        // The SDK's shared engine is fetched and fully reconfigured on every init call.
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        int result = mSpeechSynthesizer.setAppId(appId);
        checkResult(result, "setAppId");
        result = mSpeechSynthesizer.setApiKey(appKey, secretKey);
        checkResult(result, "setApiKey");
        mSpeechSynthesizer.auth(TtsMode.ONLINE); // 纯在线
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_ENCODE, SpeechSynthesizer.AUDIO_ENCODE_PCM);// 设置音频编码为PCM
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_PCM);// 设置PCM音频比特率
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");// 设置发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "5");// 设置合成的音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");// 设置合成的语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "7");// 设置合成的语调
        result = mSpeechSynthesizer.initTts(TtsMode.ONLINE);
        checkResult(result, "initTts");
        // Returns the singleton field, which is this object when init is reached through
        // getInstance().
        return instance;
    }

    /**
     * TTS播报字符串
     */
    public void speck(String text) {
        if (text == null || text.length() == 0) {
            return;
        }

        if (mSpeechSynthesizer == null) {
            Log.e(TAG, "语音组件尚未初始化");
            return;
        }
        // With no stored config, speech defaults to enabled; a stored config whose tts_cash is
        // false suppresses it.
        SysConfig config = PreferenceUtil.find("sysConfig", SysConfig.class);
        if (config == null) {
            config = new SysConfig();
            config.tts_cash = true;
        }
        if (config.tts_cash) {
            int result = mSpeechSynthesizer.speak(text);
            checkResult(result, "speak");
        }
        return;
    }

    /**
     * 关闭tts
     */
    public static void release() {
        // Nulling the field afterwards makes later speck calls take the not-initialized path.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }

    /**
     * TTS播报字符串
     */
    public void speck(String text, SpeckListenser listenser) {
        // Unlike the other overload, this one has no empty-text check and no config gate; the
        // listener gets -1 when the engine is missing, otherwise the speak result code.
        if (mSpeechSynthesizer == null) {
            Log.e(TAG, "语音组件尚未初始化");
            if (listenser != null) {
                listenser.done(-1);
            }
            return;
        }
        int result = mSpeechSynthesizer.speak(text);
        checkResult(result, "speak");
        if (listenser != null) {
            listenser.done(result);
        }
    }


    private void checkResult(int result, String method) {
        // Zero means success; any other code is only logged, never thrown.
        if (result != 0) {
            Log.e(TAG, "error code :" + result + " method:" + method);
        } else {
            Log.d(TAG, method);
        }
    }

}
