/*
 * Follows one scan("pay") request from the launcher WebActivity into ActScanQRCode and back. The
 * Before method captures the intent the launcher started for a result. Each test builds the
 * scanner from that intent, acts on it, then handBack passes the scanner's result code and intent
 * to the launcher. Outcomes are checked on the launcher: onScan with the decoded code, or the
 * failure toast with no onScan call.
 */
package com.cyvinex.third.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.cyvinex.AppHost;
import com.cyvinex.third.x5.AndroidInterface;
import com.cyvinex.views.activity.WebActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The page's scan(action) through ActScanQRCode on Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
public class ActScanQRCodeTest {
    private WebActivity web;
    private ShadowWebView page;
    private Intent request;
    private ActScanQRCode scanner;

    @Before
    public void scan() {
        web = AppHost.startWebActivity();
        page = AppHost.page(AppHost.webView(web));
        ((AndroidInterface) page.getJavascriptInterface("android")).scan("pay");
        request = shadowOf(web).getNextStartedActivityForResult().intent;
    }

    /**
     * The camera permission is granted before the activity is built, because setup runs onCreate.
     * Without it, the scanner leaves camera null and requests the permission instead.
     */
    private void openScanner(boolean cameraGranted) {
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        scanner = Robolectric.buildActivity(ActScanQRCode.class, request).setup().get();
    }

    /** Hands the scanner's result back to the launcher, as the system does. */
    private void handBack() {
        ShadowActivity result = shadowOf(scanner);
        // The original request intent is reused so the launcher matches the result to its pending
        // request.
        shadowOf(web).receiveResult(request, result.getResultCode(), result.getResultIntent());
        AppHost.idle();
    }

    @Test
    public void qrCodeInPreviewReachesPage() throws Exception {
        openScanner(true);
        // The frame is sized from the camera's own preview size so the scanner decodes it with the
        // dimensions it expects.
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode("6901234567892", BarcodeFormat.QR_CODE, size.width, size.height);
        // An NV21 frame is a full luminance plane followed by a half-size interleaved chroma
        // plane, so it holds width*height*3/2 bytes; a 640x480 preview, for example, needs 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Filling with 128 leaves the chroma neutral. The loop then overwrites only the luminance
        // plane, with 0 for dark QR modules and 255 for light ones.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        // Delivers the frame through the preview callback as the camera would. The scanner decodes
        // it and sets the result that handBack reads.
        shadowOf(scanner.camera).invokePreviewCallback(nv21);
        handBack();
        assertEquals("javascript:onScan('pay','6901234567892')", page.getLastLoadedUrl());
    }

    @Test
    public void cancelledScanShowsToast() {
        openScanner(true);
        // Backing out without a code yields a result that the launcher turns into the failure
        // toast.
        scanner.onBackPressed();
        handBack();
        assertEquals("扫码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutCameraPermissionAsksAndARefusalFailsTheScan() {
        openScanner(false);
        assertNull(scanner.camera);
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal sets result_type 2 on the scanner's result intent, unlike the 1 that
        // accompanies a decoded code.
        assertEquals(2, shadowOf(scanner).getResultIntent().getIntExtra("result_type", 0));
        handBack();
        assertEquals("扫码失败", ShadowToast.getTextOfLatestToast());
        // A refused scan must not reach the page's onScan.
        assertFalse(page.getLastLoadedUrl().startsWith("javascript:onScan"));
    }
}
