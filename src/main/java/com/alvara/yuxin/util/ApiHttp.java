/*
 * Declares the app's server endpoints as a Retrofit interface and keeps one shared implementation
 * of it in a static field. The static block asks AppClient.BaseRetrofit to build that
 * implementation, so the base URL, response parsing and Rx call adapter all come from that
 * Retrofit object. Each interface method maps one relative path to one request and returns an
 * RxJava Observable of the bean the response is parsed into. Most calls are GETs with query
 * parameters, including ones that change server state such as cart, address and order actions.
 * POST is used only for the multipart uploads and the form-encoded family add.
 */
package com.alvara.yuxin.util;

import com.alvara.library.base.BaseBean;
import com.alvara.library.base.ListResponse;
import com.alvara.library.utils.AppClient;
import com.alvara.yuxin.bean.AchievementBean;
import com.alvara.yuxin.bean.AddressListBean;
import com.alvara.yuxin.bean.AliBean;
import com.alvara.yuxin.bean.AreaBean;
import com.alvara.yuxin.bean.ArticleDetailBean;
import com.alvara.yuxin.bean.ArticleVideoBean;
import com.alvara.yuxin.bean.BookDetailBean;
import com.alvara.yuxin.bean.CarListBean;
import com.alvara.yuxin.bean.CartAddBean;
import com.alvara.yuxin.bean.CityBean;
import com.alvara.yuxin.bean.CollectListBean;
import com.alvara.yuxin.bean.CommentBean;
import com.alvara.yuxin.bean.FindArticleBean;
import com.alvara.yuxin.bean.FindMusicIndexBean;
import com.alvara.yuxin.bean.FindMusicListBean;
import com.alvara.yuxin.bean.FindResourceIndexBean;
import com.alvara.yuxin.bean.HomeGuoxueBean;
import com.alvara.yuxin.bean.HomeListenFreeBean;
import com.alvara.yuxin.bean.HomeOtherBean;
import com.alvara.yuxin.bean.ListenVipBean;
import com.alvara.yuxin.bean.ListenVipBuyBean;
import com.alvara.yuxin.bean.ListenVipOrderBean;
import com.alvara.yuxin.bean.LoginBean;
import com.alvara.yuxin.bean.MessageBean;
import com.alvara.yuxin.bean.MineVipBean;
import com.alvara.yuxin.bean.OrderCountBean;
import com.alvara.yuxin.bean.OrderCreateBean;
import com.alvara.yuxin.bean.OrderDetailsBean;
import com.alvara.yuxin.bean.OrderListBean;
import com.alvara.yuxin.bean.PreviewBean;
import com.alvara.yuxin.bean.ProvinceBean;
import com.alvara.yuxin.bean.RecordDaysBean;
import com.alvara.yuxin.bean.SchoolroomBean;
import com.alvara.yuxin.bean.SchoolroomBookBean;
import com.alvara.yuxin.bean.SchoolroomClockInRecordBean;
import com.alvara.yuxin.bean.ShareBean;
import com.alvara.yuxin.bean.ShopDetailBean;
import com.alvara.yuxin.bean.ShopHomeBean;
import com.alvara.yuxin.bean.ShopListBean;
import com.alvara.yuxin.bean.StudyResultBean;
import com.alvara.yuxin.bean.SystemDetailBean;
import com.alvara.yuxin.bean.SystemOwnerBean;
import com.alvara.yuxin.bean.SystemPlanBean;
import com.alvara.yuxin.bean.SystemReadyBean;
import com.alvara.yuxin.bean.UserBean;
import com.alvara.yuxin.bean.VipDeatailBean;
import com.alvara.yuxin.bean.VipOrderBean;
import com.alvara.yuxin.bean.VipOrderDetailBean;
import com.alvara.yuxin.bean.VipOrderListBean;
import com.alvara.yuxin.bean.WalletBean;
import com.alvara.yuxin.bean.WeiXinBean;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Callers never construct this class; they reach every endpoint through the static field. For
 * example, ApiHttp.http.getCode(phone) only builds an Observable, and the request is sent when
 * something subscribes to it. Each subscription sends its own request, so subscribing twice to the
 * same Observable calls the server twice.
 */
public class ApiHttp {
    /**
     * Shared endpoint implementation for all callers. It is public, static and not final. The
     * static block below sets it once, when the class is first initialized, so it is filled before
     * any caller can read it. Any code may still reassign it, and that would change the target of
     * every later call.
     */
    public static Http http;

    static {
        http = AppClient.BaseRetrofit.create(Http.class);
    }

