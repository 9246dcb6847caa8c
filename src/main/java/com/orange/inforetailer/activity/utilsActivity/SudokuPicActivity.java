/*
 * Collects up to nine pictures in a grid, each taken with the camera or picked from the gallery,
 * and on confirm returns them to the caller as the result. The datas list backs the
 * PhotoSudokuAdapter grid, and an entry with an empty path is the slot the user taps to add a
 * picture. Tapping a filled cell opens a viewer that can delete it. Tapping the empty slot stores
 * its index in currentPostiton and opens a chooser. onActivityResult then fills that slot and
 * appends a new empty one while there are fewer than nine entries.
 */
package com.orange.inforetailer.activity.utilsActivity;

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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseActivity;
import com.orange.inforetailer.activity.issue.SelectShop;
import com.orange.inforetailer.adapter.PhotoSudokuAdapter;
import com.orange.inforetailer.callback.PicShowCallback;
import com.orange.inforetailer.callback.RegionSelectCallback;
import com.orange.inforetailer.callback.TakePhoto2;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.mcustom.popwindow.SelectPictureWindow;
import com.orange.inforetailer.mcustom.view.MyGridView;
import com.orange.inforetailer.model.ViewModel.PhotoMode;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.toolutils.ImageUtil;
import com.orange.inforetailer.utils.toolutils.MiPictureHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片，拍照，预览，删除，放大查看
 * 该类主要是拍照完成或者选择手机图片完成后需要预览等一系列功能。
 */

@ContentView(R.layout.pop_sudokupic)
public class SudokuPicActivity extends BaseActivity implements TakePhoto2 {
    //拍照
    private static final int PHOTO_GRAPH = 1;
    //相册
    private static final int SELECT_PICTURE = 0;
    @ViewInject(R.id.tv_sure)
    private TextView sure;
    @ViewInject(R.id.gv_example)
    private MyGridView gv_example;
    private PhotoSudokuAdapter adapter;
    /**
     * Grid model: filled entries first, then at most one entry with an empty path as the add slot,
     * nine entries at most. initView seeds the add slot, and a delete from nine full entries
     * appends a new one, so the list is never empty when back() reads its last entry.
     */
    private List<PhotoMode> datas = new ArrayList<>();
    /**
     * Camera output directory, looked up again on each takePicture call.
     */
    private String ALBUM_PATH;
    /**
     * Index of the empty slot last tapped. The chooser's camera branch and onActivityResult read
     * it to know which entry to fill or clear.
     */
    private int currentPostiton;
    private RegionSelectCallback popBackCallback;
    /**
     * Chooser popup, built anew on each tap of the empty slot; itemsOnClick dismisses it before
     * acting.
     */
    private SelectPictureWindow selectPictureWindow;
    /**
     * Anchor for the chooser, which is shown bottom-centred over this layout.
     */
    @ViewInject(R.id.main)
    private LinearLayout main;
    private Window window;


    @Override
    public boolean whetherInitLocation() {
        return false;
    }


    @Override
    public boolean whetherBackEffect() {
        return false;
    }

    @Override
    public boolean whetherShare() {
        return false;
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_NULL;
    }

    @Override
    protected void initView() {
        // the empty slot to tap for the first photo
        datas.add(new PhotoMode(""));
        // This activity goes in as the TakePhoto2 callback, whose takephoto method handles a cell
        // by its position.
        adapter = new PhotoSudokuAdapter(context, datas, this);
        gv_example.setAdapter(adapter);

    }

