/*
 * Lets the user enter materials one at a time, each with a name and photos, and upload each one
 * before submitting the whole order. The adapter reports taps on a photo slot through takephoto.
 * That opens either a viewer for an existing photo or a window to take or pick one, and
 * onActivityResult fills the slot. "Add and submit" checks the last row, then MyTask compresses
 * its photos off the UI thread and the presenter uploads it. success stores the returned id and
 * appends a fresh empty row. "Finish" sends the whole order with the ids of all uploaded rows. The
 * isActivity flag keeps a second photo window from opening while one is already active.
 */
package com.orange.inforetailer.activity.issue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.AddMaterialAdapter;
import com.orange.inforetailer.callback.ExTakePhoto;
import com.orange.inforetailer.callback.PicShowCallback;
import com.orange.inforetailer.callback.PopBackCallback;
import com.orange.inforetailer.mcustom.popwindow.BackPop;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.mcustom.popwindow.SelectPictureWindow;
import com.orange.inforetailer.mcustom.view.MyListView;
import com.orange.inforetailer.model.ViewModel.AddMaterialMode;
import com.orange.inforetailer.model.ViewModel.PhotoMode;
import com.orange.inforetailer.presenter.report.issue.AddMateriaPresenter;
import com.orange.inforetailer.pview.report.issue.AddMateriaView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.IssueConfiguration;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.ImageUtil;
import com.orange.inforetailer.utils.toolutils.MiPictureHelper;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_add_material)
public class AddMaterial extends BaseMvpActivity<AddMateriaView, AddMateriaPresenter> implements AddMateriaView, ExTakePhoto {
    /**
     * Material rows in display order. The last row is the one being filled in: checkCurr, MyTask,
     * setParameters(UPDATA) and success all read datas.size() - 1.
     */
    private List<AddMaterialMode> datas = new ArrayList<>();
    @ViewInject(R.id.lv_details)
    private MyListView lv_details;
    @ViewInject(R.id.main)
    private LinearLayout main;
    /*拍照*/
    private String ALBUM_PATH;// 图片存放路径
    private final static int SELECT_PICTURE = 0;// 相册选取照片
    private final static int PHOTO_GRAPH = 1;// 拍照
    private AddMaterialAdapter adapter;
    private final int GETDATE = 2;
    private boolean isFirst = true;
    /**
     * Row index of the photo slot last passed to takephoto. setPhoto and onActivityResult read it
     * after the popup or picker returns.
     */
    private int currentPostiton;
    /**
     * Index of the tapped slot within that row's picture list.
     */
    private int pic_current_position;
    @ViewInject(R.id.btn_finish)
    private Button btn_finish;
    private SelectPictureWindow selectPictureWindow;
    /**
     * Written by MyTask.doInBackground on a worker thread and read by setParameters(UPDATA) in
     * onPostExecute, after the task has finished.
     */
    private String up_pics;
    public static boolean isSelectedAll = false;
    private final int UPDATA = 1;
    private final int UPDATAALL = 2;
    private int come_from;
    @ViewInject(R.id.btn_add_and_submit)
    private Button btn_add_and_submit;

    @Override
    public AddMateriaPresenter initPresenter() {
        return new AddMateriaPresenter(context, mQueue);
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
        function.setVisibility(View.INVISIBLE);
        function.setText("完成");
        title.setText("填写物料");
    }

    @Override
    protected void initView() {
        // Seeds one empty row so an input row is shown as soon as the screen opens.
        AddMaterialMode materialMode = new AddMaterialMode("");
        datas.add(materialMode);
        adapter = new AddMaterialAdapter(context, datas, this);
        lv_details.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivity = true;
        DebugLog.e("tag", "onresume");
    }

