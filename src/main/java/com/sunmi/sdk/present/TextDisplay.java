/*
 * Drives a payment status screen on a secondary display. init returns null without a presentation
 * display, and onCreate binds the views. update then sets the background, icon, tip text and
 * amount for states -1, 0, 1 and 2, and any other value shows a welcome screen. Failure and
 * success schedule a delayed follow-up on root, kept in pending and cancelled by the next update,
 * so a late timer never overwrites a newer state. welcome sets the greeting and then calls update
 * with 99, which falls to the default branch.
 */
package com.sunmi.sdk.present;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sunmi.sdk.BasePresentation;
import com.sunmi.sdk.R;
import com.sunmi.sdk.utils.ScreenManager;

public class TextDisplay extends BasePresentation {

    private LinearLayout root;
    private TextView txtMoney, txtPayTip, txtWelcome;
    private ImageView imgState;
    private ProgressBar presentProgress;

    public TextDisplay(Context outerContext, Display display) {
        super(outerContext, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vice_text_min_layout);
        root = findViewById(R.id.root);

        txtMoney = findViewById(R.id.txtMoney);
        txtPayTip = findViewById(R.id.txtPayTip);
        txtWelcome = findViewById(R.id.txtWelcome);
        imgState = findViewById(R.id.imgState);

        presentProgress = findViewById(R.id.present_progress);
    }

    public static TextDisplay init(Context ctx) {
        ScreenManager screenManager = ScreenManager.getInstance();
        screenManager.init(ctx);
        Display presentationDisplays = screenManager.getPresentationDisplays();
        if (presentationDisplays == null) {
            return null;
        }
        return new TextDisplay(ctx, presentationDisplays);
    }


    public void welcome(final String txt) {
        // The pay_welcome string is formatted with txt before the default branch puts tips_welcome
        // in the amount line.
        txtWelcome.setText(String.format(getResources().getString(R.string.pay_welcome), txt));
        update(txt, 99);
    }

    /**
     * Holds the last state passed to update; the thank-you timer after success leaves it at 2,
     * while the failure timer sets it back to 0.
     */
    public int state;

    // The delayed change the last failure or success left, cancelled by the next update.
    private Runnable pending;

    /**
     * @param txt   显示付款的钱
     * @param state 0 请给钱 1 支付中 2支付成功 -1 支付失败
     */
    public void update(final String txt, int state) {
        this.state = state;
        // Drops the timer left by an earlier -1 or 2 so it cannot fire after this newer state is
        // drawn.
        root.removeCallbacks(pending);
        // Every branch starts with the progress bar hidden and the icon shown; only state 1 shows
        // the spinner again, and only the thank-you timer hides the icon.
        presentProgress.setVisibility(View.GONE);
        imgState.setVisibility(View.VISIBLE);
        switch (state) {
            case -1:
                root.setBackgroundResource(R.drawable.present_bg_text4);
                imgState.setImageResource(R.drawable.present_pay_iv4);
                txtPayTip.setText(R.string.pay_fail);
                txtMoney.setText(zoomString("￥" + txt));
                presentProgress.setVisibility(View.GONE);
                txtMoney.setVisibility(View.VISIBLE);
                txtPayTip.setVisibility(View.VISIBLE);
                // The amount is drawn at size 136 when isMinScreen is true and at 68 otherwise.
                txtMoney.setTextSize(ScreenManager.getInstance().isMinScreen() ? 136 : 68);

                // After 3 seconds a failure falls back to state 0 with the same amount, unless
                // another update comes first.
                root.postDelayed(pending = new Runnable() {
                    @Override
                    public void run() {
                        // Re-enters update, so state becomes 0 and the same amount is shown again
                        // with the give-money tip.
                        update(txt, 0);
                    }
                }, 3000);

                break;
            case 0:
                root.setBackgroundResource(R.drawable.present_bg_text1);
                imgState.setImageResource(R.drawable.present_pay_iv1);
                txtPayTip.setText(R.string.pay_give_money);
                txtMoney.setText(zoomString("￥" + txt));
                txtMoney.setVisibility(View.VISIBLE);
                txtPayTip.setVisibility(View.VISIBLE);
                txtMoney.setTextSize(ScreenManager.getInstance().isMinScreen() ? 136 : 68);
                break;
            case 1:
                root.setBackgroundResource(R.drawable.present_bg_text1);
                imgState.setImageResource(R.drawable.present_pay_iv1);
                txtPayTip.setText(R.string.pay_paying_wait);
                txtMoney.setText(zoomString("￥" + txt));
                presentProgress.setVisibility(View.VISIBLE);
                txtMoney.setVisibility(View.VISIBLE);
                txtPayTip.setVisibility(View.VISIBLE);
                txtMoney.setTextSize(ScreenManager.getInstance().isMinScreen() ? 136 : 68);
                break;
            case 2:
                root.setBackgroundResource(R.drawable.present_bg_text2);
                imgState.setImageResource(R.drawable.present_pay_iv2);
                txtPayTip.setText(R.string.pay_confirm);
                txtMoney.setText(zoomString("￥" + txt));
                txtMoney.setVisibility(View.VISIBLE);
                txtPayTip.setVisibility(View.VISIBLE);
                txtMoney.setTextSize(ScreenManager.getInstance().isMinScreen() ? 136 : 68);
                // playAnim casts the icon drawable to AnimationDrawable, so present_pay_iv2 must
                // be an animation drawable or this throws ClassCastException.
                playAnim();

                // After 5 seconds the amount is replaced by a thank-you message, unless another
                // update comes first.
                root.postDelayed(pending = new Runnable() {
                    @Override
                    public void run() {
                        // Five seconds later the amount is replaced by the thank-you text at the
                        // smaller 100 or 50 size, and the tip and icon are hidden.
                        txtMoney.setText(R.string.pay_thank_you);
                        txtMoney.setVisibility(View.VISIBLE);
                        txtPayTip.setVisibility(View.GONE);
                        imgState.setVisibility(View.GONE);
                        txtMoney.setTextSize(ScreenManager.getInstance().isMinScreen() ? 100 : 50);
                    }
                }, 5 * 1000);
                break;
            default:
                root.setBackgroundResource(R.drawable.present_bg_text3);
                imgState.setImageResource(R.drawable.present_pay_iv3);
                // txt is not shown here; this branch covers every state outside -1 to 2, such as
                // the 99 from welcome.
                txtMoney.setText(R.string.tips_welcome);
                txtMoney.setVisibility(View.VISIBLE);
                txtPayTip.setVisibility(View.GONE);
                txtMoney.setTextSize(ScreenManager.getInstance().isMinScreen() ? 100 : 50);
                break;
        }
    }

    /**
     * Shrinks only the first character, the ￥ prefix that every caller adds, to 65% size; for
     * "￥12.50" the symbol is smaller while "12.50" keeps full size.
     */
    private SpannableString zoomString(String txtMoney) {
        SpannableString spanString = new SpannableString(txtMoney);
        spanString.setSpan(new RelativeSizeSpan(0.65f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    void playAnim() {
        ((AnimationDrawable) imgState.getDrawable()).start();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
