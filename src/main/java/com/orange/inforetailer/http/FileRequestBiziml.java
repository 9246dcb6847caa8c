/*
 * Downloads a file with xUtils HttpUtils to the stored directory path and passes each callback
 * (start, progress, success, failure) straight on to the caller's listener. The one-argument
 * constructor leaves url and dowloadDir null. setFileRequsetBizParameters must therefore run
 * before requestForData.
 */
package com.orange.inforetailer.http;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class FileRequestBiziml implements FileRequestBiz {

	private Context context;
	private String url;
	private String dowloadDir;

	public FileRequestBiziml(Context context) {
		this(context, null);
		this.context = context;
	}

	public FileRequestBiziml(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void setFileRequsetBizParameters(String url, // request Url
			String dowloadDir) {// 下载存储的ROOT路径
		this.url = url;
		this.dowloadDir = dowloadDir;
	}

	public void requestForData(
			final OnFileRequestListener onFileRequestListener) {
		// A new HttpUtils is made on every call. Every callback below calls the listener without a
		// null check, so a non-null listener is required.
		HttpUtils http = new HttpUtils();
		http.download(url,
				dowloadDir, // 下载存储的ROOT路径
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						onFileRequestListener.onSuccess(responseInfo);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						onFileRequestListener.onLoading(total, current,
								isUploading);
					}

					@Override
					public void onStart() {
						// The super call runs before the listener's onStart.
						super.onStart();
						onFileRequestListener.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						onFileRequestListener.onFailure(error, msg);
					}
				});
	}
}
