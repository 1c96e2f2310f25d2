package com.cyrerix.cqx.api;

import com.cyrerix.cqx.pojo.AutoGpsInfo;
import com.cyrerix.cqx.pojo.BaiduWeatherList;
import com.cyrerix.cqx.pojo.CarBrand;
import com.cyrerix.cqx.pojo.CarObd;
import com.cyrerix.cqx.pojo.CarSeries;
import com.cyrerix.cqx.pojo.CarStatus;
import com.cyrerix.cqx.pojo.CarSubSeries;
import com.cyrerix.cqx.pojo.CarUserInfo;
import com.cyrerix.cqx.pojo.Cities;
import com.cyrerix.cqx.pojo.DaysWthDetails;
import com.cyrerix.cqx.pojo.Drives;
import com.cyrerix.cqx.pojo.ErrInfo;
import com.cyrerix.cqx.pojo.ErrorCode;
import com.cyrerix.cqx.pojo.GoodsParent;
import com.cyrerix.cqx.pojo.GoodsShowcaseList;
import com.cyrerix.cqx.pojo.HealthState;
import com.cyrerix.cqx.pojo.InspectionState;
import com.cyrerix.cqx.pojo.LastDaysWeather;
import com.cyrerix.cqx.pojo.LoginResponse;
import com.cyrerix.cqx.pojo.MaintainCycle;
import com.cyrerix.cqx.pojo.NewsDetails;
import com.cyrerix.cqx.pojo.NewsList;
import com.cyrerix.cqx.pojo.NewsTop;
import com.cyrerix.cqx.pojo.NewsType;
import com.cyrerix.cqx.pojo.RccMessage;
import com.cyrerix.cqx.pojo.RemindResponse;
import com.cyrerix.cqx.pojo.Rules;
import com.cyrerix.version.UpdataInfo;

import java.util.List;

/**
 * This is the synchronous counterpart of IApiManager. Each call returns its result directly and
 * signals failure by throwing ApiException, so callers get no listener and must catch the
 * exception themselves. Most calls here take the token, mn or user name explicitly, where the
 * IApiManager calls do not.
 */
public interface IApiService {

	/**
	 * 登录接口
	 * @param userName  用户名
	 * @param password 密码
	 * @param IMEI IMEI码
	 * @param type type
	 * @return 用户信息
	 */

	LoginResponse login(String userName, String password, String IMEI, String type, String versionNames,
			String clientType)  throws ApiException;

	/**
	 * 获取用户信息
	 * @param token token
	 * @return 用户信息
	 */
	CarUserInfo getCarUserInfo(String token)  throws ApiException;

	/**
	 * 修改用户信息
	 * @param token token
	 * @param userInfo 用户信息
	 */
	void userInfo(String token, String userInfo, String sex, String sexs, String Birthdays,
			String IDNums, String Mobiles, int Ages, String Citys, String Citys2,
			String Citys3, String Adds, String Codes, String Mails, String QQs, String
						  WeChats, String Civils, String CultureLevels, String Intrivs, String Jobs, String t2)  throws ApiException;

	/**
	 * 修改密码
	 * @param oldPwd 原密码
	 * @param pwd 新密码
	 * @param token token
	 */
	
	String modifyPwd(String oldPwd, String pwd, String token)  throws ApiException;

	/**
	 * 首页新闻置顶
	 * @param userId userId
	 * @return 首页新闻置顶
	 */
	List<NewsTop> newstops(String userId)  throws ApiException;

	/**
	 * 首页新闻种类
	 * @return 新闻种类
	 */
	List<NewsType> newstype()  throws ApiException;

	/**
	 * 首页新闻列表
	 * @param type type
	 * @param pageIndex pageIndex
	 * @param pageSize pageSize
	 * @param userId userId
	 * @return 新闻列表
	 */
	List<NewsList> newsList(int type, int pageIndex, int pageSize, String userId) throws ApiException;

	/**
	 * 新闻详情
	 * @param ID ID
	 * @param userId userId
	 * @return 新闻详情
	 */
	NewsDetails newsInfo(int ID, String userId)  throws ApiException;

	/**
	 * 消息列表
	 * @param type type
	 * @param pageIndex pageIndex
	 * @param carId carId
	 * @param stats stats
	 * @return 消息列表
	 */
	List<RccMessage> messages(int type, int pageIndex, String carId, String stats)
			throws ApiException;

	/**
	 * 中控数据
	 * @param mn mn
	 * @return 中控数据
	 */
	CarStatus central(String mn)  throws ApiException;

