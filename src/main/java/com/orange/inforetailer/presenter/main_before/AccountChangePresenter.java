/*
 * Drives an account view through network calls made by a RequsetBiziml; setParameters hands it the
 * url and parameters ahead of a request. smsver and verification parse a BaseMode reply and report
 * to the view. login parses a LoginMode and saves the profile fields, key and given password to
 * shared preferences, and it merges the member's industry into the stored INDUSTRY string. The
 * callbacks call mView directly, so the view must stay attached until a reply arrives; only
 * login's success path checks it for null.
 */
package com.orange.inforetailer.presenter.main_before;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.orange.inforetailer.R;
import com.orange.inforetailer.http.OnRequestListener;
import com.orange.inforetailer.http.RequestBiz;
import com.orange.inforetailer.http.RequsetBiziml;
import com.orange.inforetailer.model.BaseMode;
import com.orange.inforetailer.model.NetModel.LoginMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.main_before.register.accountchangeView;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.Map;

public class AccountChangePresenter extends BasePresenter<accountchangeView>{
	private RequestBiz requestBiz;
	private Handler mHandler;
	private Context context;
	public AccountChangePresenter(Context context,RequestQueue mQueue){
		requestBiz = new RequsetBiziml(context,mQueue);
		mHandler = new Handler(Looper.getMainLooper());
		this.context = context;
	}

	public void setParameters(String url, Map<String, String> parameters){
		requestBiz.setRequsetBizParameters(url, parameters);
	}

	public void smsver(){
		requestBiz.requestForData(new OnRequestListener() {

			@Override
			public void onSuccess(String response) {
				try{
					// An empty reply calls onFailed, which does nothing in this request.
					if (TextUtils.isEmpty(response)) {
						onFailed();
					} else {
						DebugLog.e("TAG",response);
						Gson gson = new Gson();
						BaseMode mode =gson.fromJson(response,BaseMode.class);
						// Code 200 calls ver on the view; any other code shows the server message.
						if (mode.code == 200){
							mView.ver();
						}else {
							mView.showMessage(mode.msg);
						}
					}
				} catch (Exception e) {
                    // Parse errors are printed and swallowed, so the view gets no callback.
                    e.printStackTrace();
                }
			}

			@Override
			public void onFailed() {
			}

			@Override
			public void noNet() {
			}
		});
	}

	public void login(final String pw){
			// Loading is hidden in the finally block on success, and in onFailed and noNet
			// otherwise.
			mView.showLoading();
			requestBiz.requestForData(new OnRequestListener() {
				@Override
				public void onSuccess(String response) {
					try {
					// the response carries the session key, so it is not logged
					DebugLog.e("TAG",">>>login response received");
					Gson gson = new Gson();
					LoginMode loginMode = gson.fromJson(response,LoginMode.class);
						// A null parse or any code other than 200 is reported as a failed
						// verification.
						if (loginMode != null && loginMode.code == 200){
							// datas is read without a check; if it is missing, the
							// NullPointerException lands in the catch and reports
							// verificationFail.
							SharePrefUtil.saveString(context,"USER_ACCOUNT",loginMode.datas.member_code);
							SharePrefUtil.saveString(context,"USER_NAME",loginMode.datas.member_name);
							SharePrefUtil.saveString(context,"CORPORATION_NAME",loginMode.datas.company);
							SharePrefUtil.saveString(context,"DEPARTMENT",loginMode.datas.department+"");
							SharePrefUtil.saveString(context,"USER_POST",loginMode.datas.member_job);
							SharePrefUtil.saveString(context,"USER_CARD",loginMode.datas.business_card);
							SharePrefUtil.saveInt(context,"FOLLIOW",loginMode.datas.is_follow);
							SharePrefUtil.saveString(context,"USER_MAIL",loginMode.datas.member_email);
							SharePrefUtil.saveString(context,"USER_WX",loginMode.datas.member_wechat);
							SharePrefUtil.saveLong(context,"INDUSTRY_ID",loginMode.datas.industry_p_id);

							// The stored INDUSTRY is read before it is rewritten, so that
							// setIndustryId merges this member's entry into the existing list.
							String INDUSTRY=SharePrefUtil.getString(context,"INDUSTRY"
									,"");
							setIndustryId(INDUSTRY,loginMode.datas.member_code,loginMode.datas.industry_p_id+"",loginMode.datas.industry_p_name);
							//INDUSTRY^111,333,aaa|222,444,bbb|
							SharePrefUtil.saveString(context,"INDUSTRY_NAME",loginMode.datas.industry_p_name);
							SharePrefUtil.saveString(context,"HERD_IMG",loginMode.datas.member_head_show);
							SharePrefUtil.saveString(context,"KEY",loginMode.datas.key);
							// The password passed to login is stored as given under PASS_WORD.
							SharePrefUtil.saveString(context,"PASS_WORD",pw);
							if (mView != null){
								mView.login();
							}
						} else if (mView != null){
							mView.verificationFail();
						}
					} catch (Exception e) {
							e.printStackTrace();
							if (mView != null){
								mView.verificationFail();
							}
					} finally {
							if (mView != null){
								mView.hideLoading();
							}
					}
				}

				@Override
				public void onFailed() {
					mView.verificationFail();
					mView.hideLoading();
					mView.showMessage(context.getResources().getString(R.string.net_error));
				}

				@Override
				public void noNet() {
					mView.hideLoading();
				}
			});
	}

