/*
 * Base for the app's fragments: once the host activity exists it keeps the fragment across
 * activity recreation, stores the activity as context, makes a Volley request queue if none
 * exists, builds a wait popup, and then calls the subclass's initView. Each onStart then calls
 * initData so subclasses can refresh. onDestroy stops and clears the queue.
 */
package com.orange.inforetailer.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.orange.inforetailer.R;
import com.orange.inforetailer.mcustom.popwindow.AwaitPop;

public abstract class BaseFragment extends Fragment
		implements View.OnClickListener {

	protected Context context;

	public AwaitPop awaitPop;

	protected RequestQueue mQueue;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 设置fragment切换时不进行销毁
		setRetainInstance(true);
		context = getActivity();
		// A retained fragment keeps its fields when the activity is recreated, so this check
		// reuses the existing queue instead of building a second one.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		// A new popup is built on each onActivityCreated from getActivity(), so it always uses the
		// current host activity.
		awaitPop = new AwaitPop(getActivity(),
				getResources().getString(R.string.progress_dialog));
		// initView runs last, so subclasses can already use context, mQueue and awaitPop there.
		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
		/**
		 * onActivityCreated在fragment生命周期内只会调用一次
		 * 利用onStart可以有效的重写刷新 比如从前台切换过来 在这个地方就可以执行刷新属性
		 */
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this the queue is gone until a later onActivityCreated finds mQueue null and
		// creates a new one.
		if (mQueue != null) {
			mQueue.stop();
			mQueue = null;
		}
	}

	/**
	 * 在这个fragment中需要刷新状态属性的可以在这里重写
	 */
	protected void initData() {
	}

	protected abstract void initView();
}
