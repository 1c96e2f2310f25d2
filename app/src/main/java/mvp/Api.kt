/*
 * Builds the Retrofit clients for the backend and the forecast API, and declares their calls. An
 * Observable request subscribes on the IO scheduler and delivers on the main thread. The callbacks
 * of a Call-typed method are posted to the main looper. Each reply body first passes
 * StatusConverterFactory, which throws ApiError for a status other than 1 and otherwise hands the
 * same text to Gson for the declared type. Session supplies the token that most calls send.
 */
package mvp

import android.os.Handler
import android.os.Looper
import com.cyrerix.cqx.RccApplication
import com.cyrerix.cqx.api.impl.ApiServiceImpl
import com.cyrerix.cqx.bean.BaseResponse
import com.cyrerix.cqx.bean.DaysWeatherInfo
import com.cyrerix.cqx.bean.ErrorInfo
import com.cyrerix.cqx.bean.FenceStatus
import com.cyrerix.cqx.bean.GoodsTimeLine
import com.cyrerix.cqx.bean.GpsHistory
import com.cyrerix.cqx.bean.GpsTrack
import com.cyrerix.cqx.bean.HidePlan
import com.cyrerix.cqx.bean.MaintainCycle
import com.cyrerix.cqx.bean.Messages
import com.cyrerix.cqx.bean.ObdInfo
import com.cyrerix.cqx.bean.OilUseEntity
import com.cyrerix.cqx.bean.PushConfig
import com.cyrerix.cqx.bean.RccNews
import com.cyrerix.cqx.bean.RccNewsTop
import com.cyrerix.cqx.bean.RccNewsTypes
import com.cyrerix.cqx.bean.RealWeatherInfo
import com.cyrerix.cqx.bean.RemindService
import com.cyrerix.cqx.bean.TrafficViolationCities
import com.cyrerix.cqx.bean.UserInfo
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import java.io.IOException
import java.lang.reflect.Type
import java.net.URI

/** The signed-in session as the Java client keeps it (prefs "login_state"). */
object Session {
    /**
     * Read from preferences on every access, so a later sign-in or sign-out takes effect at once.
     * An absent or null value gives the empty string, and that is then sent as the token. Mode 0
     * is Context.MODE_PRIVATE.
     */
    val token: String
        get() = RccApplication.context.getSharedPreferences("login_state", 0)
            .getString("ApiManagerImpl.cur_token", "") ?: ""
}

/** A reply whose status is not 1. */
class ApiError(val code: Int, message: String) : IOException(message)

/** The backend's calls of the Kotlin screens, on the same host as the Java client (ApiServiceImpl.HOST). */
interface CqxService {
    /**
     * Paths are relative and resolve against HOST, which Retrofit accepts as base URL only when it
     * ends with a slash.
     */
    @GET("getRealWeather")
    fun getRealWeather(@Query("token") token: String): Observable<RealWeatherInfo>

    @GET("NewsList")
    fun getRccNews(@Query("token") token: String, @Query("off") off: Int, @Query("length") length: Int): Observable<RccNews>

    @GET("NewsTypes")
    fun newsTypes(): Observable<RccNewsTypes>

    @GET("NewsTop")
    fun newsTop(@Query("token") token: String): Observable<RccNewsTop>

    @GET("search")
    fun search(@Query("keyword") keyword: String): Observable<GoodsTimeLine>

    @GET("sendPush")
    fun sendPush(@Query("token") token: String, @Query("pushToken") pushToken: String,
                 @Query("pushType") pushType: Int, @Query("userType") userType: Int): Observable<BaseResponse>

    @GET("loadMessages")
    fun loadMessages(@Query("token") token: String, @Query("type") type: Int, @Query("off") off: Int,
                     @Query("length") length: Int): Observable<Messages>

    @GET("getPushConfig")
    fun getPushConfig(@Query("token") token: String): Observable<PushConfig>

    @GET("setPushConfig")
    fun setPushConfig(@Query("token") token: String, @Query("push_config") config: Long): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("ModifyPwd")
    fun changePassword(@Field("token") token: String, @Field("oldPwd") oldPwd: String,
                       @Field("newPwd") newPwd: String): Observable<BaseResponse>

    @GET("GetUserInfo")
    fun fetchUserInfo(@Query("token") token: String): Observable<UserInfo>

