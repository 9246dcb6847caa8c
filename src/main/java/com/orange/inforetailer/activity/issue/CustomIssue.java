/*
 * Custom-requirement form that collects a task name, an explanation, photos from the camera or
 * gallery, and a yes/no choice, then returns them to the Issue screen as an IssueCheckBox. The
 * photo list datas backs the grid adapter and is kept ending in one empty PhotoMode that serves as
 * the add slot. Tapping an empty slot opens the picker popup, and tapping a filled one opens the
 * viewer with delete. onActivityResult fills the slot remembered in currentPostiton and appends a
 * new empty slot, while the count label tracks filled photos. The confirm button validates the
 * form, drops the trailing empty slot and sets result code 2.
 */
package com.orange.inforetailer.activity.issue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.PhotoAdapter;
import com.orange.inforetailer.callback.PicShowCallback;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.mcustom.popwindow.SelectPictureWindow;
import com.orange.inforetailer.mcustom.view.MyGridView;
import com.orange.inforetailer.model.ViewModel.IssueCheckBox;
import com.orange.inforetailer.model.ViewModel.PhotoMode;
import com.orange.inforetailer.presenter.report.ReportPresenter;
import com.orange.inforetailer.pview.report.ReportView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.toolutils.ImageUtil;
import com.orange.inforetailer.utils.toolutils.MiPictureHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：自定义需求
 */
