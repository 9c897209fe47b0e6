/*
 * Shows a payment QR code on a secondary display. init returns null when ScreenManager finds no
 * presentation display, and onCreate inflates the layout and puts a QRCodeUtil bitmap of a fixed
 * URL into the image view.
 */
package com.sunmi.sdk.present;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.widget.ImageView;

import com.sunmi.sdk.BasePresentation;
import com.sunmi.sdk.R;
import com.sunmi.sdk.utils.QRCodeUtil;
import com.sunmi.sdk.utils.ScreenManager;

public class PayQRCodeDisplay extends BasePresentation {

    public PayQRCodeDisplay(Context outerContext, Display display) {
        super(outerContext, display);
    }

    public static PayQRCodeDisplay init(Context ctx) {
        ScreenManager screenManager = ScreenManager.getInstance();
        screenManager.init(ctx);
        Display presentationDisplays = screenManager.getPresentationDisplays();
        if (presentationDisplays == null) {
            return null;
        }
        return new PayQRCodeDisplay(ctx, presentationDisplays);
    }


    ImageView qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_qrcode_layout);
        qrcode = findViewById(R.id.qrcode);
        // The encoded content is constant, so every instance shows the same code whatever the
        // payment.
        qrcode.setImageBitmap(QRCodeUtil.createQRCodeBitmap("http://www.baidu.com", 100, 100));
    }

}