    /**
     * Only the confirm button is handled here; other ids get just the base class handling.
     */
    @Override
    @OnClick({R.id.tv_sure})
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_sure) {
            back();
        }
    }

    /**
     * Builds the result from datas and finishes with a fade. Example: three photos plus the add
     * slot give size 4 with an empty last path, so full is false and subList(0, 3) returns the
     * three photos. Nine photos leave no add slot, so all nine are returned.
     */
    private void back() {
        Intent intent = new Intent();
        intent.setClass(SudokuPicActivity.this, SelectShop.class);
        // The add cell, when there is one, is the last entry and is left out.
        boolean full = !TextUtils.isEmpty(datas.get(datas.size() - 1).getPath());
        // Copying into a new ArrayList detaches the extra from the datas list that subList views.
        intent.putExtra("result", new ArrayList<>(datas.subList(0, full ? datas.size() : datas.size() - 1)));
        // Result code 1 is Activity.RESULT_FIRST_USER, not RESULT_OK.
        setResult(1, intent);
        finish();
        // Called right after finish() so it replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    /**
     * 从图库选择图片
     */
    private void selectPicture() {
        // Gallery pick limited to images; the answer arrives in onActivityResult under
        // SELECT_PICTURE.
        Intent albumIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        albumIntent.setType("image/*");
        startActivityForResult(albumIntent, SELECT_PICTURE);
    }

    /**
     * 从照相获取图片
     */
    private void takePicture(int postion) {
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // A timestamped name gives each capture its own file.
            File file = new File(ALBUM_PATH, "EXPLAM" + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            String path = file.getAbsolutePath();
            // The path is stored on the slot before the camera runs, because EXTRA_OUTPUT tells
            // the camera to write to this file and onActivityResult reads no path from the result.
            // If the capture does not return RESULT_OK, the path is cleared again.
            datas.get(postion).setPath(path);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(file));
            startActivityForResult(intent,
                    PHOTO_GRAPH);
        } catch (Exception e) {
            Log.e("TAG", "takePicture", e);
            datas.get(postion).setPath("");
            adapter.notifyDataSetChanged();
            CommonUtil.showToast(context, "请开启照相机权限");
        }

    }

    @Override
    public void takephoto(List<PhotoMode> backdatas, int position) {
        // A filled cell opens the viewer over datas at that index with delete enabled. The empty
        // slot instead saves its index and opens the chooser.
        if (!TextUtils.isEmpty(datas.get(position).getPath())) {
            new PicShowPopWindow((Activity) context, datas, null, position, true, new PicShowCallback() {
                @Override
                public void deletePic(int postion) {
                    // -1 means the viewer closed without a delete.
                    if (postion < 0) return;
                    // Removal shifts later entries left. Example: five photos plus the add slot
                    // (size 6), minus index 1, leaves size 5, and the last entry is still the add
                    // slot, so nothing is appended.
                    datas.remove(postion);
                    // Nine photos had no empty slot: one comes back.
                    if (!TextUtils.isEmpty(datas.get(datas.size() - 1).getPath()))
                        datas.add(new PhotoMode(""));
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            // Saved for the chooser and for onActivityResult, since both act on this slot.
            currentPostiton = position;
            selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
            //显示窗口
            selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        }


    }


    /**
     * Handles the chooser's buttons, dismissing the popup first whichever button was hit.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    //权限检查
                    int currentPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                    //未拥有此权限时先申请
                    if (currentPermission != PackageManager.PERMISSION_GRANTED) {
                        // Without the grant, the request is made with code 2 and the camera is not
                        // started on this tap.
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 2);
                        return;
                    }
                    takePicture(currentPostiton);
                    break;
                case R.id.btn_pick_photo:
                    selectPicture();
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Both handled request codes pass the result to the base class and return, so the final super
     * call runs only for other codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            // 图库回调
            case SELECT_PICTURE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // 图库选取图片
                        String pickPath;
                        // Build.BRAND is matched in lower case. On those devices MiPictureHelper
                        // resolves the Uri instead of the DATA column query.
                        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                            //如果是小米手机
                            Uri uri = data.getData();
                            pickPath = MiPictureHelper.getPath(context, uri);
                        } else {
                            // The picked image's file path is read from the DATA column of its
                            // row.
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Uri uri = data.getData();
                            CursorLoader loader = new CursorLoader(this, uri, proj, null, null, null);
                            // loadInBackground is called directly, so the query runs on this
                            // thread.
                            Cursor cursor = loader.loadInBackground();
                            cursor.moveToFirst();
                            int column_index = cursor.getColumnIndex(proj[0]);
                            pickPath = cursor.getString(column_index);
                            cursor.close();
                            Log.e("TAG", "path>>" + pickPath);
                        }
                        // A null or empty path adds nothing. A picked image fills the tapped slot,
                        // and a new empty slot follows while there are fewer than nine.
                        if (null != pickPath && pickPath.length() > 0) {
                            // Example: seven photos plus the slot (size 8): slot 7 is filled, and
                            // since 8 < 9 a slot is appended (size 9). Filling slot 8 next leaves
                            // nine photos and no slot.
                            datas.get(currentPostiton).setPath(pickPath);
                            if (datas.size() < 9)
                                datas.add(new PhotoMode(""));
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                return;
            // 拍照回调
            case PHOTO_GRAPH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The photo path was already set on the slot in takePicture. A new empty
                        // slot is appended while there are fewer than nine.
                        if (datas.size() < 9)
                            datas.add(new PhotoMode(""));
                        adapter.notifyDataSetChanged();

                        break;
                    default:
                        // A cancelled or failed capture clears the path takePicture stored, and
                        // the cell becomes the empty slot again.
                        datas.get(currentPostiton).setPath("");
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                return;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


}
