/*
 * Sets up process-wide services when the app starts: the map SDK, a crash handler that reports and
 * kills the process, version info, the image loader, speech, and cloud push. It also holds state
 * that screens share. A static instance is exposed through getContext. Weakly held contexts are
 * kept per activity class in insertion order, and a list of activities can be finished together.
 * Static fields hold screen size, red-dot state and flags.
 */
package com.nornelio.client.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.activity.MainActivity;
import com.nornelio.client.mobile.activity.NewMainActivity;
import com.nornelio.client.mobile.manager.ScreenManager;
import com.nornelio.client.mobile.utils.DefaultExceptionHandler;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.RedDots;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * 
 * @Description:Application
 * 
 */
public class MainApp extends Application {

	public boolean m_bKeyRight = true;
	
	/**
	 * Assigned in onCreate. getContext returns null before then, and getImei fails before then.
	 */
	private static MainApp mInstance = null;
	
	/**
	 * Filled lazily by the first getImei call and reused after that.
	 */
	private static String imei; // 手机imei号码
	/**
	 * Overwritten on every getUuid call, so it only ever holds the latest value.
	 */
	private static String uuid;// 用户编号
	
	public static int screenWidth;
	public static int screenHeight;
	public static boolean isUpdate = false;
	public static RedDots dots = new RedDots(); //红点提示管理类
	public static boolean needBind = false;
	
	// 存放每个Activity上下文
	private final LinkedHashMap<Class<? extends BaseActivity>, WeakReference<Context>> contextObjects = new LinkedHashMap<Class<? extends BaseActivity>, WeakReference<Context>>();

	public String versionName;
	public int versionCode;

	// 默认的设置
	public DisplayImageOptions defaultOptions;
	// handler,提供方法外界调用.
	public Handler handler;
	/**
	 * saveActivity adds to this list without duplicates. finishActivity finishes every entry but
	 * leaves them in the list.
	 */
	public LinkedList<Activity> actList; // Activity 列表

	public boolean isMainActivityShow=false;

	@Override
	public void onCreate() {
		super.onCreate();
		actList = new LinkedList<Activity>();
		// Assigned before the crash handler is installed, so the handler's MainApp.getContext()
		// calls get this instance.
		mInstance = this;
		SDKInitializer.initialize(getApplicationContext());
		// On any uncaught exception it runs the base handling first. It then pops every screen
		// except MainActivity, reports the error to Umeng, and lets Umeng flush before the process
		// is killed.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				this) {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// 程序出错时候 友盟保存异常错误！！！
				super.uncaughtException(thread, ex);
				ScreenManager.getScreenManager().popAllActivityExceptOne(MainActivity.class);
				MobclickAgent.reportError(MainApp.getContext(), ex);
				MobclickAgent.onKillProcess(MainApp.getContext());
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});

		// 得到版本信息
		try {
			// If the package lookup throws, versionName stays null and versionCode stays 0.
			// Screens that print the version then show "null".
			String pkName = this.getPackageName();
			PackageInfo packageInfo = getPackageManager().getPackageInfo(pkName,
					0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 默认设置
		defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default)
				.showImageForEmptyUri(R.drawable.ic_default)
				.showImageOnFail(R.drawable.ic_default).cacheInMemory(true)
				.cacheOnDisk(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// The memory cache gets one eighth of the max heap, so a 128 MB heap gives a 16 MB LRU
		// cache. Loader threads run at priority 3, which is NORM_PRIORITY 5 minus 2. Only one
		// decoded size per image URI is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCache(
						new LruMemoryCache((int) (Runtime.getRuntime()
								.maxMemory() / 8)))
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.defaultDisplayImageOptions(defaultOptions)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).build();

		// ImageLoader throws if it is used before init, so this call must come before any screen
		// loads images.
		ImageLoader.getInstance().init(config);

		// 科大讯飞语音注册
		SpeechUtility.createUtility(getContext(), "appid=YOUR_IFLYTEK_APP_ID");
		

		AVOSCloud.initialize(this,"YOUR_AVOSCLOUD_APP_ID","YOUR_AVOSCLOUD_APP_KEY");
		// A push notification opens NewMainActivity unless another target is given.
		PushService.setDefaultPushCallback(this.getApplicationContext(), NewMainActivity.class);

	}

	

	/**
	 * 清除图片缓存
	 */
	public void clearImageCache() {
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void initEngineManager(Context context) {
	}

	public Handler getHandler() {
		return handler;

	}

	// 静态的Context.
	public static MainApp getContext() {
		return mInstance;
	}

	/**
	 * Walks the classes from the most recently inserted to the oldest. It returns the first
	 * context still alive and removes entries whose context was garbage collected along the way.
	 * The walk runs over a copy of the keys, because removing entries while iterating the map's
	 * own key set would throw. Example: with A, B, C inserted and C collected, C is removed and
	 * B's context is returned.
	 */
	public synchronized Context getLastContext() {
		Context currentContext = null;
		ArrayList<Class<? extends BaseActivity>> templList = new ArrayList<Class<? extends BaseActivity>>(contextObjects.keySet());
		ListIterator<Class<? extends BaseActivity>> li = templList.listIterator(templList.size());
		Class<? extends BaseActivity> currentKey = null;
		while (li.hasPrevious()) {
			currentKey = li.previous();
			WeakReference<Context> cwr = contextObjects.get(currentKey);
			if (cwr == null) {
				break;
			}
			currentContext = cwr.get();
			if (currentContext != null) {
				break;
			}
			contextObjects.remove(currentKey);
		}
		return currentContext;
	}

	/**
	 * Returns null when the class was never registered or its context was collected. A collected
	 * entry is also removed.
	 */
	public synchronized Context getActiveContext(Class<? extends BaseActivity> className) {
		Context currentContext = null;
		WeakReference<Context> cwr = contextObjects.get(className);
		if (cwr == null) {
			currentContext = null;
		} else {
			currentContext = cwr.get();
			if (currentContext == null) {
				contextObjects.remove(className);
			}
		}
		return currentContext;
	}

	public synchronized void setActiveContext(Class<? extends BaseActivity> className, Context context) {
		// Held weakly so the map does not keep a finished activity in memory. Re-putting an
		// existing class replaces the context but keeps that class's original place in the order.
		WeakReference<Context> cwr = new WeakReference<Context>(context);
		contextObjects.put(className, cwr);
	}

	public synchronized void resetActiveContext(Class<? extends BaseActivity> className) {
		contextObjects.remove(className);
	}


	/**
	 * Needs onCreate to have run, because it reads mInstance.
	 */
	public static String getImei() {
		if (imei == null) {
			TelephonyManager tm = (TelephonyManager) mInstance
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		}
		return imei;
	}

	public static String getUuid() {
		uuid = UCUtils.getInstance().getMcode();
		return uuid;
	}

	public void saveActivity(Activity activity) {
		// contains is a linear scan, and it stops the same activity from being added twice.
		if (!actList.contains(activity)) {
			actList.add(activity);
		}
	}

	public void finishActivity() {
		if(!QArrays.isEmpty(actList)){
			for (Activity act : actList) {
				act.finish();
			}
		}
	}
	
}
