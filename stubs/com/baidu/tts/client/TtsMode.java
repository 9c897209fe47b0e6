// Stand-in for Baidu's online speech SDK (com.baidu.tts.client), not served: synthesis mode.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
