/*
 * Shows the about page in a web view. The view is looked up once in onCreate, and the page is
 * loaded from the server host each time the activity resumes.
 */
package cn.elmelin.suncharger.activity;

import android.os.Bundle;
import android.webkit.WebView;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.utils.Util;

public class AboutUsActivity extends BaseActivity {
    private WebView webContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle(getResources().getString(R.string.aboutEnPlus));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches the page again whenever the user comes back
        // to this screen.
        webContent.loadUrl(Util.URL.HOST + "/api/app/user/aboutUs");
    }

    private void initView() {
        webContent = findViewById(R.id.web_content);
    }
}