    @GET("GetUserInfo")
    fun fetchVipInfo(@Query("token") token: String): Observable<UserInfo>

    /**
     * Every field is sent, empty strings included, because none of the parameters is nullable.
     */
    @FormUrlEncoded
    @POST("UpdateUserInfo")
    fun submitVipInfo(@Field("token") token: String, @Field("fullName") name: String, @Field("birthday") birthday: String,
                      @Field("workComp") workComp: String, @Field("jobs") jobs: String, @Field("mobPhone") phone: String,
                      @Field("email") email: String, @Field("fax") fax: String, @Field("gender") gender: Int,
                      @Field("addr") addr: String, @Field("postCode") postCode: String, @Field("idCardNum") idNo: String,
                      @Field("brandSeries") brandSeries: String, @Field("license") license: String,
                      @Field("licenseDate") licenseDate: String, @Field("carColor") carColor: String,
                      @Field("motorNum") motorNum: String, @Field("carBodyNum") carBodyNum: String,
                      @Field("carOutput") carOutput: String, @Field("deviceSerialNumber") deviceSerialNumber: String,
                      @Field("simNum") simNum: String): Observable<BaseResponse>

    @GET("RemindService")
    fun fetchCarInfo(@Query("token") token: String): Observable<RemindService>

    @GET("RemindService")
    fun getRemindService(@Query("token") token: String): Observable<RemindService>

    @GET("fetchDriveInfo")
    fun fetchDriveInfo(@Query("token") token: String): Observable<DriveInfo>

    /**
     * The map supplies every query parameter, token included. getObdInfo below calls the same
     * endpoint.
     */
    @GET("ObdInfo")
    fun getBasicInfo(@QueryMap params: Map<String, String>): Observable<ObdInfo>

    @GET("ObdInfo")
    fun getObdInfo(@QueryMap params: Map<String, String>): Observable<ObdInfo>

    @GET("ErrInfo")
    fun getErrList(@QueryMap params: Map<String, String>): Observable<ErrorInfo>

    @GET("UpdateCurMileage")
    fun updateCurMileage(@Query("token") token: String, @Query("curMileage") curMileage: String): Observable<BaseResponse>

    @GET("UpdateYearlyInspection")
    fun updateInspection(@Query("token") token: String, @Query("lastYearlyInspectionDate") date: String,
                         @Query("yearlyInspectionCycle") cycle: Int): Observable<BaseResponse>

    @GET("UpdateInsurance")
    fun updateInsurance(@Query("token") token: String, @Query("insuranceDate") begin: String,
                        @Query("insuranceEndDate") end: String): Observable<BaseResponse>

    @GET("UpdateMaintain")
    fun updateMaintain(@Query("token") token: String, @Query("maintainMileageInterval") mileageInterval: String,
                       @Query("maintainTimeInterval") timeInterval: Int, @Query("lastMaintainMileage") lastMileage: String,
                       @Query("lastMaintainDate") lastDate: String): Observable<BaseResponse>

    @GET("FenceStatus")
    fun getStatus(@Query("token") token: String): Observable<FenceStatus>

    @GET("GpsHistory")
    fun getTrackRange(@Query("token") token: String, @Query("beginDate") begin: String,
                      @Query("endDate") end: String): Observable<GpsHistory>

    @GET("getTrackByHideId")
    fun getTrackByHideId(@Query("token") token: String, @Query("id") id: Long): Observable<GpsHistory>

    @GET("GpsTrack")
    fun getLatestTrack(@Query("token") token: String): Observable<GpsTrack>

    @GET("getHistory")
    fun getHistory(@Query("token") token: String): Observable<GpsHistory>

    @GET("getTrackByIndex")
    fun getTrackByIndex(@Query("token") token: String, @Query("index") index: Int): Observable<HidePlan>

    /**
     * query is overloaded: with a token and mileage it reads MaintainCycle, and with no arguments
     * it reads TrafficViolationCities.
     */
    @GET("MaintainCycle")
    fun query(@Query("token") token: String, @Query("mileage") mileage: String): Observable<MaintainCycle>

    @GET("TrafficViolationCities")
    fun query(): Observable<TrafficViolationCities>

    /**
     * Returns a Call, so MainThreadCallAdapterFactory declines it and Retrofit's default adapter
     * applies. Callbacks from enqueue run on the main thread through ApiClient's callbackExecutor.
     */
    @FormUrlEncoded
    @POST("Feedback")
    fun submitFeedback(@Field("token") token: String, @Field("content") content: String, @Field("email") email: String,
                       @Field("phoneNum") phone: String): Call<BaseResponse>
}

