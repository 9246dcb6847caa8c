/*
 * Fills a list view from ReportDate entries using three row layouts, chosen by each entry's type
 * field: a banner carousel, a report card and a search header with sort controls. Banner images
 * and titles are held apart from the row list and come in through setBannerData. Report cards load
 * their cover through PicAdapterObserver. Their collect, share, title and cover clicks go to
 * callbacks set by the owner, or to toNextActivity, which picks the report screen from the report
 * type. The search header draws sort icons from a SearchStatus and passes header clicks to a
 * ReportSearchListener.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.report.PaidReport.PaidReport;
import com.orange.inforetailer.activity.report.PaidReport.PaidReport2;
import com.orange.inforetailer.activity.report.Report;
import com.orange.inforetailer.activity.report.ReportTip;
import com.orange.inforetailer.callback.CollectSelectedCallback;
import com.orange.inforetailer.callback.ReportAdapterShareSelectCallback;
import com.orange.inforetailer.callback.ReportSearchListener;
import com.orange.inforetailer.mcustom.popwindow.SelectPictureWindow;
import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.model.ViewModel.SearchStatus;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.GlideImageLoader;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends BaseAdapter {
    private List<ReportDate> datas;
    private Context context;
    private LayoutInflater layoutInflater;
    private RequestQueue mQueue;
    private OnBannerListener onBannerListener;
    private ReportSearchListener reportSearchListener;
    /**
     * Loads report cover bitmaps from the network into card images, using the shared RequestQueue.
     */
    private PicAdapterObserver observer = new PicAdapterObserver();

    /**
     * Holds the popup most recently opened by a share click; each share click replaces it with a
     * new window.
     */
    private SelectPictureWindow selectPictureWindow;
    /**
     * Position of the row whose share button was clicked last; itemsOnClick passes it on when a
     * popup choice is made.
     */
    private int current_select_pos;
    // handles clicks in the share picture popup
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup closes before the callback runs. The take-photo button reports code 1 and
            // the pick-photo button code 3, both with the saved row position. Any other id only
            // closes the popup. The share callback must be set before a choice is made, or these
            // calls throw.
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    reportAdapterShareSelectCallback.selected(1, current_select_pos);
                    break;
                case R.id.btn_pick_photo:
                    reportAdapterShareSelectCallback.selected(3, current_select_pos);
                    break;
            }
        }
    };
    private ReportAdapterShareSelectCallback reportAdapterShareSelectCallback;

    public void setNeedBannerChange(boolean needBannerChange) {
        this.needBannerChange = needBannerChange;
    }

    /**
     * When true, the banner row shows the default image even if banner images are loaded.
     */
    private boolean needBannerChange = false;

    public void setReportAdapterShareSelectCallback(ReportAdapterShareSelectCallback reportAdapterShareSelectCallback) {
        this.reportAdapterShareSelectCallback = reportAdapterShareSelectCallback;
    }

    private CollectSelectedCallback collectSelectedCallback;

    private View main;

    public void setCollectSelectedCallback(CollectSelectedCallback collectSelectedCallback) {
        this.collectSelectedCallback = collectSelectedCallback;
    }

    public void setOnBannerListener(OnBannerListener onBannerListener) {
        this.onBannerListener = onBannerListener;
    }

    /**
     * The list is kept by reference. main is the view the share popup is anchored to. The request
     * queue is shared by cover loading and the banner's image loader. The inflater is not created
     * here but on the first inflation in getView.
     */
    public ReportAdapter(Context context, View main, List datas, RequestQueue requestQueue) {
        this.context = context;
        this.datas = datas;
        mQueue = requestQueue;
        this.main = main;
    }

    /**
     * Each ReportDate.type must be one of these three values. The list view requires item view
     * types from 0 to getViewTypeCount() - 1, which is 0 to 2.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_REPORT = 1;

    public static final int TYPE_SEARCH = 2;

    /**
     * Number of images last pushed into the Banner widget; it is updated only in getView, right
     * after setBannerOption.
     */
    private int banner_old_size = 0;

    private List<String> imageUrls = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Static, so it is shared by every ReportAdapter instance. It holds the row view of the last
     * share click.
     */
    public static View selectedView;


    /**
     * Rebuilds the URL and title lists only when the new count differs from banner_old_size. For
     * example, with 3 images shown, a new list of 3 different pictures changes nothing. A list of
     * 4 rebuilds both lists and notifies; the banner row then sees 4 != 3 and reconfigures the
     * carousel. An empty list after 3 clears both lists, so the banner row shows the default
     * image.
     */
    public void setBannerData(List<ReportDate> datas_recommend) {
        if (banner_old_size != datas_recommend.size()) {
            imageUrls.clear();
            titles.clear();
            for (int i = 0; i < datas_recommend.size(); i++) {
                imageUrls.add(datas_recommend.get(i).demo_pic);
                titles.add(datas_recommend.get(i).report_name);
            }
            DebugLog.e("tag", "广告数量：" + imageUrls.size());
            notifyDataSetChanged();
        }
    }

    private SearchStatus searchData;

    public void setSearchData(SearchStatus searchData) {
        this.searchData = searchData;
    }


    /**
     * The view type comes straight from the entry, so any value outside 0 to 2 breaks row
     * recycling.
     */
    @Override
    public int getItemViewType(int position) {
        return datas.get(position).type;
    }


    public void setReportSearchListener(ReportSearchListener reportSearchListener) {
        this.reportSearchListener = reportSearchListener;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ReportDate.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderBanner viewHolderBanner = null;
        ViewHolder viewHolder = null;
        ViewHolderSearch viewHolderSearch = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            // A null convertView with a type outside 0 to 2 matches no case here, so getView
            // returns null for that row.
            layoutInflater = LayoutInflater.from(context);
            switch (type) {
                case TYPE_BANNER:
                    convertView = layoutInflater.inflate(R.layout.item_banner,
                            parent, false);
                    viewHolderBanner = new ViewHolderBanner();
                    viewHolderBanner.banner = (Banner) convertView.findViewById(R.id.banner);
                    viewHolderBanner.defult = (ImageView) convertView.findViewById(R.id.img_defult);
                    convertView.setTag(viewHolderBanner);
                    break;
                case TYPE_REPORT:
                    convertView = layoutInflater.inflate(R.layout.item_mainpage_report,
                            parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.item_main = (LinearLayout) convertView.findViewById(R.id.item_main);
                    viewHolder.background = (ImageView) convertView.findViewById(R.id.img_task_bg);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder.tip2 = (TextView) convertView.findViewById(R.id.tv_tip2);
                    viewHolder.tip = (TextView) convertView.findViewById(R.id.tv_tip);
                    viewHolder.type = (TextView) convertView.findViewById(R.id.tv_type);
                    viewHolder.author = (TextView) convertView.findViewById(R.id.tv_author);
                    viewHolder.img_type = (ImageView) convertView.findViewById(R.id.img_type);
                    viewHolder.collect = (ImageView) convertView.findViewById(R.id.tv_collect);
                    viewHolder.collectNum = (TextView) convertView.findViewById(R.id.tv_collect_num);
                    viewHolder.share = (ImageView) convertView.findViewById(R.id.tv_share);
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_SEARCH:
                    convertView = layoutInflater.inflate(R.layout.item_report_search,
                            parent, false);
                    viewHolderSearch = new ViewHolderSearch();
                    viewHolderSearch.tv_sieving = (TextView) convertView.findViewById(R.id.tv_sieving);
                    viewHolderSearch.tv_defaultsort = (TextView) convertView.findViewById(R.id.tv_defaultsort);
                    viewHolderSearch.tv_discuss = (TextView) convertView.findViewById(R.id.tv_discuss);
                    viewHolderSearch.tv_read = (TextView) convertView.findViewById(R.id.tv_read);
                    viewHolderSearch.up1 = (ImageView) convertView.findViewById(R.id.img_up1);
                    viewHolderSearch.up2 = (ImageView) convertView.findViewById(R.id.img_up2);
                    viewHolderSearch.up3 = (ImageView) convertView.findViewById(R.id.img_up3);
                    convertView.setTag(viewHolderSearch);
                    break;
            }
        } else {
            // The list view hands back a recycled row inflated for the same view type, so the tag
            // cast matches. If it fails, the catch leaves the holder null. The report branch below
            // checks for null, but the banner and search branches use their holder without a
            // check.
            switch (type) {
                case TYPE_BANNER:
                    try {
                        viewHolderBanner = (ViewHolderBanner) convertView.getTag();
                    } catch (Exception e) {
                    }
                    break;
                case TYPE_REPORT:
                    try {
                        viewHolder = (ViewHolder) convertView.getTag();
                    } catch (Exception e) {
                    }
                    break;
                case TYPE_SEARCH:
                    try {
                        viewHolderSearch = (ViewHolderSearch) convertView.getTag();
                    } catch (Exception e) {

                    }
                    break;
            }
        }

        switch (type) {
            case TYPE_BANNER:
                // The carousel is shown only when images exist and needBannerChange is false.
                // Because banner_old_size changes only in this branch, rebinding with an unchanged
                // image count skips setBannerOption, and the banner keeps playing undisturbed.
                if (imageUrls.size() > 0 && !needBannerChange) {
                    viewHolderBanner.banner.setVisibility(View.VISIBLE);
                    viewHolderBanner.defult.setVisibility(View.GONE);
                    if (banner_old_size != imageUrls.size()) { //只有当最新的广告个数与之前的不同的时候才打开设置监听
                        setBannerOption(viewHolderBanner.banner);
                        banner_old_size = imageUrls.size();
                    }
                } else {
                    viewHolderBanner.banner.setVisibility(View.GONE);
                    viewHolderBanner.defult.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_REPORT:
                final ReportDate info = datas.get(position);
                if (info != null && viewHolder != null) {
                    // The else branch resets a recycled card to the logo, so a card without a
                    // picture never keeps the previous card's cover.
                    if (!TextUtils.isEmpty(info.demo_pic)) {
                        observer.nptifyNetBitmapShow(
                                viewHolder.background,
                                info.demo_pic,
                                mQueue);
                    } else {
                        viewHolder.background.setImageResource(R.mipmap.logo108);
                    }
                    viewHolder.name.setText(info.report_name);
                    viewHolder.author.setText(info.author);
                    viewHolder.type.setText(info.report_type_name);
                    // Report type 1 gets the open121 icon; every other type gets close121.
                    viewHolder.img_type.setImageResource(info.report_type_id == 1 ? R.mipmap.open121 : R.mipmap.close121);
                    viewHolder.tip.setVisibility(View.VISIBLE);
                    viewHolder.tip2.setVisibility(View.VISIBLE);
                    // Types 4 and 5 show the label with no count. Any other type appends
                    // commentNum, so type 2 with 7 comments reads " 评论 7".
                    viewHolder.tip.setText(" 评论 " + ((info.report_type_id == 5 || info.report_type_id == 4) ? "" : info.commentNum));
                    viewHolder.tip2.setText("阅读量 " + info.readNum);
                    // Row parts SearchPage's adapter leaves hidden in the shared layout.
                    viewHolder.collectNum.setVisibility(View.VISIBLE);
                    viewHolder.collect.setVisibility(View.VISIBLE);
                    viewHolder.share.setVisibility(View.VISIBLE);
                    viewHolder.collectNum.setText(" 收藏 " + info.collectionNum);
                    // isCollection 0 shows the uncollected icon; any other value shows the
                    // collected one.
                    viewHolder.collect.setImageResource(info.isCollection == 0 ? R.mipmap.fr_collect2 : R.mipmap.fr_collected2);
                    // collectSelectedCallback must be set before the first click. It receives only
                    // the position; this adapter does not change isCollection itself.
                    viewHolder.collect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            collectSelectedCallback.collectSelected(position);
                        }
                    });
                    // The popup's two choices come back through itemsOnClick with this row's
                    // position; selectedView is the row a "not interested" removes.
                    final View row = convertView;
                    viewHolder.share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            current_select_pos = position;
                            selectedView = row;
                            // A new window is built on every click, and the report name is passed
                            // to it.
                            selectPictureWindow = new SelectPictureWindow(context, info.report_name, itemsOnClick);
                            selectPictureWindow.setTitleContent("不感兴趣", "分享");
                            selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    });
                    // The title and the cover image both open the report through toNextActivity
                    // with the position captured at bind time.
                    viewHolder.name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toNextActivity(info, position);
                        }
                    });
                    viewHolder.background.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toNextActivity(info, position);
                        }
                    });
                }
                break;
            case TYPE_SEARCH:
                // setSearchData and setReportSearchListener must be called before a search row is
                // bound, or these calls throw. Status rise, desc and mid pick the up, down and
                // neutral icons. Any other value leaves the recycled icon as it was.
                viewHolderSearch.tv_sieving.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reportSearchListener.reoprtProfessionSievingOnClick();
                    }
                });
                switch (searchData.getLv1status()) {
                    case SearchStatus.rise:
                        viewHolderSearch.up1.setImageResource(R.mipmap.up);
                        break;
                    case SearchStatus.desc:
                        viewHolderSearch.up1.setImageResource(R.mipmap.down);
                        break;
                    case SearchStatus.mid:
                        viewHolderSearch.up1.setImageResource(R.mipmap.imup);
                        break;
                }
                // A click asks for the opposite of the current order: status rise sends isRise
                // false, status desc sends true, and any other status, including mid, sends true.
                // The read and discuss headers follow the same rule.
                viewHolderSearch.tv_defaultsort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isRise = true;
                        switch (searchData.getLv1status()) {
                            case SearchStatus.rise:
                                isRise = false;
                                break;
                            case SearchStatus.desc:
                                isRise = true;
                                break;
                        }
                        reportSearchListener.defaultsortOnClick(isRise);
                    }
                });
                switch (searchData.getLv2status()) {
                    case SearchStatus.rise:
                        viewHolderSearch.up2.setImageResource(R.mipmap.up);
                        break;
                    case SearchStatus.desc:
                        viewHolderSearch.up2.setImageResource(R.mipmap.down);
                        break;
                    case SearchStatus.mid:
                        viewHolderSearch.up2.setImageResource(R.mipmap.imup);
                        break;
                }
                // The read header uses the level-2 status and the up2 icon.
                viewHolderSearch.tv_read.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isRise = true;
                        switch (searchData.getLv2status()) {
                            case SearchStatus.rise:
                                isRise = false;
                                break;
                            case SearchStatus.desc:
                                isRise = true;
                                break;
                        }
                        reportSearchListener.readOnClick(isRise);
                    }
                });
                switch (searchData.getLv3status()) {
                    case SearchStatus.rise:
                        viewHolderSearch.up3.setImageResource(R.mipmap.up);
                        break;
                    case SearchStatus.desc:
                        viewHolderSearch.up3.setImageResource(R.mipmap.down);
                        break;
                    case SearchStatus.mid:
                        viewHolderSearch.up3.setImageResource(R.mipmap.imup);
                        break;
                }
                // The discuss header uses the level-3 status and the up3 icon, and reports to
                // discessOnClick.
                viewHolderSearch.tv_discuss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isRise = true;
                        switch (searchData.getLv3status()) {
                            case SearchStatus.rise:
                                isRise = false;
                                break;
                            case SearchStatus.desc:
                                isRise = true;
                                break;
                        }
                        reportSearchListener.discessOnClick(isRise);
                    }
                });
                break;
        }
        return convertView;

    }


    /**
     * Report types 4 and 5 go to ReportTip while the saved flag "isReportNextNeedTip" is true,
     * which is also the default when the flag is unset. With the flag off, type 5 goes to
     * PaidReport2 when isSp is 1, and to PaidReport otherwise. Type 4 with the flag off, and every
     * other type, go to Report. For example, type 5 with the flag false and isSp null opens
     * PaidReport. Extras built with "" + value arrive as strings, so a null field arrives as
     * "null". The type extras stay ints.
     */
    private void toNextActivity(ReportDate info, int position) {
        if (info.report_type_id == 5 || info.report_type_id == 4) {
            if (SharePrefUtil.getBoolean(context, "isReportNextNeedTip", true)) {
                Intent intent = new Intent(context, ReportTip.class);
                if (!TextUtils.isEmpty(info.qrCodePic)) {
                    intent.putExtra("qr", info.qrCodePic);
                }
                intent.putExtra("report_type", info.report_type_id);
                // The extras are read from datas.get(position) at click time. If the list has
                // changed since the row was bound, they may come from a different entry than info.
                intent.putExtra("id", "" + datas.get(position).report_id);
                intent.putExtra("summary", "" + datas.get(position).summary);
                intent.putExtra("pic", "" + datas.get(position).demo_pic);
                intent.putExtra("readnum", "" + datas.get(position).readNum);
                intent.putExtra("iscollect", "" + datas.get(position).isCollection);
                intent.putExtra("isSp", "" + datas.get(position).isSp);
                context.startActivity(intent);
            } else if (info.report_type_id == 5) {
                // isSp is a boxed value, so the null check comes before comparing it with 1;
                // unboxing a null here would throw.
                if (datas.get(position).isSp != null && datas.get(position).isSp == 1) {
                    Intent intent = new Intent(context, PaidReport2.class);
                    intent.putExtra("id", "" + datas.get(position).report_id);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, PaidReport.class);
                    intent.putExtra("id", "" + datas.get(position).report_id);
                    if (!TextUtils.isEmpty(info.qrCodePic)) {
                        intent.putExtra("qr", info.qrCodePic);
                    }
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(context, Report.class);
                intent.putExtra("type", info.report_type_id);
                intent.putExtra("readnum", "" + datas.get(position).readNum);
                intent.putExtra("summary", "" + datas.get(position).summary);
                intent.putExtra("pic", "" + datas.get(position).demo_pic);
                intent.putExtra("id", "" + datas.get(position).report_id);
                intent.putExtra("iscollect", "" + datas.get(position).isCollection);
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, Report.class);
            intent.putExtra("type", info.report_type_id);
            intent.putExtra("readnum", "" + datas.get(position).readNum);
            intent.putExtra("summary", "" + datas.get(position).summary);
            intent.putExtra("pic", "" + datas.get(position).demo_pic);
            intent.putExtra("id", "" + datas.get(position).report_id);
            intent.putExtra("iscollect", "" + datas.get(position).isCollection);
            context.startActivity(intent);
        }
    }

    private class ViewHolder {
        LinearLayout item_main;
        ImageView background;
        TextView name;
        TextView type;
        TextView tip;
        ImageView img_type;
        TextView tip2;
        TextView author;
        ImageView collect;
        TextView collectNum;
        ImageView share;
    }

    /**
     * defult is the fallback image shown in place of the carousel when there are no images or
     * needBannerChange is true.
     */
    private class ViewHolderBanner {
        Banner banner;
        ImageView defult;
    }

    /**
     * Autoplay is stopped before the banner is reconfigured, then started again at the end. Slides
     * advance every 30000 ms with a zoom-out slide animation. Images load through a new
     * GlideImageLoader that shares the request queue. update then pushes the current URL and title
     * lists, so setBannerData must have filled them first.
     */
    private void setBannerOption(Banner banner) {
        banner.stopAutoPlay();
        banner.setDelayTime(30000);
        banner.setBannerStyle(5);
        banner.setOnBannerListener(onBannerListener);
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        banner.setImageLoader(new GlideImageLoader(mQueue)).start();
        banner.update(imageUrls, titles);
        banner.startAutoPlay();
    }

    /**
     * up1, up2 and up3 are the sort-direction icons for the default-sort, read and discuss
     * headers, in that order.
     */
    private class ViewHolderSearch {
        TextView tv_sieving;
        TextView tv_defaultsort;
        TextView tv_discuss;
        TextView tv_read;

        ImageView up1;
        ImageView up2;
        ImageView up3;
    }


}
