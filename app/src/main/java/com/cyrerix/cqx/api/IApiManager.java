package com.cyrerix.cqx.api;

import java.util.Map;

public interface IApiManager {
    /**
     * 获取Token
     * @param params
     * @return
     */
    String token(String params);

    /**
     * 用户登录
     * @param phone
     * @param password
     * @param imei
     * @param model
     * @param version
     * @param channel
     * @param params
     * @param listener
     */
    void login(String phone, String password, String imei, String model, String version, String channel, Map params, IApiListener listener);

    /**
     *退出登录
     * @param token
     * @param params
     * @param listener
     */
    void logout(String token, Map params, IApiListener listener);

    /**
     *  获取用户信息
     * @param params
     * @param listener
     */
    void getUserInfo(Map params, IApiListener listener);

    /**
     *  修改用户信息
     * @param userName
     * @param nickName
     * @param realName
     * @param sex
     * @param birthday
     * @param idCard
     * @param mobile
     * @param age
     * @param province
     * @param city
     * @param district
     * @param address
     * @param postCode
     * @param email
     * @param qq
     * @param wechat
     * @param company
     * @param job
     * @param hobby
     * @param remark
     * @param params
     * @param listener
     */
    void updateUserInfo(String userName, String nickName, String realName, String sex, String birthday, String idCard, String mobile, int age, String province, String city, String district, String address, String postCode, String email, String qq, String wechat, String company, String job, String hobby, String remark, Map params, IApiListener listener);

    /**
     *修改密码
     * @param oldPassword
     * @param newPassword
     * @param params
     * @param listener
     */
    void modifyPwd(String oldPassword, String newPassword, Map params, IApiListener listener);

    /**
     * 获取新闻置顶列表
     * @param params
     * @param listener
     */
    void getNewsTop(Map params, IApiListener listener);

    /**
     * 获取新闻类别
     * @param params
     * @param listener
     */
    void getNewsType(Map params, IApiListener listener);

    /**
     * 获取新闻列表
     * @param newsType
     * @param page
     * @param pageSize
     * @param params
     * @param listener
     */
    void getNewsList(int newsType, int page, int pageSize, Map params, IApiListener listener);

    /**
     * 获取新闻详情
     * @param newsId
     * @param params
     * @param listener
     */
    void getNewsDetails(int newsId, Map params, IApiListener listener);

    /**
     * 获取消息列表
     * @param type
     * @param page
     * @param carId
     * @param params
     * @param listener
     */
    void messages(int type, int page, String carId , Map params, IApiListener listener);

    /**
     * 获取中控数据
     * @param params
     * @param listener
     */
    void getCentralInfo(Map params, IApiListener listener);

    /**
     * 获取汽车保养周期
     * @param params
     */
    void getMaintainCycle(String params, Map mapParams, IApiListener listener);

    /**
     * 汽车养车提醒修改
     * @param maintainCycleIndex
     * @param id
     * @param curRecordTime
     * @param curRecordMileage
     * @param params
     * @param listener
     */
    void UpdateMaintain(int maintainCycleIndex, int id, String curRecordTime, String curRecordMileage, Map params, IApiListener listener);

    /**
     * 年检周期
     * @param maintainCycleIndex
     * @param nextRecordTime
     * @param params
     * @param listener
     */
    void UpdateYearlyInspection(String maintainCycleIndex, int nextRecordTime, Map params, IApiListener listener);

    /**
     *保险周期
     * @param maintainCycleIndex
     * @param nextRecordTime
     * @param params
     * @param listener
     */
    void UpdateInsurance(String maintainCycleIndex, String nextRecordTime, Map params, IApiListener listener);

    /**
     * 更新当前里程
     * @param maintainCycleIndex
     * @param params
     * @param listener
     */
    void UpdateCurMileage(String maintainCycleIndex, Map params, IApiListener listener);


    /**
     * 获取当前位置天气
     * @param location
     * @param params
     * @param listener
     */
    void getCurrWeather(String location, Map params, IApiListener listener);


    /**
     * 获取两天天气
     * @param lal
     * @param params
     * @param listener
     */
    void getDaysWeather(String lal, Map params, IApiListener listener);

    /**
     *获取后台所有实用城市
     * @param params
     * @param listener
     */
    void cities (Map params, IApiListener listener);

    /**
     *获取百度天气获取后台城市再返回
     * @param province
     * @param city
     * @param district
     * @param params
     * @param listener
     */
    void getWeatherInfo(String province, String city, String district, Map params, IApiListener listener);

    /**
     * 查询汽车品牌列表
     * @param params
     * @param listener

     */
    void GetCarBrandList(Map params, IApiListener listener);

    /**
     * 车系列表
     * @param brandId
     * @param params
     * @param listener
     */
    void GetCarSeriesList(int brandId, Map params, IApiListener listener);

    /**
     * 子车系列表
     * @param seriesId
     * @param params
     * @param listener
     */
    void GetCarSubSeriesList(int seriesId, Map params, IApiListener listener);

    /**
     * 最新版本信息
     * @param params
     * @param listener
     */
    void getAppVersion(String params, Map mapParams, IApiListener listener);

    /**
     * 保存反馈信息
     * @param content
     * @param contact
     * @param type
     * @param params
     * @param listener
     */
    void feedBack(String content, String contact, String type, Map params, IApiListener listener);

