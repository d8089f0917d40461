/*
 * Settings screen that handles account actions, legal pages, a support call and in-app upgrades. A
 * version check posts the package name and version code, and handler reads the reply. If the reply
 * describes a newer build, handler offers an update, which first asks for storage write permission
 * through MPermissions. Once permission is granted, download streams the APK on a worker thread
 * into Util.DOWNLOAD_PATH, sending byte counts back to handler to move the progress dialog, then
 * opens the file with the APK MIME type. urlConnection, fos, bis and canceled are shared by the
 * worker thread, fetchResult and cancelDownload, so a cancel closes the very streams the worker is
 * reading.
 */
package cn.elmelin.suncharger.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.bean.PackageInfoBean;
import cn.elmelin.suncharger.utils.Util;
import cn.elmelin.suncharger.widget.CustomDialog;
import cn.elmelin.suncharger.widget.CustomProgressDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.crash.PgyCrashManager;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SettingActivity";
    /**
     * Request code for the storage permission; the proxy class matches the same 1001 to route the
     * grant or denial back here.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 1001;
    /**
     * Bytes written so far in the current download; dividing it by fileSize gives the percentage
     * shown.
     */
    private float prevProgress = 0;
    /**
     * Set by cancelDownload; it stops the read loop, skips opening the file and silences the error
     * toast in the worker's catch.
     */
    private boolean canceled = false;
    /**
     * The parsed "content" object of the latest upgrade reply; requestContactSuccess reads
     * versionCode and fileName from it, so it must be set before the permission is asked for.
     */
    private JSONObject content = null;
    /**
     * The what codes handled by handler; 3 is the code handed to Util.createRecycleTimer in
     * download.
     */
    private final int HANDLER_ACTION_GET_UPGRADE_INFO = 1,
            HANDLER_ACTION_UPDATE_PROGRESS = 2,
            HANDLER_ACTION_CHECK_NETSTATUS = 3;
    /**
     * Used both as the request code for ModifyPwdActivity and as the result code that makes this
     * screen close in onActivityResult.
     */
    private final int MODIFY_PWD_RESULT = 3;
    /**
     * First taken from the upgrade reply, then replaced in fetchResult by the response's content
     * length, which is the value progress is measured against.
     */
    private float fileSize;
    private FileOutputStream fos;
    private BufferedInputStream bis;
    private CustomProgressDialog progressDialog;
    private Thread downloadThread;
    private HttpURLConnection urlConnection;
    private String serviceTel;
    private static final int MAX_RETRIES = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(getResources().getString(R.string.setting));

        initView();
    }

    LinearLayout modify_pwd;
    TextView logout;

    LinearLayout agreement;
    LinearLayout privacy_policy;
    LinearLayout contact_us;
    LinearLayout check_version;

    public void initView() {
        modify_pwd = findViewById(R.id.modify_pwd);
        agreement = findViewById(R.id.agreement);
        privacy_policy = findViewById(R.id.privacy_policy);
        contact_us = findViewById(R.id.contact_us);
        check_version = findViewById(R.id.check_version);
        logout = findViewById(R.id.logout);

        initOnClick();

        // Read once here; if no config is loaded, tapping the contact row does nothing.
        serviceTel = Util.configBean == null ? null : Util.configBean.getServiceTel();
    }

    public void initOnClick() {
        modify_pwd.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacy_policy.setOnClickListener(this);
        contact_us.setOnClickListener(this);
        check_version.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_pwd:
                // Changing the password needs a login token; without one, the user is only told to
                // log in.
                if (Util.configBean == null || TextUtils.isEmpty(Util.configBean.getToken())) {
                    ToastShow(getResources().getString(R.string.pleaseLogin));
                    return;
                }
                Intent intent = new Intent(this, ModifyPwdActivity.class);
                startActivityForResult(intent, MODIFY_PWD_RESULT);
                break;
            case R.id.agreement: {
                Intent intent1 = new Intent(this, UserAgreementActivity.class);
                intent1.putExtra("title", "用户协议");
                // A title and a server-relative path go to UserAgreementActivity; the privacy row
                // below differs only in these two values.
                intent1.putExtra("url", "/api/app/aboutUs/agreement");
                startActivity(intent1);
                break;
            }
            case R.id.privacy_policy: {
                Intent intent1 = new Intent(this, UserAgreementActivity.class);
                intent1.putExtra("title", "隐私政策");
                intent1.putExtra("url", "/api/app/aboutUs/privacyPolicy");
                startActivity(intent1);
                break;
            }
            case R.id.contact_us:
                if (!TextUtils.isEmpty(serviceTel)) {
                    // ACTION_DIAL only fills the number into the dialer, so the user still places
                    // the call.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:" + serviceTel));
                    startActivity(dialIntent);
                }
                break;
            case R.id.check_version:
                // The reply arrives in handler as HANDLER_ACTION_GET_UPGRADE_INFO.
                PackageInfoBean packageInfoBean = Util.getPackageInfo(mContext);
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("packageName", packageInfoBean.getPackageName()));
                params.add(new BasicNameValuePair("versionCode", String.valueOf(packageInfoBean.getVersionCode())));
                Post(Util.URL.GET_LATEST_INFO, params, handler, HANDLER_ACTION_GET_UPGRADE_INFO);
                break;
            case R.id.logout: {
                // Clears every stored login field and saves the empty state; result code 200 tells
                // the opening screen that a logout happened.
                Util.password = "";
                Util.unionId = "";
                Util.configBean = null;
                Util.token = "";
                Util.loginType = -1;
                Util.saveLoginInfo(SettingActivity.this);

                setResult(200);
                ToastShow("退出成功");
                finish();
                break;
            }
        }
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The obj of every message is parsed as JSON, including the progress objects the
            // download thread sends.
            JSONObject res = JSON.parseObject(msg.obj.toString());
            boolean success = res.getBooleanValue("success");

            switch (msg.what) {
                case HANDLER_ACTION_UPDATE_PROGRESS:
                    // Worked example: with fileSize 2048000, after 1000 reads of 1024 bytes
                    // prevProgress is 1024000, the text is "50.0", and the part before the dot,
                    // 50, becomes the progress value.
                    float bytesRead = Float.parseFloat(res.getString("progress"));
                    prevProgress += bytesRead;
                    String newProgress = String.valueOf((prevProgress / fileSize) * 100);
                    progressDialog.setProgress(Integer.parseInt(newProgress.substring(0, newProgress.indexOf("."))));
                    break;
                case HANDLER_ACTION_GET_UPGRADE_INFO:
                    if (Util.HTTP_STATUS_CODE == 200) {
                        if (success) {
                            String contentStr = res.getString("content");
                            // An empty content or "{}" means the server has no newer version; a
                            // 200 reply with success false shows nothing at all.
                            if (TextUtils.isEmpty(contentStr) || "{}".equals(contentStr)) {
                                ToastShow(getResources().getString(R.string.currentVersionIsNewest));
                                return;
                            }

                            content = JSON.parseObject(contentStr);
                            fileSize = Float.parseFloat(content.getString("fileSize"));
                            CustomDialog.Builder builder = new CustomDialog.Builder(SettingActivity.this);
                            // upgradeDetail separates features with semicolons, and each becomes
                            // its own line, so "a;b" shows as two lines.
                            builder.setMessage(getResources().getString(R.string.newVersion) + "：" + content.getString("versionName") + "\r\n" + getResources().getString(R.string.feature) + "：" + content.getString("upgradeDetail").replace(";", "\n")).setTitle(getResources().getString(R.string.foundNewVersion)).setPositiveButton(getResources().getString(R.string.updateNow),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The result comes back through
                                            // onRequestPermissionsResult to requestContactSuccess
                                            // or requestContactFailed.
                                            MPermissions.requestPermissions(SettingActivity.this, MY_PERMISSIONS_REQUEST_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.later),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    } else {
                        ToastShow(getResources().getString(R.string.serverError));
                    }
                    break;
                case HANDLER_ACTION_CHECK_NETSTATUS:
                    // Stops the download and its dialog, then reports that there is no network.
                    progressDialog.dismiss();
                    cancelDownload();
                    ToastShow(getResources().getString(R.string.noNetwork));
                    break;
                default:
                    break;
            }
        }
    };

    private void download(final int versionCode, final String fileName) {
        final File file = new File(Util.DOWNLOAD_PATH + File.separator + fileName);
        // fileName comes from the upgrade reply, so the resolved target must lie inside the
        // download directory; a name such as "../x.apk" resolves outside it, and the download is
        // refused.
        if (TextUtils.isEmpty(fileName) || !isInsideDir(new File(Util.DOWNLOAD_PATH), file)) {
            ToastShow(getResources().getString(R.string.serverError));
            return;
        }

        // Started before the worker with HANDLER_ACTION_CHECK_NETSTATUS and 5000; handler answers
        // that code by dismissing the dialog and cancelling.
        Util.createRecycleTimer(this, handler, HANDLER_ACTION_CHECK_NETSTATUS, 5000);

        Util.checkDownloadDir(fileName);
        // Reset so that an earlier cancel does not stop this new download.
        canceled = false;

        final CustomProgressDialog.Builder builder = new CustomProgressDialog.Builder(this);

        downloadThread = new Thread(new Runnable() {
            public void run() {
                try {

                    URL url = new URL(String.format(Util.URL.DOWNLOAD_FILE, versionCode));
                    // Sets urlConnection and fileSize; if connecting fails, the later
                    // getInputStream call throws and the catch below reports the failure.
                    fetchResult(url);

                    // A zero-byte update makes handler refresh the dialog before any data arrives.
                    Message msg = Message.obtain();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("success", true);
                    jsonObject.put("progress", 0);
                    msg.what = HANDLER_ACTION_UPDATE_PROGRESS;
                    msg.obj = jsonObject;
                    handler.sendMessage(msg);

                    prevProgress = 0;

                    bis = new BufferedInputStream(urlConnection.getInputStream());
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len;

                    // Any status below 400 is streamed to the file; a status of 400 or above shows
                    // the timeout message instead.
                    if (urlConnection.getResponseCode() < 400) {
                        // Checking canceled before each 1024-byte read lets a cancel end the loop;
                        // the length of each chunk is sent so handler can add it to prevProgress.
                        while (!canceled && -1 != (len = bis.read(buffer, 0, buffer.length))) {
                            fos.write(buffer, 0, len);
                            Message message = Message.obtain();
                            JSONObject jo = new JSONObject();
                            jo.put("success", true);
                            jo.put("progress", len);
                            message.what = HANDLER_ACTION_UPDATE_PROGRESS;
                            message.obj = jo;
                            handler.sendMessage(message);
                        }

                        progressDialog.dismiss();

                        // A cancelled download leaves its partial file unopened.
                        if (!canceled) {
                            openFile(file);
                        }
                    } else {
                        ToastShow(getResources().getString(R.string.connectTimeout));
                    }

                    // Reached only when nothing threw; on the error path, cancelDownload closes
                    // these instead.
                    urlConnection.disconnect();
                    fos.close();
                    bis.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Unless the user cancelled it, a failed download (an error status, no
                    // connection) ends as a lost network does, with its error shown.
                    if (!canceled) {
                        // handler.post runs the clean-up on the main thread, where the dialog and
                        // toast are handled.
                        handler.post(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                cancelDownload();
                                ToastShow(getResources().getString(R.string.connectTimeout));
                            }
                        });
                    }
                }

            }
        });

        // Neither the back button nor an outside touch can dismiss the dialog, so its Cancel
        // button is the only way to stop from the UI.
        progressDialog = builder.setTitle(getResources().getString(R.string.downloading))
                .setNegativeButton(getResources().getString(R.string.cancelWithMoreGap), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (downloadThread != null) {
                            cancelDownload();
                        }
                    }
                })
                .create();

        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Started only after the dialog is shown, because the worker's first message updates it.
        downloadThread.start();
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; the separator is added to
     * the base so that a sibling such as "/dl2/a.apk" does not pass as inside "/dl". Any
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void fetchResult(URL url) {
        fetchResult(url, 0);
    }

    /**
     * Recurses on EOFException while trys is below MAX_RETRIES, so the first try plus three
     * retries gives at most four attempts; other IOExceptions are reported to PgyCrashManager and
     * not retried.
     */
    private void fetchResult(URL url, int trys) {
        try {
            if (null != urlConnection) {
                Log.i(TAG, "fetchResult: urlConnection not null");
                urlConnection = null;
            }

            // openConnection does not connect; getContentLength below sends the request, so that
            // is where connection errors appear.
            urlConnection = (HttpURLConnection) url.openConnection();
            // The Connection: close header is sent only above API 13.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                urlConnection.setRequestProperty("Connection", "close");
            }

            // getContentLength returns an int byte count, which is widened into the float
            // fileSize.
            fileSize = urlConnection.getContentLength();
        } catch (EOFException e) {
            if (trys < MAX_RETRIES) {
                fetchResult(url, trys + 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
            PgyCrashManager.reportCaughtException(this, e);
        }
    }

    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // From API 24 a content URI from FileProvider is needed, and its authority string must
        // match the app's declared provider; older releases accept a file URI. The read-grant flag
        // lets the receiving app open that content URI.
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "cn.elmelin.suncharger.fileProvider", file)
                : Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private void cancelDownload() {
        // Set first so the worker, whose read fails once the streams close, takes neither the
        // open-file path nor the error path.
        canceled = true;
        // Closing runs on its own thread so that disconnecting does not block the main thread; any
        // exception here is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    urlConnection.disconnect();
                    urlConnection = null;
                    fos.close();
                    bis.close();
                    downloadThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When ModifyPwdActivity finishes with result 3, this screen closes as well.
        if (requestCode == MODIFY_PWD_RESULT && resultCode == MODIFY_PWD_RESULT) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermissions matches the request code and calls the annotated method below through the
        // proxy class.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(MY_PERMISSIONS_REQUEST_STORAGE)
    public void requestContactSuccess() {
        // Uses the content saved from the upgrade reply, which is set before the dialog that asks
        // for this permission.
        download(content.getIntValue("versionCode"), content.getString("fileName"));
    }

    @PermissionDenied(MY_PERMISSIONS_REQUEST_STORAGE)
    public void requestContactFailed() {
        // A denial only shows a toast; the upgrade can be tried again by checking the version once
        // more.
        Toast.makeText(this, getResources().getString(R.string.writeStorageRequestFailure), Toast.LENGTH_SHORT).show();
    }
}
