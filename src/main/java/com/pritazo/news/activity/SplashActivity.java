/*
 * Runs the launch screen. On create it starts location and logs the device in. It also requests a
 * promotional picture for an area and, for a user with a stored area, requests that area's channel
 * groups. Every reply goes through one remote callback that routes it by command id. The picture
 * reply sets the pacing: a loaded picture shows a countdown, and startup begins near its end, on
 * skip, or when the ad page returns; otherwise startup begins after a short delay. Startup opens
 * the guide on the first run of a version code, or else the main screen.
 */
package com.pritazo.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.AreaPicVo;
import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ServiceInfoVo;
import cn.melrario.moment.vo.UserInfoVo;

import com.baidu.location.BDLocation;
import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.bean.AreaInfo;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.bean.SysConfig;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.database.AreaInfoManager;
import com.pritazo.news.database.DatabaseHelper;
import com.pritazo.news.database.NewsChannelManager;
import com.pritazo.news.database.SysConfigManager;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.ChannelInfoByGroupServiceV3;
import com.pritazo.news.net.api.ChannelInfoDownloadServiceV2;
import com.pritazo.news.net.api.ChannelInfoUploadServiceV2;
import com.pritazo.news.net.api.QueryAreaPicListService;
import com.pritazo.news.net.api.UpdateInitAreaService;
import com.pritazo.news.net.api.UserLoginServiceV2;
import com.pritazo.news.net.api.UserUpdateService;
import com.pritazo.news.support.utils.AppUtils;
import com.pritazo.news.support.utils.DeviceUtils;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.NetUtils;
import com.pritazo.news.support.utils.PicassoUtils;
import com.pritazo.news.support.utils.SPUtils;
import com.pritazo.news.support.utils.ShortcutUtils;
import com.pritazo.news.support.utils.T;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 启动页：用户登录、定位、推广图片展示，之后跳转到引导页或主页面。
 */
public class SplashActivity extends BaseFragmentActivity {
  private static final String TAG = "SplashActivity";

  /**
   * Prefix for the preference key VERSION + version code that records whether this build has run;
   * version code 12 gives the key "version12".
   */
  private static final String VERSION = "version";
  private View mSkipLayout;
  private TextView mSkipSecond;
  private View mSkipSecondImg;
  private View mSkipLine;
  private View mSkipDescr;

  /**
   * Login result kept after a successful USER_LOGIN_V2 reply; its area code may be replaced by a
   * pending one before it is stored.
   */
  private UserInfoVo mUserInfoVo;
  /**
   * City, then the county when one is found, appended by the location listener on each usable
   * reply.
   */
  private List<AreaInfo> mDefaultLocalArea = new ArrayList<AreaInfo>();
  /**
   * Area code for a first-time user, used in checkUserInfo and uploaded by initNewUserInfo;
   * checkUserInfo falls back to AREA_CODE_CHANGSHA while it is null or empty.
   */
  private String mAreaCode = null;

  /**
   * Full address text from the last non-empty location reply, uploaded before the ';' in
   * initNewUserInfo.
   */
  private String mAreaName = null;

  /**
   * Helper taken when the activity is constructed; several methods fetch it again from AppContext
   * instead.
   */
  private DatabaseHelper mHelper = AppContext.getInstance().getDatabaseHelper();

  /**
   * True on the first launch of this version code; set in onCreate by initFirstRunFlag and read by
   * initStartupProcess.
   */
  private boolean mOpenGuide = false;
  private boolean mIsStartup = false;

  private CountDownTimer mTimer;

  /**
   * Stays NORMAL for returning users; initChannelInfo remaps area channels, stores the voice area
   * and uploads channels only for the other two values.
   */
  private USER_TYPE mUserType = USER_TYPE.NORMAL;

  private ImageView mAdImg;

  /**
   * Runs the delayed shortcut re-creation after a first run.
   */
  Handler iconHandler = new Handler();

  /**
   * NEW_USER is set by checkUserInfo, and REINSTALL_USER is set after the guide when a stored user
   * already has an area.
   */
  public static enum USER_TYPE {
    NEW_USER, REINSTALL_USER, NORMAL
  }