    /**
     * 绑定百度推送通道
     * @param channelId
     * @param params
     * @param listener
     */
    void bindBaiDuPushToken(String channelId, Map params, IApiListener listener);

    /**
     * 启动导航
     * @param address
     * @param params
     * @param listener
     */
    void startNavigation(String address, Map params, IApiListener listener);

    /**
     * 获取推送配置
     * @param params
     * @param listener
     */
    void getPushConfig(Map params, IApiListener listener);

    /**
     * 设置推送配置
     * @param pushSettings
     * @param listener
     */
    void setPushConfig(long pushSettings, Map params, IApiListener listener);

    /**
     * 获取故障码列表
     * @param params
     * @param listener
     */
    void errorCodes(Map params, IApiListener listener);

    /**
     * 健康服务
     * @param params
     * @param listener
     */
    void healthService(Map params, IApiListener listener);

    /**
     * 养车提醒
     * @param params
     * @param listener
     */
    void remindService(Map params, IApiListener listener);

    /**
     * 获取OBD信息
     * @param params
     * @param listener
     */
    void obdInfo(Map params, IApiListener listener);

    /**
     * 耗油分析
     * @param params
     * @param listener
     */
    void oilAnalyze(Map params, IApiListener listener);

    /**
     * 获取车辆实时位置
     * @param params
     * @param listener
     */
    void getCarLocation(String params, Map mapparams, IApiListener listener);

    /**
     * 下发电子围栏
     * @param range
     * @param params
     * @param listener
     */
    void issueFence(int range, Map params, IApiListener listener);

    /**
     * 取消电子围栏
     * @param params
     * @param listener
     */
    void cancelFence(Map params, IApiListener listener);

    /**
     * 获取GPS轨迹
     * @param params
     * @param listener
     */
    void gpsTrack(Map params, IApiListener listener);

    /**
     * gps历史轨迹
     * @param startTime
     * @param endTime
     * @param mapParams
     * @param listener
     */
    void gpsHistory(String startTime, String endTime, Map mapParams, IApiListener listener);

    /**
     * 获取位置分享地址
     * @param lat
     * @param longitude
     * @param time
     * @param params
     * @param listener
     */
    void getLocShareUrl(double lat, double longitude,String time, Map params, IApiListener listener);

    /**
     *  获取故障详情
     * @param params
     * @param listener
     */
    void getErrDetail(String carNo, Map mapParams, IApiListener listener);

    /**
     * 管理端健康指数统计（HealthState）
     * @param mapParams
     * @param listener
     */
    void getHealthState(Map mapParams, IApiListener listener);

    /**
     * 管理端年审统计（InspectionState）
     * @param mapParams
     * @param listener
     */
    void getInspectionState(Map mapParams, IApiListener listener);

    /**
     * 违章查询
     * @param province
     * @param city
     * @param cardType
     * @param carNo
     * @param params
     * @param listener
     */
    void illegalInfo(String province, String city, String cardType, String carNo, Map params, IApiListener listener);

    /**
     * 收藏列表
     * @param params
     * @param listener
     */
    void getGoodsMyLike(Map params, IApiListener listener);

    /**
     * 添加收藏
     * @param def_id
     * @param params
     * @param listener
     */
    void memGoodsLike(int def_id, Map params, IApiListener listener);

    /**
     * 取消收藏
     * @param goods_id
     * @param params
     * @param listener
     */
    void memGoodsUnLike(int goods_id, Map params, IApiListener listener);

    /**
     * 主页展示
     * @param params
     * @param listener
     */
    void getGoodsShowcaseList(Map params, IApiListener listener);

    /**
     * 展览大类
     * @param params
     * @param listener
     */
    void getGoodsCategories(Map params, IApiListener listener);

    /**
     *展览品牌
     * @param params
     * @param listener
     */
    void getGoodsBrands(Map params, IApiListener listener);

    /**
     * 商品已读
     * @param goods_id
     * @param params
     * @param listener
     */
    void memGoodsRead(int goods_id, Map params, IApiListener listener);

    /**
     *关键字搜索
     * @param keyword
     * @param page
     * @param pagesize
     * @param params
     * @param listener
     */
    void goodsKeywordSearch(String keyword, int page, int pagesize, Map params, IApiListener listener);

    /**
     * 分类搜索
     * @param keyword
     * @param page
     * @param pagesize
     * @param params
     * @param listener
     */
    void goodsCategorySearch(String keyword, int page, int pagesize, Map params, IApiListener listener);

    /**
     * 品牌搜索
     * @param keyword
     * @param page
     * @param pagesize
     * @param params
     * @param listener
     */
    void goodsBrandSearch(String keyword, int page, int pagesize, Map params, IApiListener listener);

    /**
     * 商品时间线列表
     * @param page
     * @param pagesize
     * @param params
     * @param listener
     */
    void getGoodsTimeLineList(int page, int pagesize, Map params, IApiListener listener);

    /**
     * hidePlan is an int, as in IApiService.cancelHidePlan(mn, hidePlan), and
     * IApiService.addHidePlan returns an Integer.
     */
    void cancelHidePlan(int hidePlan, Map params, IApiListener listener);

    /**
     * This call takes only params and the listener; the service-level addHidePlan returns an
     * Integer.
     */
    void addHidePlan(Map params, IApiListener listener);

    /**
     * The service-level getFenceStatus returns a boxed Integer, not an int.
     */
    void getFenceStatus(Map params, IApiListener listener);




}
