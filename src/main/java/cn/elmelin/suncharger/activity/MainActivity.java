package cn.elmelin.suncharger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.zhy.m.permission.MPermissions;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.fragment.Appointment;
import cn.elmelin.suncharger.fragment.Charge;
import cn.elmelin.suncharger.fragment.LogIn;
import cn.elmelin.suncharger.fragment.User;
import cn.elmelin.suncharger.utils.Util;

/**
 * The start: three tabs, home (the map and its stations), charge, and me (User when logged in,
 * LogIn otherwise). Tabs are added once and then hidden and shown, so that they get
 * onHiddenChanged.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        Common.OnShowLoginPager {

    /** Util.frgmentIndex's value that asks for the me tab to be shown again. */
    private static final int INDEX_ME = 1;

    private RadioGroup tabs;
    private Appointment home;
    private Charge charge;
    private Fragment me;
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Util.configBean == null) {
            Util.loadLoginInfo(this);
        }
        Common.setOnShowLoginPager(this);
        home = new Appointment();
        charge = new Charge();
        tabs = findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(this);
        tabs.check(R.id.tab_home);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Util.frgmentIndex == INDEX_ME) {
            Util.frgmentIndex = 0;
            // WXActivity's binding keeps only the token: the login is that token, as a saved one is.
            Util.loginWithToken();
            rebuildMe();
            tabs.check(R.id.tab_me);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tab_home) {
            show(home);
        } else if (checkedId == R.id.tab_charge) {
            show(charge);
        } else if (checkedId == R.id.tab_me) {
            boolean first = me == null;
            if (first) me = loggedIn() ? new User() : new LogIn();
            show(me);
            // User reads the account when it is shown again (onHiddenChanged); its first show reads it here.
            if (first && me instanceof User) ((User) me).getUserInfo();
        }
    }

    private static boolean loggedIn() {
        return Util.configBean != null && !TextUtils.isEmpty(Util.configBean.getToken());
    }

    private void show(Fragment fragment) {
        if (fragment == current) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) transaction.hide(current);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_container, fragment);
        }
        transaction.commitNow();
        current = fragment;
    }

    /** Puts User or LogIn, as the login now is, in the me tab. */
    private void rebuildMe() {
        if (me != null) {
            getSupportFragmentManager().beginTransaction().remove(me).commitNow();
            if (current == me) current = null;
            me = null;
        }
        if (tabs.getCheckedRadioButtonId() == R.id.tab_me) onCheckedChanged(tabs, R.id.tab_me);
    }

    /** User calls it after SettingActivity logged out. */
    public void logout() {
        rebuildMe();
    }

    /** The token expired or is unknown: log out as SettingActivity does, and open the login. */
    @Override
    public void showLoginPage() {
        Util.password = "";
        Util.unionId = "";
        Util.configBean = null;
        Util.token = "";
        Util.loginType = -1;
        Util.saveLoginInfo(this);
        rebuildMe();
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Appointment has no handler of its own for its permission results: they are passed on here
        // (the lower 16 bits are the fragment's own request code).
        MPermissions.onRequestPermissionsResult(home, requestCode & 0xffff, permissions, grantResults);
    }
}