	/**
	 存储方式是：
	 INDUSTRY＜code,industry_id,industryName|code,industry_id,industryName|

	 例：
	 111,333,aaa|222,444,bbb|
	 */
	private void setIndustryId(String INDUSTRY,String code,String industry_id,String industryName){
		String INDUSTRY_str;

		// A stored value with no '|', including the empty default, is replaced by a single entry.
		if(INDUSTRY.contains("|")){
		  //此时，说明应该已经有数据存在
			//下面要做的事情，就是去这个过滤一下，code重复看，
			// 如果没有，直接拼加在末尾
			//有这个code存在，替换之
			StringBuffer new_INDUSTRY= new StringBuffer();
			// split drops trailing empty strings, so the final '|' adds no blank entry; for
			// example, 111,333,aaa|222,444,bbb| with code 222, id 555 and name ccc becomes
			// 111,333,aaa|222,555,ccc|, and with code 999 the new entry 999,555,ccc| is added at
			// the end.
			String[] inds_code = INDUSTRY.split("\\|");
			boolean is_contains  = false;
			for(int i =0;i<inds_code.length;i++){
				// Matching on the code plus a comma keeps code 11 from matching an entry for 111;
				// every entry with a matching prefix is replaced.
				if(inds_code[i].startsWith(code + ",")){
					is_contains= true;
					inds_code[i] = code+","+industry_id+","+industryName;
				}
				new_INDUSTRY.append(inds_code[i]);
				new_INDUSTRY.append("|");
			}
			if(!is_contains){
				new_INDUSTRY.append(code);
				new_INDUSTRY.append(",");
				new_INDUSTRY.append(industry_id);
				new_INDUSTRY.append(",");
				new_INDUSTRY.append(industryName);
				new_INDUSTRY.append("|");
			}
			INDUSTRY_str = new_INDUSTRY.toString();

		}else {
			// For example, code 111, id 333 and name aaa give 111,333,aaa|.
			INDUSTRY_str = code+","+industry_id+","+industryName+"|";
		}
		SharePrefUtil.saveString(context,"INDUSTRY",INDUSTRY_str);

	}

	public void verification(){
		mView.showLoading();
		requestBiz.requestForData(new OnRequestListener() {
			@Override
			public void onSuccess(String response) {
				try{
					if (TextUtils.isEmpty(response)) {
						// An empty reply goes through onFailed, so hideLoading runs there and
						// again in the finally block.
						onFailed();
					} else {
						DebugLog.e("tag","sms:"+response);
						Gson gson = new Gson();
						BaseMode mode =gson.fromJson(response,BaseMode.class);
						mView.showMessage(mode.msg);
						// Code 1 marks a failed send, while the message is shown for every code.
						if(mode.code == 1){
							mView.verificationFail();
						}
					}
				} finally {
					// finally hides loading even when parsing throws, but the exception still
					// leaves onSuccess.
					mView.hideLoading();
				}
			}

			@Override
			public void onFailed() {
				mView.verificationFail();
				mView.hideLoading();
				mView.showMessage(context.getResources().getString(R.string.net_error));
			}

			@Override
			public void noNet() {
				mView.verificationFail();
				mView.hideLoading();
			}
		});
	}
}
