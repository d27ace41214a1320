/*
 * Declares the Retrofit HTTP interface for server calls, in two styles. The numbered requests
 * under api/mr, api/ms and api/ma are POSTs that send a request object as the body and return an
 * RxJava Single of Response<McardResponse<T>>, so callers see the HTTP status and headers as well
 * as the decoded wrapper. The other endpoints return a plain Call<T> and take their inputs as path
 * or query values. The Single methods work only when an RxJava 3 call adapter is registered on the
 * Retrofit builder.
 */
package com.talnolix.mcard.network.retrofit;

import com.talnolix.mcard.network.data.ChatbotToken;
import com.talnolix.mcard.network.data.GADataHolder;
import com.talnolix.mcard.network.retrofit.req.MA02Request;
import com.talnolix.mcard.network.retrofit.req.MA15Request;
import com.talnolix.mcard.network.retrofit.req.MR01Request;
import com.talnolix.mcard.network.retrofit.req.MR05Request;
import com.talnolix.mcard.network.retrofit.req.MR07Request;
import com.talnolix.mcard.network.retrofit.req.MR08Request;
import com.talnolix.mcard.network.retrofit.req.MS02Request;
import com.talnolix.mcard.network.retrofit.req.MS04Request;
import com.talnolix.mcard.network.retrofit.req.MS05Request;
import com.talnolix.mcard.network.retrofit.req.MS10Request;
import com.talnolix.mcard.network.retrofit.req.MS12Request;
import com.talnolix.mcard.network.retrofit.req.MS13Request;
import com.talnolix.mcard.network.retrofit.req.MS99Request;
import com.talnolix.mcard.network.retrofit.res.AppVersionResponse;
import com.talnolix.mcard.network.retrofit.res.MA02Response;
import com.talnolix.mcard.network.retrofit.res.MR01Response;
import com.talnolix.mcard.network.retrofit.res.MR05Response;
import com.talnolix.mcard.network.retrofit.res.MR07Response;
import com.talnolix.mcard.network.retrofit.res.MR08Response;
import com.talnolix.mcard.network.retrofit.res.MS02Response;
import com.talnolix.mcard.network.retrofit.res.MS10Response;
import com.talnolix.mcard.network.retrofit.res.MS13Response;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.network.retrofit.res.PaymentAuth;
import com.talnolix.mcard.network.retrofit.res.ResHpoint;
import com.talnolix.mcard.network.retrofit.res.ResHpointList;
import com.talnolix.mcard.network.retrofit.res.ResJuMoney;
import com.talnolix.mcard.network.retrofit.res.ResPushAgree;
import com.talnolix.mcard.network.retrofit.res.ResStoreList;
import com.talnolix.mcard.network.retrofit.res.ResTcpGradeAmtStd;
import com.talnolix.mcard.network.retrofit.res.SmartWaitingStoreList;

