/*
 * Shows a screen titled with the version-info string and fills one text view with the
 * current-version label followed by the app's version name from Util.getVersionName.
 */
package cn.elmelin.suncharger.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.utils.Util;

public class AboutImActivity extends BaseActivity {
    TextView banbenhao;//版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutim);
        setTitle(getResources().getString(R.string.versionInfo));// 设置标题栏的标题
        banbenhao = findViewById(R.id.banbenhao);
        // If reading the version name fails, the error is printed and the text view keeps its
        // layout text.
        try {
            banbenhao.setText(getResources().getString(R.string.currentVersion) + ": " + Util.getVersionName(AboutImActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
