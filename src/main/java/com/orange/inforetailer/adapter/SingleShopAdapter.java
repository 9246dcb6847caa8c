/*
 * Backs an expandable list of store report entries, where each entry in details is a group with
 * exactly one child row. The group row shows the check name over the points against. The child row
 * is built from the entry's evidence_type into a picture, video, audio or no-evidence layout. Each
 * of these four child layouts shows the appeal status and an appeal button; a click on that button
 * broadcasts a scroll request carrying the group position and then opens the appeal screen with
 * the entry's data. Picture thumbnails go through observerpic, while video thumbnails are made off
 * the UI thread by DownLoadImage and cached in a static map keyed by URL.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.report.PaidReport.VideoPage;
import com.orange.inforetailer.activity.report.SingleShopAppreal;
import com.orange.inforetailer.activity.report.SingleShopReport;
import com.orange.inforetailer.callback.SingleShopOnClickListener;
import com.orange.inforetailer.model.NetModel.StoreReportMode;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.observer.Video1FrameObserver;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.VideoUtiles;

import java.io.Serializable;
import java.util.List;

/*
 * 单店出报告里面的列表
 * */
public class SingleShopAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate every row layout, resolve status colours, send the scroll broadcast and
     * start the appeal and media activities.
     */
    private Context parentContext;
    /**
     * Receives the first picture URL of a picture entry together with mQueue when a picture child
     * row is bound.
     */
    private PicAdapterObserver observerpic = new PicAdapterObserver();
    private Video1FrameObserver observer = new Video1FrameObserver();
    /**
     * Indexed directly by group position in every method. Click handlers read it again at click
     * time rather than at bind time, so the entry sent is whatever sits at that position when the
     * button is pressed.
     */
    private List<StoreReportMode.StoreReportMxDate> details;
    /**
     * Only passed on to observerpic for picture rows; the video and audio rows do not use it.
     */
    private RequestQueue mQueue;
    private SingleShopOnClickListener singleShopOnClickListener;
    /**
     * Codes compared against evidence_type in getChildView. A value that matches none of the four
     * constants hits no case, and the incoming convertView is returned unchanged.
     */
    private final int VIDEO = 1; // 视频
    private final int PICTURE = 2;// 图片
    private final int MP3 = 3;// 音频
    private final int Nul = 0;

    /**
     * Keeps the given list reference itself, so later changes to that list are seen by this
     * adapter.
     */
    public SingleShopAdapter(Context parentContext, List<StoreReportMode.StoreReportMxDate> details,
                             SingleShopOnClickListener singleShopOnClickListener, RequestQueue queue) {
        this.parentContext = parentContext;
        this.details = details;
        this.mQueue = queue;
        this.singleShopOnClickListener = singleShopOnClickListener;
    }

    /**
     * cpos is ignored because every group has a single child, so the row type depends only on the
     * group's evidence_type.
     */
    private int getType(int gpos, int cpos) {
        return details.get(gpos).evidence_type;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // The child has no data of its own; getChildView reads everything from details by group
        // position.
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions, so with one child per group every child id is 0.
        return childPosition;
    }

    /**
     * Builds the single child row for a group by choosing one of four layouts from evidence_type.
     * Every branch fills the same appeal status text and appeal button. The picture, video and
     * audio branches also split evidence_url into parts to show a count and attach a click that
     * opens VideoPage with the full URL string.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        switch (getType(groupPosition, childPosition)) {
            case PICTURE:
                // A new view is inflated on every call, so convertView is replaced rather than
                // reused, and the listeners below are attached fresh each time.
                convertView = View.inflate(parentContext, R.layout.item_child_singleshop_pics, null);
                LinearLayout ll_item = (LinearLayout) convertView
                        .findViewById(R.id.pics);

                Button appeal = (Button) convertView
                        .findViewById(R.id.btn_appeal);

                TextView isappeal = (TextView) convertView
                        .findViewById(R.id.tv_status);
                ImageView iv_pic = (ImageView) convertView
                        .findViewById(R.id.img_pic);

                TextView tv_picnum = (TextView) convertView
                        .findViewById(R.id.tv_picnum);


                // Status colour comes from the numeric appeal_status: 1 gives red, 7 gives green,
                // and any other value, such as 3, gives blue. The text itself is the
                // server-supplied appeal_status_name.
                isappeal.setText(details.get(groupPosition).appeal_status_name);
                switch (details.get(groupPosition).appeal_status) {

                    case 1:

                        isappeal.setTextColor(parentContext.getResources().getColor(R.color.red));
                        break;
                    case 7:

                        isappeal.setTextColor(parentContext.getResources().getColor(R.color.btn_color_green_13));
                        break;

                    default:
                        isappeal.setTextColor(parentContext.getResources().getColor(R.color.btn_color_blue_13));
                        break;
                }

                String btnStutas = "";
                // is_appeal equal to 0 picks the first of the two labels, and any other value
                // picks the second. The chosen label is also sent as the appeal screen title.
                if (details.get(groupPosition).is_appeal == 0) {

                    btnStutas = "查看报备";

                } else {
                    btnStutas = "报备";
                }
                appeal.setText(btnStutas);
                // The button's visibility is only ever set to VISIBLE here. When appealdates is
                // null, the visibility defined in the layout stays as it is.
                if (details.get(groupPosition).appealdates != null) {
                    appeal.setVisibility(View.VISIBLE);
                }
                // The label is copied into a final local so the anonymous click listener can
                // capture it.
                final String s = btnStutas;
                appeal.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The extras carry the whole entry as "info", plus its position, is_appeal
                        // as "edit", appeal_status, a "name" of check name and points against
                        // joined by a newline, and storereport_id converted to a String.
                        Intent intent = new Intent(parentContext, SingleShopAppreal.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", details.get(groupPosition));
                        intent.putExtras(bundle);
                        intent.putExtra("title", s);
                        intent.putExtra("position", groupPosition);
                        intent.putExtra("edit", details.get(groupPosition).is_appeal);
                        intent.putExtra("status", details.get(groupPosition).appeal_status);
                        DebugLog.e("tag", "status>>" + details.get(groupPosition).appeal_status);
                        DebugLog.e("tag", "edit>>" + details.get(groupPosition).is_appeal);

                        intent.putExtra("name", details.get(groupPosition).check_name + "\n"
                                + details.get(groupPosition).points_against);
                        intent.putExtra("storereport_id", details.get(groupPosition).storereport_id + "");
                        // 通知报告页滚动到该项
                        Intent mIntent = new Intent(SingleShopReport.SCOLLTO);
                        mIntent.putExtra("position", groupPosition);
                        // The scroll broadcast goes out with the same group position before
                        // startActivity is called, so it is sent before the appeal screen is
                        // launched.
                        parentContext.sendBroadcast(mIntent);
                        // appealdates is attached only when it is present. The cast lets it go in
                        // as a Serializable extra, and it throws at runtime if the list's actual
                        // class is not serializable.
                        if (details.get(groupPosition).appealdates != null) {
                            intent.putExtra("appeal", (Serializable) details
                                    .get(groupPosition).appealdates);
                        }
                        parentContext.startActivity(intent);

                    }
                });

                // 截取字符串 返回url 数组
                String url;
                String[] temp;
                // Parts are separated by a literal "|", which split needs escaped because it takes
                // a regex. For example, "a.jpg|b.jpg|c.jpg" gives three parts, the text shows 3,
                // and a.jpg becomes the thumbnail. Trailing empty parts are dropped, so
                // "a.jpg|b.jpg|" counts 2.
                if (details.get(groupPosition).evidence_url.contains("|")) {
                    temp = details.get(groupPosition).evidence_url.split("\\|");
                    url = temp[0];
                } else {
                    // Without a separator, the whole string counts as one part and is also the
                    // thumbnail URL.
                    temp = new String[1];
                    temp[0] = details.get(groupPosition).evidence_url;
                    url = details.get(groupPosition).evidence_url;

                }

                // 图片的张数
                tv_picnum.setText("共 " + temp.length + " 张");
                // Only the first URL is handed over, together with the shared request queue, for
                // display in iv_pic.
                observerpic.nptifyNetBitmapShow(iv_pic, url, mQueue);

                // 图片点击
                iv_pic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The full, unsplit evidence_url is passed, so VideoPage receives every
                        // part. The "pic" type distinguishes it from the video and audio rows,
                        // which use the same extra key.
                        Intent intent = new Intent(parentContext, VideoPage.class);
                        intent.putExtra("video", details.get(groupPosition).evidence_url);
                        intent.putExtra("type", "pic");
                        parentContext.startActivity(intent);
                    }
                });

                break;
            case VIDEO:
                // The video row mirrors the picture row's appeal handling. Its thumbnail comes
                // from a video frame instead of a network image.
                convertView = View.inflate(parentContext, R.layout.item_child_singleshop, null);
                VideoView vv_video = (VideoView) convertView
                        .findViewById(R.id.vv_video);

                ImageView img_pic = (ImageView) convertView
                        .findViewById(R.id.img_pic);

                Button appeal9 = (Button) convertView
                        .findViewById(R.id.btn_appeal);
                TextView tv_picnum2 = (TextView) convertView
                        .findViewById(R.id.tv_picnum);
                TextView isappeal9 = (TextView) convertView
                        .findViewById(R.id.tv_status);

                isappeal9.setText(details.get(groupPosition).appeal_status_name);
                switch (details.get(groupPosition).appeal_status) {

                    case 1:

                        isappeal9.setTextColor(parentContext.getResources().getColor(R.color.red));
                        break;
                    case 7:

                        isappeal9.setTextColor(parentContext.getResources().getColor(R.color.btn_color_green_13));
                        break;

                    default:
                        isappeal9.setTextColor(parentContext.getResources().getColor(R.color.btn_color_blue_13));
                        break;
                }

                String btnStutas7 = "";
                if (details.get(groupPosition).is_appeal == 0) {

                    btnStutas7 = "查看报备";

                } else {
                    btnStutas7 = "报备";
                }
                appeal9.setText(btnStutas7);
                if (details.get(groupPosition).appealdates != null) {
                    appeal9.setVisibility(View.VISIBLE);
                }
                final String s7 = btnStutas7;
                appeal9.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(parentContext, SingleShopAppreal.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", details.get(groupPosition));
                        intent.putExtras(bundle);
                        intent.putExtra("title", s7);
                        intent.putExtra("position", groupPosition);
                        intent.putExtra("edit", details.get(groupPosition).is_appeal);
                        intent.putExtra("status", details.get(groupPosition).appeal_status);
                        DebugLog.e("tag", "status>>" + details.get(groupPosition).appeal_status);
                        DebugLog.e("tag", "edit>>" + details.get(groupPosition).is_appeal);

                        intent.putExtra("name", details.get(groupPosition).check_name + "\n"
                                + details.get(groupPosition).points_against);
                        intent.putExtra("storereport_id", details.get(groupPosition).storereport_id + "");
                        // 通知报告页滚动到该项
                        Intent mIntent = new Intent(SingleShopReport.SCOLLTO);
                        mIntent.putExtra("position", groupPosition);
                        parentContext.sendBroadcast(mIntent);
                        if (details.get(groupPosition).appealdates != null) {

                            intent.putExtra("appeal", (Serializable) details
                                    .get(groupPosition).appealdates);
                        }
                        parentContext.startActivity(intent);
                    }
                });

                String url1;
                String[] temp2;
                // Same splitting as the picture row: the first part becomes the thumbnail source,
                // and the part count is shown as the number of segments.
                if (details.get(groupPosition).evidence_url.contains("|")) {
                    temp2 = details.get(groupPosition).evidence_url.split("\\|");
                    url1 = temp2[0];
                } else {
                    temp2 = new String[1];
                    temp2[0] = details.get(groupPosition).evidence_url;
                    url1 = details.get(groupPosition).evidence_url;

                }

                // 视频的几段
                tv_picnum2.setText("共 " + temp2.length + " 段");

                Uri uri = Uri.parse(url1);
                // A new background task starts on every bind. Because thumbnails are cached by
                // URL, rebinding the same row reuses the earlier bitmap instead of decoding the
                // video again.
                new DownLoadImage(img_pic).execute(url1);

                // 直接点击 跳到播放界面
                img_pic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the thumbnail opens VideoPage with the full URL string and type
                        // "video".
                        Intent intent = new Intent(parentContext, VideoPage.class);
                        intent.putExtra("video", details.get(groupPosition).evidence_url);
                        intent.putExtra("type", "video");
                        parentContext.startActivity(intent);
                    }
                });

                break;
            case MP3:
                // The audio row loads no thumbnail. Its image is only a tap target that opens
                // VideoPage with type "mp3".
                convertView = View.inflate(parentContext, R.layout.item_child_singleshop2, null);
                ImageView img_pic2 = (ImageView) convertView
                        .findViewById(R.id.img_pic);

                TextView tv_picnum4 = (TextView) convertView
                        .findViewById(R.id.tv_picnum);

                Button appeal8 = (Button) convertView
                        .findViewById(R.id.btn_appeal);
                TextView isappeal10 = (TextView) convertView
                        .findViewById(R.id.tv_status);

                isappeal10.setText(details.get(groupPosition).appeal_status_name);
                switch (details.get(groupPosition).appeal_status) {

                    case 1:

                        isappeal10.setTextColor(parentContext.getResources().getColor(R.color.red));
                        break;
                    case 7:

                        isappeal10.setTextColor(parentContext.getResources().getColor(R.color.btn_color_green_13));
                        break;

                    default:
                        isappeal10.setTextColor(parentContext.getResources().getColor(R.color.btn_color_blue_13));
                        break;
                }

                String btnStutas8 = "";
                if (details.get(groupPosition).is_appeal == 0) {

                    btnStutas8 = "查看报备";

                } else {
                    btnStutas8 = "报备";
                }
                appeal8.setText(btnStutas8);
                if (details.get(groupPosition).appealdates != null) {
                    appeal8.setVisibility(View.VISIBLE);
                }
                final String s8 = btnStutas8;
                appeal8.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(parentContext, SingleShopAppreal.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", details.get(groupPosition));
                        intent.putExtras(bundle);
                        intent.putExtra("title", s8);
                        intent.putExtra("position", groupPosition);
                        intent.putExtra("edit", details.get(groupPosition).is_appeal);
                        intent.putExtra("status", details.get(groupPosition).appeal_status);
                        DebugLog.e("tag", "status>>" + details.get(groupPosition).appeal_status);
                        DebugLog.e("tag", "edit>>" + details.get(groupPosition).is_appeal);

                        intent.putExtra("name", details.get(groupPosition).check_name + "\n"
                                + details.get(groupPosition).points_against);
                        intent.putExtra("storereport_id", details.get(groupPosition).storereport_id + "");
                        // 通知报告页滚动到该项
                        Intent mIntent = new Intent(SingleShopReport.SCOLLTO);
                        mIntent.putExtra("position", groupPosition);
                        parentContext.sendBroadcast(mIntent);
                        if (details.get(groupPosition).appealdates != null) {

                            intent.putExtra("appeal", (Serializable) details
                                    .get(groupPosition).appealdates);
                        }
                        parentContext.startActivity(intent);
                    }
                });


                // Only the number of parts is needed here, because no audio URL is shown or
                // previewed in the row.
                String[] temp3;
                if (details.get(groupPosition).evidence_url.contains("|")) {
                    temp3 = details.get(groupPosition).evidence_url.split("\\|");

                } else {
                    temp3 = new String[1];
                    temp3[0] = details.get(groupPosition).evidence_url;

                }
                // 音频的段数
                tv_picnum4.setText("共 " + temp3.length + " 段");

                img_pic2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(parentContext, VideoPage.class);
                        intent.putExtra("video", details.get(groupPosition).evidence_url);
                        intent.putExtra("type", "mp3");
                        parentContext.startActivity(intent);
                    }
                });

                break;
            case Nul:
                // For type 0 there is no media: the layout holds only the status text and the
                // appeal button.
                convertView = View.inflate(parentContext, R.layout.item_child_singleshop3, null);
                Button appealNul = (Button) convertView
                        .findViewById(R.id.btn_appeal);
                TextView isappealNul = (TextView) convertView
                        .findViewById(R.id.tv_status);

                isappealNul.setText(details.get(groupPosition).appeal_status_name);
                switch (details.get(groupPosition).appeal_status) {

                    case 1:

                        isappealNul.setTextColor(parentContext.getResources().getColor(R.color.red));
                        break;
                    case 7:

                        isappealNul.setTextColor(parentContext.getResources().getColor(R.color.btn_color_green_13));
                        break;

                    default:
                        isappealNul.setTextColor(parentContext.getResources().getColor(R.color.btn_color_blue_13));
                        break;
                }

                String btnStutasNul = "";
                if (details.get(groupPosition).is_appeal == 0) {

                    btnStutasNul = "查看报备";

                } else {
                    btnStutasNul = "报备";
                }
                // Unlike the other three branches, this one never checks appealdates before
                // showing the button, so its visibility is left entirely to the layout.
                appealNul.setText(btnStutasNul);
                final String sNul = btnStutasNul;
                appealNul.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(parentContext, SingleShopAppreal.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", details.get(groupPosition));
                        intent.putExtras(bundle);
                        intent.putExtra("title", sNul);
                        intent.putExtra("position", groupPosition);
                        intent.putExtra("edit", details.get(groupPosition).is_appeal);
                        intent.putExtra("status", details.get(groupPosition).appeal_status);
                        DebugLog.e("tag", "status>>" + details.get(groupPosition).appeal_status);
                        DebugLog.e("tag", "edit>>" + details.get(groupPosition).is_appeal);

                        intent.putExtra("name", details.get(groupPosition).check_name + "\n"
                                + details.get(groupPosition).points_against);
                        intent.putExtra("storereport_id", details.get(groupPosition).storereport_id + "");
                        // 通知报告页滚动到该项
                        Intent mIntent = new Intent(SingleShopReport.SCOLLTO);
                        mIntent.putExtra("position", groupPosition);
                        parentContext.sendBroadcast(mIntent);
                        // The appeal list is still attached when present, so the appeal screen
                        // gets the same extras as in the media branches.
                        if (details.get(groupPosition).appealdates != null) {

                            intent.putExtra("appeal", (Serializable) details
                                    .get(groupPosition).appealdates);
                        }
                        parentContext.startActivity(intent);
                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group always has exactly one child, which is the evidence row built in
        // getChildView.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the entry itself, which getGroupView also reads.
        return details.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The group count follows the list size, so an empty list shows no rows.
        return details.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions, so an entry's id follows its place in the list rather than its
        // data.
        return groupPosition;
    }

    /**
     * Builds the header row of a group from a freshly inflated layout, without reusing
     * convertView.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view = View.inflate(parentContext, R.layout.item_issue_top, null);

        TextView name = ((TextView) view.findViewById(R.id.tv_name));
        TextView title = ((TextView) view.findViewById(R.id.tv_title));
        ImageView img_check = (ImageView) view.findViewById(R.id.img_check);
        ImageView img_photo = (ImageView) view.findViewById(R.id.img_photo);
        View line = view.findViewById(R.id.line);
        final StoreReportMode.StoreReportMxDate mode = details.get(groupPosition);

        // For a null entry, the layout keeps its default views and text. Otherwise the photo,
        // title and divider are hidden, and the name shows the check name and the points against
        // on two lines.
        if (mode != null) {
            img_photo.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            name.setText(mode.check_name + "\n" + mode.points_against);

            line.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {

        // Paired with the position-based ids above.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Lets the child row take selection and touch, so clicks reach the views inside it.
        return true;
    }

    // 取视频缩略图并缓存，完成后显示到 ImageView
    private class DownLoadImage extends AsyncTask<String, String, String> {
        /**
         * iv is the target view. b is written in doInBackground and read in onPostExecute, which
         * the AsyncTask contract runs after doInBackground has finished.
         */
        ImageView iv;
        Bitmap b;

        public DownLoadImage(ImageView iv) {
            this.iv = iv;
        }

        /**
         * Produces the thumbnail for the URL in params[0], creating it only on a cache miss.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                // The cache is a static map on Video1FrameObserver keyed by the full URL string,
                // so it is shared by every adapter instance and every task. A miss creates a 320
                // by 150 thumbnail and stores it, even when the result is null.
                if (!Video1FrameObserver.cachePics.containsKey(params[0])) {
                    b = VideoUtiles.createVideoThumbnail(params[0], 320, 150);
                    Video1FrameObserver.cachePics.put(params[0], b);
                }
                // Reading back from the map means a bitmap cached earlier by any task is used on
                // later binds.
                b = (Bitmap) Video1FrameObserver.cachePics.get(params[0]);

                // Success returns null and a caught exception returns the URL. onPostExecute
                // ignores this value and decides only by whether b is set.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return params[0];
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // b stays null when creation failed or produced nothing, and then the image view keeps
            // whatever its layout showed.
            if (b != null)
                iv.setImageBitmap(b);
        }
    }
}
