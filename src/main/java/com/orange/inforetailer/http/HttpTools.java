/*
 * Builds Volley requests after a network check. loadData makes a StringPostRequest with the
 * caller's method, URL, form map and listeners. loadImg makes an ImageRequest limited to the given
 * size. Neither method queues the request; callers add it to a RequestQueue themselves. When
 * CommonUtil.isNetworkAvailable returns 0, both methods show the net_closed toast and return null,
 * so callers must check for null.
 */
package com.orange.inforetailer.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.orange.inforetailer.R;
import com.orange.inforetailer.utils.CommonUtil;

import java.util.Map;

/**
 * Volley的网络请求
 */
public class HttpTools {

    /**
     * 提供一个公共方化的方法了，用于请求网络数据 注意这是一个请求，而不是一个工具方法的作用.....
     * 所以方法的名字需要相应的修改一下的，不过这里偷一个懒吧...
     * <p/>
     * 通常传入的Context对象 建议使用ApplicationContext级别的，去context这东东还是非常容易引起内存泄漏的...
     * 没有网络时提示并返回null
     *
     * @param context
     * @param url
     * @param listener
     * @param errlistener
     * @return
     */
    public static StringPostRequest loadData(Context context, int Method, String url,
                                             Map<String, String> map, Response.Listener<String> listener,
                                             Response.ErrorListener errlistener) {
        StringPostRequest request=null;
        // Only a return of exactly 0 counts as offline. Any other value builds the request.
        if(CommonUtil.isNetworkAvailable(context) == 0){
            CommonUtil.showToast(context, context.getResources().getString(R.string.net_closed));
        }else{
            // 第一个参数为请求方式，由调用方传入
            request = new StringPostRequest(Method, url,
                    listener, errlistener,
                    map);
        }
        // Null here means no network. RequsetBiziml turns that into a noNet call.
        return request;


    }

    /**
     * 对于图片的请求,一般也是设置一个通用的方法就好了,如果是个app,基本上地址都是相同的..
     * 没有网络时提示并返回null
     *
     * @param context
     * @param url
     * @return
     */
    public static ImageRequest loadImg(Context context, String url, int maxWidth, int maxHeight,
                                       Response.Listener<Bitmap> listener,
                                       Response.ErrorListener errlistener) {
        // The request decodes with Bitmap.Config.RGB_565, which uses two bytes per pixel and has
        // no alpha. For example, a 400 by 300 image takes 240,000 bytes.
        ImageRequest imageRequest = null;
        if(CommonUtil.isNetworkAvailable(context) == 0){
            CommonUtil.showToast(context, context.getResources().getString(R.string.net_closed));
        }else{
            // 参数说明:url 图片地址
            // listener 请求成功后的监听器
            // int maxWidth 显示图片的宽度
            // int maxHeight 显示图片的高度
            // config ,色彩编码........
            // errlistener 失败时候的监听器...
            imageRequest = new ImageRequest(url, listener, maxWidth,
                    maxHeight, Bitmap.Config.RGB_565, errlistener);
        }
        // Null when offline. ImgRequestBiziml then reports onFailed.
        return imageRequest;

    }

}