    /**
     * Rules that hold for every method below. Query parameters are appended in declaration order,
     * and a null value is left out: getShopListItem(null, "1", "10") sends
     * api/shop/list?page=1&pagecount=10, with no cid. Retrofit rejects a null header map, so
     * callers pass an empty map when they have no headers. A MultipartBody.Part carries its own
     * field name and file name. Two endpoint paths are each used by two methods. api/shop/list
     * backs both getShopListItem and the parameterless getShopListType. api/order/create backs
     * both orderCreate overloads: the short one sends takeid, use_user_money and invoice, and the
     * long one adds the direct-purchase item and invoice fields.
     */
    public interface Http {

        /**
         * 登录
         */
        @GET("api/user/login")
        Observable<LoginBean> getLogin(@Query("mobile") String mobile, @Query("code") String code, @Query("push_id") String push_id, @Query("invite") String invite);

        /**
         * 获取验证码
         */
        @GET("api/user/code")
        Observable<BaseBean> getCode(@Query("mobile") String phone);

        /**
         * 设置个人信息
         */
        @GET("api/user/set-info")
        Observable<UserBean> setInfo(@HeaderMap Map<String, String> maps, @Query("nick") String nick, @Query("birthday") String birthday, @Query("sex") String sex, @Query("city") String city);

        /**
         * 获取省份
         */
        @GET("api/citys/province")
        Observable<ProvinceBean> getProvince();


        /**
         * 获取城市
         */
        @GET("api/citys/city")
        Observable<CityBean> getCitys(@Query("province_id") String province_id);

        /**
         * 获取区域
         */
        @GET("api/citys/area")
        Observable<AreaBean> getAreas(@Query("city_id") String city_id);


        /**
         * 上传头像
         */
        @Multipart
        @POST("api/user/header")
        Observable<UserBean> upHeader(@HeaderMap Map<String, String> maps, @Part MultipartBody.Part imageContent);


        /**
         * 获取app 配置
         */
        @GET("api/home")
        Observable<HomeGuoxueBean> getHomeGuoxue(@HeaderMap Map<String, String> maps);

        /**
         * 获取用户信息
         */

        @GET("api/user/info")
        Observable<UserBean> getUserInfo(@HeaderMap Map<String, String> maps);


        /**
         * 系列课程首页
         */
        @GET("api/book/books")
        Observable<HomeOtherBean> getHomeOther(@Query("cid") String cid, @Query("pagecount") String pagecount, @Query("page") String page);

        /**
         * 书籍详情
         */
        @GET("api/book/detail")
        Observable<BookDetailBean> getBookDetail(@Query("id") String id);

        /**
         * 开始阅读
         */
        @GET("api/book/read")
        Observable<BaseBean> getBookRead(@HeaderMap Map<String, String> maps, @Query("sid") String sid, @Query("week") String week);

        /**
         * 系列课程详情
         */
        @GET("api/book/series/detail")
        Observable<SystemDetailBean> getSystemDetail(@HeaderMap Map<String, String> maps, @Query("sid") String sid);

        /**
         * 听书
         */
        @GET("api/book/free")
        Observable<HomeListenFreeBean> getFreeBean();

        /**
         * 系列课程目录
         */
        @GET("api/book/read-plan")
        Observable<SystemPlanBean> getSystemPlan(@HeaderMap Map<String, String> maps, @Query("sid") String sid);

        /**
         * 系列课程书籍准备
         */
        @GET("api/book/read-book")
        Observable<SystemReadyBean> getSystemReady(@HeaderMap Map<String, String> maps, @Query("sid") String sid, @Query("week") String week);

        /**
         * 宝宝私密语
         */
        @Multipart
        @POST("api/article/baby/post")
        Observable<BaseBean> postBaby(@HeaderMap Map<String, String> maps, @Part MultipartBody.Part image);

        /**
         * 上传宝宝视频
         */
        @Multipart
        @POST("api/article/video/post")
        Observable<BaseBean> postVideo(@HeaderMap Map<String, String> maps, @Part MultipartBody.Part video, @Part MultipartBody.Part imageFile);

        /**
         * 获取文章列表
         */
        @GET("api/article/list")
        Observable<ListResponse<FindArticleBean>> getFindArticle(@Query("cid") String cid, @Query("page") String page, @Query("pagecount") String pagecount);


        /**
         * 发现资源首页
         */
        @GET("api/article/home")
        Observable<FindResourceIndexBean> getFindHomeIndex();

        /**
         * 发现资源页面 配音秀
         */
        @GET("api/video/home")
        Observable<FindResourceIndexBean> getFindVideoHomeIndex();

