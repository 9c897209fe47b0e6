package com.cyvinex.views.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.cyvinex.base.BaseTabHomeFragment;
import com.cyvinex.base.webview.AgentWebActivity;
import com.cyvinex.views.R;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.grouplist.XUIGroupListView;
import com.xuexiang.xutil.app.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Page(anim = CoreAnim.none,name = "关于")
public class AboutFragment extends BaseTabHomeFragment {
    @BindView(R.id.about_list)
    XUIGroupListView mAboutGroupListView;

    @BindView(R.id.version)
    TextView mVersionTextView;

    @BindView(R.id.copyright)
    TextView mCopyrightTextView;

    @Override
    protected void initViews() {
        mVersionTextView.setText(String.format("版本号：%s", AppUtils.getAppVersionName()));

        XUIGroupListView.newSection(getContext())
                .addItemView(mAboutGroupListView.createItemView(getResources().getString(R.string.about_item_app)), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The %d slot receives the current time in epoch milliseconds, so every
                        // click builds a different query string, while the part after the hash
                        // picks the page path.
                        String url = String.format("https://catering.shop.example/index.html?v=%d&app=android/#%s",new Date().getTime(),"/user/shop/index");
                        goWeb(url);
                    }
                })
                .addItemView(mAboutGroupListView.createItemView(getResources().getString(R.string.about_item_homepage)), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goWeb("http://www.vendor.example/");
                    }
                })
                .addTo(mAboutGroupListView);

        // The pattern keeps only the four-digit year, and the fixed locale keeps its digits in one
        // form.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.CHINA);
        String date = simpleDateFormat.format(new Date());
        // The year fills the placeholder in the about_copyright string resource, so the line
        // follows the device clock each time the view is built.
        mCopyrightTextView.setText(String.format(getResources().getString(R.string.about_copyright),date));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    /**
     * 进入浏览器
     * */
    public void goWeb(String url){
        // The address travels under the extra key "key_url", which the receiving activity has to
        // read under the same name.
        Intent intent = new Intent(getContext(), AgentWebActivity.class);
        intent.putExtra("key_url",url);
        startActivity(intent);
    }
}
