/*
 * Shows a screen with two tabs. The download tab lists download tasks stored in the database,
 * split into an in-progress group and a finished group. The software tab lists installed
 * non-system apps, split into apps the server offers upgrades for and the rest. Both lists are
 * built on worker threads and handed back to the main thread through mHandler: message 3 shows the
 * download list, and message 2 carries on from the package scan into the upgrade request, whose
 * reply combingAppData merges. A listener registered with DownloadUtils keeps rows in mArrayList
 * in step with download events, matching them by download URL. A broadcast receiver applies
 * package installs, package removals and download deletions to the lists, branching on tabChoice.
 */
package com.zenvinor.gamecenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.gamecenter.adapter.ManagerDownloadExpandableListAdapter;
import com.zenvinor.gamecenter.adapter.ManagerSoftExpandableListAdapter;
import com.zenvinor.gamecenter.base.GameFragmentBase;
import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.bean.BaseListBean;
import com.zenvinor.gamecenter.bean.DownloadInfo;
import com.zenvinor.gamecenter.bean.LocalAppBean;
import com.zenvinor.gamecenter.bean.UpdateAppBean;
import com.zenvinor.gamecenter.database.DBAdapter;
import com.zenvinor.gamecenter.databridge.ManagerDataBridge;
import com.zenvinor.gamecenter.download.DownLoadListener;
import com.zenvinor.gamecenter.download.DownloadUtils;
import com.zenvinor.gamecenter.utils.AppStateUtil;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter.view.DefaultDialogBuilder;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.LogMessage;
import com.zenvinor.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.HttpResponseException;

//管理
public class ManagerActivity extends GameFragmentBase implements View.OnClickListener{
	
	/**
	 * One fixed id is used both to cancel and to post the upgrade notification, so each new
	 * notification replaces the last one.
	 */
	public static final int mNotificationId = 100;
	/**
	 * 1 means the download tab is showing and 2 the software tab; the broadcast receiver branches
	 * on this value.
	 */
	private int tabChoice = 1;
	//刷新标志
	private boolean isRrefresh = false;
	//下载管理
	private Button btnMenu;
	private TextView txtDownlaodManger,txtSoftManger,txtNoData;
	private ProgressBar progressBar;
	private ExpandableListView listviewDownload;
	private ManagerDownloadExpandableListAdapter mDownloadExpandableListAdapter;
	/**
	 * These placeholder titles are replaced by localized strings in getRefreshData before any
	 * adapter is built from them.
	 */
	private String[] group = {"Downloading","Downloaded installation package"};
	/**所有下载app列表*/
	private static ArrayList<DownloadInfo> mDownloadInfos;
	/**download over table */
	private static ArrayList<DownloadInfo> overArrayList;
	/**所有列表信息集合*/
	private ArrayList<ArrayList<DownloadInfo>> mArrayList = new ArrayList<ArrayList<DownloadInfo>>();
	/**
	 * Kept from onCreateView because both adapters are created later, after the data has loaded.
	 */
	private LayoutInflater mInflater;
	/**
	 * Reused buffers for the comma-joined package names and version codes; getUpgradeData empties
	 * both before each request.
	 */
	private StringBuffer packageName = new StringBuffer();
	private StringBuffer version = new StringBuffer();
	private DefaultDialogBuilder ib;
	/**
	 * Static, so every instance shares it. It is assigned on the worker thread in getRefreshData
	 * and used later by downloadFinish to write finished states.
	 */
	private static DBAdapter mDbAdapter;
	private RelativeLayout relManagerSoft;
	private ExpandableListView expandableListViewSoft;
	//expandableListView组内成员的数据池
	private String[] groupSoft = {"Update","Local"};
	private View expandView;
	private ManagerSoftExpandableListAdapter managerSoftExpandableListAdapter;
	/**all localappinfos*/
	private ArrayList<ArrayList<LocalAppBean>> alLists = new ArrayList<ArrayList<LocalAppBean>>();
	/**app descripeBean*/
	private ArrayList<LocalAppBean> localAppInfos = new ArrayList<LocalAppBean>();
	/**updateAppinfos*/
	private ArrayList<LocalAppBean> updateAppInfos = new ArrayList<LocalAppBean>();
	/**
	 * Read only by checkDownloadTaskState, to look up the stored state of a download URL.
	 */
	private DBAdapter mAdapter;
	/**notification*/
	private NotificationManager mNotificationManager=null;
	private Notification mNotification=null; 
	/**
	 * Download URLs checked by checkDownloadTaskState; a task recorded as downloading whose URL is
	 * not in this list is reported as paused.
	 */
	private LinkedList<String> downloadLinkedList;
	/**current downloading apps*/
	private int currentDownloadingSize = 0;
	
