package com.cyvinex.utils;

import com.cyvinex.model.SysConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Unsaved keys: the back key unboxes isHomePage, BaiduManager checks sysConfig for null. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    @Test
    public void unsavedFlagIsFalseAndUnsavedObjectNull() {
        assertFalse(PreferenceUtil.find("isHomePage", Boolean.class));
        assertNull(PreferenceUtil.find("sysConfig", SysConfig.class));
    }
}