  /**
   * One callback shared by every request this screen sends. Each init step registers it again
   * before invoking a request. Replies are dispatched by command id to a handler that casts to the
   * matching service type, and any other command is ignored.
   */
  private RemoteCallback mRemoteCallback = new RemoteCallback() {
    @Override
    public void onRemoteCallback(int cmd, BaseRemoteInterface interfaceBase) {
      switch (cmd) {
        case NetCommand.GET_NEWS_CHANNEL_LIST_BY_GROUP_V3: {
          initChannelInfo((ChannelInfoByGroupServiceV3) interfaceBase);
          L.i(TAG, "initChannelInfo was done");
          break;
        }
        case NetCommand.USER_LOGIN_V2: {
          handleUserInfo((UserLoginServiceV2) interfaceBase);
          break;
        }
        case NetCommand.UPLOAD_USER_CHANNEL_LIST_V2:
          handleUploadUserChannelList(interfaceBase);
          break;
        case NetCommand.DOWNLOAD_USER_CHANNEL_LIST_V2: {
          handleDownloadUserChannelList((ChannelInfoDownloadServiceV2) interfaceBase);
          break;
        }
        case NetCommand.QUERY_AREA_PIC_LIST: {
          handleAreaPicList((QueryAreaPicListService) interfaceBase);
          break;
        }
        default:
          break;
      }
    }
  };

  /**
   * Only logs a failed upload; a success needs no further work here.
   */
  private void handleUploadUserChannelList(BaseRemoteInterface service) {
    if (!service.isOperationSuccess()) {
      L.e("upload user channel list failed.");
      return;
    }
  }

  /**
   * Only logs a failure; the downloaded list is not read here.
   */
  private void handleDownloadUserChannelList(
      ChannelInfoDownloadServiceV2 service) {
    if (!service.isOperationSuccess()) {
      L.e("download user channel list failed.");
      return;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 全屏展示
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_splash);

    // Requests the launcher shortcut for this activity on every launch.
    ShortcutUtils.addShortcut(AppContext.getInstance(), SplashActivity.class);

    // 判断是否有可用网络
    if (!NetUtils.isConnected(AppContext.getInstance())) {
      // Only warns; the remote calls below are still sent and startup still proceeds.
      T.showShort(
          AppContext.getInstance(),
          getResources()
              .getString(R.string.network_error));
    }

    JPushInterface.init(this);

    // Must run before any startup path can fire, since initStartupProcess reads the mOpenGuide
    // this sets.
    initFirstRunFlag();

    // 初始化百度位置数据
    initLocation();

    // Binds the countdown views before the picture reply can reach showSkipLayout, and keeps them
    // hidden until a picture loads.
    initSkipLayout();

    // 初始化用户数据
    initUserData();

    // Binds mAdImg before sending the picture request, so the reply handler can load into it.
    initAdPicList();

    initChannelDataWithUser();

  }

  private void initSkipLayout() {
    mSkipLayout = findViewById(R.id.skip_layout);
    mSkipSecond = (TextView) findViewById(R.id.skip_tip);
    mSkipSecondImg = findViewById(R.id.skip_second_img);
    mSkipLine = findViewById(R.id.skip_separator_line);
    mSkipDescr = findViewById(R.id.skip_descr);
    mSkipLayout.setVisibility(View.GONE);
  }

  /**
   * Used when skipping is not allowed: hides the separator and skip text and clears the seconds
   * icon's right margin so only the count remains.
   */
  private void showOnlySkipSeconds() {
    mSkipLine.setVisibility(View.GONE);
    mSkipDescr.setVisibility(View.GONE);

    RelativeLayout.LayoutParams param =
        (RelativeLayout.LayoutParams) mSkipSecondImg.getLayoutParams();
    param.rightMargin = 0;
    mSkipSecondImg.requestLayout();
  }

