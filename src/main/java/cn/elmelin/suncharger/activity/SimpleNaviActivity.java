package cn.elmelin.suncharger.activity;

import android.os.Bundle;
import android.view.MenuItem;

import cn.elmelin.suncharger.R;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;

/**
 * 导航：显示 AMapNavi 刚算好的路线并开始 GPS 导航
 */
public class SimpleNaviActivity extends BaseActivity implements AMapNaviViewListener {

    private AMapNaviView mAMapNaviView;
    private AMapNavi mAMapNavi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_navi);
        setTitle("导航");
        mAMapNaviView = findViewById(R.id.navi_view);
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);

        // The caller starts this screen from onCalculateRouteSuccess, so the shared engine holds
        // the route to follow; no extras are passed.
        mAMapNavi = AMapNavi.getInstance(this);
        mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();
    }

    /**
     * The engine is only stopped, not destroyed: it is shared, and the map screen's route listener
     * stays registered on it.
     */
    private void exitNavi() {
        mAMapNavi.stopNavi();
        finish();
    }

    @Override
    public void onBackPressed() {
        exitNavi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow.
        if (item.getItemId() == android.R.id.home) {
            exitNavi();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNaviCancel() {
        exitNavi();
    }

    /**
     * Not handled here, so the view goes on to onNaviCancel.
     */
    @Override
    public boolean onNaviBackClick() {
        return false;
    }
}
