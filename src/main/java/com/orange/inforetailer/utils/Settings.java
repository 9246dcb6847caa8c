/*
 * Holds the server addresses the app calls as string constants, plus two status codes. URL is
 * resolved first, host adds /mobile to it, and each endpoint adds its own path to one of these
 * two. Every address is therefore fixed once the class has been initialised and stays the same for
 * the life of the process.
 */
package com.orange.inforetailer.utils;

/**
 * Endpoint constants for the app. Nearly all are built from URL through host, so changing URL
 * moves them together; APKURL and inviteFriends are on other servers and have settings of their
 * own. Each setting is a system property read once, when this class loads; the given addresses are
 * the defaults.
 */
public class Settings {

    /**
     * Both codes are plain int constants, so the compiler copies their values into any class that
     * uses them; changing one means rebuilding those classes as well.
     */
    public static final int SUCCESS_MSG = 200;//请求成功
    public static final int FAILURE_MSG = 1;//请求失败
    public static final String URL = System.getProperty("inforetailer.url", "https://api.shop.example/feibao");
    /**
     * This line must stay below URL because static fields are initialised in the order written,
     * and naming URL before its declaration would not compile. Endpoints under /mobile build on
     * host, while the /webapp pages build on URL directly.
     */
    public static final String host = URL + "/mobile";//主机
    public static final String login = host + "/login";//登录
    public static final String register = host + "/login/reg";//注册
    /**
     * Task endpoints such as this one share the /task path under host; only the last path segment
     * differs between them.
     */
    public static final String reportlist = host + "/task/index";//任务列表
    public static final String mallIndex = host + "/task/mallIndex";//首页数据
    public static final String mallIndex2 = host + "/task/mallIndex2";//首页数据
    public static final String getStores = host + "/task/getStores";//店铺列表
    public static final String getStoresV2 = host + "/task/getStoresV2";//店铺列表
    public static final String getStoreType = host + "/task/getStoreType"; //店铺类型列表
    public static final String getAllArea = host + "/task/getAllArea";//获取所有省
    public static final String getAreaV2 = host + "/task/getAreaV2";
    public static final String getProducts = host + "/task/getProducts"; //品牌列表
    public static final String getProductSearch2 = host + "/task/getProductSearch2";
    public static final String sendsms = host + "/sendsms"; //发送验证码
    public static final String index = host + "/order/index";
    public static final String myorder = host + "/order/myorders2";
    public static final String mytasks = host + "/task/mytasks";//我的任务
    public static final String mytasks2 = host + "/task/mytasks2";//我的任务
    /**
     * Built on URL rather than host, so this page sits outside /mobile; with the default base it
     * is the base followed by /webapp/reportDetail.
     */
    public static final String REPORTDETAIL = URL + "/webapp/reportDetail";//报告详情
    /**
     * Ends with the taskId key and an empty value, so a task id appended to the string completes
     * the query. Example: appending 42 gives the base followed by /webapp/reportDetail?taskId=42,
     * the same page as REPORTDETAIL.
     */
    public static final String MALL_DETAIL = URL + "/webapp/reportDetail?taskId=";//商城详情
    /**
     * orderup, orderup2 and orderup3 are three separate paths under /order, not one path with a
     * parameter.
     */
    public static final String orderup = host + "/order/orderup";//申请任务
    public static final String orderup2 = host + "/order/orderup2";//申请任务(集团)
    public static final String orderup3 = host + "/order/orderup3";//申请任务(代金券支付 美亚定制)
    public static final String materielUp = host + "/order/materielUp";//获取专项任务物料
    public static final String payment = host + "/order/reporereceiveup";
    public static final String orgTaskIndex = host + "/task/orgTaskIndex"; //集团企业任务报告列表
    public static final String orgInfo = host + "/task/orgInfo"; //集团企业信息
    public static final String myMemberInfo = host + "/member/myMemberInfo";//个人中心账号信息
    public static final String myOrderList = host + "/order/myOrderList";//我的账单
    public static final String cancelOrder = host + "/order/cancelOrder";//取消订单
    public static final String delOrder = host + "/order/delOrder";//对已取消订单进行删除
    public static final String myOrderReport = host + "/order/myOrderReports";//我的订单关联报告列表
    public static final String
            changepwd = host + "/member/changepwd";//修改密码
    public static final String changemember = host + "/member/changemember";//修改会员信息
    public static final String smsAuthen = host + "/login/smsAuthen";//验证码校验
    public static final String acceptexamine = host + "/storereport/acceptexamine";//申请报告 - 校验报告所属是否可接受
    public static final String getStoreReport = host + "/storereport/getStoreReport"; //获取申请报告基础信息
    public static final String getStoreReportList = host + "/storereport/getStoreReportList";//申请报告-重点品牌
    public static final String getStoreReportClList = host + "/storereport/getStoreReportClList";//申请报告-重点品类
    public static final String reportAuthen = host + "/storereport/reportAuthen";//申请报告-保存
    /**
     * Like REPORTDETAIL, these two web pages are built on URL rather than host.
     */
    public static final String aboutour = URL + "/webapp/aboutOur";//关于我们
    public static final String agreement = URL + "/webapp/dxbAgreement";//注册协议
    public static final String reportShow = host + "/task/reportShow";//报告详情页(带分享操作)
    public static final String taskShow = host + "/task/taskShow";//商品详情
    public static final String orderTradePay = host + "/order/orderTradePay";//支付宝回调查询
    public static final String collectionUp = host + "/report/collectionUp";//收藏/取消收藏
    public static final String commentUp = host + "/report/commentUp"; //添加报告评论
    public static final String commentPraiseUp = host + "/report/commentPraiseUp";//评论点赞/取消点赞
    public static final String reportShare = host + "/task/reportShare";//报告分享
    public static final String reportAcceptance = host + "/report/reportAcceptance"; // 报告评论
    public static final String appealInfoUp = host + "/storereport/appealInfoUp";//报告结果申诉
    public static final String appealInfoUpAuthen = host + "/storereport/appealInfoUpAuthen";//报告结果申诉属
    public static final String appealExamineInfoUp = host + "/storereport/appealExamineInfoUp";//考核结果申诉
    public static final String myCOrderList = host + "/order/myCOrderList";//集团订单列表
    public static final String myCOrderinfo = host + "/order/myCOrderinfo";//集团订单详情
    public static final String myPOrderList = host + "/order/myPOrderList";//自助订单列表
    public static final String myPOrderinfo = host + "/order/myPOrderinfo";//自助订单详情
    public static final String connectMe = host + "/task/ocustomerserviceup";//联系我们
    public static final String feedbackMe = host + "/task/suggestup";//意见反馈
    public static final String connectService = host + "/task/rcustomerserviceup";//联系客服
    public static final String myFollowsUp = host + "/memberfollow/myFollowsUp";//获取关注列表
    public static final String myBrands = host + "/memberfollow/myBrands";//关注列表-品牌详情
    public static final String myQuotas = host + "/memberfollow/myQuotas";//关注列表-品类详情
    public static final String myAreas = host + "/memberfollow/myAreas";//关注列表-城市详情
    public static final String myStoreTypes = host + "/memberfollow/myStoreTypes";//关注列表-店铺类型
    public static final String myStoreBrands = host + "/memberfollow/myStoreBrands";//关注列表-终端品牌
    public static final String alipay = host + "/order/alipay";//支付宝回调
    public static final String searchReportList = host + "/report/searchReportList";//报告筛选
    public static final String myCollections = host + "/report/myCollections";//我的报告收藏列表
    public static final String myComments = host + "/report/myComments";//我的报告评论列表
    public static final String hotissue_list = host + "/message/hotissue_list";//消息列表 --热点报告
    public static final String message_list = host + "/message/message_list";//消息列表
    public static final String message_delt = host + "/message/message_del";//删除消息
    public static final String loginAuthen = host + "/login/loginAuthen";//登录校验
    public static final String appStart = host + "/login/appStart";//app登录
    public static final String appCancel = host + "/login/appCancel";//app退出登录
    public static final String showExpressInfo = host + "/report/showExpressInfo";//热推
    public static final String myIndustrys = host + "/member/myIndustrys";

    //积分商城
    public static final String getGoodsCartList = host + "/goodscart/getGoodsCartList";//获取积分商品列表
    /**
     * The cart and address endpoints follow the same host pattern, under /goodscart and /address
     * respectively.
     */
    public static final String addGoodsCart = host + "/goodscart/addGoodsCart";//用户添加商品至购物车
    public static final String delGoodsCart = host + "/goodscart/delGoodsCart";//用户删除购物车内商品
    public static final String getGoodsCartCount = host + "/goodscart/getGoodsCartCount";//获取商品数量-app购物车icon显示
    public static final String addressList = host + "/address/addressList";//获取用户收货地址列表
    public static final String updateAddress = host + "/address/updateAddress";//修改用户收货地址
    public static final String delAddress = host + "/address/delAddress";//删除收货地址
    public static final String saveAddress = host + "/address/saveAddress";//保存用户收货地址


    //APP更新
    public static final String APKURL = System.getProperty("inforetailer.apkurl", "https://203.0.113.10:8100/android.php?t=android&app=feibao_app");//app接口

    //邀请好友
    public static final String inviteFriends = System.getProperty("inforetailer.invite", "http://203.0.113.10:8031/feibao/webapp/inviteFriendsDetail");//app接口

}
