/*
 * Collects avatar, name, gender and birthday for the signed-in user, in one of two modes chosen by
 * whether the launching intent carries extras. With extras, the fields and phone row are filled
 * from UserCache and a successful save just closes the screen. Without extras, a successful save
 * also marks the user logged in and opens HomePageActivity. The avatar flows from a bottom dialog
 * to the camera or gallery, then to the system crop intent, then to getImageToView, which uploads
 * the bitmap and records its storage key in pa. The name comes back from PersonModifyActivity
 * under request code 3, gender is set through showListDialog, and the save posts JSON and writes
 * the accepted values back to UserCache.
 */
package com.sytevel.xiaoxin.ui.person;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.HomePageActivity;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.tools.DateTimePickDialogUtil;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.MyViewDialog;
import com.sytevel.xiaoxin.upload.ALIUpload;
import com.sytevel.xiaoxin.views.RoundImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonUpdateActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView name;
    private TextView sex;
    private TextView birth;
    private TextView phone;
    private TextView ok;
    private TextView imgshow;
    private RoundImageView img;
    private LinearLayout phoneLinear;
    private View phoneline;
    /**
     * Shared by the name-edit launch and the post-save navigation to the home page.
     */
    private Intent intent;
    /**
     * Options for showListDialog; they must be assigned before it is called, and index 0 must stay
     * the male entry.
     */
    private String[] items;

    /* 头像名称 */
    private static final String IMAGE_FILE_NAME = "image.jpg";
    /**
     * These request codes route onActivityResult. The name editor uses the literal 3, so no code
     * here may take that value.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * Storage key of the avatar, without a leading slash; while it is empty, saving is refused.
     */
    private String pa = "";
    /**
     * "M" or "F" once chosen. It stays empty on a fresh form, which blocks saving even though the
     * sex label shows a default.
     */
    private String sexNum = "";

    private LinearLayout user_imgs;
    /**
     * The most recent photo-choice dialog. Cancel dismisses it, and so does a finished crop.
     */
    private MyViewDialog dialog;


    @Override
    public int getLayout() {
        return R.layout.activity_person_update;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        findviews(2);
        setviews();

    }

    private void setviews() {
        tv_title.setText("完善个人信息");
        tv_back.setVisibility(View.VISIBLE);

        phoneLinear = (LinearLayout) findViewById(R.id.person_phone_linear);
        user_imgs = (LinearLayout) findViewById(R.id.user_imgs);
        phoneline = findViewById(R.id.person_phone_line);
        img = (RoundImageView) findViewById(R.id.person_img);
        name = (TextView) findViewById(R.id.person_name);
        sex = (TextView) findViewById(R.id.person_sex);
        birth = (TextView) findViewById(R.id.person_birth);
        phone = (TextView) findViewById(R.id.person_phone);
        ok = (TextView) findViewById(R.id.person_ok);
        imgshow = (TextView) findViewById(R.id.person_img_show);

        img.setOnClickListener(this);
        name.setOnClickListener(this);
        sex.setOnClickListener(this);
        birth.setOnClickListener(this);
        ok.setOnClickListener(this);
        user_imgs.setOnClickListener(this);

        // Extras mark the edit-existing-profile mode, where stored values pre-fill the form and
        // the phone row becomes visible.
        if (this.getIntent().getExtras() != null) {
            phone.setText(UserCache.getInstance(getApplicationContext()).getPhone());
            phoneline.setVisibility(View.VISIBLE);
            phoneLinear.setVisibility(View.VISIBLE);

            pa = UserCache.getInstance(this).getAvatar();
            // With a stored key, the image is loaded from the image host prefix plus the key, and
            // the placeholder caption is cleared.
            if (!pa.equals("")) {
                ImageLoader.getInstance().displayImage("http://img2.example/" + pa, img, BaseApplication.avatar_options);
                imgshow.setText("");
            }

            name.setText(UserCache.getInstance(this).getName());

            sexNum = UserCache.getInstance(this).getGender();
            // Any value other than "F", including an empty one, displays as male, but sexNum keeps
            // the raw value, so an empty gender still blocks saving.
            if (sexNum.equals("F")) {
                sex.setText("女");
            } else {
                sex.setText("男");
            }
            // Uses the same yyyy-MM-dd pattern that savePersoninfos parses back into milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            birth.setText(sdf.format(UserCache.getInstance(this).getBirth()));
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Handles both the screen's own views and the photo dialog's buttons, because
        // showpopwindow registers this activity as their listener.
        switch (v.getId()) {
            case R.id.person_img:
                showpopwindow();
                break;
            case R.id.person_name:
                intent = new Intent(PersonUpdateActivity.this,
                        PersonModifyActivity.class);
                intent.putExtra("tag", "姓名");
                intent.putExtra("content", name.getText().toString());
                startActivityForResult(intent, 3);
                break;
            case R.id.person_sex:
                items = new String[]{"男", "女"};
                showListDialog("性别", sex);
                break;
            case R.id.person_birth:
                String initdata = "";
                try {
                    initdata = birth.getText().toString();
                    // The placeholder means no date is chosen yet, so the picker opens on
                    // DateUtil's current date; otherwise the shown text is converted for the
                    // picker. Any exception is printed and no picker appears.
                    if (initdata.equals("请选择")) {
                        initdata = DateUtil.getInstance().getTextDate();
                    } else {
                        initdata = DateUtil.getInstance().getDate(initdata);
                    }
                    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                            PersonUpdateActivity.this, initdata);
                    dateTimePicKDialog.dateTimePicKDialog(birth);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case R.id.user_imgs:
                showpopwindow();
                break;
            case R.id.person_ok:

                // Checks run in the order avatar, name, gender, birthday, and only the first
                // missing one is reported.
                if (pa.equals("")) {
                    showToast("请选择头像");
                } else if (name.getText().toString().equals("请输入姓名") || name.getText().toString().equals("")) {
                    showToast("请输入名字");
                } else if (sexNum.equals("")) {
                    showToast("请选择性别");
                } else if (birth.getText().toString().equals("请选择") || birth.getText().toString().equals("")) {
                    showToast("请选择生日");
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", UserCache.getInstance(this).getUserId());
                        // The server receives the key with a leading slash, while pa and the cache
                        // keep it without.
                        jsonObject.put("avatar", "/" + pa);
                        jsonObject.put("gender", sexNum);
                        jsonObject.put("name", name.getText().toString());
                        jsonObject.put("birthday", birth.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The anonymous HttpUtil subclass carries the callbacks for this request; only
                    // code 0 counts as success, and any other code leaves the screen as it is.
                    new HttpUtil(this, "v1/users/updateUserInfo?token=" + UserCache.getInstance(this).getToken(),
                            jsonObject, false, true, false) {
                        @Override
                        public void onRequestFinish() {
                            if (this.getCode() == 0) {
                                savePersoninfos();
                                // Same mode test as in setviews: editing returns to the caller,
                                // while first-time completion enters the home page as a logged-in
                                // user.
                                if (PersonUpdateActivity.this.getIntent().getExtras() != null) {
                                    PersonUpdateActivity.this.finish();
                                } else {
                                    UserCache.getInstance(PersonUpdateActivity.this.getApplicationContext()).setLoginStatus(true);
                                    intent = new Intent(PersonUpdateActivity.this.getApplicationContext(), HomePageActivity.class);
                                    PersonUpdateActivity.this.startActivity(intent);
                                    PersonUpdateActivity.this.finish();
                                }
                            }
                        }

                        @Override
                        public void onRequestFailure() {

                        }
                    };
                }
                break;
            case R.id.btn_take_photo:
                /* 调用系统拍照 */
                Intent intentFromCapture = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断SD卡是否存在
                String state = Environment.getExternalStorageState();
                // The full-size photo is written to DCIM/image.jpg only when external storage is
                // mounted; onActivityResult reads that same path for the camera result.
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    File path = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(path, IMAGE_FILE_NAME)));
                }
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                break;
            // 从相册选择
            case R.id.btn_pick_photo:
                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*"); // 设置文件类型
                intentFromGallery.setAction(Intent.ACTION_PICK);
                startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
        }
    }

    private void showpopwindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.photo_choice_dialog, null);

        dialog = new MyViewDialog(this, view);
        Window window = dialog.getWindow();

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialog.show();
    }

    // 处理返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled camera, gallery or crop results are ignored, but the name check below still
        // runs on any non-null data.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The gallery returns a content Uri in data, which goes straight to the
                    // cropper.
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // 判断SD 卡是否可用
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        File path = Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File tempFile = new File(path, IMAGE_FILE_NAME);
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case RESULT_REQUEST_CODE:
                    // Crop data can be null even when the result is not cancelled, so the bitmap
                    // step is skipped then, while the dialog is still dismissed.
                    if (data != null) {
                        getImageToView(data);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    break;
                default:
                    break;
            }
        }
        if (data != null) {
            // Only data and the request code are checked here, so result code 1 from
            // PersonModifyActivity is enough to update the name.
            if (requestCode == 3) {
                name.setText(data.getStringExtra("str"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests a square 1:1 crop scaled to 200 by 200 pixels. With return-data set, the bitmap
     * comes back in the result extras under "data" instead of in a file, and it arrives as
     * RESULT_REQUEST_CODE.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            img.setImageBitmap(photo);
            imgshow.setText("");

            if (photo != null) {
                String str = "";
                // Each pass adds 65 plus a value from 0 to 25 truncated to a char, which is 'A'
                // through 'Z', so six random capital letters follow the timestamp.
                for (int i = 0; i < 6; ++i) {
                    str += (char) ((Math.random() * 26) + 65);
                }
                String pic = DateUtil.getInstance().getNowTime("yyyyMMddHHmmss")
                        + str;
                // The key is "img/user/", the user id, "/", a 14-digit yyyyMMddHHmmss time, the
                // six letters and then "jpg", so keys differ per upload within the same second.
                pa = "img/user/"
                        + UserCache.getInstance(getApplicationContext())
                        .getUserId() + "/" + pic + "jpg";
                // The key is stored in pa before the asynchronous upload runs, and no completion
                // callback is passed.
                ALIUpload.getInstance().asyncUpload(photo, pa, null);
            }
        }
    }


    private void showListDialog(String title, final TextView view) {
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.setText(items[which]);
                        // Position 0 of items is "男" and maps to "M"; any other position maps to
                        // "F".
                        if (which == 0) {
                            sexNum = "M";
                        } else {
                            sexNum = "F";
                        }
                    }
                }).show();
    }

    /**
     * Runs only after the server accepts the update, so the cache mirrors what was sent, and
     * isupdate is set to 1.
     */
    private void savePersoninfos() {
        UserCache.getInstance(getApplicationContext()).setIsupdate(1);
        UserCache.getInstance(getApplicationContext()).setGender(sexNum);
        UserCache.getInstance(getApplicationContext()).setAvatar(pa);
        UserCache.getInstance(getApplicationContext()).setName(name.getText().toString());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The birthday is stored as epoch milliseconds parsed from the yyyy-MM-dd label; if
            // parsing fails, the trace is printed and the stored birthday stays unchanged.
            UserCache.getInstance(getApplicationContext()).setBirth(sdf.parse(birth.getText().toString()).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches the save button between the disabled and enabled backgrounds. It is enabled only
     * when every field holds a value other than its empty or placeholder text; here gender is
     * judged from the label, not from sexNum.
     */
    public void changeStatus() {

        String na = name.getText().toString().trim();
        String se = sex.getText().toString().trim();
        String bir = birth.getText().toString().trim();

        if (pa.equals("") || na.equals("") || na.equals("请输入姓名") || se.equals("") || se.equals("请选择") || bir.equals("") || bir.equals("请选择")) {
            ok.setBackgroundResource(R.drawable.ic_bg_login0);
            ok.setClickable(false);
        } else {
            ok.setBackgroundResource(R.drawable.ic_bg_login1);
            ok.setClickable(true);
        }
    }

}
