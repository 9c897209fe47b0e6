/*
 * Defines the two outcomes of a print attempt: success, or failure with a message.
 */
package com.cyvinex.third.xprint;

/**
 * 打印回调接口
 *
 */

public interface PrintCallback {
    void success();

    void fail(String errMsg);
}
