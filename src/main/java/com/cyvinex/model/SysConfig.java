/*
 * Serializable settings holder; tts_cash stays null, not false, until it is set.
 */
package com.cyvinex.model;

import java.io.Serializable;

public class SysConfig implements Serializable {
    // 收款时语音播报
    public Boolean tts_cash;
}