import io.reactivex.rxjava3.core.Single;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IRetrofitApi {

    /**
     * The paths have no leading slash, so Retrofit resolves them relative to the base URL, which
     * must end with "/". No request is sent until the Single is subscribed.
     */
    @POST("api/mr/MR01")
    Single<Response<McardResponse<MR01Response>>> getMemberInfo(@Body MR01Request data);

    @POST("api/mr/MR05")
    Single<Response<McardResponse<MR05Response>>> getAllCardList(@Body MR05Request data);

    @POST("api/mr/MR08")
    Single<Response<McardResponse<MR08Response>>> getBillList(@Body MR08Request data);

    @POST("api/mr/MR07")
    Single<Response<McardResponse<MR07Response>>> getCardUseList(@Body MR07Request data);



    /**
     * MS04, MS05, MS12, MS99 and MA15 return only a String payload inside McardResponse.
     */
    @POST("api/ms/MS04")
    Single<Response<McardResponse<String>>> setPush(@Body MS04Request data);


    @POST("api/ms/MS05")
    Single<Response<McardResponse<String>>> setAdvPush(@Body MS05Request data);


    @POST("api/ms/MS12")
    Single<Response<McardResponse<String>>> terminateService(@Body MS12Request data);


    @POST("api/ms/MS13")
    Single<Response<McardResponse<MS13Response>>> getGiftEvent(@Body MS13Request data);

    @POST("api/ms/MS99")
    Single<Response<McardResponse<String>>> sendDeviceLog(@Body MS99Request data);

    @POST("api/ms/MS10")
    Single<Response<McardResponse<MS10Response>>> joinService(@Body MS10Request data);

    @POST("api/ms/MS02")
    Single<Response<McardResponse<MS02Response>>> updateKey(@Body MS02Request data);

    @POST("api/ma/MA02")
    Single<Response<McardResponse<MA02Response>>> sendSmsMessage(@Body MA02Request data);

    @POST("api/ma/MA15")
    Single<Response<McardResponse<String>>> requestAuthFido(@Body MA15Request data);



    /**
     * A Call runs only when execute or enqueue is called, and each Call instance can run just
     * once; clone it to send the request again.
     */
    @GET("api/store_list.do")
    Call<ResStoreList> getStoreList();


    @GET("api/grade_amount_std.do")
    Call<ResTcpGradeAmtStd> getTcpGradeAmountStd();


    /**
     * Each argument becomes the query parameter named in its annotation, and Retrofit leaves out
     * any parameter whose value is null, so the request carries only the values given.
     */
    @GET("api/hpoint/hpoint_tran_list.do")
    Call<ResHpointList> getHpointHistoryList(@Query("page_count") String pageCount,
                                             @Query("first_idx") String firstIdx,
                                             @Query("date_type") String dateType,
                                             @Query("tram_code") String tramCode,
                                             @Query("os") String os,
                                             @Query("uuid") String uuid);

    /**
     * Retrofit URL-encodes path values by default, so special characters in custNo stay inside
     * that one path segment.
     */
    @GET("api/v2/member/chatbot/token/{custNo}")
    Call<ChatbotToken> getChatbotToken(@Path("custNo") String custNo);

    @GET("api/v2/member/ga/{deviceUUID}")
    Call<GADataHolder> getGAData(@Path("deviceUUID") String deviceUUID);

    @GET("api/v2/push/{custNo}")
    Call<ResPushAgree> getPushAgree(@Path("custNo") String custNo);

    @GET("api/v2/point/hpoint/{custNo}")
    Call<ResHpoint> getHpoint(@Path("custNo") String custNo);

    @GET("api/v2/point/pocket/{custNo}")
    Call<ResJuMoney> getJuMoney(@Path("custNo") String custNo);

    @GET("api/v2/waiting/branch")
    Call<SmartWaitingStoreList> getSmartWaitingList();

    @POST("api/app/appVersion/{os}")
    Call<AppVersionResponse> getAppVersion(@Path("os") String os);

    @GET("api/v2/payment/auth/{custNo}")
    Call<PaymentAuth> getPaymentAuth(@Path("custNo") String custNo);

    /**
     * Uses the same path as getPaymentAuth, but as a POST that sends a PaymentAuth body and gets
     * the server's PaymentAuth back.
     */
    @POST("api/v2/payment/auth/{custNo}")
    Call<PaymentAuth> setPaymentAuth(@Path("custNo") String custNo, @Body PaymentAuth body);

    /**
     * These flags travel in the path as strings; the caller must supply the exact text the server
     * expects, because nothing here checks it.
     */
    @POST("api/v2/payment/auth/{custNo}/bio/{useBio}")
    Call<PaymentAuth> updateBio(@Path("custNo") String custNo, @Path("useBio") String useBio);

    @POST("api/v2/payment/auth/{custNo}/fast/{useFastPayment}")
    Call<PaymentAuth> updateQuickPayment(@Path("custNo") String custNo, @Path("useFastPayment") String useFastPayment);
}
