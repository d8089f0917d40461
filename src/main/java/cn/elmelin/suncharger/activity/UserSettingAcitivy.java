/*
 * Shows and edits the user profile held in Util.configBean: nickname, mobile, VIN code, email, sex
 * and avatar. Name, VIN code and email are edited in child activities, and their labels are then
 * reread from configBean. Sex is picked in a popup and posted at once, together with the other
 * three fields, through updateUserInfo. A new avatar goes from the camera or the gallery through a
 * crop activity to a rounded PNG in the cache directory, which updateAvatar uploads. Both network
 * replies come back to the shared handler, keyed by msg.what, which updates configBean and the
 * views and closes the progress dialog.
 */
package cn.elmelin.suncharger.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.common.Constants;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.BitmapUtils;
import cn.elmelin.suncharger.utils.SelectPicPopupWindow;
import cn.elmelin.suncharger.utils.SelectSexPopupWindow;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pgyersdk.crash.PgyCrashManager;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserSettingAcitivy extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UserSettingAcitivy";
    public Context mContext;
    ImageView icon;
    TextView switchsex, name, phone, email, tv_vinCode;
    LinearLayout setIcon, lltSelectSex, reName, re_email, llt_back, llt_vinCode;
    SelectPicPopupWindow selectPicPopupWindow;
    SelectSexPopupWindow selectSexPopupWindow;
    ProgressDialog dialog;
    /**
     * onActivityResult matches MODIFY_PWD_REQUEST, and a result code equal to MODIFY_PWD_RESULT
     * closes this screen.
     */
    private final int MODIFY_PWD_RESULT = 3, MODIFY_PWD_REQUEST = 3001;
    /**
     * onActivityResult tells the flows apart only by these request codes, so each must stay
     * distinct from the others and from MODIFY_PWD_REQUEST.
     */
    private final int REQUEST_CODE_FOR_NAME = 1000, REQUEST_CODE_FOR_EMAIL = 1001, REQUEST_CODE_FOR_VIN_CODE = 1002;
    private final int REQUEST_CODE_FOR_HEADIMG_CAMERA = 1003, REQUEST_CODE_FOR_HEADIMG_PIC = 1004, REQUEST_CODE_FOR_HEADIMG_PIC_KITKAT = 1005, REQUEST_CODE_FOR_CROP_PIC = 1006;
    /**
     * These msg.what values are passed to the network helpers and switched on in handler.
     */
    private final int HANDLE_ACTION_UPDATE_HEADIMG = 2002;
    private final int HANDLE_ACTION_MODIFY_USER_INFO = 2003;
    private final int MY_PERMISSIONS_CAMERA_REQUEST_CODE = 5;
    /**
     * Set in initData; pickPhoto uses it to choose between the two gallery flows.
     */
    private boolean isKitKat;
    /**
     * Screen size in pixels from initData, used to shrink the size requested from the crop
     * activity.
     */
    private int mWidth, mHeight;
    private boolean isChange = false, photoChanged = false;
    private File  filePhoto;
    /**
     * File name inside getCacheDir() for the rounded avatar before upload; each new avatar
     * overwrites the previous file.
     */
    private String userPhoto = "user_photo.png";
    /**
     * 0 stands for "男" and 1 for "女". This is the value posted to the server, and it can differ
     * from the label only while an update is in flight.
     */
    int sexIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_set);
        mContext = this;
        // The memory cache is cleared on the main thread, but the disk cache on a new thread,
        // because Glide's clearDiskCache must not run on the main thread; the avatar is then
        // fetched again instead of being read from the cache.
        Glide.get(mContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearDiskCache();
            }
        }).start();
        // initView must run first, because initData writes into the views it finds.
        initView();
        initData();
    }

    public void initView() {
        dialog = new ProgressDialog(this);
        llt_back = findViewById(R.id.llt_back);
        setIcon = findViewById(R.id.re_icon);
        switchsex = findViewById(R.id.switcha);
        lltSelectSex= findViewById(R.id.llt_select_sex);
        reName = findViewById(R.id.set_name);
        name = findViewById(R.id.logset_name);
        phone = findViewById(R.id.phone);
        email = findViewById(R.id.email);
        tv_vinCode = findViewById(R.id.tv_vinCode);
        icon = findViewById(R.id.individual_icon);
        re_email = findViewById(R.id.re_email);
        llt_vinCode= findViewById(R.id.llt_vinCode);
        // Both each row and the label or icon inside it are registered, so a tap on either runs
        // the same case in onClick.
        llt_back.setOnClickListener(this);
        setIcon.setOnClickListener(this);
        icon.setOnClickListener(this);
        lltSelectSex.setOnClickListener(this);
        reName.setOnClickListener(this);
        name.setOnClickListener(this);
        re_email.setOnClickListener(this);
        llt_vinCode.setOnClickListener(this);
    }

    public void initData() {
        // With a null configBean every label keeps its layout default and sexIndex stays 0, but
        // the screen size and isKitKat are still set below.
        if (Util.configBean != null) {
            if (!TextUtils.isEmpty(Util.configBean.getNickname())) {
                name.setText(Util.configBean.getNickname());
            }
            if (!TextUtils.isEmpty(Util.configBean.getMobile())) {
                phone.setText(Util.configBean.getMobile());
            }
            if (!TextUtils.isEmpty(Util.configBean.getVinCode())) {
                tv_vinCode.setText(Util.configBean.getVinCode());
            }
            if (!TextUtils.isEmpty(Util.configBean.getEmail())) {
                email.setText(Util.configBean.getEmail());
            }
            // Any sex value other than 1 is shown as "男" and stored as 0.
            if (Util.configBean.getSex() == 1) {
                switchsex.setText("女");
                sexIndex = 1;
            } else {
                switchsex.setText("男");
                sexIndex = 0;
            }
            if(!TextUtils.isEmpty(Util.configBean.getAvatarUrl())){
                // Glide loads into a SimpleTarget as a Bitmap, so toRoundBitmap can round it
                // before it is shown; the generic head is shown while loading and on error.
                Glide.with(this).load(Util.configBean.getAvatarUrl()).asBitmap().centerCrop().dontAnimate().placeholder(R.mipmap.head_portraits).error(R.mipmap.head_portraits).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        icon.setImageBitmap(BitmapUtils.toRoundBitmap(resource));
                    }
                });
            }else {
                // Without an avatar URL a default picture for the stored sex is shown.
                if(Util.configBean.getSex()==1) {
                    icon.setImageDrawable(getResources().getDrawable(R.mipmap.head_portraits_woman));
                }else {
                    icon.setImageDrawable(getResources().getDrawable(R.mipmap.head_portraits_man));
                }
            }
        }
        // getRealSize exists from API 17 and includes the system bars, while getMetrics may leave
        // them out, so mWidth and mHeight depend on which branch runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getRealSize(size);
            mWidth = size.x;
            mHeight = size.y;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mWidth = metrics.widthPixels;
            mHeight = metrics.heightPixels;
        }
        isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermissions hands the result to this activity's PermissionProxy, which calls
        // requestCameraSuccess or requestCameraFailed for code 5.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(MY_PERMISSIONS_CAMERA_REQUEST_CODE)
    public void requestCameraSuccess() {
        // The camera writes the full photo to IMG_PATH/temp_photo.jpeg, and the camera branch of
        // onActivityResult reads that same path, so the two file names must match.
        try {
            // 启动MediaStore相机程序
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定照片的存储位置，Android 7.0 及以上通过 FileProvider 提供
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(mContext, "cn.elmelin.suncharger.fileProvider", new File(Constants.IMG_PATH, "temp_photo.jpeg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.IMG_PATH, "temp_photo.jpeg")));
            }
            startActivityForResult(intent, REQUEST_CODE_FOR_HEADIMG_CAMERA);
        } catch (Exception e) {
            // If the camera cannot be started, the exception is only logged and the user sees no
            // message.
            Log.i(TAG, e + "");
        }
    }

    @PermissionDenied(MY_PERMISSIONS_CAMERA_REQUEST_CODE)
    public void requestCameraFailed() {
        ToastShow(getResources().getString(R.string.cameraRequestFailure));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void pickPhoto() {
        // On KitKat and later the picker returns with code 1005 and cropping follows. Older builds
        // use cropImageUri, which writes its crop into temp_photo.jpeg and returns with code 1004.
        if (isKitKat) {
            BitmapUtils.selectImageUriAfterKitkat(this, REQUEST_CODE_FOR_HEADIMG_PIC_KITKAT);
        } else {
            BitmapUtils.cropImageUri(this, icon.getWidth(), icon.getHeight(), REQUEST_CODE_FOR_HEADIMG_PIC, Constants.IMG_PATH, "temp_photo.jpeg");
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed first, whichever button was pressed.
            selectPicPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // The camera starts only from requestCameraSuccess, once the CAMERA permission
                    // is granted.
                    MPermissions.requestPermissions(UserSettingAcitivy.this, MY_PERMISSIONS_CAMERA_REQUEST_CODE, Manifest.permission.CAMERA);
                    break;
                case R.id.btn_pick_photo:
                    // After pickPhoto, control falls into default, which only breaks.
                    pickPhoto();
                default:
                    break;
            }

        }

    };

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_icon:
            case R.id.individual_icon:
                // Each tap builds a new popup, which reports its buttons to itemsOnClick.
                selectPicPopupWindow = new SelectPicPopupWindow(UserSettingAcitivy.this, itemsOnClick);
                //设置SelectPicPopupWindow弹出窗体需要软键盘，防止下面的内容被软键盘挡住
                selectPicPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                //软键盘弹出时调整窗体大小
                selectPicPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                //显示SelectPicPopupWindow
                selectPicPopupWindow.showAtLocation((View) this.findViewById(R.id.logsethome), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.llt_back:
                UserSettingAcitivy.this.finish();
                break;
            case R.id.llt_select_sex:
                // The sex popup opens with the current sexIndex; its callback is attached after it
                // is shown.
                selectSexPopupWindow = new SelectSexPopupWindow(UserSettingAcitivy.this,sexIndex);
                //设置SelectSexPopupWindow弹出窗体需要软键盘，防止下面的内容被软键盘挡住
                selectSexPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                //软键盘弹出时调整窗体大小
                selectSexPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                //显示SelectSexPopupWindow
                selectSexPopupWindow.showAtLocation((View) this.findViewById(R.id.logsethome), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                selectSexPopupWindow.setOnClickCallback(new SelectSexPopupWindow.OnClickCallback() {
                    @Override
                    public void finish(String selectItem) {
                        selectSexPopupWindow.dismiss();
                        // The old value lets an unchanged choice skip the network call. With
                        // sexIndex 0, picking "男" sends nothing. Picking "女" sets sexIndex to 1,
                        // shows the dialog and posts sex "1"; the label changes only when the
                        // handler sees success. Any other string leaves sexIndex as it was and
                        // sends nothing.
                        int previousSexIndex = sexIndex;
                        if(selectItem.equals("男")){
                            sexIndex = 0;
                        }else if(selectItem.equals("女")){
                            sexIndex = 1;
                        }
                        if(previousSexIndex != sexIndex){
                            ShowDialog(getResources().getString(R.string.submitting));
                            updateUserInfo();
                        }
                    }
                    @Override
                    public void cancel() {
                        selectSexPopupWindow.dismiss();
                    }
                });
                break;
            case R.id.set_name:
            case R.id.logset_name:
                // All four current values are passed to the child screen. On RESULT_OK,
                // onActivityResult rereads the nickname from configBean, not from the returned
                // intent.
                Intent intent = new Intent(UserSettingAcitivy.this, ModifyNameActivity.class);
                intent.putExtra("nickname",name.getText().toString());
                intent.putExtra("sex",sexIndex);
                intent.putExtra("vinCode",tv_vinCode.getText().toString());
                intent.putExtra("email",email.getText().toString());
                startActivityForResult(intent, REQUEST_CODE_FOR_NAME);
                break;
            case R.id.llt_vinCode:
                // Passes the same four values as the name screen; on RESULT_OK the VIN code is
                // reread from configBean.
                Intent intentVinCode = new Intent(UserSettingAcitivy.this, VinCodeActivity.class);
                intentVinCode.putExtra("nickname",name.getText().toString());
                intentVinCode.putExtra("sex",sexIndex);
                intentVinCode.putExtra("vinCode",tv_vinCode.getText().toString());
                intentVinCode.putExtra("email",email.getText().toString());
                startActivityForResult(intentVinCode, REQUEST_CODE_FOR_VIN_CODE);
                break;
            case R.id.re_email:
                // Passes the same four values; on RESULT_OK the email is reread from configBean.
                Intent intentEmail = new Intent(UserSettingAcitivy.this, EmailActivity.class);
                intentEmail.putExtra("nickname",name.getText().toString());
                intentEmail.putExtra("sex",sexIndex);
                intentEmail.putExtra("vinCode",tv_vinCode.getText().toString());
                intentEmail.putExtra("email",email.getText().toString());
                startActivityForResult(intentEmail, REQUEST_CODE_FOR_EMAIL);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For name, VIN code and email the returned data is not read. A label is only replaced
        // when the configBean value is non-empty, so an emptied field leaves the old text on
        // screen.
        if (requestCode == REQUEST_CODE_FOR_NAME && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(Util.configBean.getNickname())) {
                name.setText(Util.configBean.getNickname());
            }
        }else if (requestCode == REQUEST_CODE_FOR_VIN_CODE && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(Util.configBean.getVinCode())) {
                tv_vinCode.setText(Util.configBean.getVinCode());
            }
        }else if (requestCode == REQUEST_CODE_FOR_EMAIL && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(Util.configBean.getEmail())) {
                email.setText(Util.configBean.getEmail());
            }
        }else if (requestCode == REQUEST_CODE_FOR_HEADIMG_CAMERA && resultCode == RESULT_OK) {//照片
            // The crop size is the icon size minus a screen-scaled margin, using integer division.
            // On a 1080x1920 screen, 1080*15/1024 = 15 and 1920*15/600 = 48, so a 200x200 icon
            // asks for a 185x152 crop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(mContext, "cn.elmelin.suncharger.fileProvider", new File(Constants.IMG_PATH, "temp_photo.jpeg"));
                BitmapUtils.cropImageUriAfterKitkat(this, uri, icon.getWidth() - mWidth * 15 / 1024, icon.getHeight() - mHeight * 15 / 600, REQUEST_CODE_FOR_CROP_PIC, Constants.IMG_PATH, "photo_crop.jpeg");
            } else {
                BitmapUtils.cropImageUriAfterKitkat(this, Uri.fromFile(new File(Constants.IMG_PATH, "temp_photo.jpeg")), icon.getWidth() - mWidth * 15 / 1024, icon.getHeight() - mHeight * 15 / 600, REQUEST_CODE_FOR_CROP_PIC, Constants.IMG_PATH, "photo_crop.jpeg");
            }
        }else if (requestCode == REQUEST_CODE_FOR_CROP_PIC && resultCode == RESULT_OK) {
            // The crop result is read from photo_crop.jpeg. If decoding returns null, nothing is
            // saved or uploaded and no dialog appears.
            Bitmap bmp = BitmapUtils.decodeUriAsBitmap(this, Uri.fromFile(new File(Constants.IMG_PATH, "photo_crop.jpeg")));
            if (bmp != null) {
                filePhoto = BitmapUtils.saveBitmap(this, BitmapUtils.toRoundBitmap(bmp), getCacheDir() + "/" + userPhoto);
                ShowDialog(getResources().getString(R.string.submitting));
                updateAvatar(getCacheDir() + "/" + userPhoto);
            }
        }else if (requestCode == REQUEST_CODE_FOR_HEADIMG_PIC && resultCode == RESULT_OK) {
            Bitmap bitmap = BitmapUtils.decodeUriAsBitmap(this, Uri.fromFile(new File(Constants.IMG_PATH, "temp_photo.jpeg")));
            // On the pre-KitKat path the picker has already cropped into temp_photo.jpeg, so the
            // image is only scaled to the icon size with smallBm and rounded, with no second crop.
            filePhoto = BitmapUtils.saveBitmap(this, BitmapUtils.toRoundBitmap(BitmapUtils.smallBm(bitmap, icon.getWidth(), icon.getHeight())), getCacheDir() + "/" + userPhoto);
            ShowDialog(getResources().getString(R.string.submitting));
            updateAvatar(getCacheDir() + "/" + userPhoto);
        }else if (requestCode == REQUEST_CODE_FOR_HEADIMG_PIC_KITKAT && resultCode == RESULT_OK) {
            // The picked URI is turned into a file path with getPath, then wrapped again as a
            // FileProvider or file URI for the crop. The crop size is worked out as in the camera
            // branch.
            String path = BitmapUtils.getPath(getApplicationContext(), data.getData());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(mContext, "cn.elmelin.suncharger.fileProvider", new File(path));
                BitmapUtils.cropImageUriAfterKitkat(this, uri, icon.getWidth() - mWidth * 15 / 1024, icon.getHeight() - mHeight * 15 / 600, REQUEST_CODE_FOR_CROP_PIC, Constants.IMG_PATH, "photo_crop.jpeg");
            } else {
                BitmapUtils.cropImageUriAfterKitkat(this, Uri.fromFile(new File(path)), icon.getWidth() - mWidth * 15 / 1024, icon.getHeight() - mHeight * 15 / 600, REQUEST_CODE_FOR_CROP_PIC, Constants.IMG_PATH, "photo_crop.jpeg");
            }
        }else if(requestCode == MODIFY_PWD_REQUEST){
            // Any other result code for this request is ignored.
            if (resultCode == MODIFY_PWD_RESULT) {
                UserSettingAcitivy.this.finish();
            }
        }
    }

    /**
     * 功能描述: 上传头像
     */
    public void updateAvatar(String path){
        // The token is formatted into the avatar URL. The handler and HANDLE_ACTION_UPDATE_HEADIMG
        // go to uploadPost, so the reply reaches the handler's first case.
        uploadPost(String.format(Util.URL.AVATAR, Util.configBean.getToken()), path, handler, HANDLE_ACTION_UPDATE_HEADIMG);
    }

    /**
     * 功能描述: 提交用户信息修改
     */
    public void updateUserInfo(){
        // All four fields are posted together, with sex as "0" or "1". configBean is only updated
        // once the handler sees success. The fields are read on the main thread, where Post also
        // shows its no-network message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("nickname", name.getText().toString()));
                params.add(new BasicNameValuePair("sex",sexIndex+""));
                params.add(new BasicNameValuePair("vinCode",tv_vinCode.getText().toString()));
                params.add(new BasicNameValuePair("email",email.getText().toString()));
                Post(String.format(Util.URL.MODIFY_USER_INFO, Util.configBean.getToken()), params, handler, HANDLE_ACTION_MODIFY_USER_INFO);
            }
        });
    }
    /**
     * Created along with the activity on the main thread, so handleMessage runs there and may
     * touch views. Because getBooleanValue is used, a reply without "success" counts as false. A
     * null obj or unparsable JSON goes to the catch block.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                JSONObject job = JSON.parseObject(msg.obj.toString());
                boolean success = job.getBooleanValue("success");
                switch (msg.what) {
                    case HANDLE_ACTION_UPDATE_HEADIMG:
                        // Util.HTTP_STATUS_CODE is a shared static, read here as the status of the
                        // upload. Any value other than 200 gives the failure toast. A 200 reply
                        // whose success is false closes the dialog with no message and keeps the
                        // old avatar.
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                photoChanged = false;
                                if (Util.configBean != null) {
                                    // The server's "imageId" is stored as the avatar URL and
                                    // loaded again, rounded the same way as in initData.
                                    Util.configBean.setAvatarUrl(job.getString("imageId"));
                                }
                                if(!TextUtils.isEmpty(Util.configBean.getAvatarUrl())){
                                    Glide.with(mContext).load(Util.configBean.getAvatarUrl()).asBitmap().centerCrop().dontAnimate().placeholder(R.mipmap.head_portraits).error(R.mipmap.head_portraits).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            icon.setImageBitmap(BitmapUtils.toRoundBitmap(resource));
                                        }
                                    });
                                }
                                // Common.setgetConfig runs only after configBean has been changed.
                                Common.setgetConfig();
                            }
                        } else {
                            ToastShow(getResources().getString(R.string.uploadHeadImgFailure));
                        }
                        dismissDialog();
                        break;
                    case HANDLE_ACTION_MODIFY_USER_INFO:
                        // On success the label is redrawn from sexIndex, and all four fields are
                        // copied from the views into configBean.
                        if (success) {
                            isChange = false;
                            if(sexIndex==0){
                                switchsex.setText("男");
                            }else if(sexIndex==1){
                                switchsex.setText("女");
                            }
                            if (Util.configBean != null) {
                                Util.configBean.setNickname(name.getText().toString());
                                Util.configBean.setSex(sexIndex);
                                Util.configBean.setVinCode(tv_vinCode.getText().toString());
                                Util.configBean.setEmail(email.getText().toString());
                            }
                            Common.setgetConfig();
                        }else {
                            // The sex the label still shows is the one the server keeps.
                            sexIndex = "女".equals(switchsex.getText().toString()) ? 1 : 0;
                            ToastShow(getResources().getString(R.string.modifyUserInfoFailure));
                        }
                        dismissDialog();  //dismiss ProgressDialog
                        break;
                }
            } catch (Exception e) {
                dismissDialog();
                // sexIndex is set back from the label here too, so the next choice in the popup is
                // compared with the value the server keeps. The raw reply text is attached to the
                // crash report.
                sexIndex = "女".equals(switchsex.getText().toString()) ? 1 : 0;
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + (msg.obj.toString()), e));
                Log.e(TAG, "handleMessage 服务器数据返回错误 : " + e.getMessage());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The memory cache and bitmap pool are cleared on the main thread. The disk cache is
        // cleared on a background thread with the application context, because the activity is
        // already destroyed when that thread runs.
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(getApplicationContext()).clearDiskCache();
            }
        }).start();
    }

}
