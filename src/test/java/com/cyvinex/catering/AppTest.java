/*
 * Checks the permission-denied listener registered with XAOP at app start: it toasts a fixed
 * prefix followed by the denied permissions joined by commas, so [a, b] ends in "a,b".
 */
package com.cyvinex.catering;

import com.xuexiang.xaop.XAOP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void permissionDeniedToast() {
        XAOP.getOnPermissionDeniedListener().onDenied(Arrays.asList("a", "b"));
        assertEquals("权限申请被拒绝:a,b", ShadowToast.getTextOfLatestToast());
    }
}
