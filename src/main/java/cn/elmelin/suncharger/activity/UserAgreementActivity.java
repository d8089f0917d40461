package cn.elmelin.suncharger.activity;

import android.os.Bundle;
import android.webkit.WebView;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.utils.Util;

/**
 * 用户协议、隐私政策: shows the page whose server path comes in the extra "url", under the title
 * in the extra "title".
 */
public class UserAgreementActivity extends BaseActivity {
    private WebView webContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        setTitle(getIntent().getStringExtra("title"));
        initView();
    }

    private void initView() {
        webContent = findViewById(R.id.web_content);
        // The extra is a path such as "/api/app/aboutUs/agreement" on the app's server.
        webContent.loadUrl(Util.URL.HOST + getIntent().getStringExtra("url"));
    }
}