        /**
         * 发现资源也面 视频
         */
        @GET("api/video/list")
        Observable<ListResponse<FindArticleBean>> getFindVideo(@Query("cid") String cid, @Query("page") String page, @Query("pagecount") String pagecount);

        /**
         * 发现音乐
         */
        @GET("api/music/home")
        Observable<FindMusicIndexBean> getFindMusicHomeIndex();


        /**
         * 发现音乐 显示音频首页列表
         */
        @GET("api/music/type-list")
        Observable<FindMusicIndexBean> getFindMusic();

        /**
         * 发现音频 其他声音页
         */
        @GET("api/music/list")
        Observable<FindMusicListBean> getFindMusicList(@Query("cid") String cid);


        /**
         * 获取文章详情
         */
        @GET("api/article/detail")
        Observable<ArticleDetailBean> getArticleDetail(@Query("aid") String aid);

        /**
         * 获得商城首页
         */
        @GET("api/shop/home")
        Observable<ShopHomeBean> getShopHome();


        /**
         * 获得商城商品
         *
         * @param cid          0 不传参获取全部列表。有参值取某个分类列表
         * @param pagecount    条数
         * @param page         页数
         */
        @GET("api/shop/list")
        Observable<ShopListBean> getShopListItem(@Query("cid") String cid, @Query("page") String page, @Query("pagecount") String pagecount);


        /**
         * 获取商城分类
         */
        @GET("api/shop/list")
        Observable<ShopListBean> getShopListType();

        /**
         * 获取商城详情页
         */
        @GET("api/shop/detail")
        Observable<ShopDetailBean> getShopDatail(@Query("id") String shop_id);


        /**
         * 获取商品评论
         */
        @GET("api/shop/comment")
        Observable<CommentBean> getShopComment(@HeaderMap Map<String, String> maps, @Query("id") String father_shop_id);

        /**
         * 加入购物车
         */
        @GET("api/cart/add")
        Observable<CartAddBean> addCar(@HeaderMap Map<String, String> maps, @Query("id") String shop_id, @Query("count") String count, @Query("size") String size);

        /**
         * 获取购物车列表
         */
        @GET("api/cart/list")
        Observable<CarListBean> getCarlist(@HeaderMap Map<String, String> maps);

        /**
         * 删除购物车
         */
        @GET("api/cart/del")
        Observable<BaseBean> deleteCar(@HeaderMap Map<String, String> maps, @Query("id") String id);

        /**
         * 修改购物车
         */
        @GET("api/cart/edit")
        Observable<BaseBean> upCar(@HeaderMap Map<String, String> maps, @Query("id") String id, @Query("count") String count);

        /**
         * 收藏商品
         */
        @GET("api/shop/collect")
        Observable<BaseBean> collect(@HeaderMap Map<String, String> maps, @Query("id") String id);

        /**
         * 获取收藏商品列表
         */
        @GET("api/shop/collect/list")
        Observable<CollectListBean> getCollectList(@HeaderMap Map<String, String> maps, @Query("pagecount") String pagecount, @Query("page") String page);

        /**
         * 取消收藏商品
         */
        @GET("api/shop/collect/cancel")
        Observable<BaseBean> discollect(@HeaderMap Map<String, String> maps, @Query("id") String id);

        /**
         * 获取消息列表
         */
        @GET("api/message/list")
        Observable<MessageBean> getMessageList(@HeaderMap Map<String, String> maps);

        /**
         * 获得地址列表
         */
        @GET("api/address/list")
        Observable<AddressListBean> getAddress(@HeaderMap Map<String, String> maps);

        /**
         * 修改地址
         */
        @GET("api/address/edit")
        Observable<BaseBean> addressEdit(@HeaderMap Map<String, String> maps, @Query("id") String id, @Query("province_id") String province_id, @Query("city_id") String city_id, @Query("area_id") String area_id, @Query("address") String address, @Query("takeuser") String takeuser, @Query("mobile") String mobile, @Query("isdefault") String isdefault);

        /**
         * 删除地址
         */
        @GET("api/address/del")
        Observable<BaseBean> addressDel(@HeaderMap Map<String, String> maps, @Query("id") String id);

        /**
         * 设置默认地址
         */
        @GET("api/address/default")
        Observable<BaseBean> getDefaultAddress(@HeaderMap Map<String, String> maps, @Query("id") String id);