    @OnClick({R.id.btn_add_and_submit, R.id.function, 2131493172, R.id.btn_finish})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add_and_submit:
                // The compression and upload task starts only if the current row has a name and a
                // first photo.
                if (checkCurr())
                    new MyTask().execute();
                break;
            case R.id.function:
                break;
            case R.id.btn_finish:
                // Asks for confirmation only when at least one row has been uploaded. After
                // "sure", the parameters must be set before presenter.updata() sends the whole
                // order.
                if (check()) {
                    new BackPop((Activity) context, "确定上传吗？", new PopBackCallback() {
                        @Override
                        public void sure() {
                            setParameters(UPDATAALL);
                            presenter.updata();
                        }
                    });
                }
                break;
        }
    }

    /**
     * 判断当前的数据是否合法
     *
     * @return
     */
    private boolean checkCurr() {
        boolean flag = true;
        // Only the last row is checked. A picked or taken photo fills a slot and then appends an
        // empty one, so a path in slot 0 means the row has at least one photo.
        if (TextUtils.isEmpty(datas.get(datas.size() - 1).getName())) {
            CommonUtil.showToast(context, "请填写物料名");
            flag = false;
        } else if (TextUtils.isEmpty(datas.get(datas.size() - 1).getPicsList().get(0).getPath())) {
            CommonUtil.showToast(context, "请补充物料照片");
            flag = false;
        }
        return flag;
    }

    /**
     * 判断全部数据的合法性
     *
     * @return
     */
    private boolean check() {
        // Becomes true if any row holds a non-negative id, which success assigns after an upload.
        // A list holding only the initial empty row fails this check.
        boolean flag = false;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).id >= 0) {
                flag = true;
            }
        }
        if (!flag)
            CommonUtil.showToast(context, "请上传物料");
        return flag;
    }

    private void startActivityToNext() {
        // Drops the trailing row before the rest is copied into the shared
        // IssueConfiguration.maters, which AddMaterialEdit reads in its initView. The activity
        // then finishes, leaving only the edit screen.
        datas.remove(datas.size() - 1);
        Intent intent = new Intent(this, AddMaterialEdit.class);
        IssueConfiguration.maters.clear();
        IssueConfiguration.maters.addAll(datas);
        startActivity(intent);
        finish();
    }

    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void hasDate(boolean dataNull) {

    }

    @Override
    public void hasMore(boolean haveMore) {

    }

    @Override
    public void notifyData(Object data, Object... params) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void success(long id) {
        // Clears the guard so photo slots can be tapped again once the upload returns.
        isActivity = true;
        // A non-negative id ties the server record to the current row and locks it (isEdit), so
        // setPhoto stops offering new photos for it. Any negative id ends the flow on the success
        // tip screen.
        if (id >= 0) {
            datas.get(datas.size() - 1).id = id;
            datas.get(datas.size() - 1).isEdit = true;
            AddMaterialMode materialMode = new AddMaterialMode("");
            datas.add(materialMode);
            adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(this, SubsciptionSuccessTip.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
        // Re-enables the button that MyTask.onPreExecute disabled, so another material can be
        // submitted.
        btn_add_and_submit.setClickable(true);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    /**
     * 设置接口访问参数
     *
     * @param request
     */
    private void setParameters(int request) {
        // Builds the request map, passes it through setUserInfoParameter and hands the URL and
        // parameters to the presenter. It has to run before presenter.updataMmter() or
        // presenter.updata().
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case UPDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("materiel_name", datas.get(datas.size() - 1).getName());
                map.put("demo_pic", up_pics);
                presenter.setParameters(Settings.materielUp, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("tag", Settings.materielUp);
                break;
            case UPDATAALL:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("task_id", IssueConfiguration.taskid + "");
                map.put("is_same", "1");
                map.put("task_quotas", IssueConfiguration.getQuotas());
                map.put("order_begintime", IssueConfiguration.start);
                map.put("order_endtime", IssueConfiguration.end);
                map.put("update_rate", IssueConfiguration.quotas + "");
                map.put("wish_reporttime", IssueConfiguration.getTime());
                map.put("materiel_info", getMater());
                map.put("store_info", IssueConfiguration.geShops());
                map.put("custom_store_info", IssueConfiguration.getCustomStore(IssueConfiguration.ShopItems));
                presenter.setParameters(Settings.orderup3, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("tag", Settings.orderup3);
                break;
        }
    }

    /**
     * Joins the ids of uploaded rows and skips negative ones. For example, ids 5, -1 and 7 give
     * "5||7||", which is trimmed to "5||7".
     */
    private String getMater() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).id >= 0) {
                buffer.append(datas.get(i).id);
                buffer.append("||");
            }
        }
        return buffer.toString().substring(0, buffer.toString().length() - 2);
    }

    /**
     * 选取照片(打开手机内存里的图片)
     */
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    /**
     * 拍照（打开照相机）
     */
    private void takePicture(int firstPosition, int secondPostion) {
        // The file is created before the camera starts, so the camera app has a target to write to
        // through EXTRA_OUTPUT.
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(ALBUM_PATH, "EXPLAM" + System.currentTimeMillis() + ".jpg");
            if (!photo.exists()) {
                photo.createNewFile();
            }
            String picture_path = photo.getAbsolutePath();
            // The path is recorded in the slot now, because the PHOTO_GRAPH result only appends or
            // replaces slots and does not read the returned intent.
            datas.get(firstPosition).getPicsList().get(secondPostion).setPath(picture_path);
            imageCaptureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            startActivityForResult(imageCaptureIntent, PHOTO_GRAPH);
        } catch (Exception e) {
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }

    /**
     * 返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clears the guard so the next takephoto call is accepted, whatever the result.
        isActivity = true;
        switch (requestCode) {
            case SELECT_PICTURE: // 相册选取照片
                switch (resultCode) {
                    case RESULT_OK:
                        String path;
                        // Xiaomi devices resolve the URI through MiPictureHelper. Other devices
                        // query the MediaStore DATA column through a CursorLoader.
                        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                            Uri uri = data.getData();
                            path = MiPictureHelper.getPath(context, uri);
                        } else {
                            String[] pojo = {MediaStore.Images.Media.DATA};
                            CursorLoader cursorLoader = new CursorLoader(this, data.getData(), pojo, null, null, null);
                            Cursor cursor = cursorLoader.loadInBackground();
                            cursor.moveToFirst();
                            path = cursor.getString(cursor.getColumnIndex(pojo[0]));
                            cursor.close();
                        }
                        // The slot is filled and a new empty slot appended only when a path was
                        // resolved, so the last slot stays the empty "add" slot.
                        if (path != null && path.length() > 0) {
                            datas.get(currentPostiton).getPicsList().get(pic_current_position).setPath(path);
                            datas.get(currentPostiton).getPicsList().add(new PhotoMode(""));
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                break;
            case PHOTO_GRAPH: // 拍照
                switch (resultCode) {
                    case RESULT_OK: // 确认拍照
                        // The photo is already at the recorded path, so only a new empty slot is
                        // appended.
                        datas.get(currentPostiton).getPicsList().add(new PhotoMode(""));
                        adapter.notifyDataSetChanged();
                        break;
                    case RESULT_CANCELED: // 取消拍照
                        // Cancelling removes the last slot and appends a fresh empty one. For
                        // example, [A, X] with X given path P becomes [A], then [A, ""], so no
                        // path to an unwritten file stays.
                        datas.get(currentPostiton).getPicsList().remove(datas.get(currentPostiton).getPicsList().size() - 1);
                        datas.get(currentPostiton).getPicsList().add(new PhotoMode(""));
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class MyTask extends AsyncTask<String, String, String> {
        /**
         * Set to false when compression throws, so onPostExecute shows the memory toast instead of
         * uploading.
         */
        private boolean noProblom = true;

        @Override
        protected void onPreExecute() {
            // Disables the button so the task cannot start twice while images are being
            // compressed.
            awaitPop.show("正在压缩图片...");
            btn_add_and_submit.setClickable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                StringBuffer task_research_sb = new StringBuffer();
                // Slots with an empty path are skipped, which includes the trailing empty slot.
                for (int i = 0; i < datas.get(datas.size() - 1).getPicsList().size(); i++) {
                    if (!TextUtils.isEmpty(datas.get(datas.size() - 1).getPicsList().get(i).getPath())) {
                        // Each photo is decoded with 1024 by 1024 bounds, scaled by
                        // ImageUtil.imageZoom with 200, and encoded to a string. The bitmap is
                        // recycled before the next photo is decoded.
                        Bitmap my_btp = ImageUtil.getBitmap(datas.get(datas.size() - 1).getPicsList().get(i).getPath(), 1024, 1024);
                        task_research_sb.append(ImageUtil.convertIconToString(ImageUtil.imageZoom(my_btp, 200d)));
                        task_research_sb.append("|");
                        my_btp.recycle();
                    }
                }
                // Drops the trailing separator, for example "a|b|" becomes "a|b".
                up_pics = task_research_sb.substring(0, task_research_sb.length() - 1);
                return up_pics;
            } catch (Exception e) {
                noProblom = false;
            } catch (OutOfMemoryError e) {
                noProblom = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Closes the compression popup, then shows the wait popup again for the network call.
            // hideLoading closes it later.
            awaitPop.close();
            if (noProblom) {
                awaitPop.show();
                //访问具体网络
                setParameters(UPDATA);
                presenter.updataMmter();
            } else {
                btn_add_and_submit.setClickable(true);
                CommonUtil.showToast(context, "内存不足，请关闭当前页并清理缓存后再尝试");
            }
        }

        @Override
        protected void onCancelled() {
            btn_add_and_submit.setClickable(true);
            awaitPop.close();
        }
    }

    /************************
     * 查看已有照片，或弹出选取照片的窗口
     ****************************************************************/
    private void setPhoto() {
        // A slot with a path opens the viewer, an empty slot on an editable row opens the
        // take-or-pick window, and anything else just clears the guard.
        if (!TextUtils.isEmpty(datas.get(currentPostiton).getPicsList().get(pic_current_position).getPath())) {
            // The viewer gets whether the row is still editable. Its deletePic callback with a
            // non-negative index removes that photo, and -1 leaves the list unchanged.
            new PicShowPopWindow((Activity) context, datas.get(currentPostiton).getPicsList(), null, pic_current_position, !datas.get(currentPostiton).isEdit, new PicShowCallback() {
                /**
                 * 确定用户要删除当前位置上的照片
                 *
                 * @param which 要删除的照片位置,-1为不删除
                 */
                @Override
                public void deletePic(int which) {
                    isActivity = true;
                    if (which >= 0) {
                        datas.get(currentPostiton).getPicsList().remove(which);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else if (!datas.get(currentPostiton).isEdit) {
            // 实例化SelectPictureWindow
            selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
            // 显示窗口
            selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
            selectPictureWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isActivity = true;
                }
            });
        } else {
            isActivity = true;
        }
    }

    /**
     * Dismisses the window and clears the guard before acting, because the camera or gallery
     * result comes back through onActivityResult.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            isActivity = true;
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Without camera permission, only a request with code 2 is made and the
                        // camera is not opened on this tap.
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 2);
                    } else {
                        takePicture(currentPostiton, pic_current_position);
                    }
                    break;
                case R.id.btn_pick_photo: // 相册选照片
                    selectPicture();
                    break;
            }
        }
    };
    //当前对话框跟图片查看对话框不会同时存在，作用就是避免连续跳转
    private boolean isActivity = true;

    @Override
    public void takephoto(List<PhotoMode> pics, int group_position, int child_position) {
        // Taps are ignored while a viewer, picker or camera launched from an earlier tap is still
        // active.
        if (isActivity) {
            currentPostiton = group_position;
            pic_current_position = child_position;
            isActivity = false;
            setPhoto();
        }
    }
}
