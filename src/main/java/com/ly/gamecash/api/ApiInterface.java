/*
 * Declares the app's server endpoints for Retrofit, resolved against the base URL chosen in
 * ApiService. Every method is a POST whose whole body is one String, which JsonConverterFactory
 * turns into the request body. Each call returns an RxJava Observable of BaseEntity, typed with
 * the payload where one is read. The cash endpoints and the fhl/cash endpoints come in pairs that
 * share their response types.
 */
package com.ly.gamecash.api;

import com.ly.gamecash.entity.BaseEntity;
import com.ly.gamecash.entity.CashMainEntity;
import com.ly.gamecash.entity.CashRecordEntity;
import com.ly.gamecash.entity.InviteEntity;
import com.ly.gamecash.entity.SignEntity;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 *  http 请求
 */
public interface ApiInterface {
    /**
     * 绑定微信信息
     */
    @POST("auth/binding/wechat")
    Observable<BaseEntity<CashMainEntity.WeChat>> bindwechat(@Body String postjson);

    /**
     * 绑定支付宝信息
     */
    @POST("auth/binding/alipay")
    Observable<BaseEntity> bindalipay(@Body String postjson);

    /**
     * 提现信息
     */
    @POST("cash/withdraw/main")
    Observable<BaseEntity<CashMainEntity>> cashmain(@Body String postjson);

    /**
     * 提现信息
     */
    @POST("fhl/cash/info")
    Observable<BaseEntity<CashMainEntity>> cashfenhongmain(@Body String postjson);

    /**
     * 微信提现
     */
    @POST("cash/withdraw/action")
    Observable<BaseEntity> cash(@Body String postjson);

    /**
     * 分红微信提现
     */
    @POST("fhl/cash/action")
    Observable<BaseEntity> fenhongCash(@Body String postjson);

    /**
     * 现金订单信息
     */
    @POST("cash/cashout/cashoutList")
    Observable<BaseEntity<CashRecordEntity>> cashoutList(@Body String postjson);

    /**
     * 现金订单信息
     */
    @POST("fhl/cash/orderList")
    Observable<BaseEntity<CashRecordEntity>> cashoutFenhongList(@Body String postjson);

    /**
     * 现金复原
     */
    @POST("cash/cashout/restored")
    Observable<BaseEntity> restored(@Body String postjson);
    /**
     * 分红复原
     */
    @POST("fhl/cash/restored")
    Observable<BaseEntity> restoredFenhong(@Body String postjson);

    /**
     * Response is read only as an untyped BaseEntity, so no payload fields are parsed.
     */
    @POST("system/feedback/intro")
    Observable<BaseEntity> feedback(@Body String postjson);

    /**
     * The image goes inside the String body like every other call, and the payload of the reply is
     * parsed as a String.
     */
    @POST("system/feedback/uploadOneImage")
    Observable<BaseEntity<String>> uploadOneImage(@Body String postjson);

    /**
     * 签到
     */
    @POST("system/main/getSign")
    Observable<BaseEntity<SignEntity>> getSign(@Body String postjson);

    /**
     * 输入邀请码
     */
    @POST("invite/index/code")
    Observable<BaseEntity> inputInviteCode(@Body String postjson);

    /**
     * 分享赚钱
     */
    @POST("invite/index/init")
    Observable<BaseEntity<InviteEntity>> inviteInit(@Body String postjson);

}