        /**
         * 增加地址
         */
        @GET("api/address/add")
        Observable<BaseBean> addressAdd(@HeaderMap Map<String, String> maps, @Query("province_id") String province_id, @Query("city_id") String city_id, @Query("area_id") String area_id, @Query("address") String address, @Query("takeuser") String takeuser, @Query("mobile") String mobile, @Query("isdefault") String isdefault);

        /**
         * 预览购物车订单
         */
        @GET("api/cart/preview")
        Observable<PreviewBean> getOrderPreview(@HeaderMap Map<String, String> maps, @Query("select_id") String select_id);

        /**
         * 直接购买
         */
        @GET("api/cart/quick")
        Observable<PreviewBean> buy(@HeaderMap Map<String, String> maps, @Query("id") String id, @Query("size") String size, @Query("count") String count);

        /**
         * 创建订单
         */
        @GET("api/order/create")
        Observable<OrderCreateBean> orderCreate(@HeaderMap Map<String, String> maps, @Query("takeid") String takeid, @Query("use_user_money") String use_user_money, @Query("invoice") String invoice);

        /**
         * 微信支付
         */
        @GET("api/wxpay/pay")
        Observable<WeiXinBean> wxPay(@HeaderMap Map<String, String> maps, @Query("orderid") String orderid);

        /**
         * 获得成就信息
         */
        @GET("api/user/achievement")
        Observable<AchievementBean> getAchievement(@HeaderMap Map<String, String> maps);

        /**
         * 学习成果
         */
        @GET("api/user/fruit")
        Observable<StudyResultBean> getStudyResult(@HeaderMap Map<String, String> maps);


        /**
         * 视频列表
         */
        @GET("api/article/video")
        Observable<ArticleVideoBean> getVideo(@HeaderMap Map<String, String> maps, @Query("page") String page, @Query("pagecount") String pagecount);


        /**
         * 预览立即购买
         */
        @GET("api/order/create")
        Observable<OrderCreateBean> orderCreate(@HeaderMap Map<String, String> maps, @Query("takeid") String takeid, @Query("use_user_money") String use_user_money, @Query("des") String des, @Query("id") String id, @Query("size") String size, @Query("count") String count, @Query("source") String source, @Query("invoice") String invoice, @Query("heading") String heading, @Query("duty_paragraph") String duty_paragraph);

        /**
         * 支付宝支付
         */
        @GET("api/alipay/pay")
        Observable<AliBean> aliPay(@HeaderMap Map<String, String> maps, @Query("orderid") String orderid);

        /**
         * 获得余额
         */
        @GET("api/user/wallet")
        Observable<WalletBean> getWallet(@HeaderMap Map<String, String> maps, @Query("page") String page, @Query("pagecount") String pagecount);

        /**
         * 反向反馈
         */
        @GET("api/user/feedback")
        Observable<BaseBean> getFeedBack(@HeaderMap Map<String, String> maps, @Query("des") String des);

        /**
         * 提现
         */
        @GET("api/user/draw")
        Observable<BaseBean> getDraw(@HeaderMap Map<String, String> maps, @Query("money") String money, @Query("alipay") String alipay);

        /**
         * 我的订单统计
         */
        @GET("api/user/order/info")
        Observable<OrderCountBean> getOrderCount(@HeaderMap Map<String, String> maps);

        /**
         * 我的订单列表
         */
        @GET("api/order/my")
        Observable<OrderListBean> getOrderList(@HeaderMap Map<String, String> maps, @Query("status") String status, @Query("page") String page, @Query("pagecount") String pagecount);


        /**
         * 取消订单
         */
        @GET("api/order/cancel")
        Observable<BaseBean> getOrderCancel(@HeaderMap Map<String, String> maps, @Query("orderid") String orderid);

        /**
         * 我的订单详情
         */
        @GET("api/order/detail")
        Observable<OrderDetailsBean> getOrderDetails(@HeaderMap Map<String, String> maps, @Query("orderid") String orderid);

        /**
         * 确认收货
         */
        @GET("api/order/affirm")
        Observable<BaseBean> getOrderReceive(@HeaderMap Map<String, String> maps, @Query("orderid") String orderid);


        /**
         * 订单评论
         */
        @GET("api/order/comment")
        Observable<BaseBean> getOrderComment(@HeaderMap Map<String, String> maps, @Query("orderid") String orderid, @Query("comment") String comment, @Query("grade") String grade);


        /**
         * 我的订单售后 类型（1添加售后2再次购买3申请退款/退货4修改售后5查看订单）
         */
        @GET("api/order/app-service")
        Observable<BaseBean> getAppService(@HeaderMap Map<String, String> maps, @Query("orderid") String orderid, @Query("type") String type, @Query("cause") String cause, @Query("des") String des);

