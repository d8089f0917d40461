/*
 * Shows a personal-menu screen whose nine entries all open LoginActivity, and runs an in-app
 * upgrade. An upgrade-info reply on handler opens a dialog, and accepting it asks for
 * external-storage write permission with code 101. A grant downloads the package on a worker
 * thread and hands it to the installer. handler on the UI thread is the hub: server replies,
 * per-chunk progress from the download thread and the network-check signal all arrive there as
 * messages whose obj renders as JSON text. The worker thread and cancelDownload share
 * urlConnection, bis, fos, canceled and progressDialog, so content must be set before the
 * permission grant and progressDialog before the thread starts.
 */
package cn.elmelin.suncharger.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.activity.LoginActivity;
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

public class LogIn extends BaseFragment {


    Unbinder unbinder;

    /**
     * Ties the storage permission request to requestContactSuccess and requestContactFailed
     * through their annotations and LogIn$$PermissionProxy.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 101;

    /**
     * Running total of bytes reported to handler during the current download; the worker resets it
     * to 0 at the start of each run.
     */
    private float prevProgress = 0.0f;
    private static final String TAG = "LogIn";
    private Thread downloadThread;
    private static final int MAX_RETRIES = 3;
    private HttpURLConnection urlConnection;
    private BufferedInputStream bis;
    private CustomProgressDialog progressDialog;
    private FileOutputStream fos;
    /**
     * Expected package size in bytes, first from the upgrade info's fileSize and then replaced by
     * the Content-Length read in fetchResult; it is the divisor for the progress percentage.
     */
    private float fileSize;
    /**
     * Set by cancelDownload and cleared at each download start; the read loop checks it before
     * every read, and the worker skips opening the file and its catch-block error handling when it
     * is true.
     */
    private boolean canceled = false;
    /**
     * Parsed content object of the latest upgrade reply; requestContactSuccess reads versionCode
     * and fileName from it, so it must be set before permission is granted.
     */
    private JSONObject content = null;
    private final int HANDLER_ACTION_GET_UPGRADE_INFO = 1,
            HANDLER_ACTION_UPDATE_PROGRESS = 2,
            HANDLER_ACTION_CHECK_NETSTATUS = 3,
            HANDLER_ACTION_GET_SPACCESSTOKEN = 4;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message's obj must render as JSON text with a success flag, or parsing fails
            // before the switch is reached.
            JSONObject data = JSON.parseObject(msg.obj.toString());
            boolean isSuccess = data.getBooleanValue("success");

