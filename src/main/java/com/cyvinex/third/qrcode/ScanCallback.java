/*
 * Callback for a scan: success receives the decoded string; fail reports that no code was read.
 */
package com.cyvinex.third.qrcode;

public interface ScanCallback {
    void success(String code);
    void fail();
}