/** The device the account is bound to; its SIM number takes the maintenance-mode SMS. */
interface DeviceService {
    /**
     * Shares only the method name with CqxService.getStatus, which requests FenceStatus.
     */
    @GET("getStatus")
    fun getStatus(@Query("token") token: String): Observable<UserInfo>
}

/** The multi-day forecast API of DaysWeatherActivity. */
interface WeatherService {
    /**
     * Resolves against weatherHost, so the default host sends the request to /weatherapi/days on
     * the backend's origin. The reply also passes StatusConverterFactory.
     */
    @GET("days")
    fun getDaysWeather(@Query("city") city: String): Call<DaysWeatherInfo>
}

/** fetchDriveInfo's reply: this month's drive summary and the fuel used per day. */
class DriveInfo(
    val start_time: String? = null, val end_time: String? = null, val total_mileage: String? = null,
    val total_oil: String? = null, val avg_oil: String? = null, val avg_mileage: String? = null,
    val oil_list: ArrayList<OilUseEntity>? = null
)

/**
 * Each service is built once, on first use, and then shared. service and device each build their
 * own Retrofit on the same HOST.
 */
object ApiClient {
    /**
     * The forecast API's host is not in the code: it is taken from the setting cqx.weatherapi.host, by default
     * "weatherapi/" on the backend's origin.
     */
    private val weatherHost: String
        get() = System.getProperty("cqx.weatherapi.host", URI(ApiServiceImpl.HOST).resolve("/weatherapi/").toString())

    /**
     * Retrofit asks converter factories in the order they were added. StatusConverterFactory
     * therefore sees each body first and, through nextResponseBodyConverter, reaches Gson.
     */
    private fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addCallAdapterFactory(MainThreadCallAdapterFactory)
        .addConverterFactory(StatusConverterFactory)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * Kotlin's default lazy is synchronized, so concurrent first accesses still create a single
     * proxy.
     */
    val service: CqxService by lazy { retrofit(ApiServiceImpl.HOST).create(CqxService::class.java) }
    val device: DeviceService by lazy { retrofit(ApiServiceImpl.HOST).create(DeviceService::class.java) }
    /**
     * weatherHost is read only here, once, so changing the property after the first use has no
     * effect.
     */
    val weather: WeatherService by lazy { retrofit(weatherHost).create(WeatherService::class.java) }
}

/** Observables run on the IO scheduler and deliver on the main thread. */
private object MainThreadCallAdapterFactory : CallAdapter.Factory() {
    /**
     * Makes every Observable subscribe on Schedulers.io(), so the blocking HTTP call runs there.
     */
    private val rx = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())

    /**
     * Returns null for types the Rx factory does not handle, such as Call, so Retrofit tries the
     * next factory.
     */
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val adapter = rx.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type = adapter.responseType()
            /**
             * The cast holds because every Rx return type in these interfaces is Observable.
             * observeOn moves onNext, onError and onComplete to the main thread, while the request
             * itself stays on IO.
             */
            override fun adapt(call: Call<Any>): Any =
                (adapter.adapt(call) as Observable<*>).observeOn(AndroidSchedulers.mainThread())
        }
    }
}

/** A reply with a status other than 1 becomes an ApiError with its msg. */
private object StatusConverterFactory : Converter.Factory() {
    private val gson = Gson()

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // Skips this factory and finds the next converter able to produce type, which is Gson's.
        val next = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
        return Converter<ResponseBody, Any> { body ->
            val text = body.string()
            val json = gson.fromJson(text, JsonObject::class.java)
            // An empty body parses to null, and a reply without status has no such key; either
            // passes on unchanged. For example, {"status":0,"msg":"x"} throws ApiError(0, "x"),
            // while status 1 goes on to Gson.
            val status = json?.get("status")
            if (status != null && status.isJsonPrimitive && status.asInt != 1)
                // With no msg, the fixed fallback text becomes the message. Thrown here, the error
                // reaches the subscriber's onError.
                throw ApiError(status.asInt, json.get("msg")?.asString ?: "服务器错误")
            // The rebuilt body keeps the original content type.
            next.convert(ResponseBody.create(body.contentType(), text))
        }
    }
}