            switch (msg.what) {
                case HANDLER_ACTION_GET_UPGRADE_INFO:
                    // The status is read from Util.HTTP_STATUS_CODE rather than from the message;
                    // any status other than 200 shows the server-error toast, while a 200 with
                    // success false shows nothing.
                    if (Util.HTTP_STATUS_CODE == 200) {
                        if (isSuccess) {
                            String content = data.getString("content");
                            // An empty or {} content means there is no newer version.
                            if (TextUtils.isEmpty(content) || "{}".equals(content)) {
                                ToastShow(getResources().getString(R.string.currentVersionIsNewest));
                            } else {
                                LogIn.this.content = JSON.parseObject(content);
                                // fileSize arrives as a string and is parsed here; fetchResult
                                // later overwrites it with the Content-Length.
                                LogIn.this.fileSize = Float.parseFloat(LogIn.this.content.getString("fileSize"));
                                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                // upgradeDetail lists features separated by semicolons, and each
                                // becomes its own line, e.g. "a;b" shows as two lines.
                                builder.setMessage(getResources().getString(R.string.newVersion) + "："
                                        + LogIn.this.content.getString("versionName") + "\r\n"
                                        + getResources().getString(R.string.feature) + "："
                                        + LogIn.this.content.getString("upgradeDetail").replace(";", "\n"))
                                        .setTitle(getResources().getString(R.string.foundNewVersion))
                                        .setPositiveButton(getResources().getString(R.string.updateNow),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // Permission is requested only when the user
                                                        // accepts; the outcome returns through
                                                        // onRequestPermissionsResult and the proxy to
                                                        // requestContactSuccess or requestContactFailed.
                                                        MPermissions.requestPermissions(LogIn.this, MY_PERMISSIONS_REQUEST_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                    }
                                                })
                                        .setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                            }
                        }
                    } else {
                        ToastShow(getResources().getString(R.string.serverError));
                    }
                    break;
                case HANDLER_ACTION_UPDATE_PROGRESS:
                    // progress is one chunk length, not a total. With fileSize 2048, two 1024-byte
                    // chunks raise prevProgress to 1024 and then 2048, giving "50.0" and "100.0",
                    // and the text before the dot sets the bar to 50 and then 100.
                    float bytesRead = Float.parseFloat(data.getString("progress"));
                    prevProgress += bytesRead;
                    String progress = String.valueOf((prevProgress / fileSize) * 100);
                    progressDialog.setProgress(Integer.parseInt(progress.substring(0, progress.indexOf("."))));
                    break;
                case HANDLER_ACTION_CHECK_NETSTATUS:
                    // The network-check signal ends the download: it closes the dialog, stops the
                    // transfer and tells the user there is no network.
                    progressDialog.dismiss();
                    cancelDownload();
                    ToastShow(getResources().getString(R.string.noNetwork));
                    break;
                case HANDLER_ACTION_GET_SPACCESSTOKEN:
                    // An Obtain result of 1 means the token was obtained. Only then is the upgrade
                    // check posted with the installed packageName and versionCode, and its reply
                    // returns here as HANDLER_ACTION_GET_UPGRADE_INFO.
                    int requestStatus = Obtain(msg.obj.toString());
                    if (requestStatus == 1) {
                        PackageInfoBean packageInfo = Util.getPackageInfo(mContext);
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("packageName", packageInfo.getPackageName()));
                        params.add(new BasicNameValuePair("versionCode", String.valueOf(packageInfo.getVersionCode())));
                        Post(Util.URL.GET_LATEST_INFO, params, handler, HANDLER_ACTION_GET_UPGRADE_INFO);
                    } else {
                        // Any other result is only reported to the crash manager as a caught
                        // exception, and no upgrade check runs.
                        PgyCrashManager.reportCaughtException(mContext, new Exception("获取SpAccessToken失败"));
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from container are applied to the root.
        View view = inflater.inflate(R.layout.fragment_login, null);
        // Binds the nine menu clicks to onViewClicked; the returned unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermissions turns the result into a call of the method annotated with the matching
        // request code.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(MY_PERMISSIONS_REQUEST_STORAGE)
    public void requestContactSuccess() {
        // versionCode selects the download URL, and fileName names the local file.
        download(content.getIntValue("versionCode"), content.getString("fileName"));
    }

    @PermissionDenied(MY_PERMISSIONS_REQUEST_STORAGE)
    public void requestContactFailed() {
        Toast.makeText(getActivity(), getResources().getString(R.string.writeStorageRequestFailure), Toast.LENGTH_SHORT).show();
    }

    private void download(final int versionCode, final String fileName) {
        // The file name comes from the server, so the resolved path must lie strictly inside the
        // download directory. A name such as ../x.apk resolves outside it and aborts with the
        // server-error toast before anything is fetched.
        final File file = new File(Util.DOWNLOAD_PATH + File.separator + fileName);
        if (!isInsideDir(new File(Util.DOWNLOAD_PATH + File.separator), file)) {
            ToastShow(getResources().getString(R.string.serverError));
            return;
        }
        // Passes handler, HANDLER_ACTION_CHECK_NETSTATUS and 5000 ms to Util; a CHECK_NETSTATUS
        // message arriving on handler dismisses the dialog and cancels this download.
        Util.createRecycleTimer(getActivity(), handler, HANDLER_ACTION_CHECK_NETSTATUS, 5000L);
        Util.checkDownloadDir(fileName);
        // Clears a cancel left from an earlier download so the new read loop can run.
        canceled = false;
        CustomProgressDialog.Builder builder = new CustomProgressDialog
                .Builder(getActivity());
        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(String.format(Util.URL.DOWNLOAD_FILE, versionCode));
                    // Opens the connection and replaces fileSize with the reported Content-Length
                    // before any bytes are read.
                    LogIn.this.fetchResult(url);
                    Message msg = Message.obtain();
                    JSONObject data = new JSONObject();
                    data.put("success", true);
                    data.put("progress", 0);
                    msg.what = HANDLER_ACTION_UPDATE_PROGRESS;
                    msg.obj = data;
                    handler.sendMessage(msg);
                    // Reset for this run; the handler adds each chunk length to it.
                    prevProgress = 0;
                    bis = new BufferedInputStream(urlConnection.getInputStream());
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int length;
                    // Only a status below 400 is streamed; otherwise the timeout toast is shown
                    // and no file is opened.
                    if (urlConnection.getResponseCode() < 400) {
                        // Copies 1 KB at a time and posts each chunk's length to handler; a cancel
                        // stops the copy after the current chunk.
                        while (!canceled && -1 != (length = bis.read(buffer, 0, buffer.length))) {
                            fos.write(buffer, 0, length);
                            Message msg2 = Message.obtain();
                            JSONObject data2 = new JSONObject();
                            data2.put("success", true);
                            data2.put("progress", length);
                            msg2.what = HANDLER_ACTION_UPDATE_PROGRESS;
                            msg2.obj = data2;
                            handler.sendMessage(msg2);
                        }
                        // Reached at end of stream or on cancel; the installer opens only for a
                        // download that ran to the end.
                        progressDialog.dismiss();
                        if (!canceled) {
                            openFile(file);
                        }
                    } else {
                        ToastShow(getResources().getString(R.string.connectTimeout));
                    }
                    // The connection and streams are closed here only on the normal path; after an
                    // exception, cancelDownload closes them unless the user already cancelled.
                    urlConnection.disconnect();
                    fos.close();
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unless the user cancelled it, a failed download (an error status, no
                    // connection) ends as a lost network does, with its error shown.
                    if (!canceled) {
                        handler.post(new Runnable() {
                            @Override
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
        // Built after the thread object but before start(), because the thread reads
        // progressDialog through the field to dismiss it.
        progressDialog = builder.setTitle(getResources().getString(R.string.downloading))
                .setNegativeButton(getResources().getString(R.string.downloading), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (null != downloadThread) {
                            cancelDownload();
                        }
                    }
                }).create();
        // The back key and outside touches cannot close the dialog, so its negative button, which
        // cancels the download, is the only way out.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        downloadThread.start();
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. With dir /a/dl the
     * prefix is /a/dl/, so /a/dl/x.apk passes, while /a/x.apk and /a/dl itself fail. An
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix) && path.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    //获取文件大小
    private void fetchResult(URL url) {
        // Starts with no retries used.
        fetchResult(url, 0);
    }

    /**
     * Opens the connection into urlConnection and sets fileSize from getContentLength, which
     * performs the request. An EOFException is retried up to MAX_RETRIES more times, so there are
     * at most four attempts; any other IOException is logged and reported to the crash manager.
     */
    private void fetchResult(URL url, int retries) {
        try {
            if (null != urlConnection) {
                // A connection left from an earlier run is only logged and replaced here, not
                // disconnected.
                Log.i(TAG, "fetchResult: urlConnection not null");
                urlConnection = null;
            }
            urlConnection = (HttpURLConnection) url.openConnection();
            // On API levels above 13, the request asks the server to close the connection after
            // the response instead of keeping it alive.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
                urlConnection.setRequestProperty("Connection", "close");

            fileSize = urlConnection.getContentLength();
        } catch (EOFException e) {
            if (retries < MAX_RETRIES)
                fetchResult(url, retries + 1);
        } catch (IOException e) {
            e.printStackTrace();
            PgyCrashManager.reportCaughtException(getActivity(), e);
        }
    }

    /**
     * Asks the system to view the downloaded file as an Android package, which starts the
     * installer. NEW_TASK allows starting the activity outside the caller's task, and the read
     * grant lets the installer read a content URI.
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);// 设置动作
        // From Android 7 a file: URI may not leave the app: the package goes through the FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a FileProvider declared under that name, and the file must lie
        // in one of its configured paths, or getUriForFile throws.
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(mContext, "cn.elmelin.suncharger.fileProvider", file)
                : Uri.fromFile(file),//设置数据类型
                "application/vnd.android.package-archive");
        startActivity(intent);//开始活动
    }

    /**
     * Sets canceled before closing anything, so the read loop exits and the worker's catch skips
     * its timeout handling. The closes run on a new thread because this is called from the UI
     * thread and closing the connection and streams can block.
     */
    private void cancelDownload() {
        canceled = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    urlConnection.disconnect();
                    urlConnection = null;
                    fos.close();
                    bis.close();
                    // Interrupts the worker once its streams are closed; a read that fails on the
                    // closed stream lands in the worker's catch, where canceled suppresses the
                    // error.
                    downloadThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the click listeners set at bind; unbinding a second time throws.
        unbinder.unbind();
    }

    /**
     * Each of the nine bound ids opens LoginActivity.
     */
    @OnClick({R.id.login_user_set, R.id.login_balance, R.id.login_card, R.id.login_coupon, R.id.detailedlist, R.id.my_collection, R.id.my_appointment, R.id.member_points, R.id.login_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_user_set:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
            case R.id.login_balance:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
            case R.id.login_card:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
            case R.id.login_coupon:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
            case R.id.detailedlist:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
            case R.id.my_collection:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
            case R.id.my_appointment:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
            case R.id.member_points:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
            case R.id.login_set:
                startActivity(new Intent(getActivity(),LoginActivity.class));//登录界面
                break;
        }
    }
}