	/**
	 * The download listener is added here and removed in onDestroy, so it outlives any single
	 * view. That is why its callbacks check that the adapter exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(getActivity(), "Page_id","管理");
		DownloadUtils.addDownLoadListener(mDownLoadListener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		DownloadUtils.removeDownLoadListener(mDownLoadListener);
	}
	
	/**
	 * Acts on the one-shot "soft_manager" preference: when it is set, this switches to the
	 * software tab and clears the flag so the next call does nothing. It touches view fields, so
	 * it must run after onCreateView has bound them.
	 */
	public void refreshChoiceFlag() {
		if (mSharedPreferences.getBoolean("soft_manager", false)) {
			tabChoice = 2;
			txtDownlaodManger.setSelected(false);
			txtSoftManger.setSelected(true);
			relManagerSoft.setVisibility(View.VISIBLE);
			listviewDownload.setVisibility(View.GONE);
			expandableListViewSoft.setVisibility(View.VISIBLE);
			mSharedPreferences.edit().putBoolean("soft_manager", false).commit();
			initPageData();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_manager, null);
		mInflater = inflater;
		findViewById(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//注册监听
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme("package");
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
		IntentFilter download_delete = new IntentFilter();
		download_delete.addAction("android.intent.action.DownloadDelete");
		getActivity().registerReceiver(mBroadcastReceiver,download_delete);
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onActivityCreated registers the receiver again with the next view.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * Binds the views and selects the download tab at the start. Tapping a child row in either
	 * list shows or hides the row's linBootom panel and records the choice in that row's isShow
	 * field. The method ends by starting the load of the download list.
	 */
	public void findViewById(View view) {
		btnMenu = (Button) view.findViewById(R.id.btnMenu);
		txtDownlaodManger = (TextView) view.findViewById(R.id.txtDownlaodManger);
		txtSoftManger = (TextView) view.findViewById(R.id.txtSoftManger);
		txtDownlaodManger.setOnClickListener(this);
		txtSoftManger.setOnClickListener(this);
		relManagerSoft = (RelativeLayout) view.findViewById(R.id.relManagerSoft);
		txtDownlaodManger.setSelected(true);
		txtDownlaodManger.setVisibility(View.VISIBLE);
		txtSoftManger.setSelected(false);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		listviewDownload = (ExpandableListView) view.findViewById(R.id.listviewDownload);
		txtNoData = (TextView) view.findViewById(R.id.txtNoData);
		btnMenu.setOnClickListener(this);
		listviewDownload.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Returning true consumes the click, so the list does not also run its default
				// child-click handling.
				View view = v.findViewById(R.id.linBootom);
				if (view.getVisibility()==View.GONE) {
					view.setVisibility(View.VISIBLE);
					mArrayList.get(groupPosition).get(childPosition).isShow = true;
				}else {
					view.setVisibility(View.GONE);
					mArrayList.get(groupPosition).get(childPosition).isShow = false;
				}
				return true;
			}
		});
		expandableListViewSoft = (ExpandableListView) view.findViewById(R.id.expandableListViewSoft);
		expandableListViewSoft.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				View linBootm = v.findViewById(R.id.linBootom);
				if (linBootm.getVisibility()==View.VISIBLE) {
					alLists.get(groupPosition).get(childPosition).isShow = false;
					linBootm.setVisibility(View.GONE);
				}else {
					alLists.get(groupPosition).get(childPosition).isShow = true;
					linBootm.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		getRefreshData();
	}
	
