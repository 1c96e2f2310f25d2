/*
 * Turns each blocking IApiService call into an asynchronous request. Every public request method
 * queues a Runnable on one shared worker pool, and that Runnable runs the service call with the
 * session token. The outcome goes back as an ApiResponse inside a Message, and ResponseHandler
 * unpacks it and calls the listener's onSuccess or onFail on the handler's thread, returning the
 * caller's tag unchanged. The token and user are restored from SharedPreferences at construction,
 * replaced by login and blanked by logout. Queued tasks read the token field only when they start
 * running.
 */
package com.cyrerix.cqx.api.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyrerix.cqx.RccApplication;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.api.IApiManager;
import com.cyrerix.cqx.api.IApiService;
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
import com.cyrerix.log.Logger;
import com.cyrerix.version.UpdataInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程执行类
 *
 */
public class ApiManagerImpl implements IApiManager {
	
	/**
	 * Shared by all instances; most worker catch blocks record the failure through it before
	 * forwarding the error to the listener.
	 */
	private static final Logger logger = Logger.getLog(ApiManagerImpl.class);
	
	//保存当前执行登陆操作后的token
	private String token = "";
	
	//保存当前执行登陆操作后的user号码
	private String user;
	
	//api服务
	private IApiService apiService = new ApiServiceImpl();
	
	//执行线程池
	private Executor executor =  new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	
	//主线程handler
	private Handler handler = new ResponseHandler(); 
	
	/**
	 * Keys in the "login_state" preferences file; changing either makes a previously saved session
	 * unreadable after an upgrade.
	 */
	private static final String CUR_TOKEN = "ApiManagerImpl.cur_token";
	private static final String CUR_USER = "ApiManagerImpl.cur_user";
	/**
	 * Obtained once in the constructor and written by login and logout; every request method reads
	 * the token from the field, not from here.
	 */
	private SharedPreferences sharedPreferences; 
	
	//返回处理类
	class ApiResponse{
		/**
		 * Only one outcome counts per instance. A non-null apiException routes the message to
		 * onFail; otherwise response, which may be null, goes to onSuccess.
		 */
		ApiException apiException;
		Object response;
		IApiListener apiListener;
		/**
		 * Caller-supplied map that comes back unchanged with either outcome.
		 */
		Map tag;
	}
	
	//主线程处理类
	class ResponseHandler extends Handler{
		
		/**
		 * Runs on the handler's looper thread and ignores any Message whose obj is not an
		 * ApiResponse. The listener here is never null, because every sentMessage call in this
		 * class is guarded by a null check and handleException checks before posting.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object object = msg.obj;//处理的消息对象
			
			if (object instanceof ApiResponse) {
				ApiResponse apiResponse = (ApiResponse)object;
				Map tag = apiResponse.tag;
				IApiListener apiListener = apiResponse.apiListener;
				Object muiltResponse = apiResponse.response;
				ApiException apiException = apiResponse.apiException;
				// Failure is decided only by apiException, so a service call that succeeds with a
				// null or void result still reaches onSuccess with a null response.
				if (apiException == null) {
					apiListener.onSuccess(tag, muiltResponse);//回调成功调用
				}else {
					apiListener.onFail(tag, apiException);//回调失败！
				}
			}
		}
	} 
	
	/**
	 * Requires RccApplication.context to be set before construction. It restores the saved session
	 * so that requests made after a restart carry the previous token without another login. When
	 * nothing has been saved, both values default to empty strings.
	 */
	public ApiManagerImpl() {
		//创建sharedPreference
		sharedPreferences = RccApplication.context.getSharedPreferences("login_state", Context.MODE_PRIVATE);
		Log.i("rcc_debug", "ApiManagerImpl..ApiManagerImpl()...sharedPreferences="+sharedPreferences);
		
		if(sharedPreferences!=null){
			//获取保存的数值
			token = sharedPreferences.getString(CUR_TOKEN, "");
			user = sharedPreferences.getString(CUR_USER, "");
		}
	}