	/**
	 * 获取所有的保养项
	 * @param flages flages
	 * @param mn mn
	 * @return 所有的保养项
	 */
	List<MaintainCycle> maintainItems(String flages, String mn)  throws ApiException;

	/**
	 * 设置保养周期
	 * @param flage flage
	 * @param mn mn
	 * @param MaintainID MaintainID
	 * @param Time Time
	 * @param Mil Mil
	 */
	void UpdateMaintain(String flage, int mn, int MaintainID, String Time, String Mil)  throws ApiException;
	
	/**
	 * 更新车检周期
	 * @param mn mn
	 * @param validDate validDate
	 * @param validPeriod validPeriod
	 */
	void UpdateYearlyInspection(String mn, String validDate, int validPeriod)  throws ApiException;

	/**
	 * 更新保险周期
	 * @param mn mn
	 * @param validDate validDate
	 * @param validPeriod validPeriod
	 */
	void UpdateInsurance(String mn, String validDate, String validPeriod)  throws ApiException;

	/**
	 * 更新当前里程
	 * @param mn mn
	 * @param CurrentMileage CurrentMileage
	 */
	void UpdateCurMileage(String mn, String CurrentMileage)  throws ApiException;

	
	/**
	 * This call sends the push channel token for ID; nothing is returned, and failure surfaces
	 * only as ApiException.
	 */
	void baiDuPushToken(String ID, String token)  throws ApiException;

	/**
	 * This call takes the destination address together with the token and returns nothing on
	 * success.
	 */
	void startNavigation(String address, String token)  throws ApiException;

	/**
	 * The result is a primitive long, the same type setPushConfig accepts, so a read value can be
	 * passed straight back.
	 */
	long getPushConfig(String ID)  throws ApiException;

	/**
	 * pushSettings is a long, matching the type getPushConfig returns.
	 */
	void setPushConfig(String ID, long pushSettings)  throws ApiException;

	/**
	 * 故障码
	 * @param token token
	 * @return 故障码
	 */
	List<ErrorCode> errorCodes(String token)  throws ApiException;

	/**
	 * 获取故障详情
	 * @param flages flages
	 * @param mn mn
	 * @return 故障详情
	 */
	List<ErrInfo> getErrDetail(String flages, String mn)  throws ApiException;

	/**
	 * 管理端：各健康指数分段的车辆数
	 */
	HealthState getHealthState(String token)  throws ApiException;

	/**
	 * 管理端：年审未到期与已到期的车辆数
	 */
	InspectionState getInspectionState(String token)  throws ApiException;

	
	/**
	 * The result is a boxed Integer that may be null, and unboxing a null throws
	 * NullPointerException.
	 */
	Integer healthInfo(String flages)  throws ApiException;

	/**
	 * This call is keyed by user name rather than by mn.
	 */
	CarObd obdInfo(String UserName)  throws ApiException;

	/**
	 * The result is a list of Drives for the given Flage.
	 */
	List<Drives> oilAnalyze(String Flage)  throws ApiException;
	
	/**
	 * This call is keyed by user name and returns a RemindResponse.
	 */
	RemindResponse remindService(String userName)  throws ApiException;

	/**
	 * 获取车辆实时位置
	 * @param mn mn
	 * @param type type
	 * @return 车辆实时位置
	 */
	AutoGpsInfo getCarLocation(String mn, String type)  throws ApiException;

	/**
	 * 下发电子围栏
	 * @param mn mn
	 * @param range range
	 */
	void issueFence(String mn, int range)  throws ApiException;

	/**
	 * 取消电子围栏
	 * @param mn mn
	 */
	void cancelFence(String mn)  throws ApiException;

	/**
	 * The result is a boxed Integer; guard against null before unboxing it to an int.
	 */
	Integer getFenceStatus(String mn)  throws ApiException;

	/**
	 * The result is a boxed Integer, the same numeric kind that cancelHidePlan takes as hidePlan;
	 * check it for null before unboxing.
	 */
	Integer addHidePlan(String mn)  throws ApiException;

	/**
	 * hidePlan is a primitive int, so a null Integer must not be unboxed into it.
	 */
	void cancelHidePlan(String mn, int hidePlan)  throws ApiException;
	
	/**
	 * 获取GPS轨迹坐标(逆地址)
	 * @param MN MN
	 * @return GPS轨迹坐标(逆地址)
	 */
	AutoGpsInfo gpsTrack(String MN)  throws ApiException;

	/**
	 * 获取GPS历史轨迹
	 * @param mn mn
	 * @param t1 t1
	 * @param t2 t2
	 * @return GPS历史轨迹
	 */
	List<AutoGpsInfo> gpsHistory(String mn, String t1, String t2) throws ApiException;