@ContentView(R.layout.activity_customissue)
public class CustomIssue extends BaseMvpActivity<ReportView, ReportPresenter> implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.ed_issuename)
    private EditText issuename;

    @ViewInject(R.id.ed_explain)
    private EditText explain;

    @ViewInject(R.id.tv_count)
    private TextView count;

    @ViewInject(R.id.gv_example)
    private MyGridView gv_example;

    @ViewInject(R.id.img_approve)
    private ImageView approve;

    @ViewInject(R.id.img_approvenot)
    private ImageView approvenot;

    @ViewInject(R.id.tv_issue)
    private TextView issue;

    /**
     * Holds the filled photos followed by one empty entry. The grid draws that empty entry as the
     * add slot, and check, the confirm handler and the result handlers all rely on it being last.
     */
    private List<PhotoMode> datas = new ArrayList<>();

    private PhotoAdapter adapter;

    private SelectPictureWindow selectPictureWindow;

    /**
     * Directory for camera captures, looked up again on every takePicture call.
     */
    private String ALBUM_PATH;

    /**
     * Request code for the gallery pick; onActivityResult branches on it.
     */
    private static final int SELECT_PICTURE = 0;

    /**
     * Request code for the camera capture; onActivityResult branches on it.
     */
    private static final int PHOTO_GRAPH = 1;


    /**
     * Copied into the result through setCanUseAlbum; it stays false unless the approve icon is
     * tapped.
     */
    private boolean isApprove = false;

    /**
     * Grid position of the empty slot that was tapped. Both the gallery and camera results write
     * into this entry.
     */
    private int currentPostiton;

    @Override
    public ReportPresenter initPresenter() {
        return new ReportPresenter(context, mQueue);
    }

    @Override
    public boolean whetherInitLocation() {
        return false;
    }

    @Override
    public boolean whetherBackEffect() {
        return true;
    }

    @Override
    public boolean whetherShare() {
        return false;
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_TTT;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Starts at 0 because initView seeds only the empty add slot.
        count.setText("共 0/9 张");
        title.setText("自定义需求");
    }

    @Override
    @OnClick({R.id.tv_sure, R.id.img_approve,R.id.img_approvenot,R.id.tv_contact})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sure:
                if (check()) {
                    IssueCheckBox model = new IssueCheckBox("自定义", issuename.getText().toString());
                    model.setName(explain.getText().toString().trim());
                    // Drops the trailing empty slot so only real photo paths are copied into the
                    // model. It changes datas itself, and the activity finishes right after.
                    datas.remove(datas.size() - 1);
                    model.getPath().addAll(datas);
                    model.setCanUseAlbum(isApprove);
                    model.setCheck(true);
                    model.isCustom = true;
                    Intent intent = new Intent();
                    intent.setClass(this, Issue.class);
                    intent.putExtra("result", model);
                    // The caller reads result code 2 and the "result" extra. The task name goes
                    // into the model's constructor and the trimmed explanation into its name.
                    setResult(2, intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            case R.id.img_approve:
                setApprove(true);
                break;
            case R.id.img_approvenot:
                setApprove(false);
                break;
            case R.id.tv_contact:
                // Switches to the customer-service form and closes this one, so this path sets no
                // result.
                startActivity(new Intent(this, ConnectService.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {

        // The add slot is seeded before the adapter is built, so on first display the grid shows
        // one tappable empty cell.
        datas.add(new PhotoMode(""));
        adapter = new PhotoAdapter(context, datas);
        gv_example.setAdapter(adapter);
        gv_example.setOnItemClickListener(this);
    }

    /**
     * 判断是否通过
     */
    private boolean check() {
        if (TextUtils.isEmpty(issuename.getText().toString())) {
            CommonUtil.showToast(context, "请填写任务名称");
            return false;
        } else if (TextUtils.isEmpty(explain.getText().toString())) {
            CommonUtil.showToast(context, "请填写说明");
            return false;
        } else if (TextUtils.isEmpty(datas.get(0).getPath())) {
            CommonUtil.showToast(context, "请填充照片");
            return false;
        }
        return true;
    }

    private void setApprove(boolean isAppr) {
        isApprove = isAppr;
        if (isAppr) {
            approve.setImageResource(R.mipmap.fr_select2);
            approvenot.setImageResource(R.mipmap.fr_unselect2);
        } else {
            approve.setImageResource(R.mipmap.fr_unselect2);
            approvenot.setImageResource(R.mipmap.fr_select2);
        }
    }

    /**
     * 选择图片的点击事件
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before either action, so it is already gone when the camera
            // or gallery returns.
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // Without camera permission, this tap only requests it with code 2; the camera
                    // does not open until a later tap.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 2);
                    } else {
                        takePicture(currentPostiton);
                    }
                    break;
                case R.id.btn_pick_photo:
                    selectPicture();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //有图片的话查看图片
        if (!TextUtils.isEmpty(datas.get(position).getPath())) {
            // The viewer gets the live datas list and the tapped position. Its delete callback
            // removes that entry and recounts filled photos as size minus the add slot: for
            // example, 4 entries left after a delete show "3/9".
            new PicShowPopWindow((Activity) context, datas, null, position, true, new PicShowCallback() {
                @Override
                public void deletePic(final int position) {
                    // -1 means the viewer closed without a delete.
                    if (position < 0) return;
                    datas.remove(position);
                    count.setText("共 " + (datas.size() - 1) + "/9 张");
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            // Empty entries occur only as the trailing add slot, so the remembered position is the
            // entry that the pick or capture result will fill.
            currentPostiton = position;
            selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
            selectPictureWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 选择图片
     */
    private void selectPicture() {
        /** * 打开选择图片的界面 */
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The picked image comes back under SELECT_PICTURE and is resolved to a file path there.
        startActivityForResult(intent, SELECT_PICTURE);
    }

    /**
     * 拍照
     */
    private void takePicture(int position) {
        // The directory is fetched on every capture, so each photo lands under the same relative
        // folder.
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            /**
             * 打开拍照的界面
             */
            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            /**
             * 用当前时间给取得的图片命名
             */
            File file = new File(ALBUM_PATH, "EXPLAM" + System.currentTimeMillis()
                    + ".jpg");
            // Creates the target file before launching, so the camera app has an existing file to
            // write into through EXTRA_OUTPUT.
            if (!file.exists()) {
                file.createNewFile();
            }

            String path = file.getAbsolutePath();
            // The path is stored on the slot before the camera runs, and the result handler never
            // reads one back: on success it keeps this path, and on cancel it clears it.
            datas.get(position).setPath(path);

            /**
             * 把图片保存至该文件
             */
            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(file));
            startActivityForResult(cameraintent, PHOTO_GRAPH);
        } catch (Exception e) {
            // Any exception from creating the file or starting the camera is reported with the
            // camera-permission toast.
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_PICTURE: {
                switch (resultCode) {
                    case RESULT_OK:
                        String string = null;
                        // For one device brand, MiPictureHelper resolves the URI. Every other
                        // device queries the MediaStore DATA column for the file path.
                        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                            Uri uri = data.getData();
                            string = MiPictureHelper.getPath(context, uri);
                        } else {
                            /**
                             * 选择的图片的Uri
                             */
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Uri uri = data.getData();
                            CursorLoader loader = new CursorLoader(this, uri, proj, null, null, null);
                            // Calling loadInBackground directly runs the query synchronously. Only
                            // the first row is read before the cursor is closed.
                            Cursor cursor = loader.loadInBackground();
                            cursor.moveToFirst();
                            string = cursor.getString(cursor.getColumnIndex(proj[0]));
                            cursor.close();
                        }
                        // A null or empty path leaves the list unchanged. Otherwise the slot is
                        // filled and a new add slot appended. The label uses the size before
                        // appending, which equals the filled count: for example, 2 entries with
                        // the second just filled show "2/9".
                        if (string != null && string.length() > 0) {
                            datas.get(currentPostiton).setPath(string);
                            count.setText("共 " + datas.size() + "/9 张");
                            datas.add(new PhotoMode(""));
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    default:
                        break;
                }
            }
            break;
            case PHOTO_GRAPH: {

                switch (resultCode) {
                    case RESULT_OK:
                        // takePicture already stored the path, so success only recounts, using the
                        // same before-append size, and appends a new add slot.
                        count.setText("共 " + datas.size() + "/9 张");
                        datas.add(new PhotoMode(""));
                        adapter.notifyDataSetChanged();
                        break;

                    default:
                        // A cancelled or failed capture empties the slot again, turning it back
                        // into the add slot.
                        datas.get(currentPostiton).setPath("");
                        break;
                }
            }
            break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