  /**
   * Starts the countdown for a loaded ad picture. skip equal to 1 lets a tap skip; null or any
   * other value shows only the seconds. delay is the wait in seconds and must be non-null, because
   * it is unboxed below.
   */
  private void showSkipLayout(Integer skip, final String adUrl, Integer delay) {
    boolean showSkip = false;

    // A null flag leaves showSkip false.
    if (null != skip) {
      if (1 == skip.intValue()) {
        showSkip = true;
      } else {
        showSkip = false;
      }
    }

    mSkipLayout.setVisibility(View.VISIBLE);

    if (!showSkip) {
      showOnlySkipSeconds();
    } else {
      mSkipLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          long start = System.currentTimeMillis();
          if (null != mTimer) {
            mTimer.cancel();
          }
          // Cancelling the timer first stops onTick and onFinish from starting a second startup
          // after the skip, and mIsStartup keeps the skip from starting one that a tick already
          // started.
          if (false == mIsStartup) {
            mIsStartup = true;
            initStartupProcess(0);
          }
          long end = System.currentTimeMillis();
          L.e("initStartupProcess:" + (end - start));
          L.i("skip splash screen");
        }
      });
    }

    // The ad is clickable only with a non-empty link. Its page opens with request
    // REQUEST_CODE_OPEN_AD, and onActivityResult continues startup from there.
    if ((null != adUrl) && !TextUtils.isEmpty(adUrl)) {
      // Opens the link in the web view with the keys that page reads: the URL wrapped in a
      // ServiceInfoVo under "news_detail", an external-URL activity type, and a link marker.
      mAdImg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Hides and cancels the countdown so it cannot start the main screen while the ad page
          // is open.
          mSkipLayout.setVisibility(View.GONE);
          if (null != mTimer)
            mTimer.cancel();
          Bundle bundle = new Bundle();
          ServiceInfoVo service = new ServiceInfoVo();
          service.setServiceUrl(adUrl);
          bundle.putSerializable("news_detail", service);
          bundle.putString("activity_type", "activity_news_external_url");
          bundle.putBoolean("is_news_link", true);
          IntentSelector.openActivity(SplashActivity.this,
              WebViewActivity.class, bundle,
              Constant.REQUEST_CODE_OPEN_AD,
              IntentSelector.JUMP_TRANSLATEE_TOLEFT);

        }
      });
    }

    // Shows the full delay at once, before the first tick arrives.
    mSkipSecond.setText("" + delay);
    // Runs one second longer than delay with one-second ticks, so startup can begin on the tick
    // that reports 1 instead of waiting for onFinish. For delay 3 the timer runs 4000 ms, and a
    // tick with 1500 ms left computes 1500 / 1000 = 1 and starts startup.
    mTimer =
        new CountDownTimer((1 + delay.intValue()) * 1000, 1000) {
          @Override
          public void onTick(long millisUntilFinished) {
            int second = (int) (millisUntilFinished / 1000);
            mSkipSecond.setText("" + second);
            if ((1 == second) && (false == mIsStartup)) {
              mIsStartup = true;
              initStartupProcess(0);
            }
          }

          @Override
          public void onFinish() {
            // Fallback for when no tick reported exactly 1.
            if (false == mIsStartup) {
              mIsStartup = true;
              initStartupProcess(0);
            }

            mSkipSecond.setText("0");
            mSkipLayout.setVisibility(View.GONE);
          }
        };
    mTimer.start();
  }

  /**
   * Reads a per-version-code preference that defaults to true, so the first launch of each version
   * code sees true, opens the guide and stores false at once; later launches of the same build
   * skip this block.
   */
  private void initFirstRunFlag() {
    int versionCode = AppUtils.getVersionCode(SplashActivity.this);
    mOpenGuide =
        (Boolean) SPUtils.get(AppContext.getInstance(), VERSION + versionCode,
            true);
    if (mOpenGuide) {
      SPUtils.put(AppContext.getInstance(), VERSION + versionCode, false);

      // 重新创建快捷图标
      ShortcutUtils.removeShortcut(AppContext.getInstance(),
          SplashActivity.class);
      SPUtils.put(this, "moment_shortcut", false);
      // Adds the shortcut back 3000 ms after removing it, through the main-thread handler.
      iconHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          ShortcutUtils.addShortcut(AppContext.getInstance(),
              SplashActivity.class);
        }
      }, 3000);
    }
  }

  /**
   * Requests pictures for the registered user's stored area, or for HUNAN_AREA_CODE when there is
   * no registered user or the area is empty; the reply decides when startup begins.
   */
  private void initAdPicList() {
    mAdImg = (ImageView) findViewById(R.id.ad_img);

    String areaCode = Constant.HUNAN_AREA_CODE;
    if (UserManager.getInstance(mHelper).isRegister()) {
      User user = UserManager.getInstance(mHelper).getUserInfo();
      String userAreaCode = user.getAreaCode();
      if ((null != userAreaCode) && !TextUtils.isEmpty(userAreaCode)) {
        areaCode = userAreaCode;
      }
    }
    setOnRemoteCallBack(mRemoteCallback);
    invokeRemoteInterface(new QueryAreaPicListService(areaCode));
  }

  /**
   * 初始化位置数据
   */
  private void initLocation() {
    // The listener is set before the client starts so the first reply reaches it.
    AppContext.getInstance().setLocationListener(mLocationListener);
    AppContext.getInstance().startLocationClient();
  }

  private AppContext.BaiduLocationListener mLocationListener =
      new AppContext.BaiduLocationListener() {
        @Override
        public void onReceiveLocation(String addr) {
          // A null or empty address stops location and leaves mAreaName, mAreaCode and
          // mDefaultLocalArea unchanged.
          if (null == addr || TextUtils.isEmpty(addr)) {
            AppContext.getInstance().stopLocationClient();
            return;
          }

          mAreaName = addr;

          String city = null;
          String county = null;

          // 从地址中解析出市和区/县
          int index1 = addr.indexOf("省");
          // Takes the text between 省 and the next 市 as the city. The county is the text after
          // that, up to and including the first 区, or else 县, or else a second 市. For example,
          // 湖南省长沙市岳麓区 gives city 长沙 and county 岳麓区. Without 省, or without a 市 after it, both stay
          // null.
          if (-1 == index1) {
          } else {
            int index2 = addr.indexOf("市", index1 + 1);
            if (-1 == index2) {
            } else {
              city = addr.substring(index1 + 1, index2);
              int index3 = addr.indexOf("区", index2 + 1);
              if (-1 != index3) {
                county = addr.substring(index2 + 1, index3 + 1);
              } else {
                index3 = addr.indexOf("县", index2 + 1);
                if (-1 != index3) {
                  county = addr.substring(index2 + 1, index3 + 1);
                } else {
                  index3 = addr.indexOf("市", index2 + 1);
                  if (-1 != index3) {
                    county = addr.substring(index2 + 1, index3 + 1);
                  }
                }
              }
            }
          }

          AreaInfo areaCity = null;
          AreaInfo areaCounty = null;

          if (null != city) {
            // Finds the city by name, then lists its counties by the city's code.
            areaCity =
                AreaInfoManager.getInstance(AppContext.getInstance())
                    .getAreaByName(city, true);
            if (null != areaCity) {
              List<AreaInfo> countyList =
                  AreaInfoManager.getInstance(AppContext.getInstance())
                      .getCounty(areaCity.getAreaCode());
              if ((null != countyList) && !countyList.isEmpty()) {
                if (null != county) {
                  // First tries an exact match on the parsed county, which still ends with its
                  // marker.
                  boolean matchCounty = false; 
                  for (AreaInfo item : countyList) {
                    if (county.equals(item.getArea())) {
                      matchCounty = true;

                      areaCounty = item;
                      break;
                    }
                  }

                  if (!matchCounty) {
                    // Then retries without the last character, so a parsed 岳麓区 can match a stored
                    // 岳麓.
                    String name = county.substring(0, county.length() - 1);
                    for (AreaInfo item : countyList) {
                      if (name.equals(item.getArea())) {
                        areaCounty = item;
                        break;
                      }
                    }

                  }
                }

                // Falls back to the city's first county when no county was parsed or none matched.
                if (null == areaCounty) {
                  areaCounty = countyList.get(0);
                }
              }
            }
          }

          // Records the city, then the county if present; here mAreaCode takes the county code
          // over the city code before the default is applied below.
          if (null != areaCity) {
            mDefaultLocalArea.add(areaCity);
            mAreaCode = areaCity.getAreaCode();
            if (null != areaCounty) {
              mAreaCode = areaCounty.getAreaCode();
              mDefaultLocalArea.add(areaCounty);
            }
          }

          // 固定使用默认区域码
          mAreaCode = Constant.HUNAN_AREA_CODE;
          // Stops location after one usable reply.
          AppContext.getInstance().stopLocationClient();

        }

        @Override
        public void onReceivLocation(BDLocation location) {
        }
      };


  /**
   * 连接服务端
   */
  public void initChannelDataWithUser() {
    String areaCode = null;
    User user =
        UserManager.getInstance(AppContext.getInstance().getDatabaseHelper())
            .getUserInfo();
    if (null != user) {
      areaCode = user.getAreaCode();
    }

    // 首次安装时，不在此处初始化频道，在获取到用户区域信息之后，根据信息初始化频道信息
    if ((null != areaCode) && !TextUtils.isEmpty(areaCode)) {
      initChannelData(areaCode);
    }
  }

  /**
   * Requests channel groups for areaCode; the reply reaches initChannelInfo through
   * mRemoteCallback.
   */
  private void initChannelData(String areaCode) {
    setOnRemoteCallBack(mRemoteCallback);
    invokeRemoteInterface(new ChannelInfoByGroupServiceV3(areaCode));
  }

  /**
   * Logs the device in with an id, the OS name, version name, model, OS release, manifest channel
   * number and phone number; analytics records a "login" event afterwards.
   */
  public void initUserData() {
    setOnRemoteCallBack(mRemoteCallback);

    TelephonyManager tm =
        (TelephonyManager) this
            .getSystemService(Context.TELEPHONY_SERVICE);
    // May return null or an empty string, which the check below covers.
    String guid = tm.getDeviceId();

    // Without a device id, the stored user's guid is reused; a random UUID is created only when no
    // user is stored yet.
    if ((null == guid) || (0 >= guid.length())) {
      User user =
          UserManager.getInstance(mHelper).getUserInfo();
      if (null == user) {
        guid = UUID.randomUUID().toString();
      } else {
        guid = user.getGuid();
      }
    }
    L.d("guid: " + guid);
    String osType = "android";
    String appVersion = AppUtils.getVersionName(this);
    String model = Build.MODEL;
    String version = Build.VERSION.RELEASE;
    // getChannelId gives -1 when the metadata cannot be read, which is sent as "-1".
    String channelId = Integer.valueOf(getChannelId()).toString();
    String phone = DeviceUtils.getPhoneNumber(this);
    // Logs mAreaCode, which the location reply may not have set yet at this point.
    L.i("areaCode:" + mAreaCode);
    invokeRemoteInterface(new UserLoginServiceV2(guid, osType, appVersion,
        model, version, channelId, phone));
    MobclickAgent.onEvent(this, "login");
  }

  /**
   * Stores areaCode as the valid "voice_code" system setting; called after an area is chosen and
   * after channels are remapped for new or reinstalling users.
   */
  private void updateVoiceArea(String areaCode) {
    SysConfig sysconfig = new SysConfig();
    sysconfig.setCfgCode("voice_code");
    sysconfig.setCfgValue(areaCode);
    sysconfig.setFlag(Constant.FLAG_VALID);
    DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper();
    SysConfigManager.getInstance(helper).insertSysConfig(sysconfig);
  }

  /**
   * Stores the login result only when no user is registered on this device. When Config holds a
   * pending area code (checkUserInfo writes one), that code is copied into the result. The pending
   * code is then cleared to "", and the change is sent with UserUpdateService before the user is
   * stored locally. A failed login or a null result changes nothing.
   */
  private void handleUserInfo(UserLoginServiceV2 userLoginService) {
    if (!userLoginService.isOperationSuccess()) {
      L.e("handleUserInfo, user login failed");
      return;
    }
    mUserInfoVo = userLoginService.getResult();
    if (null ==  mUserInfoVo) {
      return;
    }

    DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper();
    boolean isRegister = UserManager.getInstance(helper).isRegister();
    String userAreaCode = Config.getInstance().getUserAreaCode();
    L.e("UserLoginServiceV2, success");
    if (!isRegister) {
      if ((null != userAreaCode) && !TextUtils.isEmpty(userAreaCode)) {
        mUserInfoVo.setAreaCode(userAreaCode);
        Config.getInstance().updateUserAreaCode("");
        L.e("UserLoginServiceV2, clear user area code");

        invokeRemoteInterface(new UserUpdateService(mUserInfoVo));
      }
      UserManager.getInstance(helper).insertUserInfo(mUserInfoVo);
    }
  }

  /**
   * A failed call, an empty list or an empty URL starts startup after 500 ms with no countdown.
   * Only the first picture is used. If the image loads, the countdown begins with that picture's
   * skip flag, link and wait; if loading fails, startup begins at once.
   */
  private void handleAreaPicList(QueryAreaPicListService service) {
    if (!service.isOperationSuccess()) {
      L.e("获取推广图片失败");

      initStartupProcess(500);
      return;
    }

    List<AreaPicVo> picList = service.getResult();
    if ((null == picList) || picList.isEmpty()) {
      L.e("推广图片列表为空");

      initStartupProcess(500);
      return;
    }

    final AreaPicVo pic = picList.get(0);
    String imgUrl = pic.getPicUrl();

    if ((null == imgUrl) || TextUtils.isEmpty(imgUrl)) {
      L.e("推广图片imgUrl为空");

      initStartupProcess(500);
      return;
    }

    imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
    PicassoUtils.loadImage(this, mAdImg, imgUrl, -1, -1,
        new com.squareup.picasso.Callback() {
          @Override
          public void onError() {
            initStartupProcess(0);
          }

          @Override
          public void onSuccess() {
            showSkipLayout(pic.getIsSkip(), pic.getHttpUri(),
                pic.getWaitTime());
          }
        });

  }

  /**
   * The guide, opened with request REQUEST_CODE_OPEN_GUIDE, takes priority over the user check.
   * The delay applies on both paths.
   */
  private void initStartupProcess(int delayInMilliSecond) {
    // mHandler is declared in the base activity; after the guide, onActivityResult continues
    // startup itself.
    if (mOpenGuide) {
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          IntentSelector.openActivity(SplashActivity.this,
              GuideActivity.class, null,
              Constant.REQUEST_CODE_OPEN_GUIDE,
              IntentSelector.JUMP_TRANSLATEE_TOLEFT);
        }
      }, delayInMilliSecond);
    } else {
      checkUserInfo(delayInMilliSecond);
    }
  }

  /**
   * Both branches open the main screen after the delay; they differ only in the new-user
   * bookkeeping.
   */
  private void checkUserInfo(int delayInMilliSecond) {
    User user =
        UserManager.getInstance(AppContext.getInstance().getDatabaseHelper())
            .getUserInfo();

    String areaCode = Config.getInstance().getUserAreaCode();

    // Reduces to: a stored user with a non-empty area code, or a non-empty pending area code in
    // Config.
    if (((null != user)
        && (null == user || (null != user.getAreaCode()) && !TextUtils
            .isEmpty(user.getAreaCode())))
        || ((null != areaCode) && !TextUtils.isEmpty(areaCode))) {
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          jumpToMainActivity();
        }
      }, delayInMilliSecond);
    } else {
      // A first-time user is marked NEW_USER and a pending area code is saved. AREA_CODE_CHANGSHA
      // is used when no location code was set.
      mUserType = USER_TYPE.NEW_USER;
      if ((null == mAreaCode) || TextUtils.isEmpty(mAreaCode)) {
        mAreaCode = Constant.AREA_CODE_CHANGSHA;
      }
      // 更新user_area
      Config.getInstance().updateUserAreaCode(mAreaCode);
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          jumpToMainActivity();
        }
      }, delayInMilliSecond);
    }
  }

  /**
   * Rewrites the stored area channels for areaCode and saves them in one update, returning the
   * manager's result. City-length channels take the chosen city's code and name. Longer ones are
   * marked invalid unless a county was chosen; then they take the county's code and name and are
   * marked selected again.
   */
  public boolean updateAreaChannelInfo(String areaCode) {
    boolean isCountrySelected = false;
    String sCityCode = "";
    String sCountryCode = "";
    // A code of up to CITY_AREA_CODE_LENGTH characters is taken as a city. A longer one is taken
    // as a county whose first CITY_AREA_CODE_LENGTH characters are its city. For example,
    // "1018001" or the default "1018" is a city only, while a 10-character code also sets the
    // county.
    if (Constant.CITY_AREA_CODE_LENGTH >= areaCode.length()) {
      sCityCode = areaCode;
    } else {
      isCountrySelected = true;
      sCityCode = areaCode.substring(0, Constant.CITY_AREA_CODE_LENGTH);
      sCountryCode = areaCode;
    }

    // The list and each channel's area code are dereferenced, so neither may be null.
    List<NewsChannel> channelList =
        NewsChannelManager.getInstance(mHelper).getAreaChannelList();

    List<NewsChannel> updateChannelList = new ArrayList<NewsChannel>();
    for (int i = 0; i < channelList.size(); i++) {
      NewsChannel newschannel = channelList.get(i);

      // Channels with codes of up to CITY_AREA_CODE_LENGTH characters (a city, or "1018") are
      // moved to the selected city. All other channels are area channels.
      if (Constant.CITY_AREA_CODE_LENGTH >= newschannel.getAreaCode().length()) {
        newschannel.setAreaCode(sCityCode);
        newschannel.setName(AreaInfoManager.getInstance(this).getNameByCode(
            sCityCode));
        updateChannelList.add(newschannel);
      } else {
        // 存在区域频道，需要设置本地频道状态，以删除区域频道
        newschannel.setmStatus(Integer
            .valueOf(Constant.NEWS_CHANNEL_STATUS_INVALID));
        if (isCountrySelected) {
          newschannel.setAreaCode(sCountryCode);
          newschannel.setName(AreaInfoManager.getInstance(this).getNameByCode(
              sCountryCode));

          // 最新区域，状态恢复
          newschannel.setmStatus(Integer
              .valueOf(Constant.NEWS_CHANNEL_STATUS_SELECTED));
        }
        updateChannelList.add(newschannel);
      }
    }

    return NewsChannelManager.getInstance(mHelper).updateChannelInfo(
        updateChannelList);
  }

  /**
   * Only RESULT_OK results are handled. REQUEST_CODE_OPEN_AD comes back from the ad web page,
   * CHANNEL_AREA_REQUEST from area subscription and REQUEST_CODE_OPEN_GUIDE from the guide.
   */
  @Override
  public void onActivityResult(int request_code, int result_code, Intent intent) {
    super.onActivityResult(request_code, result_code, intent);
    if (Activity.RESULT_OK == result_code) {
      if (Constant.REQUEST_CODE_OPEN_AD == request_code) {
        initStartupProcess(0);
      } else if (Constant.CHANNEL_AREA_REQUEST == request_code) {
        // Area subscription returns the chosen code under "AREA_CODE"; intent must be non-null on
        // this path.
        initNewUserInfo(intent.getStringExtra("AREA_CODE"));
      } else if (Constant.REQUEST_CODE_OPEN_GUIDE == request_code) {
        //// 第一次打开APP
        User user =
            UserManager.getInstance(
                AppContext.getInstance().getDatabaseHelper()).getUserInfo();
        // With no stored area, the guide is followed by the usual user check. Otherwise the device
        // is treated as a reinstall: the voice area is filled only if unset, channels are
        // requested, and the main screen opens without waiting for that reply.
        if ((null == user) || (null == user.getAreaCode())
            || TextUtils.isEmpty(user.getAreaCode())) {
          checkUserInfo(0);
        } else {
          mUserType = USER_TYPE.REINSTALL_USER;
          if (null == Config.getInstance().getVoiceAreaCode()) {
            Config.getInstance().insertVoiceAreaCode(user.getAreaCode());
          }
          initChannelData(user.getAreaCode());
          jumpToMainActivity();
        }

      }
    }
  }

  /**
   * Uploads "name;code" built from the location fields, leaving either side empty when null;
   * address A with code 1018 gives "A;1018". The areaCode argument feeds only the voice setting,
   * then the main screen opens.
   */
  private void initNewUserInfo(String areaCode) {
    // 转接口，上传区域信息
    StringBuffer mArea = new StringBuffer();
    if (null != mAreaName) {
      mArea.append(mAreaName);
    }
    mArea.append(";");
    if (null != mAreaCode) {
      mArea.append(mAreaCode);
    }
    invokeRemoteInterface(new UpdateInitAreaService(mArea.toString()));
    updateVoiceArea(areaCode);
    jumpToMainActivity();
  }

  /**
   * Posts to the UI thread so it can be called from any thread. It opens the main screen with
   * request code 0 and finishes this one, and that finish also stops location.
   */
  private void jumpToMainActivity() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        long start = System.currentTimeMillis();
        IntentSelector.openActivity(SplashActivity.this,
            MainActivityWithFragment.class, null, 0,
            IntentSelector.JUMP_TRANSLATEE_TOLEFT);
        SplashActivity.this.finish();
        long end = System.currentTimeMillis();
        L.e("jumpToMainActivity:" + (end - start));
      }
    });
  }

  /**
   * Opens area subscription in first-run mode; its RESULT_OK reply carries "AREA_CODE" and
   * continues in initNewUserInfo.
   */
  private void jumpToAreaSubscribeActivity() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Bundle bundle = new Bundle();
        bundle.putString("news_detail", "subscribe_choice");
        bundle.putBoolean("is_first_run", true);
        IntentSelector
            .openActivity(
                SplashActivity.this,
                AreaSubscribeActivity.class,
                bundle,
                Constant.CHANNEL_AREA_REQUEST,
                IntentSelector.JUMP_TRANSLATEE_TOLEFT);
      }
    });
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with onResume so the push SDK is told of this screen's pause and resume.
    JPushInterface.onPause(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    JPushInterface.onResume(this);
  }

  // 更新频道
  public void initChannelInfo(ChannelInfoByGroupServiceV3 channelInfoService) {
    if (false == channelInfoService.isOperationSuccess()) {
      L.e("initChannelInfo, ChannelInfoByGroupServiceV2 failed");
      return;
    }

    L.e(channelInfoService.toString());

    List<ChannelInfoVo> selectedList =
        channelInfoService
            .getSpecificChannel(1); // 已选频道列表
    List<ChannelInfoVo> optionalList =
        channelInfoService
            .getSpecificChannel(2); // 可选频道
    List<ChannelInfoVo> deletedList =
        channelInfoService
            .getSpecificChannel(3); // 已删除频道

    User user =
        UserManager.getInstance(AppContext.getInstance().getDatabaseHelper())
            .getUserInfo();
    // The groups are stored only when the local user has an area code; otherwise the reply is
    // dropped.
    if ((null == user) || (null == user.getAreaCode())
        || TextUtils.isEmpty(user.getAreaCode())) {
      L.e("initChannelInfo, user area code is empty");
      return;
    }

    NewsChannelManager.getInstance(mHelper).initChannelInfoByGroupV3(
        selectedList, optionalList, deletedList);

    // Only new or reinstalling users get their area channels remapped, the voice area stored and
    // the selected channels uploaded, in that order, because the upload reads the channels just
    // written.
    if (USER_TYPE.NORMAL != mUserType) {
      updateAreaChannelInfo(user.getAreaCode());
      updateVoiceArea(user.getAreaCode());

      uploadChannelInfo();
    }
  }

  @Override
  public void finish() {
    // Passes 0, 0 to the base class finish, then stops location, so every exit through finish
    // releases the location client.
    super.finish(0, 0);
    AppContext.getInstance().stopLocationClient();
  }

  /**
   * Not calling super keeps the splash on screen until startup leaves it.
   */
  @Override
  public void onBackPressed() {
    // 点击返回键，无任何响应
  }

  /**
   * 返回当前程序渠道号
   */
  public int getChannelId() {
    // Reads the integer MOMENT_CHANNEL from application metadata, giving 10002 when the key is
    // missing. It returns -1 when the package info cannot be read or the metaData bundle is null,
    // because the resulting NullPointerException is caught.
    int channelId = -1;
    try {
      PackageManager pm = this.getPackageManager();
      ApplicationInfo app =
          pm.getApplicationInfo(this.getPackageName(),
              PackageManager.GET_META_DATA);
      channelId = app.metaData.getInt("MOMENT_CHANNEL", 10002);
      L.i("");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (NullPointerException e) {
      e.printStackTrace();
    }

    return channelId;
  }

  /**
   * Sends every selected channel with the stored user's id. Returns true only when a request was
   * sent, which needs a stored user and at least one selected channel; the reply only logs a
   * failure.
   */
  private boolean uploadChannelInfo() {
    boolean rtn = false;

    User user = UserManager.getInstance(mHelper).getUserInfo();
    if (null != user) {
      List<NewsChannel> channelList =
          NewsChannelManager.getInstance(mHelper).getChannelList(
              Constant.NEWS_CHANNEL_STATUS_SELECTED);
      if ((null != channelList) && !channelList.isEmpty()) {
        List<UserChannel> selectedUserChannels = new LinkedList<UserChannel>();
        for (int i = 0; i < channelList.size(); i++) {
          NewsChannel channel = channelList.get(i);
          UserChannel userChannel = new UserChannel();
          userChannel.setAreaCode(channel.getAreaCode());
          userChannel.setChannelId(channel.getId());
          userChannel.setChannelName(channel.getName());
          userChannel.setUserId(Integer.valueOf(user.getUserId()));
          selectedUserChannels.add(userChannel);
        }

        invokeRemoteInterface(new ChannelInfoUploadServiceV2(selectedUserChannels));

        rtn = true;
      }
    }
    return rtn;
  }

  @Override
  public void onDestroy() {
    // Cancelling stops a pending tick from starting startup after the activity is destroyed.
    if (null != mTimer) {
      mTimer.cancel();
      mTimer = null;
    }
    super.onDestroy();
  }
}