	/**
	 * 获取车辆位置分享地址
	 * @param address address
	 * @param jing jing
	 * @param wei wei
	 * @param carType carType
	 * @return 车辆位置分享地址
	 */
	String getLocShareUrl(String address, double jing, double wei, String carType) throws ApiException;

	/**
	 * 获取违法信息
	 * @param city city
	 * @param hphm hphm
	 * @param hpzl hpzl
	 */
	List<Rules> illegalInfo(String city, String hphm,String hpzl, String clsbdh, String fdjh)  throws ApiException;
	
	/**
	 * This call is keyed by token, while the other goods calls use ID and flag.
	 */
	List<GoodsShowcaseList> goodsMyLike(String token) throws ApiException;

	/**
	 * 收藏
	 * @param ID ID
	 * @param flag flag
	 */
	void goodsLike(String ID, int flag)  throws ApiException;

	/**
	 * 取消收藏
	 * @param ID ID
	 * @param flag flag
	 */
	void goodsUnLike(String ID, int flag)  throws ApiException;

	/**
	 * 商品展示
	 * @param flag flag
	 * @param pageIndex pageIndex
	 * @param pageSize pageSize
	 * @return 商品展示
	 */
	List<GoodsShowcaseList> timeLineList(String flag, int pageIndex, int pageSize) throws ApiException;

	/**
	 商品橱窗展示
	 * @return 商品橱窗展示
	 */
	List<GoodsShowcaseList> showcaseLists() throws ApiException;

	/**
	 * 分类查询
	 * @param ID ID
	 * @param flag flag
	 * @param pageIndex pageIndex
	 * @param pageSize pageSize
	 * @return 分类查询
	 */
	List<GoodsShowcaseList> categoryList(String ID, String flag, int pageIndex, int pageSize)
			throws ApiException;

	/**
	 * 品牌商品列表
	 * @param ID ID
	 * @param flag flag
	 * @param pageIndex pageIndex
	 * @param pageSize pageSize
	 * @return 品牌商品列表
	 */
	List<GoodsShowcaseList> brandList(String ID, String flag, int pageIndex, int pageSize)
			throws ApiException;

	/**
	 * 关键字搜索
	 * @param ID ID
	 * @param flag flag
	 * @param pageIndex pageIndex
	 * @param pageSize pageSize
	 * @return 搜索结果
	 */
	List<GoodsShowcaseList> keywordList(String ID, String flag, int pageIndex, int pageSize)
			throws ApiException;
	
	/**
	 * 商品大类目录
	 * @return 商品大类目录
	 */
	List<GoodsParent> goodsCategories()  throws ApiException;

	/**
	 * 商品品牌目录
	 * @return 商品品牌目录
	 */
	List<GoodsParent> goodsBrands()  throws ApiException;

	/**
	 * 商品已读
	 * @param ID ID
	 */
	void goodsRead(int ID)  throws ApiException;

	/**
	 * 汽车品牌列表
	 * @return 汽车品牌列表
	 */
	List<CarBrand> carBrandList()  throws ApiException;

	/**
	 * 车系列表
	 * @param brandId brandId
	 * @return 车系列表
	 */
	List<CarSeries> carSeriesList(int brandId)  throws ApiException;

	/**
	 * 子车系列表
	 * @param seriesId seriesId
	 * @return 子车系列表
	 */
	List<CarSubSeries> carSubSeriesList(int seriesId)  throws ApiException;

	/**
	 * 获取城市
	 * @return 城市
	 */
	List<Cities> cities()  throws ApiException;

	/**
	 * 实时天气
	 * @param cityName cityName
	 * @return 实时天气
	 */
	DaysWthDetails currWeather(String cityName)  throws ApiException;

	/**
	 * 预报天气
	 * @param cityName cityName
	 * @return 预报天气
	 */
	LastDaysWeather daysWeather(String cityName)  throws ApiException;
	
	/**
	 * 天气接口
	 * @param province province
	 * @param city city
	 * @param district district
	 * @return 天气
	 */
	List<BaiduWeatherList> baiduWeather(String province, String city, String district)
			throws ApiException;

	/**
	 * 获取最新版本信息
	 * @param versionStr versionStr
	 * @return
	 */
	UpdataInfo getAppVersion(String versionStr) throws ApiException;

	/**
	 * 保存反馈信息
	 * @param feedBackId feedBackId
	 * @param content content
	 * @param contact contact
	 * @param type type
	 */
	void feedBack(String feedBackId, String content, String contact,
				  String type)  throws ApiException;

}
