/*
 * Runs the help and feedback screen, with two tabs: a feedback form and a paged list of hot
 * questions. The form has three problem-type boxes that behave as a single choice, a description
 * and a photo grid backed by datas, whose last entry is always an empty PhotoMode that opens the
 * camera or gallery picker. On submit, check() validates the form, MyTask turns every chosen photo
 * into a string and joins them in up_pics, and then setParameters(UP) and presenter.submit() send
 * the feedback. The hot-question list is reloaded by pull-to-refresh and extended by scrolling to
 * its footer. Each presenter call must follow a setParameters call with the matching request kind.
 */
package com.orange.inforetailer.activity.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.activity.me.meinfo.QuestionAnswer;
import com.orange.inforetailer.adapter.HotQuestionAdapter;
import com.orange.inforetailer.adapter.PhotoAdapter;
import com.orange.inforetailer.callback.PicShowCallback;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.mcustom.popwindow.SelectPictureWindow;
import com.orange.inforetailer.mcustom.view.MyGridView;
import com.orange.inforetailer.model.NetModel.HotIssueListMode;
import com.orange.inforetailer.model.ViewModel.PhotoMode;
import com.orange.inforetailer.presenter.me.FeedbackPresenter;
import com.orange.inforetailer.pview.me.FeedbackView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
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

/**
 * 帮助与反馈
 */
@ContentView(R.layout.activity_feedbackme)
public class FeedbackMe extends BaseMvpActivity<FeedbackView, FeedbackPresenter> implements FeedbackView, PullToRefreshBase.OnRefreshListener<ListView>, AbsListView.OnScrollListener {
    @ViewInject(R.id.title1)
    private TextView title1;
    @ViewInject(R.id.title2)
    private TextView title2;
    @ViewInject(R.id.img_t1)
    private ImageView t1;
    @ViewInject(R.id.img_t2)
    private ImageView t2;
    @ViewInject(R.id.hotquestion)
    private PullToRefreshListView hotquestion;
    @ViewInject(R.id.question)
    private ScrollView question;

    @ViewInject(R.id.cb_1)
    private CheckBox cb_1;
    @ViewInject(R.id.cb_2)
    private CheckBox cb_2;
    @ViewInject(R.id.cb_3)
    private CheckBox cb_3;

    @ViewInject(R.id.ed_description)
    private EditText ed_description;
    @ViewInject(R.id.tv_count)
    private TextView count;
    @ViewInject(R.id.gv_net_pics)
    private MyGridView pics;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    /**
     * Filled photos come first and one empty placeholder comes last, so with two photos the size
     * is 3.
     */
    private List<PhotoMode> datas = new ArrayList<>();//选择图片后存放图片的集合
    private List<HotIssueListMode.HotIssueDate> questionsData = new ArrayList<>();//热门问题的内容

    private PhotoAdapter adapter;
    private HotQuestionAdapter hotQuestionAdapter;   //热门问题adapter
    /**
     * Page number sent as curpage; reset to 1 on refresh and raised by one before each next-page
     * request.
     */
    private int page = 1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;
    private View footerView;
    private TextView footer_text;
    /**
     * Request kinds for setParameters: UP builds the feedback submission and LOAD builds a
     * hot-question page request.
     */
    private final int UP = 1;
    private final int LOAD = 2;
    //照相和本地图库选择图片的requestCode
    private static final int SELECT_PICTURE = 0;
    private static final int PHOTO_GRAPH = 1;
    private String ALBUM_PATH;//图片保存的绝对路径
    private SelectPictureWindow selectPictureWindow;
    /**
     * Cleared when a photo cell is tapped so that a second tap cannot open another window; set
     * again when the window closes, when a photo viewer reports back, and in onResume.
     */
    private boolean isActivity = true;
    /**
     * Index of the empty placeholder that was tapped; the camera and gallery results write their
     * path into this entry.
     */
    private int currentPostiton;
    /**
     * The "|"-joined photo strings built by MyTask on its worker thread and read by
     * setParameters(UP) once the task ends.
     */
    private String up_pics;


    @Override
    public FeedbackPresenter initPresenter() {
        return new FeedbackPresenter(context, mQueue);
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
        return TITLE_MODE_ITT;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("帮助与反馈");
        // The counter starts at zero because datas holds only the placeholder at first.
        count.setText("共 0/9 张");
    }

