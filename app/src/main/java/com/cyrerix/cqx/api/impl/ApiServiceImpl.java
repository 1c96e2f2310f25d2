/*
 * Adapts the app's service interface to HTTP calls against a fixed set of endpoint addresses. Most
 * methods fill a string-to-string parameter map, pass it with one endpoint constant to urlGet, and
 * copy fields from the returned JSON object into plain data objects or lists of them. urlGet is
 * the single request path for every endpoint, the weather service included. It picks POST for the
 * login and password-change addresses and GET for the rest, and it turns IOException and
 * JSONException into ApiException. It also rejects any reply whose parsed status is not 1, except
 * replies from the weather address. The class has no instance fields; its only state is static:
 * the logger and the address strings built when the class is initialized.
 */
package com.cyrerix.cqx.api.impl;

import android.util.Log;

import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.ApiParser;
import com.cyrerix.cqx.api.IApiService;
import com.cyrerix.cqx.api.JsonParser;
import com.cyrerix.cqx.pojo.AutoGpsInfo;
import com.cyrerix.cqx.pojo.BaiduWeatherData;
import com.cyrerix.cqx.pojo.BaiduWeatherList;
import com.cyrerix.cqx.pojo.CarBrand;
import com.cyrerix.cqx.pojo.CarObd;
import com.cyrerix.cqx.pojo.CarSeries;
import com.cyrerix.cqx.pojo.CarStatus;
import com.cyrerix.cqx.pojo.CarSubSeries;
import com.cyrerix.cqx.pojo.CarUserInfo;
import com.cyrerix.cqx.pojo.Cities;
import com.cyrerix.cqx.pojo.CityVehicleInfo;
import com.cyrerix.cqx.pojo.DaysWthDetails;
import com.cyrerix.cqx.pojo.Drives;
import com.cyrerix.cqx.pojo.ErrInfo;
import com.cyrerix.cqx.pojo.ErrorCode;
import com.cyrerix.cqx.pojo.GoodsChild;
import com.cyrerix.cqx.pojo.GoodsParent;
import com.cyrerix.cqx.pojo.GoodsShowcaseList;
import com.cyrerix.cqx.pojo.HealthState;
import com.cyrerix.cqx.pojo.InspectionState;
import com.cyrerix.cqx.pojo.LastDaysWeather;
import com.cyrerix.cqx.pojo.LoginResponse;
import com.cyrerix.cqx.pojo.MaintainCycle;
import com.cyrerix.cqx.pojo.NewsBody;
import com.cyrerix.cqx.pojo.NewsDetails;
import com.cyrerix.cqx.pojo.NewsList;
import com.cyrerix.cqx.pojo.NewsTop;
import com.cyrerix.cqx.pojo.NewsType;
import com.cyrerix.cqx.pojo.RccMessage;
import com.cyrerix.cqx.pojo.RemindResponse;
import com.cyrerix.cqx.pojo.Rules;
import com.cyrerix.http.HttpUtil;
import com.cyrerix.log.Logger;
import com.cyrerix.util.MD5;
import com.cyrerix.util.StringUtil;
import com.cyrerix.util.crypto.Hex;
import com.cyrerix.version.UpdataInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServiceImpl implements IApiService {

	/**
	 * Class-wide logger, used by urlGet to record network and parse failures before it rethrows
	 * them as ApiException.
	 */
	private static Logger logger = Logger.getLog(ApiServiceImpl.class);

	/**
	 * Base address of the main service, read from the cqx.host system property at class
	 * initialization, with the built-in address as the fallback. Every endpoint constant below is
	 * concatenated from it at that same moment. Setting the property after the class has loaded
	 * therefore changes none of them; it must be set before this class is first touched.
	 */
	public static final String HOST = System.getProperty("cqx.host", "http://www.api-server.example/ws/v4star100/");
	/**
	 * Admin endpoints add an admin/ segment to the main base. ErrInfo under this base and ErrInfo
	 * under the main base are therefore two different addresses, served to getErrDetail and
	 * errorCodes respectively.
	 */
	public static final String ADMIN_HOST = HOST + "admin/";
	/**
	 * Base for the external weather service, overridable through the cqx.weather.host property.
	 * Like the main base, it is fixed once, at class initialization.
	 */
	public static final String WEATHERHOST = System.getProperty("cqx.weather.host", "http://api.map.baidu.com/telematics/v3/");

	// 登陆
	public static final String URL_LOGIN = HOST + "Login";
	// 车辆即时位置
	public static final String URL_GPS_TRACK = HOST + "GpsTrack";
	// 添加安心停泊计划
	public static final String URL_ADD_HIDE_PLAN = HOST + "AddHidePlan";
	// 取消安心停泊计划
	public static final String URL_CANCEL_HIDE_PLAN = HOST + "CancelHidePlan";
	// 车辆故障代码查询接口 ErrInfo
	public static final String URL_ERR_INFO = HOST + "ErrInfo";
	// 车辆历史轨迹查询接口
	public static final String URL_GPS_HISTORY = HOST + "GpsHistory";
	// 车的消息列表的获取
	public static final String URL_MESSAGES = HOST + "Messages";
	// 获取用户信息
	public static final String URL_GET_USER_INFO = HOST + "GetUserInfo";
	// 更新用户信息
	public static final String URL_UPDATE_USER_INFO = HOST + "UpdateUserInfo";
	// 保养记录更新接口
	public static final String URL_UPDATEMAINTAIN = HOST + "UpdateMaintain";
	// 修改密码
	public static final String URL_MODIFY_PWD = HOST + "ModifyPwd";
	/* 车辆健康指数 */
	public static final String URL_HEALTH_INFO = HOST + "Healthy";
	/* 车辆的obd信息查询接口 */
	public static final String URL_OBD_INFO = HOST + "ObdInfo";
	/* 油耗分析 */
	public static final String URL_DRIVES = HOST + "Drives";
	/* 车辆围栏状态查询 */
	public static final String URL_FENCE_STATUS = HOST + "FenceStatus";
	/* 车辆围栏指令下发 */
	public static final String URL_ISSUE_FENCE = HOST + "IssueFence";
	/* 车辆远程寻车取消围栏 */
	public static final String URL_CANCEL_FENCE = HOST + "CancelFence";
	/**
	 * getAppVersion queries this address with a type parameter only; no token is sent.
	 */
	public static final String URL_APP_VERSION = HOST + "AppVersion";
	// 推送设置
	private static final String URL_SET_PUSH_CONFIG = HOST + "setPushConfig";
	// 查询推送设置
	private static final String URL_GET_PUSH_CONFIG = HOST + "getPushConfig";
	/* 查询违章记录 */
	public static final String URL_RULES = HOST + "Rules";
	/* 获取城市 */
	public static final String URL_CITY = HOST + "TrafficViolationCities";
	/* 车辆提醒信息查询接口 */
	public static final String URL_REMIND_SERVICE = HOST + "RemindService";
	/* 上传当前公里数接口 */
	public static final String URL_UPDATECURMILEAGE = HOST + "UpdateCurMileage";
	/* 更新年检信息接口 */
	public static final String URL_UPDATEYEARLYINSPECTION = HOST
			+ "UpdateYearlyInspection";
	/* 绑定百度id到系统服务器，用于消息推送给具体的客户端 */
	public static final String URL_BINDUPUSHTOKEN = HOST + "BindPushToken";
	/* 上传保险信息接口实现 */
	public static final String URL_UPDATEINSURANCE = HOST + "UpdateInsurance";
	// 资讯信息的列表的获取
	public static final String URL_NEWSLIST = HOST + "NewsList";
	/* 资讯详情 */
	public static final String URL_NEWSINFO = HOST + "NewsInfo";
	/* 资讯推荐 */
	public static final String URL_NEWSTOP = HOST + "NewsTop";
	/* 资讯分类 */
	public static final String URL_NEWSTYPE = HOST + "NewsTypes";

	/**
	 * The brand, series and sub-series lookups send no token. Only the series and sub-series calls
	 * add an id parameter, which narrows the list to one brand or one series.
	 */
	private static final String URL_CARBRANDLIST = HOST + "GetCarBrandList";
	private static final String URL_CARSERIESLIST = HOST + "GetCarSeriesList";
	private static final String URL_CARSUBLIST = HOST + "GetCarSubSeriesList";
	/**
	 * Weather served by the main service, distinct from WEATHER_URL. Replies from here go through
	 * the normal status check in urlGet.
	 */
	private static final String URL_CURRWEATHER = HOST + "CurrWeather";
	private static final String URL_DAYSWEATHER = HOST + "LastDaysWeather";
	/**
	 * central reads five integer states from this address: door, trunk, light, lock and ecu.
	 */
	private static final String URL_CENTRAL = HOST + "CarStatus";
	/**
	 * maintainItems sends the mileage as text here and receives a list of name and price pairs.
	 */
	private static final String URL_MAINTAIN_CYCLE = HOST + "MaintainCycle";
	/**
	 * startNavigation sends its url argument to this address under the parameter name address.
	 */
	private static final String URL_START_NAVIGATION = HOST + "StartNavigation";

	// 以下是百度天气的数据
	private static final String WEATHER_URL = WEATHERHOST + "weather";

	/* admin细节获取接口 */
	private static final String URL_GET_CAR_LOCATION = ADMIN_HOST + "Location";
	/**
	 * Unlike errorCodes on the main ErrInfo address, getErrDetail on this admin address also sends
	 * a deviceId. It returns null, not an empty list, when the reply has no errList.
	 */
	private static final String URL_GET_ERR_DETAIL = ADMIN_HOST + "ErrInfo";
	/**
	 * getHealthState reads six float buckets from this address, from below_sixty up to full_score.
	 */
	private static final String URL_GET_HEALTH_STATE = ADMIN_HOST + "HealthState";
	/**
	 * getInspectionState reads two float values from this address: before_inspection and
	 * nearby_inspection.
	 */
	private static final String URL_GET_INSPECTION_STATE = ADMIN_HOST + "InspectionState";

	// 意见反馈接口
	private static final String URL_FEEDBACK = HOST + "Feedback";

	/* 车品商城接口 */
	private static final String URL_GOODS_CATEGORIES = HOST
			+ "GoodsCategories";// 所有商品分类， 以树形列表形式组织，两级
	/**
	 * goodsBrands parses replies from this address exactly as goodsCategories parses its own, into
	 * parents that each carry a child list.
	 */
	private static final String URL_GOODS_BRANDS = HOST + "GoodsBrands";// 所有商品品牌
																		// ，
																		// 以树形列表形式组织，两级
	private static final String URL_GOODS_SHOWCASELIST = HOST
			+ "GoodsShowcaseList";// 首页商品橱窗商品列表
	/**
	 * timeLineList pages this list with off and length and also sends the token.
	 */
	private static final String URL_GOODS_TIMELINELIST = HOST
			+ "GoodsTimeLineList";// 首页商品列表
	/**
	 * keywordList takes each item's description from the key intro, where the other goods lists
	 * read desc.
	 */
	private static final String URL_GOODS_KEYWORDLIST = HOST
			+ "GoodsKeywordList";// 搜索商品列表
	/**
	 * categoryList sends the category id under goodsCategoryId, together with off and length.
	 */
	private static final String URL_GOODS_CATEGORYLIST = HOST
			+ "GoodsCategoryList";// 二级商品分类列表
	/**
	 * brandList sends the brand id under goodsBrandId, together with off and length.
	 */
	private static final String URL_GOODS_BRANDLIST = HOST + "GoodsBrandList";// 二级品牌分类列表
	/**
	 * goodsRead sends only goodsId, with no token, so a read can be registered without a login.
	 */
	private static final String URL_GOODS_READ = HOST + "GoodsRead"; // 车品商城商品阅读量登记
	/**
	 * goodsLike and goodsUnLike send the same two parameters, token and goodsId; they differ only
	 * in which of these two addresses they hit.
	 */
	private static final String URL_GOODS_LIKE = HOST + "GoodsLike"; // 车品商城商品喜欢
	private static final String URL_GOODS_UNLIKE = HOST + "GoodsUnlike"; // 车品商城商品不喜欢
	/**
	 * goodsMyLike sends only the token and has no paging parameters.
	 */
	private static final String URL_GOODS_MYLIKE = HOST + "GoodsMyLike"; // 我喜欢的车品列表

	// 发送登陆请求
	@Override
	public LoginResponse login(String user, String password, String mType,
			String sysVersion, String Resolution, String appVersion)
			throws ApiException {
		// The parameter map is a Hashtable, which throws NullPointerException on a null value.
		// Every argument here must therefore be non-null, or the call fails before any request is
		// made. The same holds for every method below that builds a Hashtable.
		Map<String, String> params = new Hashtable<String, String>();
		params.put("user", user);
		// The password goes through MD5.encrypt with UTF-8 and is then hex-encoded. Only that
		// encoded text is put into the map; the plain password is not.
		params.put("pwd", Hex.encode(MD5.encrypt(password, "UTF-8")));
		params.put("mType", mType);
		params.put("sysVersion", sysVersion);
		params.put("Resolution", Resolution);
		params.put("appVersion",appVersion);
		// The type value is fixed at 1 for every login made through this method.
		params.put("type", "1");
		// URL_LOGIN is passed as the same constant reference that urlGet compares against, so this
		// request goes out as a POST.
		JSONObject jo = urlGet(URL_LOGIN, params);

		// Only the token and grades keys are copied out of the reply; any other keys in it are
		// ignored.
		LoginResponse response = new LoginResponse();
		response.setToken(JsonParser.getString(jo, "token"));
		response.setGrades(JsonParser.getInt(jo, "grades"));
		return response;
	}

	// 车辆即时位置查询
	@Override
	public AutoGpsInfo gpsTrack(String token) throws ApiException {
		// The token is the only parameter; the reply describes the vehicle's latest known fix.
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		JSONObject jo = urlGet(URL_GPS_TRACK, params);

		AutoGpsInfo gpsInfo = new AutoGpsInfo();
		// The fix time comes from last_gps_info_date here. History points use gps_info_date, and
		// the admin location call uses last_gps_info_at.
		gpsInfo.setCreateAt(JsonParser.getString(jo, "last_gps_info_date"));
		gpsInfo.setX(JsonParser.getDouble(jo, "x"));
		gpsInfo.setY(JsonParser.getDouble(jo, "y"));
		gpsInfo.setSpeed(JsonParser.getFloat(jo, "speed"));
		gpsInfo.setDirection(JsonParser.getFloat(jo, "direction"));

		return gpsInfo;
	}

	// 历史轨迹查询
	@Override
	public List<AutoGpsInfo> gpsHistory(String token, String begin_date,
			String end_date) throws ApiException {
		// The begin and end dates are passed as given under beginDate and endDate. No format check
		// happens on this side.
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("beginDate", begin_date);
		params.put("endDate", end_date);
		JSONObject jo = urlGet(URL_GPS_HISTORY, params);

		List<AutoGpsInfo> list = new ArrayList<AutoGpsInfo>();
		// A reply without gpsList yields an empty list, not null. Entries for which getJSONObject
		// gives null are skipped, so the result can hold fewer points than the array has entries.
		JSONArray ja = JsonParser.getJSONArray(jo, "gpsList");

		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);
				if (o != null) {
					AutoGpsInfo gpsInfo = new AutoGpsInfo();
					gpsInfo.setCreateAt(JsonParser.getString(o, "gps_info_date"));
					gpsInfo.setX(JsonParser.getDouble(o, "x"));
					gpsInfo.setY(JsonParser.getDouble(o, "y"));
					gpsInfo.setSpeed(JsonParser.getFloat(o, "speed"));
					gpsInfo.setDirection(JsonParser.getFloat(o, "direction"));
					list.add(gpsInfo);
				}
			}
		}
		return list;
	}

	// 车的消息列表获取
	@Override
	public List<RccMessage> messages(int off, int length, String type,
			String token) throws ApiException {
		// off and length become decimal text through concatenation; off 20 is sent as "20". The
		// type is a String here, whereas newsList takes an int type and converts it.
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("off", off + "");
		params.put("length", length + "");
		params.put("type", type);

		JSONObject jo = urlGet(URL_MESSAGES, params);

		List<RccMessage> list = new ArrayList<RccMessage>();
		// Messages are read from msg_list, with the same empty-list and skip-null handling as the
		// other list calls.
		JSONArray ja = JsonParser.getJSONArray(jo, "msg_list");

		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);

				if (o != null) {
					RccMessage message = new RccMessage();
					message.setContent(JsonParser.getString(o, "content"));
					message.setSentAt(JsonParser.getString(o, "sent_date"));
					message.setSignature(JsonParser.getString(o, "signature"));
					message.setTitle(JsonParser.getString(o, "title"));
					message.setType(JsonParser.getInt(o, "type"));
					list.add(message);
				}
			}
		}
		return list;
	}

	// 车辆故障信息查询
	@Override
	public List<ErrorCode> errorCodes(String token) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		JSONObject jo = urlGet(URL_ERR_INFO, params);

		List<ErrorCode> list = new ArrayList<ErrorCode>();
		// An absent errList gives an empty list here. The admin counterpart getErrDetail returns
		// null in the same situation.
		JSONArray ja = JsonParser.getJSONArray(jo, "errList");

		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);

				if (o != null) {
					ErrorCode errorCode = new ErrorCode();
					errorCode.setCode(JsonParser.getString(o, "error_code"));
					errorCode.setContent(JsonParser.getString(o, "error_info"));
					list.add(errorCode);
				}
			}
		}
		return list;
	}

	// 车辆obd信息查询
	@Override
	public CarObd obdInfo(String token) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		JSONObject jo = urlGet(URL_OBD_INFO, params);

		// Each reading is taken independently by its key. Whatever JsonParser yields for an absent
		// key is stored as is; a missing reading is not reported as an error.
		CarObd obdInfo = new CarObd();
		obdInfo.setEngineLoad(JsonParser.getFloat(jo, "engine_load"));
		obdInfo.setEngineWaterTemperature(JsonParser.getFloat(jo,
				"engine_water_temperature"));
		obdInfo.setShortRevision(JsonParser.getFloat(jo, "short_revision"));
		obdInfo.setLongRevision(JsonParser.getFloat(jo, "long_revision"));
		obdInfo.setIntakeManifoldPressure(JsonParser.getFloat(jo,
				"intake_manifold_pressure"));
		obdInfo.setEngineRevs(JsonParser.getFloat(jo, "engine_revs"));
		obdInfo.setSpeed(JsonParser.getFloat(jo, "speed"));
		obdInfo.setFireAngle(JsonParser.getFloat(jo, "fire_angle"));
		obdInfo.setAirTemperature(JsonParser.getFloat(jo, "air_temperature"));
		obdInfo.setAirTraffic(JsonParser.getFloat(jo, "air_traffic"));
		obdInfo.setThrottleValveLocation(JsonParser.getFloat(jo,
				"throttle_valve_location"));
		// The mileage and count fields are read as ints, date_idle as a long and error_code as a
		// string; every other reading is a float.
		obdInfo.setLightErrorMileage(JsonParser.getInt(jo,
				"light_error_mileage"));
		obdInfo.setBurnsInput(JsonParser.getFloat(jo, "burns_input"));
		obdInfo.setAtmosphericPressure(JsonParser.getFloat(jo,
				"atmospheric_pressure"));
		obdInfo.setControlModelVoltage(JsonParser.getFloat(jo,
				"control_model_voltage"));
		obdInfo.setMomentOil(JsonParser.getFloat(jo, "moment_oil"));
		obdInfo.setHorsepower(JsonParser.getFloat(jo, "horsepower"));
		obdInfo.setCurMileage(JsonParser.getInt(jo, "cur_mileage"));
		obdInfo.setAverageOil(JsonParser.getFloat(jo, "average_oil"));
		obdInfo.setBatteryVoltage(JsonParser.getFloat(jo, "battery_voltage"));
		obdInfo.setErrorNum(JsonParser.getInt(jo, "error_num"));
		obdInfo.setErrorCode(JsonParser.getString(jo, "error_code"));
		obdInfo.setMaxSpeed(JsonParser.getFloat(jo, "max_speed"));
		obdInfo.setAverageSpeed(JsonParser.getFloat(jo, "average_speed"));
		obdInfo.setUrgentAccNum(JsonParser.getInt(jo, "urgent_acc_num"));
		obdInfo.setUrgentBrakeNum(JsonParser.getInt(jo, "urgent_brake_num"));
		obdInfo.setDateIdle(JsonParser.getLong(jo, "date_idle"));
		obdInfo.setBrakeNum(JsonParser.getInt(jo, "brake_num"));
		obdInfo.setTirePressure(JsonParser.getFloat(jo, "tire_pressure"));
		obdInfo.setOil(JsonParser.getFloat(jo, "oil"));
		obdInfo.setTotalOil(JsonParser.getFloat(jo, "total_oil"));
		obdInfo.setCountOil(JsonParser.getFloat(jo, "count_oil"));

		return obdInfo;
	}

	// 修改密码
	@Override
	public String modifyPwd(String token, String pwd, String newpwd)
			throws ApiException {
		// The old and new passwords go under oldPwd and newPwd. Because URL_MODIFY_PWD is the
		// exact constant urlGet tests, this request is sent as a POST.
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("oldPwd", pwd);
		params.put("newPwd", newpwd);
		JSONObject jo = urlGet(URL_MODIFY_PWD, params);
		// The reply carries a token, and that value is the method's result.
		return JsonParser.getString(jo, "token");
	}

	// 添加安心停泊计划
	@Override
	public Integer addHidePlan(String token) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		JSONObject jo = urlGet(URL_ADD_HIDE_PLAN, params);
		// The plan id comes from the id key of the reply. cancelHidePlan sends an int id under
		// that same key name.
		return JsonParser.getInt(jo, "id");
	}

	// 取消安心停泊计划
	@Override
	public void cancelHidePlan(String token, int id) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		// The int id becomes decimal text through concatenation before being put into the map.
		params.put("id", id + "");
		// The reply body is discarded. Success means only that urlGet did not throw, that is, the
		// status was 1.
		urlGet(URL_CANCEL_HIDE_PLAN, params);
	}

	// 获取提醒信息
	@Override
	public RemindResponse remindService(String token) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		JSONObject jo = urlGet(URL_REMIND_SERVICE, params);
		// All twelve reminder values are read from the reply. None is computed on this side,
		// including the remaining-distance and remaining-time differences.
		RemindResponse remind = new RemindResponse();
		remind.setMtnMileageInterval(JsonParser.getInt(jo,
				"maintain_mileage_interval"));
		remind.setMtnTimeInterval(JsonParser.getInt(jo, "maintain_time_interval"));
		remind.setLastMtnMileage(JsonParser.getInt(jo, "last_maintain_mileage"));
		remind.setLastMtnAt(JsonParser.getString(jo, "last_maintain_date"));
		remind.setCurMileage(JsonParser.getInt(jo, "cur_mileage"));
		remind.setInspectionCycle(JsonParser.getInt(jo, "yearly_inspection_cycle"));
		remind.setInsuranceEnd(JsonParser.getString(jo, "insurance_end_date"));
		remind.setLastInspectionAt(JsonParser.getString(jo,
				"last_yearly_inspection_date"));
		// The four diff values are read as ints exactly as the server sends them; no subtraction
		// against the intervals above happens here.
		remind.setMtnMileageDiff(JsonParser.getInt(jo, "maintain_mileage_diff"));
		remind.setMtnTimeDiff(JsonParser.getInt(jo, "maintain_time_diff"));
		remind.setInsuranceDiff(JsonParser.getInt(jo, "insurance_diff"));
		remind.setInspectionDiff(JsonParser.getInt(jo, "yearly_inspection_diff"));
		return remind;
	}

	// 上传里程数
	@Override
	public void UpdateCurMileage(String token, String curMileage)
			throws ApiException {
		// This method uses a HashMap, which, unlike a Hashtable, accepts null values. A null
		// argument is therefore passed on to HttpUtil instead of failing here. The mileage is sent
		// as the text the caller gives.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("curMileage", curMileage);
		urlGet(URL_UPDATECURMILEAGE, params);

	}

	// 上传年检信息
	@Override
	public void UpdateYearlyInspection(String token,
			String lastYearlyInspectionDate, int yearlyInspectionCycle)
			throws ApiException {
		// HashMap again, so a null date reaches HttpUtil. The cycle is an int turned into decimal
		// text; for example, 12 is sent as "12".
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("lastYearlyInspectionDate", lastYearlyInspectionDate);
		params.put("yearlyInspectionCycle", yearlyInspectionCycle + "");
		urlGet(URL_UPDATEYEARLYINSPECTION, params);
	}

	// 上传保养信息
	@Override
	public void UpdateMaintain(String token, int maintainMileageInterval,
			int maintainTimeInterval, String lastMaintainMileage,
			String lastMaintainDate) throws ApiException {
		// The two intervals are ints converted to text, while the last mileage and last date are
		// sent exactly as the caller's strings.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("maintainMileageInterval", maintainMileageInterval + "");
		params.put("maintainTimeInterval", maintainTimeInterval + "");
		params.put("lastMaintainMileage", lastMaintainMileage);
		params.put("lastMaintainDate", lastMaintainDate);
		urlGet(URL_UPDATEMAINTAIN, params);
	}

	// 新增保险信息
	@Override
	public void UpdateInsurance(String token, String insuranceDate,
			String insuranceEndDate) throws ApiException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// Concatenating with "" turns a null date into the four-letter text null, so the map never
		// holds a null value for these two keys.
		params.put("insuranceDate", insuranceDate + "");
		params.put("insuranceEndDate", insuranceEndDate + "");
		urlGet(URL_UPDATEINSURANCE, params);

	}

	// 车辆健康报告
	@Override
	public Integer healthInfo(String token) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		JSONObject jo = urlGet(URL_HEALTH_INFO, params);
		// The health score comes back under the key point.
		return JsonParser.getInt(jo, "point");
	}

	// 油耗分析
	@Override
	public List<Drives> oilAnalyze(String token) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		JSONObject jo = urlGet(URL_DRIVES, params);

		List<Drives> list = new ArrayList<Drives>();
		// Each trip record gets start and end coordinates as doubles, distance as an int, average
		// fuel use as a float, and three date strings.
		JSONArray ja = JsonParser.getJSONArray(jo, "lists");

		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);

				if (o != null) {
					Drives d = new Drives();
					d.setBegin_x(JsonParser.getDouble(o, "begin_x"));
					d.setBegin_y(JsonParser.getDouble(o, "begin_y"));
					d.setEnd_x(JsonParser.getDouble(o, "end_x"));
					d.setEnd_y(JsonParser.getDouble(o, "end_y"));
					d.setDistance(JsonParser.getInt(o, "distance"));
					d.setAverage_oil(JsonParser.getFloat(o, "average_oil"));
					d.setBegin_at(JsonParser.getString(o, "begin_date"));
					d.setEnd_at(JsonParser.getString(o, "end_date"));
					d.setCreate_at(JsonParser.getString(o, "create_date"));
					list.add(d);
				}
			}
		}
		return list;

	}

	// ************************http 请求************************

	private JSONObject urlGet(String urlRoot, Map<String, String> params)
			throws ApiException {
		// Sends one request and returns its parsed reply only when the reply passes the status
		// check. Every other outcome leaves this method as an ApiException.
		JSONObject o;
		// POST is chosen by comparing references with ==, not with equals. Only the exact
		// constants URL_LOGIN and URL_MODIFY_PWD select POST; a string with the same text built
		// elsewhere would go out by GET.
		try {
			// 密码只放在POST表单体中，不出现在URL里
			o = urlRoot == URL_LOGIN || urlRoot == URL_MODIFY_PWD ? HttpUtil.urlPost(urlRoot, params)
					: HttpUtil.urlGet(urlRoot, params);
		} catch (IOException e) {
			// An IOException from HttpUtil, such as a failed connection or read, is logged and
			// then replaced by ApiException.EXCEPTION_NETWORK. The caller never sees the original
			// IOException.
			logger.e("网络异常", e);
			Log.i("dengchen", "ApiServiceImpl.java.......urlGet()....JSONException......e.msg = "
						+ e.getMessage());
			throw ApiException.EXCEPTION_NETWORK;

		} catch (JSONException e) {
			// A JSONException raised while HttpUtil builds the reply object becomes
			// ApiException.EXCEPTION_API. Callers can therefore tell a reply-format fault apart
			// from a network fault.
			logger.e("API响应数据解析异常", e);
			Log.i("dengchen", "ApiServiceImpl.java.......urlGet()....JSONException......e.msg = "
					+ e.getMessage());
			throw ApiException.EXCEPTION_API;
		}
		Log.i("dengchen", "ApiServiceImpl.java.....urlGet()......net is ok");

		// The status is parsed from every reply, weather replies included, before the check below
		// decides whether to act on it.
		int status = ApiParser.parseStatus(o);
		// 百度天气接口不检查响应码
		if (urlRoot != WEATHER_URL) {
			// 1 is the only status accepted. Any other status becomes an ApiException that carries
			// the value both in its message and as its code; for status 3, the message reads
			// API响应码错:status=3.
			if (status == 1) {

			} else {
				throw new ApiException("API响应码错:status=" + status, status);
			}
		}
		// The whole reply object is returned, and each caller picks its own keys from it.
		return o;
	}

	// 获取围栏状态
	@Override
	public Integer getFenceStatus(String token) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		JSONObject jo = urlGet(URL_FENCE_STATUS, params);
		// The fence state is the int under defense_status.
		return JsonParser.getInt(jo, "defense_status");
	}

	// 指令下发
	@Override
	public void issueFence(String token, int radius) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		// The radius is sent as decimal text; for example, 500 becomes "500".
		params.put("radius", String.valueOf(radius));
		urlGet(URL_ISSUE_FENCE, params);
	}

	// 寻车关闭
	@Override
	public void cancelFence(String token) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		// The token is the only parameter, and the reply body is discarded.
		urlGet(URL_CANCEL_FENCE, params);
	}

	// 版本升级
	@Override
	public UpdataInfo getAppVersion(String type) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("type", type);
		// The version query sends only the type, so it can run before any login.
		JSONObject jo = urlGet(URL_APP_VERSION, params);
		UpdataInfo updataInfo = new UpdataInfo();
		// versionCode is read as a string, not as a number. The key desc fills the version
		// introduction.
		updataInfo.setVersionCode(JsonParser.getString(jo, "versionCode"));
		updataInfo.setVersionName(JsonParser.getString(jo, "versionName"));
		updataInfo.setVersionIntroduction(JsonParser.getString(jo, "desc"));
		updataInfo.setVersionUrl(JsonParser.getString(jo, "url"));
		return updataInfo;
	}

	// 获取违章信息
	@Override
	public List<Rules> illegalInfo(String accessToken, String city,
			String license, String motor, String carBody) throws ApiException {
		// The caller's accessToken is sent under the key token, together with city, license, motor
		// and carBody exactly as given.
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", accessToken);
		params.put("city", city);
		params.put("license", license);
		params.put("motor", motor);
		params.put("carBody", carBody);
		JSONObject jo = urlGet(URL_RULES, params);

		List<Rules> list = new ArrayList<Rules>();
		JSONArray ja = JsonParser.getJSONArray(jo, "lists");

		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);

				if (o != null) {
					Rules illegalMsg = new Rules();
					// The violation's date fills the time field; the points (fen) and the fine
					// (money) are read as ints.
					illegalMsg.setTime(JsonParser.getString(o, "date"));
					illegalMsg.setArea(JsonParser.getString(o, "area"));
					illegalMsg.setAct(JsonParser.getString(o, "act"));
					illegalMsg.setCode(JsonParser.getString(o, "code"));
					illegalMsg.setFen(JsonParser.getInt(o, "fen"));
					illegalMsg.setMoney(JsonParser.getInt(o, "money"));
					list.add(illegalMsg);
				}
			}
		}
		return list;
	}

	@Override
	public List<Cities> cities() throws ApiException {
		// The map is empty, so the city list is requested with no token.
		Map<String, String> params = new Hashtable<String, String>();
		JSONObject jo = urlGet(URL_CITY, params);

		List<Cities> list = new ArrayList<Cities>();
		JSONArray ja = JsonParser.getJSONArray(jo, "list");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);
				// The Cities object is created before the null check and added whatever the check
				// finds. An entry that is not an object yields an empty Cities, and the result has
				// exactly one element per array entry.
				Cities city = new Cities();
				if (o != null) {
					city.setProvinces(JsonParser.getString(o, "province"));

					JSONArray jsonArraycitys = JsonParser.getJSONArray(
							o, "citys");

					if (jsonArraycitys != null) {
						for (int j = 0; j < jsonArraycitys.length(); j++) {
							JSONObject jocitys = JsonParser.getJSONObject(
									jsonArraycitys, j);

							// 城市的信息录取
							CityVehicleInfo vehicleinfo = new CityVehicleInfo();
							// Each city carries three boolean-and-count pairs, engine, classa and
							// regist, plus a name and a url.
							vehicleinfo.setCity_name(JsonParser.getString(
									jocitys, "city_name"));
							vehicleinfo.setEngine(JsonParser.getBoolean(
									jocitys, "engine"));
							vehicleinfo.setEngineno(JsonParser.getInt(
									jocitys, "engineno"));
							vehicleinfo.setClassa(JsonParser.getBoolean(
									jocitys, "classa"));
							vehicleinfo.setClassno(JsonParser.getInt(
									jocitys, "classno"));
							vehicleinfo.setRegist(JsonParser.getBoolean(
									jocitys, "regist"));
							vehicleinfo.setRegistno(JsonParser.getInt(
									jocitys, "registno"));
							vehicleinfo.setUrl(JsonParser.getString(
									jocitys, "url"));

							// Each city's details are appended, in array order, to the list
							// returned by getCity.
							city.getCity().add(vehicleinfo);
						}
					}
				}
				list.add(city);
			}
		}
		return list;
	}

	@Override
	public void baiDuPushToken(String token, String baiduUserId)
			throws ApiException {
		// The push user id goes under baiduUserId, alongside the token.
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("baiduUserId", baiduUserId);
		urlGet(URL_BINDUPUSHTOKEN, params);
	}

	@Override
	public List<NewsList> newsList(int off, int length, int type, String token)
			throws ApiException {
		// All three numeric arguments become decimal text. type is an int here, unlike the String
		// type in messages.
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("off", off + "");
		params.put("length", length + "");
		params.put("type", type + "");

		JSONObject jo = urlGet(URL_NEWSLIST, params);

		List<NewsList> list = new ArrayList<NewsList>();
		JSONArray ja = JsonParser.getJSONArray(jo, "lists");

		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);

				if (o != null) {
					NewsList news = new NewsList();
					news.setNewsId(JsonParser.getInt(o, "id"));// 新闻ID
					news.setNewsTitle(JsonParser.getString(o, "title")); // 新闻title
					news.setNewsIntro(JsonParser.getString(o, "summary"));// 新闻简介
					news.setImgUrl(JsonParser.getString(o, "thumb_url"));// 新闻图片地址
					news.setPublishTime(JsonParser.getString(o,
							"publish_date"));// 新闻的发布时间
					list.add(news);
				}
			}
		}
		return list;
	}

	@Override
	public NewsDetails newsInfo(int id, String token) throws ApiException {
		// The news id is sent as text under postId.
		Map<String, String> params = new Hashtable<String, String>();
		params.put("postId", id + "");

		JSONObject jo = urlGet(URL_NEWSINFO, params);

		NewsDetails newsInfo = new NewsDetails();
		newsInfo.setNewsTitle(JsonParser.getString(jo, "title"));
		newsInfo.setNewsIntro(JsonParser.getString(jo, "summary"));
		newsInfo.setNewsTime(JsonParser.getString(jo, "publish_date"));
		// Body sections are appended to getNewsBody in array order, each with its content, an
		// image url and a sizes string.
		JSONArray jsonArraybodylist = JsonParser.getJSONArray(jo,
				"body_list");

		if (jsonArraybodylist != null) {
			for (int i = 0; i < jsonArraybodylist.length(); i++) {
				NewsBody newsbody = new NewsBody();
				JSONObject jo2 = JsonParser.getJSONObject(
						jsonArraybodylist, i);
				newsbody.setNewsContent(JsonParser.getString(jo2, "content"));
				newsbody.setNewsImgurl(JsonParser.getString(jo2, "image_url"));
				newsbody.setSizes(JsonParser.getString(jo2, "sizes"));

				newsInfo.getNewsBody().add(newsbody);
			}
		}
		return newsInfo;
	}

	@Override
	public List<NewsTop> newstops(String token) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);

		JSONObject jo = urlGet(URL_NEWSTOP, params);

		List<NewsTop> toplist = new ArrayList<NewsTop>();
		JSONArray ja = JsonParser.getJSONArray(jo, "lists");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);
				if (o != null) {
					NewsTop top = new NewsTop();
					top.setTopId(JsonParser.getInt(o, "id"));
					top.setTopTitle(JsonParser.getString(o, "title"));
					top.setTopSummary(JsonParser.getString(o, "summary"));
					top.setTopType(JsonParser.getInt(o, "type"));
					top.setTopImgUrl(JsonParser.getString(o, "thumb_url"));
					// publish_date is read as an int here, while newsList reads the same key as a
					// string.
					top.setPublishTime(JsonParser.getInt(o, "publish_date"));
					// The image size is read from the key size; newsInfo reads sizes for its body
					// sections.
					top.setImgSize(JsonParser.getString(o, "size"));
					toplist.add(top);
				}
			}
		}
		return toplist;
	}

	@Override
	public List<NewsType> newstype() throws ApiException {
		// No parameters are needed. null is passed where the other calls pass a map, and handling
		// that is left to HttpUtil.
		JSONObject jo = urlGet(URL_NEWSTYPE, null);

		List<NewsType> typelist = new ArrayList<NewsType>();
		JSONArray ja = JsonParser.getJSONArray(jo, "types");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);
				if (o != null) {
					NewsType type = new NewsType();
					// Each type pairs a display name, read from name, with an int read from value.
					type.setTitle(JsonParser.getString(o, "name"));
					type.setType(JsonParser.getInt(o, "value"));
					typelist.add(type);
				}
			}
		}
		return typelist;
	}

	@Override
	public AutoGpsInfo getCarLocation(String token, String deviceId)
			throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("deviceId", deviceId);
		// Sends both the token and the deviceId, so the caller picks which device to locate.
		JSONObject jo = urlGet(URL_GET_CAR_LOCATION, params);
		// When urlGet yields null, the method returns null rather than an empty AutoGpsInfo.
		if (jo != null) {
			AutoGpsInfo gps = new AutoGpsInfo();
			// The fix time is read from last_gps_info_at, a different key from the one gpsTrack
			// uses.
			gps.setCreateAt(JsonParser.getString(jo, "last_gps_info_at"));
			gps.setX(JsonParser.getDouble(jo, "x"));
			gps.setY(JsonParser.getDouble(jo, "y"));
			gps.setSpeed(JsonParser.getFloat(jo, "speed"));
			gps.setDirection(JsonParser.getFloat(jo, "direction"));
			return gps;
		} else {
			return null;
		}
	}

	@Override
	public List<ErrInfo> getErrDetail(String token, String deviceId)
			throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("deviceId", deviceId);
		JSONObject jo = urlGet(URL_GET_ERR_DETAIL, params);
		// When errList is absent, the method returns null. Callers must therefore handle null
		// here, though not from errorCodes.
		JSONArray ja = JsonParser.getJSONArray(jo, "errList");

		if (ja != null) {
			List<ErrInfo> list = new ArrayList<ErrInfo>();
			for (int i = 0; i < ja.length(); i++) {
				ErrInfo errInfo = new ErrInfo();
				JSONObject o = JsonParser.getJSONObject(ja, i);
				errInfo.setCode(JsonParser.getString(o, "error_code"));
				errInfo.setContent(JsonParser.getString(o, "error_info"));
				list.add(errInfo);
			}
			return list;
		} else {
			return null;
		}
	}

	// 健康指数分段统计
	@Override
	public HealthState getHealthState(String token) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		JSONObject jo = urlGet(URL_GET_HEALTH_STATE, params);
		HealthState state = new HealthState();
		// The six buckets are read as floats, one per score band up to full_score.
		state.setBelow_sixty(JsonParser.getFloat(jo, "below_sixty"));
		state.setBelow_seventy(JsonParser.getFloat(jo, "below_seventy"));
		state.setBelow_eighty(JsonParser.getFloat(jo, "below_eighty"));
		state.setBelow_ninety(JsonParser.getFloat(jo, "below_ninety"));
		state.setBelow_full(JsonParser.getFloat(jo, "below_full"));
		state.setFull_score(JsonParser.getFloat(jo, "full_score"));
		return state;
	}

	// 年审到期统计
	@Override
	public InspectionState getInspectionState(String token) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		JSONObject jo = urlGet(URL_GET_INSPECTION_STATE, params);
		InspectionState state = new InspectionState();
		state.setBefore_inspection(JsonParser.getFloat(jo, "before_inspection"));
		state.setNearby_inspection(JsonParser.getFloat(jo, "nearby_inspection"));
		return state;
	}

	@Override
	public List<BaiduWeatherList> baiduWeather(String location, String output,
			String ak) throws ApiException {

		// The location, ak and output values are passed straight through to the external weather
		// service.
		Map<String, String> params = new Hashtable<String, String>();
		params.put("location", location);
		params.put("ak", ak);
		params.put("output", output);

		Log.i("weather", "请求天气数据");

		// WEATHER_URL is the exact constant urlGet compares with !=. Its reply therefore skips the
		// status check and is parsed whatever status it holds.
		JSONObject o = urlGet(WEATHER_URL, params);

		Log.i("weather", "解析返回天气数据");

		List<BaiduWeatherList> list = new ArrayList<BaiduWeatherList>();
		// The reply's results array holds one entry per location, and each entry has its own
		// weather_data array.
		JSONArray ja = JsonParser.getJSONArray(o, "results");

		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = JsonParser.getJSONObject(ja, i);
				if (jo != null) {

					// Each result becomes one BaiduWeatherList. Its dated entries are appended in
					// the order the service lists them, and null entries are skipped.
					BaiduWeatherList datelist = new BaiduWeatherList();
					datelist.setCity(JsonParser.getString(jo, "currentCity"));
					JSONArray jaweatherdata = JsonParser
							.getJSONArray(jo, "weather_data");
					if (jaweatherdata != null) {
						for (int j = 0; j < jaweatherdata.length(); j++) {
							JSONObject joweather = JsonParser.getJSONObject(
									jaweatherdata, j);
							if (joweather != null) {
								BaiduWeatherData datacell = new BaiduWeatherData();
								datacell.setDate(JsonParser.getString(joweather,
										"date"));
								datacell.setdayPicUrl(JsonParser.getString(
										joweather, "dayPictureUrl"));
								datacell.setnightPicUrl(JsonParser.getString(
										joweather, "nightPictureUrl"));
								datacell.setWeather(JsonParser.getString(
										joweather, "weather"));
								datacell.setWind(JsonParser.getString(joweather,
										"wind"));
								datacell.setTemperature(JsonParser.getString(
										joweather, "temperature"));

								datelist.getWeatherData().add(datacell);
							}
						}
					}
					list.add(datelist);
				}
			}
		}
		return list;
	}

	@Override
	public DaysWthDetails currWeather(String city) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("city", city);
		// Uses the main service's weather address, so a status other than 1 throws here, unlike
		// baiduWeather.
		JSONObject jo = urlGet(URL_CURRWEATHER, params);
		DaysWthDetails weather = new DaysWthDetails();
		weather.setCity(JsonParser.getString(jo, "city"));
		weather.setWeather(JsonParser.getString(jo, "weather"));
		weather.setTmpHigh(JsonParser.getString(jo, "high"));
		weather.setTmpLow(JsonParser.getString(jo, "low"));
		weather.setXczl(JsonParser.getString(jo, "xczl"));
		weather.setXczs(JsonParser.getString(jo, "xczs"));
		return weather;
	}

	@Override
	public LastDaysWeather daysWeather(String city) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("city", city);
		JSONObject jo = urlGet(URL_DAYSWEATHER, params);
		// The result object is created before the null check. A null reply therefore gives an
		// empty LastDaysWeather with no city, not null.
		LastDaysWeather daysWth = new LastDaysWeather();
		if (jo != null) {
			daysWth.setCity(JsonParser.getString(jo, "city"));
			JSONArray ja = JsonParser.getJSONArray(jo, "lists");

			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					DaysWthDetails dwd = new DaysWthDetails();
					JSONObject o = JsonParser.getJSONObject(ja, i);
					// day is read as an int. The rest of each day's values, including the
					// temperatures, stay strings.
					dwd.setDay(JsonParser.getInt(o, "day"));
					dwd.setWeather(JsonParser.getString(o, "weather"));
					dwd.setTmpHigh(JsonParser.getString(o, "high"));
					dwd.setTmpLow(JsonParser.getString(o, "low"));
					dwd.setXczl(JsonParser.getString(o, "xczl"));
					dwd.setXczs(JsonParser.getString(o, "xczs"));
					daysWth.getWthDetail().add(dwd);
				}
			}
		}
		return daysWth;
	}

	@Override
	public long getPushConfig(String token) throws ApiException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		JSONObject jo = urlGet(URL_GET_PUSH_CONFIG, params);
		// The setting is read as a long, matching the long parameter of setPushConfig.
		return JsonParser.getLong(jo, "push_config");
	}

	@Override
	public void setPushConfig(String token, long push_config)
			throws ApiException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// The long is sent as decimal text, so the value read back by getPushConfig has the same
		// form.
		params.put("push_config", String.valueOf(push_config));
		urlGet(URL_SET_PUSH_CONFIG, params);

	}

	@Override
	public CarStatus central(String token) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		JSONObject jo = urlGet(URL_CENTRAL, params);
		// The five states are copied as ints; their meaning is not interpreted on this side.
		CarStatus status = new CarStatus();
		status.setDoorSt(JsonParser.getInt(jo, "door_status"));
		status.setTrunkSt(JsonParser.getInt(jo, "trunk_status"));
		status.setLightSt(JsonParser.getInt(jo, "light_status"));
		status.setLockSt(JsonParser.getInt(jo, "lock_status"));
		status.setEcu(JsonParser.getInt(jo, "ecu_status"));
		return status;
	}

	@Override
	public List<MaintainCycle> maintainItems(String mileage, String token)
			throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		// The mileage is sent as the caller's string, together with the token.
		params.put("mileage", mileage);

		JSONObject jo = urlGet(URL_MAINTAIN_CYCLE, params);

		List<MaintainCycle> items = new ArrayList<MaintainCycle>();
		JSONArray ja = JsonParser.getJSONArray(jo, "maintain_items");

		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo2 = JsonParser.getJSONObject(ja, i);
				if (jo2 != null) {
					MaintainCycle item = new MaintainCycle();
					item.setName(JsonParser.getString(jo2, "name"));
					item.setPrice(JsonParser.getString(jo2, "price"));
					items.add(item);
				}
			}
		}
		return items;
	}
	
	
	@Override
	public String getLocShareUrl(String token, double lon, double lat, String name)
			throws ApiException {
		return null;
	}

	@Override
	public void startNavigation(String token, String url) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		// The url argument is sent under the parameter name address.
		params.put("address", url);
		urlGet(URL_START_NAVIGATION, params);
	}

	

	@Override
	public List<GoodsParent> goodsCategories() throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		// No token is sent; the whole category tree comes back in one reply.
		JSONObject jo = urlGet(URL_GOODS_CATEGORIES, params);

		List<GoodsParent> goodsParents = new ArrayList<GoodsParent>();
		JSONArray ja = JsonParser.getJSONArray(jo, "list");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);
				// As in cities, the parent is added even when its entry is not an object, so the
				// result has one parent per array entry.
				GoodsParent goodsParent = new GoodsParent();
				if (o != null) {
					// 商品父类的录取
					goodsParent.setId(JsonParser.getInt(o, "id"));
					goodsParent.setParentId(JsonParser.getInt(o,
							"parent_id"));
					goodsParent.setName(JsonParser.getString(o, "name"));
					goodsParent.setIconUrl(JsonParser.getString(o, "icon_url"));

					JSONArray jsonArraychild = JsonParser.getJSONArray(o,
							"child_list");

					if (jsonArraychild != null) {
						for (int j = 0; j < jsonArraychild.length(); j++) {
							JSONObject jochild = JsonParser.getJSONObject(
									jsonArraychild, j);

							// 商品子类的录取
							GoodsChild goodsChild = new GoodsChild();
							goodsChild.setId(JsonParser.getInt(jochild, "id"));
							// A child's parent_id is stored through setChildId, so each child
							// records the id of the category above it.
							goodsChild.setChildId(JsonParser.getInt(jochild,
									"parent_id"));
							goodsChild.setName(JsonParser.getString(jochild,
									"name"));

							goodsParent.getChildList().add(goodsChild);
						}
					}
				}
				goodsParents.add(goodsParent);
			}
		}
		return goodsParents;
	}

	@Override
	public List<GoodsParent> goodsBrands() throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		// Same parsing as goodsCategories; only the address differs.
		JSONObject jo = urlGet(URL_GOODS_BRANDS, params);

		List<GoodsParent> goodsParents = new ArrayList<GoodsParent>();
		JSONArray ja = JsonParser.getJSONArray(jo, "list");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);
				GoodsParent goodsParent = new GoodsParent();
				if (o != null) {
					// 商品父类的录取
					goodsParent.setId(JsonParser.getInt(o, "id"));
					goodsParent.setParentId(JsonParser.getInt(o,
							"parent_id"));
					goodsParent.setName(JsonParser.getString(o, "name"));
					goodsParent.setIconUrl(JsonParser.getString(o, "icon_url"));

					JSONArray jsonArraychild = JsonParser.getJSONArray(o,
							"child_list");

					if (jsonArraychild != null) {
						for (int j = 0; j < jsonArraychild.length(); j++) {
							JSONObject jochild = JsonParser.getJSONObject(
									jsonArraychild, j);

							// 商品子类的录取
							GoodsChild goodsChild = new GoodsChild();
							goodsChild.setId(JsonParser.getInt(jochild, "id"));
							goodsChild.setChildId(JsonParser.getInt(jochild,
									"parent_id"));
							goodsChild.setName(JsonParser.getString(jochild,
									"name"));

							goodsParent.getChildList().add(goodsChild);
						}
					}
				}
				goodsParents.add(goodsParent);
			}
		}
		return goodsParents;
	}

	@Override
	public List<GoodsShowcaseList> showcaseLists() throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		// The showcase list is requested without a token or paging parameters.
		JSONObject jo = urlGet(URL_GOODS_SHOWCASELIST, params);

		List<GoodsShowcaseList> caseLists = new ArrayList<GoodsShowcaseList>();
		JSONArray ja = JsonParser.getJSONArray(jo, "list");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);
				if (o != null) {
					// Prices stay strings, while the read count, like count, brand id and category
					// id are ints.
					GoodsShowcaseList goodsShow = new GoodsShowcaseList();
					goodsShow.setId(JsonParser.getInt(o, "id"));
					goodsShow.setTitle(JsonParser.getString(o, "title"));
					goodsShow.setDescription(JsonParser.getString(o, "desc"));
					goodsShow.setPrice(JsonParser.getString(o, "price"));
					goodsShow.setReadNum(JsonParser.getInt(o, "read_num"));
					goodsShow.setLikeNum(JsonParser.getInt(o, "like_num"));
					goodsShow.setDetailUrl(JsonParser
							.getString(o, "detail_url"));
					goodsShow.setThumbUrl(JsonParser.getString(o, "thumb_url"));
					goodsShow.setBrandId(JsonParser.getInt(o,
							"goods_brand_id"));
					goodsShow.setCategoryId(JsonParser.getInt(o,
							"goods_category_id"));
					caseLists.add(goodsShow);
				}
			}
		}
		return caseLists;
	}

	@Override
	public List<GoodsShowcaseList> timeLineList(String token, int off,
			int length) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		// off and length become decimal text for paging; off 0 with length 20 is sent as "0" and
		// "20".
		params.put("off", ""+off);
		params.put("length", ""+length);
		JSONObject jo = urlGet(URL_GOODS_TIMELINELIST, params);

		List<GoodsShowcaseList> caseLists = new ArrayList<GoodsShowcaseList>();
		JSONArray ja = JsonParser.getJSONArray(jo, "list");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);
				if (o != null) {
					GoodsShowcaseList goodsShow = new GoodsShowcaseList();
					goodsShow.setId(JsonParser.getInt(o, "id"));
					goodsShow.setTitle(JsonParser.getString(o, "title"));
					goodsShow.setDescription(JsonParser.getString(o, "desc"));
					goodsShow.setPrice(JsonParser.getString(o, "price"));
					goodsShow.setReadNum(JsonParser.getInt(o, "read_num"));
					goodsShow.setLikeNum(JsonParser.getInt(o, "like_num"));
					goodsShow.setDetailUrl(JsonParser
							.getString(o, "detail_url"));
					goodsShow.setThumbUrl(JsonParser.getString(o, "thumb_url"));
					goodsShow.setBrandId(JsonParser.getInt(o,
							"goods_brand_id"));
					goodsShow.setCategoryId(JsonParser.getInt(o,
							"goods_category_id"));
					caseLists.add(goodsShow);
				}
			}
		}
		return caseLists;
	}

	@Override
	public List<GoodsShowcaseList> keywordList(String token, String keyword,
			int off, int length) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("keyword", keyword);
		params.put("off", ""+off);
		params.put("length", ""+length);
		JSONObject jo = urlGet(URL_GOODS_KEYWORDLIST, params);

		List<GoodsShowcaseList> caseLists = new ArrayList<GoodsShowcaseList>();
		JSONArray ja = JsonParser.getJSONArray(jo, "list");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);
				if (o != null) {
					GoodsShowcaseList goodsShow = new GoodsShowcaseList();
					goodsShow.setId(JsonParser.getInt(o, "id"));
					goodsShow.setTitle(JsonParser.getString(o, "title"));
					// Here the description comes from intro, not desc as in the other goods lists.
					goodsShow.setDescription(JsonParser.getString(o, "intro"));
					goodsShow.setPrice(JsonParser.getString(o, "price"));
					goodsShow.setReadNum(JsonParser.getInt(o, "read_num"));
					goodsShow.setLikeNum(JsonParser.getInt(o, "like_num"));
					goodsShow.setDetailUrl(JsonParser
							.getString(o, "detail_url"));
					goodsShow.setThumbUrl(JsonParser.getString(o, "thumb_url"));
					goodsShow.setBrandId(JsonParser.getInt(o,
							"goods_brand_id"));
					goodsShow.setCategoryId(JsonParser.getInt(o,
							"goods_category_id"));
					caseLists.add(goodsShow);
				}
			}
		}
		return caseLists;
	}

	@Override
	public List<GoodsShowcaseList> categoryList(String token,
			String goodsCategoryId, int off, int length) throws ApiException {
		
		Log.i("dengchen", "ApiServiceImpl.java.....categoryList().....enter");
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		
		Log.i("dengchen", "ApiServiceImpl.java.....categoryList().....goodsCategoryId = "+goodsCategoryId);
		// Concatenating with "" turns a null category id into the text null, so it does not fail
		// in the Hashtable.
		params.put("goodsCategoryId", ""+goodsCategoryId);
		params.put("off", ""+off);
		params.put("length", ""+length);
		JSONObject jo = urlGet(URL_GOODS_CATEGORYLIST, params);

		List<GoodsShowcaseList> caseLists = new ArrayList<GoodsShowcaseList>();
		JSONArray ja = JsonParser.getJSONArray(jo, "list");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);
				if (o != null) {
					GoodsShowcaseList goodsShow = new GoodsShowcaseList();
					goodsShow.setId(JsonParser.getInt(o, "id"));
					goodsShow.setTitle(JsonParser.getString(o, "title"));
					goodsShow.setDescription(JsonParser.getString(o, "desc"));
					goodsShow.setPrice(JsonParser.getString(o, "price"));
					goodsShow.setReadNum(JsonParser.getInt(o, "read_num"));
					goodsShow.setLikeNum(JsonParser.getInt(o, "like_num"));
					goodsShow.setDetailUrl(JsonParser
							.getString(o, "detail_url"));
					goodsShow.setThumbUrl(JsonParser.getString(o, "thumb_url"));
					goodsShow.setBrandId(JsonParser.getInt(o,
							"goods_brand_id"));
					goodsShow.setCategoryId(JsonParser.getInt(o,
							"goods_category_id"));
					caseLists.add(goodsShow);
				}
			}
		}
		return caseLists;
	}

	@Override
	public List<GoodsShowcaseList> brandList(String token, String goodsBrandId,
			int off, int length) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		// The brand id is put in as is. A null id therefore throws NullPointerException from the
		// Hashtable, unlike the category id in categoryList.
		params.put("goodsBrandId", goodsBrandId);
		params.put("off", ""+off);
		params.put("length", ""+length);
		JSONObject jo = urlGet(URL_GOODS_BRANDLIST, params);

		List<GoodsShowcaseList> caseLists = new ArrayList<GoodsShowcaseList>();
		JSONArray ja = JsonParser.getJSONArray(jo, "list");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);
				if (o != null) {
					GoodsShowcaseList goodsShow = new GoodsShowcaseList();
					goodsShow.setId(JsonParser.getInt(o, "id"));
					goodsShow.setTitle(JsonParser.getString(o, "title"));
					goodsShow.setDescription(JsonParser.getString(o, "desc"));
					goodsShow.setPrice(JsonParser.getString(o, "price"));
					goodsShow.setReadNum(JsonParser.getInt(o, "read_num"));
					goodsShow.setLikeNum(JsonParser.getInt(o, "like_num"));
					goodsShow.setDetailUrl(JsonParser
							.getString(o, "detail_url"));
					goodsShow.setThumbUrl(JsonParser.getString(o, "thumb_url"));
					goodsShow.setBrandId(JsonParser.getInt(o,
							"goods_brand_id"));
					goodsShow.setCategoryId(JsonParser.getInt(o,
							"goods_category_id"));
					caseLists.add(goodsShow);
				}
			}
		}
		return caseLists;
	}

	@Override
	public void goodsRead(int goodsId) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		// Only the goods id is sent, as decimal text.
		params.put("goodsId", ""+goodsId);
		urlGet(URL_GOODS_READ, params);
	}

	@Override
	public void goodsLike(String token, int goodsId) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		// Token and goods id only; the reply body is discarded.
		params.put("goodsId", ""+goodsId);
		urlGet(URL_GOODS_LIKE, params);
	}

	@Override
	public void goodsUnLike(String token, int goodsId) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("goodsId", ""+goodsId);
		urlGet(URL_GOODS_UNLIKE, params);
	}

	@Override
	public List<GoodsShowcaseList> goodsMyLike(String token)
			throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		// Items are parsed with the same keys as showcaseLists.
		JSONObject jo = urlGet(URL_GOODS_MYLIKE, params);

		List<GoodsShowcaseList> caseLists = new ArrayList<GoodsShowcaseList>();
		JSONArray ja = JsonParser.getJSONArray(jo, "list");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = JsonParser.getJSONObject(ja, i);
				if (o != null) {
					GoodsShowcaseList goodsShow = new GoodsShowcaseList();
					goodsShow.setId(JsonParser.getInt(o, "id"));
					goodsShow.setTitle(JsonParser.getString(o, "title"));
					goodsShow.setDescription(JsonParser.getString(o, "desc"));
					goodsShow.setPrice(JsonParser.getString(o, "price"));
					goodsShow.setReadNum(JsonParser.getInt(o, "read_num"));
					goodsShow.setLikeNum(JsonParser.getInt(o, "like_num"));
					goodsShow.setDetailUrl(JsonParser
							.getString(o, "detail_url"));
					goodsShow.setThumbUrl(JsonParser.getString(o, "thumb_url"));
					goodsShow.setBrandId(JsonParser.getInt(o,
							"goods_brand_id"));
					goodsShow.setCategoryId(JsonParser.getInt(o,
							"goods_category_id"));
					caseLists.add(goodsShow);
				}
			}
		}
		return caseLists;
	}

	// 意见反馈接口
	@Override
	public void feedBack(String token, String content, String email,
			String pnoneNum) throws ApiException {

		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("content", content);
		// Optional fields go in only when StringUtil.isValid accepts them. Otherwise the key is
		// left out of the request entirely.
		if (StringUtil.isValid(email)) {
			params.put("email", email);
		}
		if (StringUtil.isValid(pnoneNum)) {
			// The phone number is sent under phoneNum.
			params.put("phoneNum", pnoneNum);
		}
		urlGet(URL_FEEDBACK, params);

	}

	// 车品网车辆品牌列表获取
	@Override
	public List<CarBrand> carBrandList() throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		JSONObject jo = urlGet(URL_CARBRANDLIST, params);

		List<CarBrand> brandList = new ArrayList<CarBrand>();
		// Brands come from brand_list; begin_letter is copied as a string alongside the id, name
		// and logo url.
		JSONArray ja = JsonParser.getJSONArray(jo, "brand_list");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo2 = JsonParser.getJSONObject(ja, i);
				if (jo2 != null) {
					CarBrand brand = new CarBrand();
					brand.setBrandId(JsonParser.getInt(jo2, "brand_id"));
					brand.setBrandName(JsonParser.getString(jo2, "brand_name"));
					brand.setLogoUrl(JsonParser.getString(jo2, "logo_url"));
					brand.setBeginLetter(JsonParser.getString(jo2, "begin_letter"));
					brandList.add(brand);
				}
			}
		}
		return brandList;
	}

	// 车系列表获取
	@Override
	public List<CarSeries> carSeriesList(int brandId) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("brandId", brandId + "");
		// The brand id becomes decimal text under brandId.
		JSONObject jo = urlGet(URL_CARSERIESLIST, params);

		List<CarSeries> seriesList = new ArrayList<CarSeries>();
		JSONArray ja = JsonParser.getJSONArray(jo, "series_list");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo2 = JsonParser.getJSONObject(ja, i);
				if (jo2 != null) {
					CarSeries series = new CarSeries();
					// Each series carries a type name, a series id and a series name.
					series.setTypeName(JsonParser.getString(jo2, "type_name"));
					Log.i("cqzhong", "TypeName=" + series.getTypeName());
					series.setSeriesId(JsonParser.getInt(jo2, "series_id"));
					series.setSeriesName(JsonParser.getString(jo2, "series_name"));
					seriesList.add(series);
				}
			}
		}
		return seriesList;
	}

	// 车型列表获取
	@Override
	public List<CarSubSeries> carSubSeriesList(int seriesId)
			throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("seriesId", seriesId + "");
		JSONObject jo = urlGet(URL_CARSUBLIST, params);

		List<CarSubSeries> subList = new ArrayList<CarSubSeries>();
		JSONArray ja = JsonParser.getJSONArray(jo, "sub_series_list");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo2 = JsonParser.getJSONObject(ja, i);
				if (jo2 != null) {
					CarSubSeries sub = new CarSubSeries();
					sub.setSubId(JsonParser.getInt(jo2, "sub_series_id"));
					sub.setSubName(JsonParser
							.getString(jo2, "sub_series_name"));
					// The price is read as an int here, while goods prices elsewhere are kept as
					// strings.
					sub.setCarPrice(JsonParser.getInt(jo2, "price"));
					subList.add(sub);
				}
			}
		}
		return subList;
	}

	// 获取用户信息
	@Override
	public CarUserInfo getCarUserInfo(String token) throws ApiException {
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		JSONObject jo = urlGet(URL_GET_USER_INFO, params);
		// Twenty-two values are copied from snake_case keys. gender is the only int; all the
		// others are strings.
		CarUserInfo info = new CarUserInfo();
		info.setFull_name(JsonParser.getString(jo, "full_name"));
		info.setBirthday(JsonParser.getString(jo, "birthday"));
		info.setCompany(JsonParser.getString(jo, "work_comp"));
		info.setJobs(JsonParser.getString(jo, "jobs"));
		info.setPhone(JsonParser.getString(jo, "mob_phone"));
		info.setEmail(JsonParser.getString(jo, "email"));
		info.setFax(JsonParser.getString(jo, "fax"));
		info.setGender(JsonParser.getInt(jo, "gender"));
		info.setAddr(JsonParser.getString(jo, "addr"));
		info.setPost_code(JsonParser.getString(jo, "post_code"));
		info.setId_card_num(JsonParser.getString(jo, "id_card_num"));
		info.setBrand_series(JsonParser.getString(jo, "brand_series"));
		info.setLicense(JsonParser.getString(jo, "license"));
		info.setLicense_date(JsonParser.getString(jo, "license_date"));
		info.setCar_color(JsonParser.getString(jo, "car_color"));
		info.setMotor_num(JsonParser.getString(jo, "motor_num"));
		info.setCar_body_num(JsonParser.getString(jo, "car_body_num"));
		info.setCar_output(JsonParser.getString(jo, "car_output"));
		info.setImei(JsonParser.getString(jo, "imei"));
		info.setSim_num(JsonParser.getString(jo, "sim_num"));
		info.setDevice_password(JsonParser.getString(jo, "device_password"));
		info.setDevice_serial_number(JsonParser.getString(jo, "device_serial_number"));
		
		return info;
	}

	// 用户信息上传接口
	@Override
	public void userInfo(String fullName, String birthday, String workComp,
			String jobs, String mobPhone, String email, String fax,
			int gender, String addr, String postCode, String idCardNum,
			String brandSeries, String license, String licenseDate,
			String carColor, String motorNum, String carBodyNum,
			String carOutput, String deviceSerialNumber, String simNum, String token) throws ApiException {
		// Every value goes into a Hashtable, so any null string argument throws
		// NullPointerException before the request. The keys are camelCase, while getCarUserInfo
		// reads snake_case keys.
		Map<String, String> params = new Hashtable<String, String>();
		params.put("token", token);
		params.put("fullName", fullName);
		params.put("birthday", birthday);
		params.put("workComp", workComp);
		params.put("jobs", jobs);
		params.put("mobPhone", mobPhone);
		params.put("email", email);
		params.put("fax", fax);
		params.put("gender", gender+"");
		params.put("addr", addr);
		params.put("postCode", postCode);
		params.put("idCardNum", idCardNum);
		params.put("brandSeries", brandSeries);
		params.put("license", license);
		params.put("licenseDate", licenseDate);
		params.put("carColor", carColor);
		params.put("motorNum", motorNum);
		params.put("carBodyNum", carBodyNum);
		params.put("carOutput", carOutput);
		params.put("deviceSerialNumber", deviceSerialNumber);
		params.put("simNum", simNum);
		// The reply body is discarded; a status other than 1 surfaces as ApiException from urlGet.
		urlGet(URL_UPDATE_USER_INFO, params);
	}
}
