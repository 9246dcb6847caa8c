/*
 * Base screen that each activity here extends. onCreate tints the status bar, registers the
 * activity with ScreenManager, creates a Volley queue and a wait popup, then asks the subclass for
 * its title mode and whether it shares, binds the title bar and calls initView. initData runs on
 * every onStart. When sharing is on, each tap on the share board sends the current Defaultcontent
 * to the chosen platform, and the result reaches shareFinishCallback as status 1 or 2 with a
 * platform label. An exit broadcast finishes the screen while mEnableState is true, and onDestroy
 * undoes what onCreate registered.
 */
package com.orange.inforetailer.activity.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.ShareFinishCallback;
import com.orange.inforetailer.mcustom.popwindow.AwaitPop;
import com.orange.inforetailer.model.ViewModel.Defaultcontent;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.ScreenManager;
import com.umeng.social.tool.UMImageMark;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * The class declares no onClick, so each subclass must supply it, because initTitle makes this
 * activity the listener of back and function.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	protected Context context;

	/**
	 * Read only by finishAppReceiver: while true, an exit broadcast finishes this activity.
	 */
	public boolean mEnableState = true;

	public AwaitPop awaitPop;
	/**
	 * Each activity gets its own queue, created in onCreate and stopped in onDestroy.
	 */
	protected RequestQueue mQueue;

	protected TextView title;// 大标题
	protected ImageView back;// 回退按钮
	protected TextView function;// 功能按钮

	public static final int TITLE_MODE_NULL = 0;// 界面没有标题栏
	public static final int TITLE_MODE_ITT = 1;// 界面标题栏带返回按钮
	public static final int TITLE_MODE_TTI = 2;// 界面标题栏带功能按钮
	public static final int TITLE_MODE_TTT = 3;// 界面标题栏既带返回按钮又带功能按钮
	/**
	 * Replaced in onCreate by initTitleMode() before initTitle reads it. A value outside 0 to 3
	 * matches no case, so title, back and function all stay null.
	 */
	private int CURRENT_MODE = 1;// 当前的模式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor needs API 21, so devices below it keep their default status bar.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(
					R.color.lightblue));
		}
		context = this;
		// Paired with popActivity in onDestroy.
		ScreenManager.getScreenManager().pushActivity(this);
		ViewUtils.inject(this);
		mQueue = Volley.newRequestQueue(context);
		awaitPop = new AwaitPop(this, getResources().getString(
				R.string.progress_dialog));
		// Order matters here. The mode must be set before initTitle reads it, and initShare runs
		// before initView, so shareAction and config already exist when a screen builds its views.
		CURRENT_MODE = initTitleMode();
		initShare(whetherShare());
		initTitle();
		initView();

		/** 动态注册广播 */
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.example.exitapp");
		// Unregistered in onDestroy, so the receiver lives exactly as long as the activity.
		registerReceiver(finishAppReceiver, filter);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Because this runs on each onStart, a subclass's initData reloads whenever the screen
		// comes back into view, not only on first creation.
		initData();
	}

	protected void initTitle() {
		switch (CURRENT_MODE) {
		case TITLE_MODE_NULL:
			break;
		case TITLE_MODE_ITT:
			title = (TextView) findViewById(R.id.title);
			back = (ImageView) findViewById(R.id.back);
			// If the layout has no R.id.back, findViewById returns null and this call throws.
			back.setOnClickListener(this);
			break;
		// Binds title and function; only TITLE_MODE_TTT binds both back and function.
		case TITLE_MODE_TTI:
			title = (TextView) findViewById(R.id.title);
			function = (TextView) findViewById(R.id.function);
			function.setOnClickListener(this);
			break;
		case TITLE_MODE_TTT:
			title = (TextView) findViewById(R.id.title);
			function = (TextView) findViewById(R.id.function);
			function.setOnClickListener(this);
			back = (ImageView) findViewById(R.id.back);
			back.setOnClickListener(this);
			break;
		}
	}

	protected void initData() {
	}

	/**
	 * 判断是否分享
	 * 
	 * @param need
	 */
	private void initShare(boolean need) {
		// When need is false, shareAction, config, imageurl and imagelocal all stay null, so a
		// screen that does not share must not open the board.
		if (need) {
			initMedia();

			// The board lists QQ, QZONE, WEIXIN and WEIXIN_CIRCLE. The board click callback set
			// below builds a fresh ShareAction on each tap, and that action carries
			// Defaultcontent's text rather than the text given here.
			shareAction = new ShareAction(this).withText("hello")
					.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
							SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
					.setCallback(shareListener);
			config = new ShareBoardConfig();
			config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
			config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
			config.setCancelButtonVisibility(true);
			shareAction.setShareboardclickCallback(shareBoardlistener);
		}

	}

	/**
	 * 是否需要分享
	 * 
	 */
	public abstract boolean whetherShare();

	/**
	 * 初始化标题栏模式
	 * 
	 * @return TITLE_MODE_NULL or TITLE_MODE_ITT or TITLE_MODE_TTI or
	 *         TITLE_MODE_TTT
	 */
	public abstract int initTitleMode();

	/**
	 * 每个页面初始化组件
	 */
	protected abstract void initView();

	public UMImage imageurl;
	public UMImage imagelocal;

	public ShareAction shareAction;
	// 定制分享面板
	public ShareBoardConfig config;
	/**
	 * Told how a share finished, when a screen sets it.
	 */
	public ShareFinishCallback shareFinishCallback;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishAppReceiver);
		ScreenManager.getScreenManager().popActivity(this);
		// Stops the queue's dispatchers, so requests still pending for this screen get no
		// responses after it is destroyed.
		mQueue.stop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * imageurl points at the remote picture Defaultcontent.imageurl and uses a bundled thumbnail.
	 * imagelocal is the bundled logo with a watermark in its bottom right corner.
	 */
	public void initMedia() {
		// 给图片添加水印
		UMImageMark umImageMark = new UMImageMark();
		umImageMark.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		umImageMark.setMarkBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.umsocial_defaultwatermark));
		imageurl = new UMImage(this, Defaultcontent.imageurl);
		imageurl.setThumb(new UMImage(this, R.drawable.thumb));
		imagelocal = new UMImage(this, R.drawable.fr_logo, umImageMark);
		imagelocal.setThumb(new UMImage(this, R.drawable.fr_logo));
	}

	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			// A platform missing from the switch, such as any not on the board, leaves the label
			// empty. Example: a WEIXIN success shows a toast and then calls onShareFinish(1,
			// "微信好友").
			String share_type = "";
			switch (platform) {

			case WEIXIN:
				share_type = "微信好友";
				Toast.makeText(context, "微信分享成功了", Toast.LENGTH_LONG).show();
				break;
			case WEIXIN_CIRCLE:
				share_type = "微信朋友圈";
				Toast.makeText(context, "微信朋友圈分享成功了", Toast.LENGTH_LONG).show();
				break;
			case SINA:
				share_type = "新浪微博";
				Toast.makeText(context, "新浪微博分享成功了", Toast.LENGTH_LONG).show();
				break;
			case QQ:
				share_type = "QQ";
				Toast.makeText(context, "QQ分享成功了", Toast.LENGTH_LONG).show();
				break;
			case QZONE:
				share_type = "QZONE";
				Toast.makeText(context, "QQ朋友圈分享成功了", Toast.LENGTH_LONG).show();
				break;
			}
			int share_status = 1;
			if (shareFinishCallback != null) {
				shareFinishCallback.onShareFinish(share_status, share_type);
			}

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// Unlike onResult, the failure toast is shown for every platform and includes the
			// throwable's message.
			Toast.makeText(context, "失败" + t.getMessage(), Toast.LENGTH_LONG)
					.show();
			String share_type = "";
			switch (platform) {

			case WEIXIN:
				share_type = "微信好友";
				break;
			case WEIXIN_CIRCLE:
				share_type = "微信朋友圈";
				break;
			case SINA:
				share_type = "新浪微博";
				break;
			case QQ:
				share_type = "QQ";
				break;
			case QZONE:
				// For QZONE this label is QQ朋友圈, while onResult reports QZONE, so a callback
				// comparing labels has to handle both.
				share_type = "QQ朋友圈";
				break;
			}
			// Status 2 marks failure, against 1 in onResult.
			int share_status = 2;
			if (shareFinishCallback != null) {
				shareFinishCallback.onShareFinish(share_status, share_type);
			}
		}

		// A cancel shows nothing and never reaches shareFinishCallback.
		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			DebugLog.e("TAG", "SHARE>>" + Defaultcontent.url);
			// The picture the screen put in Defaultcontent last, as initMedia builds it.
			imageurl = new UMImage(BaseFragmentActivity.this, Defaultcontent.imageurl);
			imageurl.setThumb(new UMImage(BaseFragmentActivity.this, R.drawable.thumb));
			// The five branches differ only in platform, and a platform outside them does nothing
			// on a tap. Text, link and title are read at tap time, so a screen must fill
			// Defaultcontent before the user picks a platform.
			if (share_media == SHARE_MEDIA.WEIXIN) {
				new ShareAction((Activity) context)
						.setPlatform(SHARE_MEDIA.WEIXIN)
						.withText(Defaultcontent.text).withMedia(imageurl)
						.withTargetUrl(Defaultcontent.url)
						.withTitle(Defaultcontent.title)
						.setCallback(shareListener).share();
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				new ShareAction((Activity) context)
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.withText(Defaultcontent.text).withMedia(imageurl)
						.withTargetUrl(Defaultcontent.url)
						.withTitle(Defaultcontent.title)
						.setCallback(shareListener).share();

			} else if (share_media == SHARE_MEDIA.SINA) {
				new ShareAction((Activity) context)
						.setPlatform(SHARE_MEDIA.SINA)
						.withText(Defaultcontent.text).withMedia(imageurl)
						.withTargetUrl(Defaultcontent.url)
						.withTitle(Defaultcontent.title)
						.setCallback(shareListener).share();

			} else if (share_media == SHARE_MEDIA.QQ) {
				new ShareAction((Activity) context)
						.setPlatform(SHARE_MEDIA.QQ)
						.withText(Defaultcontent.text).withMedia(imageurl)
						.withTargetUrl(Defaultcontent.url)
						.withTitle(Defaultcontent.title)
						.setCallback(shareListener).share();
			} else if (share_media == SHARE_MEDIA.QZONE) {
				new ShareAction((Activity) context)
						.setPlatform(SHARE_MEDIA.QZONE)
						.withText(Defaultcontent.text).withMedia(imageurl)
						.withTargetUrl(Defaultcontent.url)
						.withTitle(Defaultcontent.title)
						.setCallback(shareListener).share();
			}

		}
	};

	/**
	 * 广播接收者，用于接收在任何时刻推出应用的信号
	 */
	protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {

		// For a receiver registered with registerReceiver, this runs on the main thread, so
		// calling finish here is allowed.
		@Override
		public void onReceive(Context context, Intent intent) {
			// A screen that called setInitBroad(false) stays open.
			if (mEnableState) finish();
		}
	};

}