    @Override
    protected void initView() {
        // The one empty entry becomes the add-photo cell; later results fill it and append a new
        // one.
        datas.add(new PhotoMode(""));
        adapter = new PhotoAdapter(context, datas);
        pics.setAdapter(adapter);

        // Hidden here, not in the layout, whose attributes the inner list would take too.
        hotquestion.setVisibility(View.GONE);
        //下拉刷新
        hotquestion.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = hotquestion.getRefreshableView();
        ILoadingLayout startLabels = hotquestion.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放刷新");
        // The footer is not selectable; onScrollStateChanged uses its text to decide whether
        // another page may be loaded.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        lv.addFooterView(footerView, null, false);
        hotquestion.setOnRefreshListener(this);
        hotquestion.setOnScrollListener(this);

        hotQuestionAdapter = new HotQuestionAdapter(context, questionsData, mQueue);
        hotquestion.setAdapter(hotQuestionAdapter);
        hotquestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DebugLog.e("tag", "item" + i);
                Intent intent = new Intent(context, QuestionAnswer.class);
                // Positions from the inner list count one leading row before the first question,
                // so position 1 maps to questionsData.get(0).
                intent.putExtra("answer", questionsData.get(i - 1).issueContent);
                intent.putExtra("question", questionsData.get(i - 1).issueTitle);
                startActivity(intent);
            }
        });

        //图片的点击事件
        pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l) {
                if (isActivity) {
                    isActivity = false;
                    //判断当前点击的item是否有图片，有图片则进入图片预览界面，没有图片，进入相机或者本地相册进行选择
                    if (!TextUtils.isEmpty(datas.get(pos).getPath())) {
                        new PicShowPopWindow((Activity) context, datas, null, pos, true, new PicShowCallback() {
                            @Override
                            public void deletePic(int position) {
                                isActivity = true;
                                DebugLog.e("tag", "aaa" + datas.size() + "  " + position);
                                // -1 means the viewer closed without a delete.
                                if (position < 0) return;
                                datas.remove(position);
                                // After removing one of three filled photos, datas holds two
                                // photos plus the placeholder, so the counter shows 2.
                                count.setText("共 " + (datas.size() - 1) + "/9 张");
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        currentPostiton = pos;
                        // The position is stored first, because the camera and gallery results
                        // arrive later and need to know which entry to fill.
                        selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
                        //显示窗口
                        selectPictureWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                        selectPictureWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                isActivity = true;
                            }
                        });
                    }
                }
            }
        });
        //处理cb_1,cb_2,cb_3的点击事件
        cb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_2.setChecked(false);
                    cb_3.setChecked(false);
                }
            }
        });
        cb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_1.setChecked(false);
                    cb_3.setChecked(false);
                }
            }
        });
        cb_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_2.setChecked(false);
                    cb_1.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //当不滚动时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //判断是否滚动到底部
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                if (footer_text.isShown()) {
                    // A next page is requested only when no earlier request is pending and the
                    // footer shows the load-more text.
                    if (!isLoadingMore && TextUtils.equals(context.getResources().getString(R.string.loadmore), footer_text.getText().toString())) {//可以加载
                        isLoadingMore = true;
                        page++;
                        setParameters(LOAD);
                        presenter.load();
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh starts again from page 1 and empties the list before the delayed request, so
        // new rows replace the old ones and are not appended.
        page = 1;
        questionsData.clear();
        hotQuestionAdapter.notifyDataSetChanged();
        hotquestion.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(LOAD);
                presenter.load();
            }
        }, 500);
    }

    @OnClick({R.id.title2, R.id.title1, R.id.tv_submit})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit://提交按钮的点击事件
                // check() has already shown a toast when it fails, so nothing more is done here.
                if (check()) { //判断确认问题和反馈建议是否都填写的情况
                    MyTask myTask = new MyTask();
                    myTask.execute();
                }
                break;
            case R.id.title1:
                title1.setTextColor(getResources().getColor(R.color.btn_color_blue_13));
                t1.setVisibility(View.VISIBLE);
                title2.setTextColor(getResources().getColor(R.color.general_text05));
                t2.setVisibility(View.INVISIBLE);
                // The form tab hides the list and shows the scrolling form; the other tab does the
                // reverse.
                hotquestion.setVisibility(View.GONE);
                question.setVisibility(View.VISIBLE);
                break;
            case R.id.title2:
                title1.setTextColor(getResources().getColor(R.color.general_text05));
                t1.setVisibility(View.INVISIBLE);
                title2.setTextColor(getResources().getColor(R.color.btn_color_blue_13));
                t2.setVisibility(View.VISIBLE);
                hotquestion.setVisibility(View.VISIBLE);
                question.setVisibility(View.GONE);
                //开始请求网络
                hotquestion.post(new Runnable() {
                    @Override
                    public void run() {
                        hotquestion.setRefreshing(true);
                        // PullToRefresh 2.1.1's setRefreshing calls no listener.
                        onRefresh(hotquestion);
                    }
                });
                break;
        }
    }

    //判断确认问题和反馈建议是否都填写的情况
    private boolean check() {
        // The problem type is checked before the description, so only the first missing item is
        // reported.
        boolean isOk = false;
        if (!cb_1.isChecked() && !cb_2.isChecked() && !cb_3.isChecked()) {
            CommonUtil.showToast(context, "请确认问题");
        } else if (TextUtils.isEmpty(ed_description.getText().toString())) {
            CommonUtil.showToast(context, "请填写建议");
        } else {
            isOk = true;
        }
        return isOk;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivity = true;
    }


    //选择图片时的点击事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The window is dismissed first, which also runs its dismiss listener and clears the
            // tap guard.
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo://拍照
                    // Without the camera permission this tap only asks for it, using request code
                    // 2; takePicture runs only when the permission is already granted.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // 申请相机权限
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 2);
                    } else {
                        takePicture(currentPostiton);
                    }
                    break;
                case R.id.btn_pick_photo://本地相册
                    selectPicture();
                    break;
                default:
                    break;
            }
        }

    };

    //本地相册
    private void selectPicture() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent,
                SELECT_PICTURE);
    }

    //拍照
    private void takePicture(int position) {
        // A new timestamped file is created for each capture, and its path is stored in the tapped
        // entry before the camera starts.
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File file = new File(ALBUM_PATH, "EXPLAM" + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            String path = file.getAbsolutePath();
            datas.get(position).setPath(path);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(file));
            startActivityForResult(intent, PHOTO_GRAPH);
        } catch (Exception e) {
            // Any failure while creating the file or starting the camera ends in this toast, and
            // the camera is not started.
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_PICTURE:
                switch (resultCode) {
                    case RESULT_OK:
                        String pickPath;
                        // On devices whose brand contains xiaomi the returned URI is resolved by
                        // MiPictureHelper; otherwise the MediaStore DATA column of the first row
                        // gives the file path.
                        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                            Uri uri = data.getData();
                            pickPath = MiPictureHelper.getPath(context, uri);
                        } else {
                            String[] pojo = {MediaStore.Images.Media.DATA};
                            Uri uri = data.getData();
                            CursorLoader cursorLoader = new CursorLoader(this, uri, pojo,
                                    null, null, null);
                            // loadInBackground runs the query right here and returns its cursor,
                            // which is closed in the finally block.
                            Cursor cursor = cursorLoader.loadInBackground();
                            pickPath = null;
                            if (cursor != null) {
                                try {
                                    if (cursor.moveToFirst()) {
                                        pickPath = cursor.getString(cursor
                                                .getColumnIndex(pojo[0]));
                                    }
                                } finally {
                                    cursor.close();
                                }
                            }
                        }

                        // An empty or unresolved path leaves the list unchanged, so the
                        // placeholder remains.
                        if (pickPath != null && pickPath.length() > 0) {
                            datas.get(currentPostiton).setPath(pickPath);
                            // The counter is set before the new placeholder is added, so with two
                            // photos (size 3) filling the placeholder shows 3, and then the size
                            // becomes 4.
                            count.setText("共 " + datas.size() + "/9 张");
                            datas.add(new PhotoMode(""));
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case PHOTO_GRAPH://照相
                switch (resultCode) {
                    case RESULT_OK:
                        // takePicture already stored the file path in the tapped entry, so a
                        // successful capture only needs a new placeholder.
                        count.setText("共 " + datas.size() + "/9 张");
                        datas.add(new PhotoMode(""));
                        adapter.notifyDataSetChanged();
                        break;
                    case RESULT_CANCELED:
                        // The placeholder is always last, so this removes the entry that
                        // takePicture gave a path and puts an empty one in its place.
                        datas.remove(datas.get(datas.size() - 1));//点击cancel时，将默认为添加的去除
                        datas.add(new PhotoMode(""));
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void close() {
        // Only redraws the hot-question list; nothing else is closed here.
        hotQuestionAdapter.notifyDataSetChanged();
    }

    @Override
    public void submit() {
        // Called after a successful submission; the screen closes with a fade.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    @Override
    public void notifyData() {
        hotQuestionAdapter.notifyDataSetChanged();
    }

    @Override
    public void finishload() {
        // Ends the pull-to-refresh animation and clears isLoadingMore, so scrolling to the footer
        // can request the next page again.
        hotquestion.onRefreshComplete();
        isLoadingMore = false;
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }


    //请求参数
    private void setParameters(int request) {
        // A new map is built on every call and handed to the presenter together with the request
        // URL and questionsData.
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case UP:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("suggest_content", ed_description.getText().toString());
                map.put("suggest_type", getQuestionType());
                // suggest_pic is left out when no photo was chosen, because up_pics is then empty.
                if (!TextUtils.isEmpty(up_pics)) {
                    map.put("suggest_pic", up_pics);
                }
                presenter.setParameters(Settings.feedbackMe,
                        UserInfoParametersSetUtils.setUserInfoParameter(map),
                        questionsData);
                DebugLog.e("tag", Settings.feedbackMe);
                break;
            case LOAD:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                // page was already raised in onScrollStateChanged or reset in onRefresh, so this
                // is the page being asked for.
                map.put("curpage", "" + page);
                presenter.setParameters(Settings.hotissue_list,
                        UserInfoParametersSetUtils.setUserInfoParameter(map),
                        questionsData);
                break;
        }
    }

    //根据勾选的问题类型。设置相应的传值
    private String getQuestionType() {
        // The listeners above allow only one checked box; if none is checked this falls back to
        // "1", although check() stops submission in that case.
        if (cb_1.isChecked()) {
            return "1";
        } else if (cb_2.isChecked()) {
            return "2";
        } else if (cb_3.isChecked()) {
            return "3";
        } else {
            return "1";
        }
    }

    private class MyTask extends AsyncTask<String, String, String> {
        /**
         * Cleared by either catch block; onPostExecute reads it on the main thread to decide
         * whether to submit.
         */
        private boolean noProblom = true;

        @Override
        protected void onPreExecute() {
            awaitPop.show("正在压缩图片...");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                StringBuffer task_research_sb = new StringBuffer();
                //最后一个为增加的空数据，所以需要这个判断
                for (int i = 0; i < datas.size(); i++) {
                    if (!TextUtils.isEmpty(datas.get(i).getPath())) {
                        // Each photo is loaded at a size bounded by 1024 by 1024, reduced with
                        // imageZoom(…, 200), then turned into a string and followed by "|".
                        task_research_sb.append(ImageUtil.convertIconToString(ImageUtil.imageZoom(ImageUtil.getBitmap(datas.get(i).getPath(), 1024, 1024), 200)));
                        task_research_sb.append("|");
                    }
                }
                // The trailing separator is cut off, so two photos give "A|B" and no photos give
                // an empty string.
                up_pics = task_research_sb.length() > 0 ? task_research_sb.substring(0, task_research_sb.length() - 1) : "";
                return up_pics;
            } catch (Exception e) {
                noProblom = false;
            } catch (OutOfMemoryError error) {
                // An OutOfMemoryError or an Exception stops the submission, so no stale up_pics
                // is sent.
                noProblom = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            // The compression message is closed before the general loading popup is shown for the
            // network submission.
            awaitPop.close();
            if (noProblom) {//没发现oom时则进行提交
                awaitPop.show();
                setParameters(UP);
                presenter.submit();
            } else {
                // On failure function is made clickable again and nothing is sent, so the user can
                // try once more.
                function.setClickable(true);
                CommonUtil.showToast(context, "内存不足，请关闭当前页并清理缓存后再尝试");
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task re-enables function and closes the popup only if it is still
            // showing.
            function.setClickable(true);
            if (awaitPop.isShowing()) {
                awaitPop.close();
            }
        }
    }
}
