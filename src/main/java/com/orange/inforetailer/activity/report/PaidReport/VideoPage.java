/*
 * Shows a grid of media items of one kind (video, audio or picture), given in the intent as a
 * '|'-joined list of paths, and handles a tap according to that kind. Videos open in an outside
 * player after a network check. Audio plays in place through MediaManager, with one item flagged
 * as playing at a time. Pictures open in a viewer at the tapped index. MediaManager calls follow
 * the activity's resume, pause and destroy.
 */
package com.orange.inforetailer.activity.report.PaidReport;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.VideoAdapter;
import com.orange.inforetailer.callback.PopBackCallback;
import com.orange.inforetailer.mcustom.MediaManager;
import com.orange.inforetailer.mcustom.popwindow.BackPop;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.mcustom.view.MyGridView;
import com.orange.inforetailer.model.ViewModel.Mp3Model;
import com.orange.inforetailer.presenter.report.PaidPrport.PaidReport2Presenter;
import com.orange.inforetailer.pview.report.PaidReport2View;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.toolutils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityDes:视频音频播放
 */
@ContentView(R.layout.activity_paid_video)
public class VideoPage extends BaseMvpActivity<PaidReport2View, PaidReport2Presenter> implements PaidReport2View, AdapterView.OnItemClickListener {
    private List<Mp3Model> datas = new ArrayList<>();
    @ViewInject(R.id.gv_videos)
    private MyGridView gv_videos;
    private String video;
    private VideoAdapter adapter;
    private final int VEDIO = 1;
    private final int MP3 = 2;
    private final int PIC = 3;
    /**
     * One of VEDIO, MP3 or PIC, chosen from the type extra; it stays 0 for any other string, and
     * onItemClick then does nothing.
     */
    private int type = 0;
    /**
     * Index of the last tapped audio item, -1 until the first tap; it tells a second tap on the
     * same item from a tap on another.
     */
    private int current = -1;

    @Override
    public PaidReport2Presenter initPresenter() {
        return new PaidReport2Presenter(context, mQueue);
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
    }

    @Override
    protected void initView() {
        // Switching on the type extra requires it to be present; a missing extra makes the string
        // switch throw.
        switch (getIntent().getStringExtra("type")) {
            case "video":
                type = VEDIO;
                title.setText("视频");
                break;
            case "mp3":
                type = MP3;
                title.setText("音频");
                break;
            case "pic":
                type = PIC;
                title.setText("图片");
                break;
        }
        video = getIntent().getStringExtra("video");
        // Paths are joined by '|': "a.mp4|b.mp4" gives two items, and a string without a bar gives
        // one. The video extra must be present as well.
        if (video.contains("|")) {
            String[] temp = video.split("\\|");
            for (int i = 0; i < temp.length; i++) {
                Mp3Model mp3Model = new Mp3Model(temp[i]);
                datas.add(mp3Model);
            }
        } else {
            Mp3Model mp3Model = new Mp3Model(video);
            datas.add(mp3Model);
        }
        // The adapter gets the same type, so each cell can be drawn for its kind.
        adapter = new VideoAdapter(context, datas, type, mQueue);
        gv_videos.setAdapter(adapter);
        gv_videos.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaManager.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaManager.release();
    }

    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void close() {

    }

    @Override
    public void notifyData(Object data, Object... params) {

    }

    @Override
    public void hasMore(boolean hasMore) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (type) {
            case VEDIO:
                final Uri uri = Uri.parse(datas.get(i).getPath());
                // Only on Wi-Fi does playback start at once. Any other
                // result asks for confirmation first.
                if (AndroidUtils.checkNetworkType(this) == AndroidUtils.NETWORK_WIFI) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Log.v("URI:::::::::", uri.toString());
                    intent.setDataAndType(uri, "video/*");
                    startActivity(intent);
                } else {
                    // On a non-Wi-Fi network the same intent is built only inside sure(), so
                    // playback starts only after confirmation.
                    new BackPop(this, "当前不是Wi-Fi环境，是否继续播放？", new PopBackCallback() {
                        @Override
                        public void sure() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Log.v("URI:::::::::", uri.toString());
                            intent.setDataAndType(uri, "video/*");
                            startActivity(intent);
                        }
                    });
                }
                break;
            case MP3:
                // Any current sound is stopped first. A second tap on the playing item only clears
                // its flag, which leaves it stopped; otherwise every flag is cleared and the
                // tapped item starts. For example, tapping 2 plays item 2, tapping 2 again stops
                // it, and tapping 3 then plays 3.
                MediaManager.stopSound();
                if (current == i && datas.get(i).isPlaying()) {
                    datas.get(i).setPlaying(false);
                } else {
                    for (int j = 0; j < datas.size(); j++) {
                        datas.get(j).setPlaying(false);
                    }
                    datas.get(i).setPlaying(true);
                    MediaManager.playSound(datas.get(i).getPath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The flag is cleared only if it is still set, so an item already
                            // switched off or replaced causes no extra redraw.
                            if (datas.get(i).isPlaying()) {
                                datas.get(i).setPlaying(false);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                adapter.notifyDataSetChanged();
                // current is updated even when playback was toggled off; because that item's flag
                // is now false, the next tap on it starts it again.
                current = i;
                break;
            case PIC:
                // The viewer receives every path plus the tapped index, so it opens at the tapped
                // picture within the full list.
                List<String> paths = new ArrayList<>();
                for (int m = 0; m < datas.size(); m++) {
                    paths.add(datas.get(m).getPath());
                }
                new PicShowPopWindow((Activity) context, null, paths, i, false, null);
                break;
        }
    }
}
