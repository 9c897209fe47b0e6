// Stand-in for Baidu's online speech SDK (com.baidu.tts.client), not served. Plain stand-in for the
// speech cloud: it speaks through Android's own TextToSpeech engine (Chinese), so app id, keys and
// auth are accepted and not checked; speed and pitch (0-15, 5 = normal) are applied to the engine.
package com.baidu.tts.client;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_AUDIO_ENCODE = "audio_encode";
    public static final String AUDIO_ENCODE_PCM = "pcm";
    public static final String PARAM_AUDIO_RATE = "audio_rate";
    public static final String AUDIO_BITRATE_PCM = "pcm_16k";
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<String, String>();
    private Context context;
    private TextToSpeech tts;
    private int utteranceCount;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public void auth(TtsMode mode) {
    }

    /**
     * Only speed and pitch are ever read back, through scale. Volume, speaker and the audio
     * settings are stored and have no effect, unlike in Baidu's SDK, which applies them.
     */
    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * Returns 0 before the engine is ready. Speed and pitch are applied only once, in onInit, so a
     * later setParam does not change them here.
     */
    public int initTts(TtsMode mode) {
        if (context == null) {
            return -1;
        }
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS && tts != null) {
                    tts.setLanguage(Locale.CHINA);
                    tts.setSpeechRate(scale(PARAM_SPEED));
                    tts.setPitch(scale(PARAM_PITCH));
                }
            }
        });
        return 0;
    }

    public int speak(String text) {
        if (tts == null) {
            return -1;
        }
        int result = tts.speak(text, TextToSpeech.QUEUE_ADD, null, "utterance-" + (++utteranceCount));
        return result == TextToSpeech.SUCCESS ? 0 : -2;
    }

    public int stop() {
        return tts == null ? -1 : (tts.stop() == TextToSpeech.SUCCESS ? 0 : -2);
    }

    public void release() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) instance = null;
        }
    }

    /** Maps a 0-15 level (5 = normal) onto the engine's multiplier (1.0 = normal). */
    private float scale(String key) {
        String value = params.get(key);
        try {
            return value == null ? 1f : Math.max(1, Integer.parseInt(value)) / 5f;
        } catch (NumberFormatException e) {
            return 1f;
        }
    }
}
