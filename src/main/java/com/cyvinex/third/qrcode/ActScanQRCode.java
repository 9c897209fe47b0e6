/*
 * Scanner activity started for a result. onResume opens the camera once CAMERA permission is held,
 * and asks for it at most once. surfaceCreated attaches the preview, and each preview frame goes
 * through the QR reader until one decodes. Every exit goes through finishWith with RESULT_OK:
 * result_type 1 carries the text, and 2 marks denial, camera or preview failure, or back. The
 * camera field is the state shared by these lifecycle and surface callbacks: onPause releases it
 * and the next onResume opens it again.
 */
package com.cyvinex.third.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyvinex.views.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫码页：打开摄像头，从预览帧中识别二维码。
 * 结果：result_type 1 + result_data 为识别内容；result_type 2 为失败、取消或未获摄像头权限。
 */
public class ActScanQRCode extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "ActScanQRCode";
    private static final int REQUEST_CAMERA = 1;

    /**
     * Non-null only between a successful open and onPause, and openCamera returns early while it
     * is set, so repeated resumes do not open it twice.
     */
    Camera camera;
    /** 本页只申请一次：拒绝后结束时的 onResume 不再申请 */
    private boolean askingPermission;
    private final QRCodeReader reader = new QRCodeReader();

    /**
     * The caller reads the outcome in onActivityResult under this requestCode; the result code is
     * always RESULT_OK, so it must check result_type.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ActScanQRCode.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preview holder gets this activity as callback right after the layout is set, before
        // any camera exists. surfaceCreated ignores a null camera, and openCamera calls it again
        // later.
        setContentView(R.layout.act_scan_qrcode);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (!askingPermission) {
            askingPermission = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which Android delivers when the request is interrupted,
        // counts as denial and finishes with type 2.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finishWith(2, null);
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() takes the first back-facing camera and can return null when there is
            // none, so both the catch and the null check below are needed.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.d(TAG, "摄像头打开失败：" + e.getMessage());
        }
        if (camera == null) {
            finishWith(2, null);
            return;
        }
        camera.setPreviewCallback(this);
        // 授权后才打开时，预览界面可能已建好
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // When permission arrives after the surface already exists, surfaceCreated will not fire
        // again, so it is called here to start the preview.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Clearing the frame callback first stops frames from arriving during stopPreview and
            // after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            finishWith(2, null);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read again for every frame. The whole frame is used as luminance
        // data with no crop, and false means it is not mirrored.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            finishWith(1, text);
        } catch (ReaderException e) {
            // 本帧未识别到二维码，等待下一帧
        } finally {
            // The reset sits in finally, so the reader's state is cleared after a decoded frame
            // and after a failed one alike.
            reader.reset();
        }
    }

    @Override
    public void onBackPressed() {
        finishWith(2, null);
    }

    private void finishWith(int type, String text) {
        Intent data = new Intent();
        data.putExtra("result_type", type);
        // result_data is null for type 2.
        data.putExtra("result_data", text);
        setResult(RESULT_OK, data);
        finish();
    }
}