	/**
	 * On success the new token is written to the field and to preferences before the listener is
	 * notified, so code in onSuccess can issue further requests that already use it. If the
	 * service call throws, token and user keep their previous values and the error goes to onFail.
	 */
	@Override
	public void login(final String user, final String password,final String mType, final String sysVersion,
			final String resolution,final String appVersion,final Map tag, final IApiListener apiListener) {
		// All requests share one pool fixed at three threads; further tasks wait in its unbounded
		// queue, so every call's listener gets its onSuccess or onFail. The 30-second keep-alive
		// has no effect because the core and maximum sizes are equal.
		executor.execute(new Runnable() {
			public void run() {
				try {
					//调用底层登陆
					LoginResponse response = apiService.login(user, password, mType,sysVersion,resolution,appVersion);
					// Assigned before the preference write, so tasks on other workers that start
					// from this point on see the new token even before it is persisted.
					token = response.getToken();
					ApiManagerImpl.this.user = user;
					// commit() writes synchronously; calling it on the worker keeps that disk
					// write off the handler's thread.
					SharedPreferences.Editor editor = sharedPreferences.edit();
					if(editor!=null){
						editor.putString(CUR_TOKEN, token);
						editor.putString(CUR_USER, user);
						editor.commit();
					}
					if (apiListener!=null) {
						// The listener receives the whole LoginResponse, not just the token.
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错",e);
					// Besides the logger, the exception message alone is echoed to logcat under
					// the "dev_trace" tag.
					Log.i("dev_trace", "ApiManagerImpl.java.......login()......e.msg = " + e.getMessage());
 					handleException(tag, apiListener, e);
				}
			}
		});
	}


	/**
	 * Unlike the other requests, this runs directly on the calling thread instead of the pool. The
	 * token and user are blanked in memory and in preferences before it returns, so any request
	 * that starts afterwards sends an empty token.
	 */
	@Override
	public void logout(String user, Map tag, IApiListener apiListener) {
		token = "";
		this.user = "";
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if(editor!=null){
			editor.putString(CUR_TOKEN, token);
			editor.putString(CUR_USER, this.user);
			editor.commit();
		}
	}

	/**
	 * Returns the in-memory token, which is empty when no session was saved or after logout.
	 */
	@Override
	public String token(String user) {
		return token;
	}

	/**
	 * Pattern for this and every request method below. The task is queued on the pool, the service
	 * is called inside run() with the token current at that moment, and the result is posted
	 * through sentMessage only when a listener was given. Any Exception, including an ApiException
	 * thrown by the service, goes to handleException.
	 */
	@Override
	public void gpsTrack(final Map tag, final IApiListener apiListener)  {
		executor.execute(new Runnable() {
			public void run() {
				try {
					AutoGpsInfo response = apiService.gpsTrack(token);
					if (apiListener!=null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错",e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}


	/**
	 * Forwards the two time-bound strings unchanged, with the token placed first; the list comes
	 * back as a raw Object that onSuccess must cast to List<AutoGpsInfo>.
	 */
	@Override
	public void gpsHistory(final String startGpsInfoAt,final String endGpsInfoAt,final Map tag,
			final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<AutoGpsInfo> response = apiService.gpsHistory(token,startGpsInfoAt,endGpsInfoAt);
					if (apiListener!=null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错",e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * The paging values off and length and the messageType filter are forwarded unchanged. Here
	 * the token is the last argument, unlike gpsHistory where it comes first.
	 */
	@Override
	public void messages(final int off, final int length,final String messageType, final Map tag,
			final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<RccMessage> response = apiService.messages(off, length, messageType, token);
					if (apiListener!=null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错",e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * The List is handed to the listener as a plain Object, so onSuccess must cast it back to
	 * List<ErrorCode>; a shared listener can tell requests apart only through the tag.
	 */
	@Override
	public void errorCodes(final Map tag,
			final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<ErrorCode> response = apiService.errorCodes(token);
					if (apiListener!=null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错",e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Same shape as errorCodes, but the result is a List<Drives>.
	 */
	@Override
	public void oilAnalyze(final Map tag,
			final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<Drives> response = apiService.oilAnalyze(token);
					if (apiListener!=null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错",e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * Delivers a single CarObd rather than a list.
	 */
	@Override
	public void obdInfo(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					CarObd response = apiService.obdInfo(token);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * Forwards both passwords without local checks; onSuccess receives the String the service
	 * returns.
	 */
	@Override
	public void modifyPwd(final String oldPwd, final String newPwd, final Map tag,
			final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					String response = apiService.modifyPwd(token, oldPwd, newPwd);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * The int result is autoboxed when passed to sentMessage, so the listener receives an Integer
	 * object.
	 */
	@Override
	public void addHidePlan(final Map tag,
			final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					int response = apiService.addHidePlan(token);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * The service returns nothing here, so success is reported with a null response; onSuccess
	 * must not dereference the result for this request.
	 */
	@Override
	public void cancelHidePlan(final int planId, final Map tag,
			final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					apiService.cancelHidePlan(token, planId);
					if (apiListener != null) {
						sentMessage(null, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Delivers the service's RemindResponse object unchanged.
	 */
	@Override
	public void remindService(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					RemindResponse response = apiService.remindService(token);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * The failure path here calls handleException and printStackTrace but not the logger; the
	 * three Update methods that follow handle errors the same way.
	 */
	@Override
	public void UpdateCurMileage(final String curMileage, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					apiService.UpdateCurMileage(token, curMileage);
					if (apiListener != null) {
						sentMessage(null, tag, apiListener);
					}
				} catch (Exception e) {
					handleException(tag, apiListener, e);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Forwards the date string and the int cycle after the token; success carries a null response.
	 */
	@Override
	public void UpdateYearlyInspection(final String lastYearlyInspectionDate, final int yearlyInspectionCycle, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					apiService.UpdateYearlyInspection(token, lastYearlyInspectionDate, yearlyInspectionCycle);
					if (apiListener != null) {
						sentMessage(null, tag, apiListener);
					}
				} catch (Exception e) {
					handleException(tag, apiListener, e);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Argument order after the token is mileage interval, time interval, last mileage, last date.
	 * The two ints and the two strings must stay in this order to match the service, because a
	 * swap within each pair would still compile.
	 */
	@Override
	public void UpdateMaintain(final int maintainMileageInterval, final int maintainTimeInterval, final String lastMaintainMileage, final String lastMaintainDate, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					apiService.UpdateMaintain(token, maintainMileageInterval, maintainTimeInterval, lastMaintainMileage, lastMaintainDate);
					if (apiListener != null) {
						sentMessage(null, tag, apiListener);
					}
				} catch (Exception e) {
					handleException(tag, apiListener, e);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Forwards the two date strings unchanged; success carries a null response.
	 */
	@Override
	public void UpdateInsurance(final String insuranceDate, final String insuranceEndDate, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					apiService.UpdateInsurance(token, insuranceDate, insuranceEndDate);
					if (apiListener != null) {
						sentMessage(null, tag, apiListener);
					}
				} catch (Exception e) {
					handleException(tag, apiListener, e);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Calls the service's healthInfo, not getHealthState. The boxed Integer result may itself be
	 * null, and onSuccess would then receive a null response.
	 */
	@Override
	public void healthService(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					Integer response = apiService.healthInfo(token);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	//处理错误发送消息到主线程
	private void handleException(Map tag,IApiListener apiListener, Exception e) {
		// Nothing is posted without a listener. Any non-ApiException is wrapped in a new
		// ApiException whose message is e.toString() and whose code is -3, so onFail always
		// receives an ApiException. For example, an IOException with message "timeout" arrives as
		// "java.io.IOException: timeout".
		if (apiListener!=null) {
			ApiResponse apiResponse = new ApiResponse();
			apiResponse.tag = tag;
			apiResponse.apiListener = apiListener;
			if (e instanceof ApiException) {
				apiResponse.apiException = (ApiException)e;
			}else {
				apiResponse.apiException = new ApiException(e.toString(), -3);
			}
			// Messages posted to one Handler are handled in posting order, but requests finishing
			// on different workers may post in any order.
			Message message = new Message();
			message.obj = apiResponse;
			handler.sendMessage(message);
		}
	}
	
	//发送一个消息到主线程
	private void sentMessage(Object muiltResponse, Map tag, IApiListener apiListener) {
		// Does no listener check of its own: every caller must check first, or handleMessage would
		// call onSuccess on null.
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.tag = tag;
		apiResponse.apiListener = apiListener;
		apiResponse.response = muiltResponse;
		Message message = new Message();
		message.obj = apiResponse;
		handler.sendMessage(message);
	}

	/**
	 * The int result reaches the listener boxed as an Integer.
	 */
	@Override
	public void getFenceStatus(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					int response = apiService.getFenceStatus(token);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * The radius is forwarded as given, with no range check here; success carries a null response.
	 */
	@Override
	public void issueFence(final int radius, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					apiService.issueFence(token, radius);
					if (apiListener != null) {
						sentMessage(null, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * Needs only the token; success carries a null response.
	 */
	@Override
	public void cancelFence(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					apiService.cancelFence(token);
					if (apiListener != null) {
						sentMessage(null, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Sends the version name without the session token, so it works before login; the listener
	 * receives an UpdataInfo.
	 */
	@Override
	public void getAppVersion(final String strVersionName, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					UpdataInfo appVersionObj = apiService.getAppVersion(strVersionName);
					if (apiListener != null) {
						sentMessage(appVersionObj, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Forwards city, license, motor and carBody after the token; the result is a List<Rules>.
	 */
	@Override
	public void illegalInfo(final String city, final String license, final String motor, final String carBody, final Map tag,	final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<Rules> response = apiService.illegalInfo(token, city, license, motor, carBody);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Sends no token, so it can run before any login.
	 */
	@Override
	public void cities(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<Cities> response = apiService.cities();
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * The catch block neither logs nor prints, so a failure surfaces only through onFail, and only
	 * when a listener was given.
	 */
	@Override
	public void bindBaiDuPushToken(final String baiduToken, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					apiService.baiDuPushToken(token, baiduToken);
					if (apiListener != null) {
						sentMessage(null, tag, apiListener);
					}
				} catch (Exception e) {
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * newsPage, pageCount and newsType are forwarded as ints, with the token last; the service
	 * method is named newsList.
	 */
	@Override
	public void getNewsList(final int newsPage, final int pageCount, final int newsType, final Map tag,
			final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<NewsList> response = apiService.newsList(newsPage, pageCount, newsType, token);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Calls the service's newsInfo with the id first and the token last.
	 */
	@Override
	public void getNewsDetails(final int newsId, final Map tag,
			final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					NewsDetails response = apiService.newsInfo(newsId, token);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * Calls newstops with the token; the result is a List<NewsTop>.
	 */
	@Override
	public void getNewsTop(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<NewsTop> response = apiService.newstops(token);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Calls newstype without the token.
	 */
	@Override
	public void getNewsType(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<NewsType> response = apiService.newstype();
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Forwards cmNum after the token; the result has the same AutoGpsInfo type as gpsTrack's.
	 */
	@Override
	public void getCarLocation(final String cmNum, final Map tag,final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					AutoGpsInfo response = apiService.getCarLocation(token, cmNum);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Forwards cmNum after the token; the result is a List<ErrInfo>.
	 */
	@Override
	public void getErrDetail(final String cmNum, final Map tag,	final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<ErrInfo> response = apiService.getErrDetail(token,cmNum);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Calls a separate service method from healthService, and delivers a HealthState object
	 * instead of an Integer.
	 */
	@Override
	public void getHealthState(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					HealthState response = apiService.getHealthState(token);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Delivers the InspectionState returned for the current token.
	 */
	@Override
	public void getInspectionState(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					InspectionState response = apiService.getInspectionState(token);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Uses no session token; location, output and ak are forwarded exactly as given.
	 */
	@Override
	public void getWeatherInfo(final String location, final String output, final String ak, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<BaiduWeatherList> response = apiService.baiduWeather(location,output,ak);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * Looks up by city alone, without the token; the result is a single DaysWthDetails.
	 */
	@Override
	public void getCurrWeather(final String city, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					DaysWthDetails response = apiService.currWeather(city);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Same inputs as getCurrWeather, but the result is a LastDaysWeather.
	 */
	@Override
	public void getDaysWeather(final String city, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					LastDaysWeather response = apiService.daysWeather(city);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Forwards the long push_config value unchanged; success carries a null response.
	 */
	@Override
	public void setPushConfig(final long push_config, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					apiService.setPushConfig(token,push_config);
					if (apiListener != null) {
						sentMessage(null, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * The long result is autoboxed, so the listener receives a Long object.
	 */
	@Override
	public void getPushConfig(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					long response = apiService.getPushConfig(token);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Calls the service's central method; the result is a CarStatus.
	 */
	@Override
	public void getCentralInfo(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					CarStatus response = apiService.central(token);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
		
	}

	/**
	 * Calls maintainItems with cmNum first and the token second, the reverse of the order used by
	 * getCarLocation and getErrDetail.
	 */
	@Override
	public void getMaintainCycle(final String cmNum, final Map tag,	final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<MaintainCycle> response = apiService.maintainItems(cmNum,token);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * The user parameter shadows the field, so the caller's argument is sent, not the stored login
	 * user. The returned String is what onSuccess receives.
	 */
	@Override
	public void getLocShareUrl(final double longitude, final double latitude,final String user, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					String response = apiService.getLocShareUrl(token,longitude,latitude,user);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Forwards sid after the token; success carries a null response.
	 */
	@Override
	public void startNavigation(final String sid, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					apiService.startNavigation(token,sid);
					if (apiListener != null) {
						sentMessage(null, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * Sends no token.
	 */
	@Override
	public void getGoodsCategories(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<GoodsParent> response = apiService.goodsCategories();
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * Returns the same List<GoodsParent> type as getGoodsCategories, so a listener shared by both
	 * can tell them apart only by the tag.
	 */
	@Override
	public void getGoodsBrands(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<GoodsParent> response = apiService.goodsBrands();
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * Sends no token; the result is a List<GoodsShowcaseList>.
	 */
	@Override
	public void getGoodsShowcaseList(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<GoodsShowcaseList> response = apiService.showcaseLists();
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * The paging ints are forwarded after the token, as with the goods searches below.
	 */
	@Override
	public void getGoodsTimeLineList(final int newsPage, final int pageCount, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<GoodsShowcaseList> response = apiService.timeLineList(token, newsPage, pageCount);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * Forwards the keyword unchanged along with the paging values.
	 */
	@Override
	public void goodsKeywordSearch(final String keyWord, final int newsPage, final int pageCount, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<GoodsShowcaseList> response = apiService.keywordList(token, keyWord, newsPage, pageCount);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * Logs entry to logcat under "dev_trace" on the worker thread before calling the service.
	 */
	@Override
	public void goodsCategorySearch(final String categoryId, final int newsPage, final int pageCount, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					Log.i("dev_trace","ApiManagerImpl.java.....goodsCategorySearch().....enter");
					List<GoodsShowcaseList> response = apiService.categoryList(token, categoryId, newsPage, pageCount);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * Same shape as goodsCategorySearch, but filtered by brandId.
	 */
	@Override
	public void goodsBrandSearch(final String brandId, final int newsPage, final int pageCount, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<GoodsShowcaseList> response = apiService.brandList(token, brandId, newsPage, pageCount);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * goodsRead is called with the id only and no token, unlike memGoodsLike and memGoodsUnLike.
	 */
	@Override
	public void memGoodsRead(final int goodsId, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					apiService.goodsRead(goodsId);
					if (apiListener != null) {
						sentMessage(null, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * Sends the token and goodsId; success carries a null response.
	 */
	@Override
	public void memGoodsLike(final int goodsId, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					apiService.goodsLike(token, goodsId);
					if (apiListener != null) {
						sentMessage(null, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * Counterpart of memGoodsLike, with the same arguments and a null response on success.
	 */
	@Override
	public void memGoodsUnLike(final int goodsId, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					apiService.goodsUnLike(token, goodsId);
					if (apiListener != null) {
						sentMessage(null, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * Delivers the list from goodsMyLike, which is selected by the token alone.
	 */
	@Override
	public void getGoodsMyLike(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					List<GoodsShowcaseList> response = apiService.goodsMyLike(token);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
		
	}
	
	/**
	 * Forwards content, contract and brand after the token; success carries a null response.
	 */
	@Override
	public void feedBack(final String content, final String contract, final String brand,
			final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					apiService.feedBack(token, content, contract, brand);
					if (apiListener != null) {
						sentMessage(null, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}
	
	/**
	 * Sends no token; the result is a List<CarBrand>.
	 */
	@Override
	public void GetCarBrandList(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
 					List<CarBrand> response = apiService.carBrandList();
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * The int brandId is the only argument; no token is sent.
	 */
	@Override
	public void GetCarSeriesList(final int brandId, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
 					List<CarSeries> response = apiService.carSeriesList(brandId);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * The int seriesId is the only argument; no token is sent.
	 */
	@Override
	public void GetCarSubSeriesList(final int seriesId, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
 					List<CarSubSeries> response = apiService.carSubSeriesList(seriesId);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Delivers the CarUserInfo returned for the current token.
	 */
	@Override
	public void getUserInfo(final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					CarUserInfo response = apiService.getCarUserInfo(token);
					if (apiListener != null) {
						sentMessage(response, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
	}

	/**
	 * Forwards twenty profile fields by position, with the token last. All of them except the int
	 * gender are Strings, so swapping any two here or in the service signature compiles silently
	 * and sends values to the wrong fields. Success carries a null response.
	 */
	@Override
	public void updateUserInfo(final String fullName, final String birthday, final String workComp, final String jobs,
			final String mobPhone, final String email, final String fax, final int gender, final String addr,
			final String postCode, final String idCardNum, final String brandSeries, final String license,
			final String licenseDate, final String carColor, final String motorNum, final String carBodyNum,
			final String carOutput, final String deviceSerialNumber, final String simNum, final Map tag, final IApiListener apiListener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					apiService.userInfo(fullName, birthday, workComp, jobs, mobPhone, email, fax, gender, addr, postCode,
							idCardNum, brandSeries, license, licenseDate, carColor, motorNum, carBodyNum, carOutput, deviceSerialNumber, simNum, token);
					if (apiListener != null) {
						sentMessage(null, tag, apiListener);
					}
				} catch (Exception e) {
					logger.e("API操作出错", e);
					handleException(tag, apiListener, e);
				}
			}
		});
		
	}


}