        /**
         * 获取系列归属列表
         */
        @GET("api/book/as-series")
        Observable<SystemOwnerBean> getAsSeries(@Query("id") String id);


        /**
         * 购买VIP预览
         */
        @GET("api/user/buyvip")
        Observable<VipOrderBean> getVipOrder(@HeaderMap Map<String, String> maps, @Query("vipid") String vipid);

        /**
         * 获取VIP会员详情
         */
        @GET("api/vip/detail")
        Observable<VipDeatailBean> getVipDetail(@HeaderMap Map<String, String> maps, @Query("vipid") String vipid);

        /**
         * 设置朗读时间
         */
        @GET("api/book/read-begin")
        Observable<BaseBean> getReadBegin(@HeaderMap Map<String, String> maps, @Query("sid") String sid, @Query("week") String week);


        /**
         * 设置签到时间
         */
        @GET("api/family/read")
        Observable<BaseBean> getFamilyRead(@HeaderMap Map<String, String> maps, @Query("family_id") String family_id, @Query("bookid") String bookid);

        /**
         * 我的会员首页
         */
        @GET("api/user/vip")
        Observable<MineVipBean> getVipList(@HeaderMap Map<String, String> maps);

        /**
         * 宝宝视频点赞
         */
        @GET("api/article/baby/like")
        Observable<BaseBean> getBabyLike(@HeaderMap Map<String, String> maps, @Query("id") String id);


        /**
         * 视频点赞
         */
        @GET("api/article/video/like")
        Observable<BaseBean> getVideoLike(@HeaderMap Map<String, String> maps, @Query("id") String id);


        /**
         * 宝宝视频列表
         */
        @GET("api/article/baby")
        Observable<ArticleVideoBean> getBaby(@HeaderMap Map<String, String> maps, @Query("page") String page, @Query("pagecount") String pagecount);


        /**
         * 亲子课首页
         */
        @GET("api/family/pk")
        Observable<SchoolroomBean> getSchoolroom(@HeaderMap Map<String, String> maps);

        /**
         * 获得签到记录
         */
        @GET("api/family/read/record")
        Observable<SchoolroomClockInRecordBean> getFamilyReadRecord(@HeaderMap Map<String, String> maps, @Query("family_id") String family_id, @Query("bookid") String bookid);

        /**
         * 亲子课书籍
         */
        @GET("api/family/books")
        Observable<SchoolroomBookBean> getFamilyBooks(@HeaderMap Map<String, String> maps, @Query("family_id") String family_id);

        /**
         * 亲子记录打卡
         */
        @GET("api/family/day/record")
        Observable<RecordDaysBean> getRecordDays(@HeaderMap Map<String, String> maps, @Query("family_id") String family_id, @Query("sid") String sid);

        /**
         * 分享
         */
        @GET("api/user/share")
        Observable<ShareBean> getShareBean(@HeaderMap Map<String, String> maps);

        /**
         * 添加家人
         */
        @FormUrlEncoded
        @POST("api/family/add")
        Observable<BaseBean> addFamily(@HeaderMap Map<String, String> maps, @Field("nick") String nick, @Field("named") String named, @Field("owner") String owner);

        /**
         * 删除家庭成员
         */
        @GET("api/family/delete")
        Observable<BaseBean> deleteFamily(@HeaderMap Map<String, String> maps, @Query("id") String id);


        /**
         * 听书套餐
         */
        @GET("api/vip/listenvip")
        Observable<ListenVipBean> getListenVip();


        /**
         * 听书套餐详情
         */
        @GET("api/user/buyvip/medal")
        Observable<ListenVipBuyBean> getListenVipBuy(@HeaderMap Map<String, String> maps, @Query("vipid") String vipid, @Query("listenvip_id") String listenvip_id);


        /**
         * 生成听鼠 会员套餐订单详情
         */
        @GET("api/user/buylistenvip")
        Observable<ListenVipOrderBean> getListenVipOrder(@HeaderMap Map<String, String> maps, @Query("id") String id);


        /**
         * 会员订单列表
         */
        @GET("api/order/vip/my")
        Observable<VipOrderListBean> getVipOrderList(@HeaderMap Map<String, String> maps, @Query("page") String page, @Query("pagecount") String pagecount);


        /**
         * 会员订单详情
         */
        @GET("api/order/vip/detail")
        Observable<VipOrderDetailBean> getVipOrderDetail(@HeaderMap Map<String, String> maps, @Query("orderid") String orderid);


    }
}