	/**
	 * eventClick
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		//download--------------------------
		int vieId = v.getId();
		// These stay -1 when the click did not come from a download row; only the branch below
		// reads them.
		int groupPosition = -1,childPosition = -1;
		DownloadInfo downloadInfo = null;
		// Row buttons carry the group position as their default tag and the child position under
		// the key R.id.btnCancleDownload (download list) or R.id.btnMoveToSd (soft list).
		// The update rows' detail button carries the soft list's key instead.
		boolean softDetail = vieId==R.id.btnLookDetail&&v.getTag(R.id.btnMoveToSd)!=null;
		// For example, the detail button on a download row has no tag under R.id.btnMoveToSd, so
		// softDetail is false and its positions are read as a download row. The same button on an
		// update row takes the software branch below.
		if ((vieId==R.id.btnLookDetail&&!softDetail)||vieId==R.id.btnCancleDownload||vieId==R.id.btnDownloadState) {
			groupPosition = (Integer)v.getTag();
			childPosition = (Integer)v.getTag(R.id.btnCancleDownload);
			downloadInfo = mDownloadExpandableListAdapter.child.get(groupPosition).get(childPosition);
		}
		//localAppManager
		int netType = 0,position = 0,childPositionSoft = 0;
		String packageName = null;
		if (vieId==R.id.btnCancleUpgrade||vieId==R.id.btnMoveToSd||vieId==R.id.linUpgrade||vieId==R.id.btnUnInstallDownload||softDetail) {
			netType = NetworkUtils.getNetworkState(BaseApplication.mContext);
			position = (Integer)v.getTag();
			childPositionSoft = (Integer)v.getTag(R.id.btnMoveToSd);
			packageName = alLists.get(position).get(childPositionSoft).pachagename;
		}
		switch (vieId) {
		// Sends a custom broadcast action and does nothing else; whatever receives it handles the
		// menu.
		case R.id.btnMenu:
			//open leftView
			Intent mintent = new Intent();
			mintent.setAction("android.intent.action.Home_Close_Open");
			getActivity().sendBroadcast(mintent);
			break;
		//change download back
		case R.id.txtDownlaodManger:
			tabChoice = 1;
			relManagerSoft.setVisibility(View.GONE);
			listviewDownload.setVisibility(View.VISIBLE);
			expandableListViewSoft.setVisibility(View.GONE);
			txtDownlaodManger.setSelected(true);
			txtSoftManger.setSelected(false);
			break;
		// initPageData reloads the software lists only when alLists is still empty, so switching
		// back to this tab reuses the earlier result.
		case R.id.txtSoftManger:
			tabChoice = 2;
			relManagerSoft.setVisibility(View.VISIBLE);
			listviewDownload.setVisibility(View.GONE);
			expandableListViewSoft.setVisibility(View.VISIBLE);
			initPageData();
			txtDownlaodManger.setSelected(false);
			txtSoftManger.setSelected(true);
			break;
		case R.id.btnDownloadState:
			progressDownloadState(groupPosition,childPosition,downloadInfo);
			break;
		/**go detail*/
		case R.id.btnLookDetail:
			if (softDetail) {
				startActivity(new Intent(BaseApplication.mContext, DetailActivity.class).putExtra("app_id", String.valueOf(alLists.get(position).get(childPositionSoft).id)));
				break;
			}
			// An app_id containing "code" gets an error toast in place of the detail screen.
			if(downloadInfo.app_id.contains("code")){
				Toast.makeText(BaseApplication.mContext, getString(R.string.download_go_detail_id_error), Toast.LENGTH_SHORT).show();
			}else{
				String appid = downloadInfo.app_id;
				if (appid!=null&&appid.length()>0) {
					Intent mIntent = new Intent();
					mIntent.putExtra("app_id", appid);
					mIntent.putExtra("detail_downlaod_state", downloadInfo.download_state);
					// The percent is cast so that the extra is stored as a long rather than an
					// int.
					mIntent.putExtra("detail_download_percent", (long)downloadInfo.appcurrentpercent);
					mIntent.putExtra("detail_downloaded_app_size", downloadInfo.downloadSize);
					mIntent.putExtra("detail_downlaod_app_total_size", downloadInfo.totalSize);
					mIntent.setClass(BaseApplication.mContext, DetailActivity.class);
					startActivity(mIntent);
				}
			}
			break;
		//取消下载
		case R.id.btnCancleDownload:
			cancleDownlaod(groupPosition,childPosition,downloadInfo);
			break;
			//update
		case R.id.linUpgrade:
			ManagerDataBridge.resultCode = 1;
			LocalAppBean appInfoBean = alLists.get(position).get(childPositionSoft);
			// State 3 installs the already downloaded file. States 2, 4, 5 and 8 start an upgrade:
			// with no network a toast is shown, on Wi-Fi it starts at once, and on any other
			// connection a confirmation dialog is shown first.
			if (appInfoBean.getApp_state()==AppBean.STATE_INSTALLED) {
				String fileName = BusinessUtils.getFileNameFromUrl(appInfoBean.getFlashurl());
				String fileDir = DownloadUtils.getDownloadPath();
				BusinessUtils.installApk(getActivity(), fileDir+fileName);
			}else if (appInfoBean.getApp_state()==AppBean.STATE_NOMAL||appInfoBean.getApp_state()==AppBean.STATE_PAUSE||appInfoBean.getApp_state()==AppBean.STATE_ERROR_URL||appInfoBean.getApp_state()==AppBean.STATE_UPDTAE) {
				// The "wifi_set_key" preference defaults to true, so on a mobile connection the
				// user is asked to confirm unless that preference has been turned off.
				if (netType == NetworkUtils.TYPE_WIFI||netType== NetworkUtils.TYPE_NO) {
					if (netType== NetworkUtils.TYPE_NO) {
						Toast.makeText(BaseApplication.mContext, getString(R.string.toast_message_1), Toast.LENGTH_SHORT).show();
					}else {
						startUpgradeOne(position, childPositionSoft);
					}
				}else if (mSharedPreferences.getBoolean("wifi_set_key", true)) {
					show3GDialog(position, childPositionSoft, 1);
				}else {
					startUpgradeOne(position, childPositionSoft);
				}
			}
			break;
			//cancel upgrade
		case R.id.btnCancleUpgrade:
			// Removes the row only from the list in memory; nothing is written to storage here.
			alLists.get(position).remove(childPositionSoft);
			managerSoftExpandableListAdapter.notifyDataSetChanged();
			break;
			//move to sd
		case R.id.btnMoveToSd:
			BusinessUtils.showInstalledAppDetails(getActivity(), packageName);
			break;
		case R.id.btnUnInstallDownload:
			// ACTION_DELETE with a package: URI asks the system to show its uninstall screen for
			// that package.
			Uri packageURI = Uri.parse("package:"+packageName);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
			uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(uninstallIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs on a worker thread. When DownloadUtils reports no running tasks, every stored task not
	 * in the error state is set to paused, both in memory and in the database, because none of
	 * them can still be downloading. Group 0 is the list from getAllDownloadTask(null) and group 1
	 * the list from getAllDownloadTask(true). Message 3 then brings setAdapterData onto the main
	 * thread after 300 ms.
	 */
	private void getRefreshData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mDbAdapter = DBAdapter.getInstance(BaseApplication.mContext,0);
				mDownloadInfos = mDbAdapter.getAllDownloadTask(null);
				int currentDownlaodTaskSize = DownloadUtils.getDownloadCount();
				for (int i = 0,length=mDownloadInfos.size(); i < length; i++) {
					// The task count is read once before the loop, so either every row is checked
					// here or none is.
					if (currentDownlaodTaskSize==0) {
						if (mDownloadInfos.get(i).download_state!=AppBean.STATE_ERROR_URL) {
							mDownloadInfos.get(i).download_state = AppBean.STATE_PAUSE;
							mDbAdapter.updateDownloadState(mDownloadInfos.get(i).appDownloadUrl, AppBean.STATE_PAUSE);
						}else {
							if (mDownloadInfos.get(i).download_state==AppBean.STATE_WAITING) {//failed
								mDownloadInfos.get(i).download_state = AppBean.STATE_PAUSE;
								mDbAdapter.updateDownloadState(mDownloadInfos.get(i).appDownloadUrl, AppBean.STATE_PAUSE);
							}
						}
					}
				}
				overArrayList = mDbAdapter.getAllDownloadTask(true);
				mArrayList.clear();
				mArrayList.add(mDownloadInfos);
				mArrayList.add(overArrayList);
				// getString needs the fragment to be attached to its activity while this thread
				// runs.
				group = new String[]{getString(R.string.txt_downmanager_In),getString(R.string.txt_downmanager_have)};
				mHandler.sendEmptyMessageDelayed(3, 300);
			}
		}).start();
	}
	
	/**
	 * Reuses the adapter unless the list view is new. Each group that has rows is expanded, and
	 * empty groups stay collapsed. The loop indexes mArrayList by group.length, so mArrayList must
	 * hold at least as many lists as there are titles.
	 */
	private void setAdapterData() {
		// A new view's list has no adapter yet, even when an earlier view's adapter exists.
		if (mDownloadExpandableListAdapter == null || listviewDownload.getExpandableListAdapter() == null) {
			mDownloadExpandableListAdapter = new ManagerDownloadExpandableListAdapter(group, mArrayList, this,mInflater);
			listviewDownload.setAdapter(mDownloadExpandableListAdapter);
		}else {
			mDownloadExpandableListAdapter.notifyDataSetChanged();
		}
		progressBar.setVisibility(View.GONE);
		if (mArrayList.size()>0) {
			txtNoData.setVisibility(View.GONE);
			listviewDownload.setVisibility(View.VISIBLE);
		}else {
			txtNoData.setVisibility(View.VISIBLE);
			listviewDownload.setVisibility(View.VISIBLE);
		}
		int grouuplength = group.length;
		for (int i = 0; i < grouuplength; i++) {
			if (mArrayList.get(i).size()>0) {
				listviewDownload.expandGroup(i);
			}
		}
		isRrefresh = false;
		progressBar.setVisibility(View.GONE);
	}
	
	//ParentManager
	//----------------------------ParentManager inner--------------------
	
	/**
	 * initsoftManager
	 */
	public void initPageData() {
		progressBar.setVisibility(View.VISIBLE);
		new CountDownTimer(2000,1000) {
			@Override
			public void onTick(long millisUntilFinished) {}
			@Override
			public void onFinish() {
				if (alLists.size()==0) {
					getDataFromServer();
				}else {
					progressBar.setVisibility(View.GONE);
				}
			}
		}.start();
		
	}
	
	/**
	 * getDataFromServer 
	 */
	public void getDataFromServer() {
		// Scans the installed packages on a worker thread and fills localAppInfos with a
		// LocalAppBean for each one: label, package name, version name, version code, install
		// location and icon. Message 2 then continues on the main thread in initData.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LocalAppBean localApp = null;
				// A scan after a failed update check starts over.
				localAppInfos.clear();
				List<PackageInfo> packages = BaseApplication.mContext.getPackageManager().getInstalledPackages(0); 
				for(int i=0;i<packages.size();i++) { 
					PackageInfo packageInfo = packages.get(i); 
					localApp =new LocalAppBean(); 
					localApp.title = packageInfo.applicationInfo.loadLabel(BaseApplication.mContext.getPackageManager()).toString(); 
					localApp.pachagename = packageInfo.packageName; 
					localApp.versionname = packageInfo.versionName; 
					// The version code is stored as a string because getUpgradeData joins it into
					// the request text.
					localApp.version = packageInfo.versionCode+""; 
					//判断app位置
					if (isInstallOnSDCard(packageInfo.packageName)) {
						localApp.setInstallLocation(LocalAppBean.LOCATION_SDCARD);
					} else {
						localApp.setInstallLocation(LocalAppBean.LOCATION_INTERNAL);
					}
					localApp.drawableIcon = packageInfo.applicationInfo.loadIcon(BaseApplication.mContext.getPackageManager()); 
					// Apps with FLAG_SYSTEM cleared are the user-installed ones; only these are
					// listed.
					if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ) { 
						localAppInfos.add(localApp);
					} 
				}
				mHandler.sendEmptyMessage(2);
			}
		}).start();
	}
	
	//inner progress
	private void initData() {
		if (NetworkUtils.getNetworkState(BaseApplication.mContext)==NetworkUtils.TYPE_NO) {//no network
			groupSoft = new String[]{getString(R.string.txt_softmanager_local)};
			alLists.add(localAppInfos);
			managerSoftExpandableListAdapter = new ManagerSoftExpandableListAdapter(groupSoft, alLists, this,mInflater);
			expandableListViewSoft.setAdapter(managerSoftExpandableListAdapter);
			for (int i = 0; i < groupSoft.length; i++) {
				expandableListViewSoft.expandGroup(i);
			}
			progressBar.setVisibility(View.GONE);
			return;
		}
		if (isVisible()) {
			getUpgradeData();
		}
	}
	
	//判断app的位置
	private boolean isInstallOnSDCard(String packageName) {
		boolean result = false;
		PackageManager packageManager = BaseApplication.mContext.getPackageManager();
		try {
			ApplicationInfo appInfo = packageManager
					.getApplicationInfo(packageName, 0);
			if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.FROYO
					&& (appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
				result = true;
				return result;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}
	
	/**
	 * Builds two parallel comma-separated lists in scan order. For example, apps a with version
	 * code 3 and b with version code 7 give "a,b" and "3,7". These are posted to the upgrade URL.
	 * A successful reply is parsed as a BaseListBean of UpdateAppBean and merged; onStart and
	 * onFinish show and hide the progress bar around the request.
	 */
	private void getUpgradeData() {
		//get versionCode upgradeData
		packageName.setLength(0);
		version.setLength(0);
		for (int i = 0,length=localAppInfos.size(); i < length; i++) {
			LocalAppBean localApp = localAppInfos.get(i);
			if (i==0) {
				packageName.append(localApp.pachagename);
				version.append(localApp.version);
			}else {
				packageName.append(",").append(localApp.pachagename);
				version.append(",").append(localApp.version);
			}
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = RequestParamesUtil.getRequestParams(BaseApplication.mContext, R.string.app_yx_upgrade_server_url, packageName.toString(), version.toString());
		client.post(getString(R.string.app_yx_upgrade_server_url), requestParams, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				progressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				progressBar.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Gson gson = new Gson();
				BaseListBean<UpdateAppBean> listBean = gson.fromJson(content, new TypeToken<BaseListBean<UpdateAppBean>>() {}.getType());
				combingAppData(listBean.getItems());
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A ConnectException shows a network error toast and an HttpResponseException
				// shows a server error toast. Anything else shows the response content as it came.
				if( error instanceof ConnectException){
					Toast.makeText(BaseApplication.mContext, R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
				}else if( error instanceof HttpResponseException){
					Toast.makeText(BaseApplication.mContext, R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(BaseApplication.mContext, content, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 
	 * @param updateList
	 */
	private void combingAppData(List<UpdateAppBean> updateList) {
		updateAppInfos.clear();
		if (updateList!=null&&updateList.size()>0) {
			String  packageName = null,localPackagerName = null;
			int length = updateList.size(),j;
			UpdateAppBean upgradeApp = null;
			LocalAppBean itemAppInfo = null;
			// For each server entry, the local app with the same package is given the server id,
			// version, version name, download url and icon. It is then moved from the local list to the
			// update list, so each app appears in exactly one group.
			for (int i = 0; i < length; i++) {//服务器
				upgradeApp = updateList.get(i);
				packageName = upgradeApp.getPachagename();
				// The loop runs backward and stops right after the removal, so removing index j
				// never shifts an element it still has to visit.
				for (j = localAppInfos.size()-1; j>=0; j--) {//本地
					itemAppInfo = localAppInfos.get(j);
					localPackagerName = itemAppInfo.pachagename;
					if (packageName.equals(localPackagerName)) {
						itemAppInfo.id = upgradeApp.getId();
						itemAppInfo.version = upgradeApp.getVersion();
						itemAppInfo.versionname = upgradeApp.getVersionname();
						itemAppInfo.setFlashurl(upgradeApp.getFlashurl());
						itemAppInfo.setIcon(upgradeApp.getIcon());
						AppStateUtil.setState(itemAppInfo);
						if (!updateAppInfos.contains(itemAppInfo)) {
							updateAppInfos.add(itemAppInfo);
						}
						localAppInfos.remove(j);
						break;
					}
				}
			}
		}
		if (updateAppInfos.size()>0) {
			//update local
			groupSoft = new String[]{getString(R.string.txt_softmanager_update),getString(R.string.txt_softmanager_local)};
			alLists.add(updateAppInfos);
			alLists.add(localAppInfos);
		}else {
			//local
			groupSoft = new String[]{getString(R.string.txt_softmanager_local)};
			alLists.add(localAppInfos);
		}
		managerSoftExpandableListAdapter = new ManagerSoftExpandableListAdapter(groupSoft, alLists, this,mInflater);
		expandableListViewSoft.setAdapter(managerSoftExpandableListAdapter);
		for (int i = 0; i < groupSoft.length; i++) {
			expandableListViewSoft.expandGroup(i);
		}
		// The upgrade notification is posted only when the "notification_update" preference is
		// true.
		if (BusinessUtils.getSharedPreference(BaseApplication.mContext).getBoolean("notification_update", false)) {
			 showUpgradeNotification(updateAppInfos.size()); 
		}
		progressBar.setVisibility(View.GONE);
	}

	
	/**
	 * Starts from the state stored for the URL, then corrects it. A complete APK file on disk
	 * makes the state complete. A normal state with the file present becomes paused. A downloading
	 * state becomes paused when nothing is downloading or when the URL is not in
	 * downloadLinkedList. For example, stored downloading with currentDownloadingSize 0 gives
	 * paused.
	 */
	private int checkDownloadTaskState(String url,String packageName) {
		String fileName = BusinessUtils.getFileNameFromUrl(url);
		String fileDir = DownloadUtils.getDownloadPath();
		//record flag?download state
		File file = new File(fileDir+fileName);
		int download_state = mAdapter.chekApkDownloadState(url);
		//if data is finishDownload download_state==1
		boolean isFlag = BusinessUtils.isCompleteApk(BaseApplication.mContext, file.getAbsolutePath());
		if (isFlag) {
			download_state = AppBean.STATE_DOWNLOAD_COMPLET;
		}
		if (download_state==AppBean.STATE_NOMAL&&file.exists()) {
			download_state = AppBean.STATE_PAUSE;
		}
		if (download_state==AppBean.STATE_DOWNLOADING&&currentDownloadingSize==0) {//表僵尸进程
			download_state = AppBean.STATE_PAUSE;
		}
		if ((download_state==AppBean.STATE_DOWNLOADING)&&!(downloadLinkedList.contains(url))) {
			download_state = AppBean.STATE_PAUSE;
		}
		return download_state;
	}
	
	//ParentManager inner
	private void showUpgradetDialog(int position) {
	}
	
	/**
	 * Only posts message 0; mHandler then sets ManagerDataBridge.resultCode to 1.
	 */
	private void startMultiTask(int position) {
		mHandler.sendEmptyMessage(0);
	}
	
	/**
	 * show notify
	 */
	private void showUpgradeNotification(int size) {
		// Builds a notification whose ticker and title report the number of upgradable apps.
		// Tapping it opens SlidingTitleBar as single-top with the extra notification_main_flag set
		// to 4, and FLAG_AUTO_CANCEL clears it after the tap. The old notification with the same
		// id is cancelled before the new one is posted.
		mNotificationManager = (NotificationManager) BaseApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);//通知栏管理器 
		mNotification = new Notification();  
		Intent completingIntent = new Intent();
		completingIntent.putExtra("notification_main_flag", 4);
		completingIntent.setClass(BaseApplication.mContext, SlidingTitleBar.class);
	    completingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent mPendingIntent = PendingIntent.getActivity(BaseApplication.mContext, 0, completingIntent, 0);
	    mNotification  .icon = R.drawable.ic_launcher;//通知栏显示的图标
	    mNotification.tickerText = "你有"+size+"款软件可以升级";//状态栏显示的通知文本提示
	    mNotification.contentIntent = mPendingIntent;
	    mNotification.setLatestEventInfo(BaseApplication.mContext,"你有"+size+"款软件可以升级", "你的手机有可更新的应用,点击查看", mPendingIntent);
	    mNotification.flags |=Notification.FLAG_AUTO_CANCEL;//点击通知后自动清除 
	    mNotificationManager =(NotificationManager)BaseApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);//初始化 
		mNotificationManager.cancel(mNotificationId);// 必须对应位置,
		mNotificationManager.notify(mNotificationId,mNotification);
	   
	}  
	
	/**
	 * 删除任务
	 * @param app_id
	 */
	private void deleteTask(String app_id) {
		new CountDownTimer(3000,1000) {
			@Override
			public void onTick(long millisUntilFinished) {}
			
			@Override
			public void onFinish() {}
		}.start();
	}
	
	//ParentManger inner
	/**
	 * is complete install
	 * @param packageName
	 */
	private void isCompleteInstall(String packageName) {
		BusinessUtils.getInstallApp(BaseApplication.mContext);
		int count_canupgrade = 0;
		if (alLists.size()==2) {
			count_canupgrade = alLists.get(0).size();
			if (count_canupgrade>0) {
				for (int i = 0; i < count_canupgrade; i++) {
					if (packageName.equals(alLists.get(0).get(i).pachagename)) {
						AppStateUtil.setState(alLists.get(0).get(i));
						managerSoftExpandableListAdapter.notifyDataSetChanged();
					}
				}
			}
			//local
			checkInstallComplete(packageName);
		}
	}
	
	/**
	 * Builds a LocalAppBean for the installed package the same way the scan does, and appends it
	 * to group 1 only when no row there has the package name and the app is not a system app.
	 */
	private void checkInstallComplete(String packageName) {
		boolean isHavePackageName = false;
		if (alLists.size()==2) {
			int length = alLists.get(1).size();
			for (int i = 0; i < length; i++) {
				if (packageName.equals(alLists.get(1).get(i).pachagename)) {
					isHavePackageName = true;
				}
			}
			if (!isHavePackageName) {
				PackageInfo mPackageInfo = BusinessUtils.getPackageInfo(BaseApplication.mContext, packageName);
				LocalAppBean localApp = new LocalAppBean(); 
				localApp.title = mPackageInfo.applicationInfo.loadLabel(BaseApplication.mContext.getPackageManager()).toString(); 
				localApp.pachagename = mPackageInfo.packageName; 
				localApp.versionname = mPackageInfo.versionName; 
				localApp.version = mPackageInfo.versionCode+""; 
				//判断app位置
				if (isInstallOnSDCard(mPackageInfo.packageName)) {
					localApp.setInstallLocation(LocalAppBean.LOCATION_SDCARD);
				} else {
					localApp.setInstallLocation(LocalAppBean.LOCATION_INTERNAL);
				}
				localApp.drawableIcon = mPackageInfo.applicationInfo.loadIcon(BaseApplication.mContext.getPackageManager()); 
				if ((mPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ) { 
					if (!localAppInfos.contains(localApp)) {
						alLists.get(1).add(localApp);
						managerSoftExpandableListAdapter.notifyDataSetChanged();
					}
				} 
			}
		}
		managerSoftExpandableListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * deleteDownloadTask ,adapterUpadte
	 * @param packageName
	 */
	public void deleteDownloadTask(String packageName) {
		int count_canupgrade = 0;
		if (alLists.size()==2) {
			count_canupgrade = alLists.get(0).size();
			if (count_canupgrade>0) {
				for (int i = 0; i < count_canupgrade; i++) {
					if (packageName.equals(alLists.get(0).get(i).pachagename)) {
						AppStateUtil.setState(alLists.get(0).get(i));
						managerSoftExpandableListAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * 卸载app
	 * @param packageName
	 */
	private void uninstallPackage(String packageName) {
		if (alLists==null||alLists.size()==0) {
			return;
		}
		int count = alLists.size();
		int countChild = 0;
		for (int i = 0; i < count; i++) {
			countChild = alLists.get(i).size();
			for (int j = 0; j < countChild; j++) {
				if (packageName.equals(alLists.get(i).get(j).pachagename)) {
					alLists.get(i).remove(j);
					managerSoftExpandableListAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	//------------------------------downLoadManager inner----------
	/**
	 * progressstate download status
	 * @param app_state
	 */
	private void progressDownloadState(int groupPosition,int childPosition,DownloadInfo downloadInfo) {
		int app_state = downloadInfo.download_state;
		DownloadInfo dli = mArrayList.get(groupPosition).get(childPosition);
		if (app_state==AppBean.STATE_DOWNLOAD_COMPLET) {//over
			String path = downloadInfo.fileDir+downloadInfo.fileName;
			BusinessUtils.installApk(BaseApplication.mContext, path);
		}else if (app_state==AppBean.STATE_DOWNLOADING) {//downlaoding
			DownloadUtils.pauseDownloadTask(dli.appDownloadUrl);
			dli.download_state = AppBean.STATE_PAUSE;
		}else if (app_state==AppBean.STATE_PAUSE||app_state==AppBean.STATE_ERROR_URL) {//failed status
			int netType = NetworkUtils.getNetworkState(BaseApplication.mContext);
			if (netType==NetworkUtils.TYPE_NO) {
				Toast.makeText(BaseApplication.mContext, getString(R.string.toast_message_1), Toast.LENGTH_SHORT).show();
			}else {
				dli.download_state = DownloadUtils.addDownloadTask(dli);
			}
		}
		mDownloadExpandableListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 取消下载
	 */
	private void cancleDownlaod(int groupPosition,int childPosition,DownloadInfo downloadInfo) {
		//取消下载
		Intent intent = new Intent();
		intent.setAction("android.intent.action.DownloadDelete");
		intent.putExtra("package",downloadInfo.packageName!=null?downloadInfo.packageName:"");
		BaseApplication.mContext.sendBroadcast(intent);
		try {
			String app_id = downloadInfo.app_id;
			String filepath = downloadInfo.fileDir+downloadInfo.fileName;
			if (groupPosition==1) {
				DBAdapter.getInstance().deleDownloadTask(downloadInfo.appDownloadUrl);//downlaodUrl-------downlaodUrl
				new File(filepath).delete();
				mArrayList.get(groupPosition).remove(childPosition);
				adapterNotificationData();
			}else if (groupPosition==0) {
				filepath +=".download";
				new File(filepath).delete();
				DownloadUtils.cancelDownloadTask(downloadInfo.appDownloadUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds up the rows in both groups. When the adapter exists and the total is 0, the group
	 * titles are set again to the localized strings.
	 */
	private void adapterNotificationData() {
		int lengthSize = 0;
		for (int i = 0; i < mArrayList.size(); i++) {
			lengthSize += mArrayList.get(i).size();
		}
		if (mDownloadExpandableListAdapter!=null&&lengthSize==0) {//如果已下载适配器不为空，且此时集合的元素个数为0，
			group = new String[]{getString(R.string.txt_downmanager_In),getString(R.string.txt_downmanager_have)};
			txtNoData.setVisibility(View.GONE);
		}else {
			txtNoData.setVisibility(View.GONE);
			listviewDownload.setVisibility(View.VISIBLE);
		}
		mDownloadExpandableListAdapter.notifyDataSetChanged();
	}
	
	//ParentDownloadManager inner method()------------------------
	/**
	 * remove donloading
	 * @param app_id
	 */
	private void moveDownding(String app_id) {
		if (mArrayList.size()==2) {
			int downloadingCount = mArrayList.get(0).size();
			for (int i = 0; i < downloadingCount; i++) {
				DownloadInfo itemDownloadInfo = mArrayList.get(0).get(i);
				String item_app_id = itemDownloadInfo.app_id;
				if (item_app_id.equals(app_id)) {
					itemDownloadInfo.download_state = AppBean.STATE_DOWNLOAD_COMPLET;
					itemDownloadInfo.appcurrentpercent = 100;//finishs
					mArrayList.get(1).add(itemDownloadInfo);
					mArrayList.get(0).remove(i);
					adapterNotificationData();
					return;
				}
			}
		}
	}
	
	/**
	 * down finish code 1
	 */
	public void downloadFinish(String app_id) {
		if (null != mArrayList) {
			int length = mArrayList.get(0).size();
			if (length>0) {
				for (int i = 0; i < length; i++) {
					DownloadInfo item = mArrayList.get(0).get(i);
					if (item.app_id.equals(app_id)) {
						item.download_state = AppBean.STATE_DOWNLOAD_COMPLET;
						mDbAdapter.updateDownloadState(item.appDownloadUrl, AppBean.STATE_DOWNLOAD_COMPLET);
						moveDownding(app_id);
						adapterNotificationData();
						Toast.makeText(BaseApplication.mContext, item.appName+"下载完成", Toast.LENGTH_LONG).show();
						break;
					}
				}
			}
		}
		deleteTask(app_id);
	}
	
	/**
	 * The handler is bound to the looper of the thread that constructs the fragment, so worker
	 * threads use it to get work onto that thread. Message 0 sets resultCode, 1 cancels the dialog
	 * held in ib, 2 continues after the package scan and 3 shows the download list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ManagerDataBridge.resultCode = 1;
				break;
			case 1:
				ib.cancle();
				break;
			case 2:
				initData();
				break;
			case 3:
				setAdapterData();
				break;
			default:
				break;
			}
		}
	};
	
	/**
     * 判断更新时3g提示框
     * @param position
     * @param childPosition
     */
    //ParentManager inner
    private void show3GDialog(final int position,final int childPosition,final int flag) {
    	DefaultDialogBuilder ib = new DefaultDialogBuilder(getActivity(), 0);
    	ib.setTitle(R.string.dialog_title);
    	ib.setMessage(R.string.nowifi_dialog_message);
    	ib.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	   		 @Override
	   		 public void onClick(DialogInterface dialog, int which) {
	   			dialog.dismiss();
	   			if (flag == 1) {
	   				startUpgradeOne(position, childPosition);
				}else {
					if (mSharedPreferences.getBoolean("multi_task", false)) {
						startMultiTask(position);
					}else {
						showUpgradetDialog(position);
					}
				}
	   		 }
    	});
    	ib.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	   		 @Override
	   		 public void onClick(DialogInterface dialog, int which) {
	   			dialog.dismiss();
	   		 }
    	});
		ib.show();
    }
    
    /**
     * Copies the update row's title, id, URL, icon and package into a new DownloadInfo. The file
     * name comes from the URL and the folder from DownloadUtils. The task is queued, and the state
     * addDownloadTask returns is stored on the row so the button shows it.
     */
    private void startUpgradeOne(int position, int childPosition) {
    	LocalAppBean appInfoBean = alLists.get(position).get(childPosition);
    	DownloadInfo downloadInfo = new DownloadInfo();
    	downloadInfo.appName = appInfoBean.title;
    	downloadInfo.app_id = String.valueOf(appInfoBean.id);
    	downloadInfo.appDownloadUrl = appInfoBean.getFlashurl();
    	downloadInfo.app_icon_url = appInfoBean.getIcon();
    	downloadInfo.fileName = BusinessUtils.getFileNameFromUrl(appInfoBean.getFlashurl());
    	downloadInfo.fileDir = DownloadUtils.getDownloadPath();
    	downloadInfo.packageName = appInfoBean.pachagename;
    	appInfoBean.setApp_state(DownloadUtils.addDownloadTask(downloadInfo));
    	managerSoftExpandableListAdapter.notifyDataSetChanged();
    }
    
    /**
     * broadCast
     */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
 		public void onReceive(Context context, Intent intent) {
			if (tabChoice==2) {
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
					// substring(8) drops the "package:" prefix of the data URI, leaving only the
					// package name.
					String packageName = intent.getDataString().substring(8);//去掉package前缀
					isCompleteInstall(packageName);
				}
				
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
					String packageName = intent.getDataString().substring(8);
					if (packageName!=null&&packageName.length()>0) {
						uninstallPackage(packageName);
					}
				}
				//移除下载任务
				if (intent.getAction().equals("android.intent.action.DownloadDelete")) {
					String pack = intent.getStringExtra("package");
					deleteDownloadTask(pack);
				}
			}else if (tabChoice==1) {
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
					String packageName = intent.getDataString().substring(8);//去掉package前缀
					isCompleteInstall(packageName);
					LogMessage.i("-------安装--------", packageName+"ManagerDownlaodActivity");
				}
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
					String packageName = intent.getDataString().substring(8);
					LogMessage.i("-------卸载--------", packageName+"ManagerDownlaodActivity");
				}
				if (intent.getAction().equals("BroadcastReceiverMain_Tab_Change")) {
					intent.getIntExtra("tab_name", -1);
				}
			}
		}
 	};
 	
 	/**
 	 * 下载监听
 	 */
 	private DownLoadListener mDownLoadListener = new DownLoadListener() {
 		
 		// Finds every row with this URL in either group. A full APK marks it complete and anything
 		// else marks it as an error.
 		@Override
 		public void onSuccess(String url, boolean isFullApk) {
 			for (int i = 0; i < mArrayList.size(); i++) {
 				for (int j = 0; j < mArrayList.get(i).size(); j++) {
 					DownloadInfo info = mArrayList.get(i).get(j);
 					if (info.appDownloadUrl.equals(url)) {
 						if (isFullApk) {
 							info.download_state = AppBean.STATE_DOWNLOAD_COMPLET;
						}else {
							info.download_state = AppBean.STATE_ERROR_URL;
						}
 					}
 				}
 			}
 			if (mDownloadExpandableListAdapter != null) {
 				mDownloadExpandableListAdapter.notifyDataSetChanged();
 			}
 		}
 		
 		@Override
 		public void onFinish(String url) {
 		}
 		
 		@Override
 		public void onFailure(String url, String strMsg) {
 			for (int i = 0; i < mArrayList.size(); i++) {
 				for (int j = 0; j < mArrayList.get(i).size(); j++) {
 					DownloadInfo info = mArrayList.get(i).get(j);
 					if (info.appDownloadUrl.equals(url)) {
 						info.download_state = AppBean.STATE_ERROR_URL;
 					}
 				}
 			}
 			if (mDownloadExpandableListAdapter != null) {
 				mDownloadExpandableListAdapter.notifyDataSetChanged();
 			}
 		}
 		
 		// Removes the rows whose URL matches, in both groups, then refreshes the list.
 		@Override
 		public void onCancel(String url) {
 			for (int i = 0; i < mArrayList.size(); i++) {
 				for (int j = 0; j < mArrayList.get(i).size(); j++) {
 					DownloadInfo info = mArrayList.get(i).get(j);
 					if (info.appDownloadUrl.equals(url)) {
 						mArrayList.get(i).remove(j);
					}
				}
			}
 			if (mDownloadExpandableListAdapter != null) {
 				mDownloadExpandableListAdapter.notifyDataSetChanged();
 			}
 		}
 		
 		// An interrupted add marks the row as waiting and any other add marks it as downloading.
 		// The refresh call sits inside the outer loop, so it runs once for each group.
 		@Override
 		public void onAdd(String url, Boolean isInterrupt) {
 			for (int i = 0; i < mArrayList.size(); i++) {
 				for (int j = 0; j < mArrayList.get(i).size(); j++) {
 					DownloadInfo info = mArrayList.get(i).get(j);
 					if (info.appDownloadUrl.equals(url)) {
 						if (isInterrupt) {
 							info.download_state = AppBean.STATE_WAITING;
						}else {
							info.download_state = AppBean.STATE_DOWNLOADING;
						}
 					}
 				}
 				if (mDownloadExpandableListAdapter != null) {
 					mDownloadExpandableListAdapter.notifyDataSetChanged();
 				}
 			}
 		}
 		
 		// Updates the row's progress bar and text directly, found through the tags "pb" and "tv"
 		// plus group-child, rather than refreshing the whole list. For example, 2,500,000 of
 		// 10,000,000 bytes in the fourth row of group 0 gives 25 and tags "pb0-3" and "tv0-3". A
 		// row that moves from waiting to here becomes downloading.
 		@Override
 		public void onLoading(String url, long totalSize, long currentSize,
 				long speed) {
 			for (int i = 0; i < mArrayList.size(); i++) {
 				for (int j = 0; j < mArrayList.get(i).size(); j++) {
 					DownloadInfo info = mArrayList.get(i).get(j);
 					if (info.appDownloadUrl.equals(url)) {
 						if (info.download_state == AppBean.STATE_WAITING) {
							info.download_state = AppBean.STATE_DOWNLOADING;
						}
 						info.downloadSize = currentSize;
 						info.totalSize = totalSize;
 						info.appcurrentpercent = (int)(currentSize*100/totalSize);
 						if (listviewDownload != null) {
 							ProgressBar pb = (ProgressBar)listviewDownload.findViewWithTag("pb" + i+"-"+j);
 							TextView tv = (TextView)listviewDownload.findViewWithTag("tv" + i+"-"+j);
 							if (pb != null) {
 								pb.setProgress(info.appcurrentpercent);
							}
 							if (tv != null) {
 								tv.setText(info.appcurrentpercent + "%"+"("+ BusinessUtils.size(info.downloadSize)
 					    				+ "/" + BusinessUtils.size(info.totalSize)+")");
							}
						}
					}
				}
			}
 		}
 		
 		// Marks every row with this URL as paused, then refreshes the list.
 		@Override
 		public void onPause(String url) {
 			for (int i = 0; i < mArrayList.size(); i++) {
 				for (int j = 0; j < mArrayList.get(i).size(); j++) {
 					DownloadInfo info = mArrayList.get(i).get(j);
 					if (info.appDownloadUrl.equals(url)) {
 						info.download_state = AppBean.STATE_PAUSE;
 					}
 				}
 			}
 			if (mDownloadExpandableListAdapter != null) {
 				mDownloadExpandableListAdapter.notifyDataSetChanged();
 			}
 		}
 	};
 	
	
}
