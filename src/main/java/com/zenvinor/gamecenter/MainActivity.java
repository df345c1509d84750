/*
 * Hosts a five-tab screen. Each tab button stores the chosen index in current and calls
 * changeFragment. changeFragment first lets changeTab mark the selected button and slide the
 * indicator image, then shows a child fragment for that index, taken from a soft-reference cache
 * or newly built. InitImageView must run before the first changeFragment, because changeTab
 * derives every slide distance from offset and imgTabWidth. Separately, getUpGradeDataFromServer
 * sends package and version strings to an upgrade server, shows a progress dialog while the
 * request runs and toasts any errors. showUpgradeNotification posts one replaceable notification
 * that opens SlidingTitleBar.
 */
package com.zenvinor.gamecenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.GameFragmentBase;
import com.zenvinor.gamecenter.bean.LocalAppBean;
import com.zenvinor.gamecenter.bean.UpGradeBean;
import com.zenvinor.gamecenter.handler.UpGradeHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter.widget.MenuHorizontalScrollView;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class MainActivity extends GameFragmentBase implements OnClickListener {
    private Button btnRecommond,btnRanklist,btnClassList,btnSpecial,btnManager,btnSearch;
    private ImageButton btnMenu;	
    private ListView listProject;	 	
	private ImageView imgTab;//动画
	private int imgTabWidth;//画表宽度
	/**
	 * Left margin that centres the indicator image inside the first fifth of the screen width.
	 * InitImageView sets it and changeTab reuses it.
	 */
	private int offset=0;//动画图片偏移量
	/**
	 * The tab the indicator currently sits on. changeTab reads it as the animation start and then
	 * overwrites it, while current holds the index chosen by the click handlers.
	 */
	private int currIndex = 0;//当前页卡编号
	private MenuHorizontalScrollView scrollView;
	private View mRecommendActivity;		
	private UpGradeHandler mUpGradeHandler;
	private StringBuffer packageName = new StringBuffer();
	private StringBuffer version = new StringBuffer();
	private ArrayList<LocalAppBean> localAppInfos = new ArrayList<LocalAppBean>();
	private LocalAppBean updaAppInfo;
	private NotificationManager mNotificationManager = null;
	private Notification mNotification = null;
	/**
	 * A fixed id, so each new upgrade notification replaces the previous one instead of stacking.
	 */
	public static final int mNotificationId = 100;
	private ArrayList<View> mArrayList = new ArrayList<View>();
	/**
	 * Every tab click that changes the tab sets this to true. Inside this class it is only stored
	 * and exposed through the accessors.
	 */
	private boolean isOnTouch = false;
	private int current = 0;
	/**
	 * Keys run from "index0" to "index4". Soft references let the VM drop idle tab fragments under
	 * memory pressure, and changeFragment then builds a fresh one.
	 */
	private HashMap<String, SoftReference<Fragment>> mFragmentCache = new HashMap<String, SoftReference<Fragment>>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  
    	View view = inflater.inflate(R.layout.activity_main, null);  
    	findViewById(view);
        return view;  
    } 
	/**
	 * Runs on the freshly inflated layout. InitImageView comes before the first changeFragment so
	 * that offset is set when changeTab computes its distances.
	 */
	public void findViewById( View view){
		
		
		btnRecommond  = (Button)view.findViewById(R.id.btnRecommond);
		btnRanklist = (Button)view.findViewById(R.id.btnRanklist);
		btnClassList = (Button)view.findViewById(R.id.btnClassList);
		btnSpecial = (Button)view.findViewById(R.id.btnSpecial);
		btnManager = (Button)view.findViewById(R.id.btnManager);
		btnSearch = (Button)view.findViewById(R.id.btnSearch);
		btnMenu = (ImageButton)view.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		InitImageView(view);
		btnRecommond.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clicking the tab that is already selected does nothing, so the shown fragment is
				// not replaced again.
				if( current!=0){
					isOnTouch = true;
					current = 0;
					changeFragment(current);
				}
			}			
		});
		btnRanklist.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( current!=1){
					isOnTouch = true;
					current = 1;
					changeFragment(current);
				}
			}			
		});
		btnClassList.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( current!=2){
					isOnTouch = true;
					current = 2;
					changeFragment(current);
				}
			}			
		});
		btnSpecial.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( current!=3){
					isOnTouch = true;
					current = 3;
					changeFragment(current);
				}
			}
		});
		btnManager.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( current!=4){
					isOnTouch = true;
					current = 4;
					changeFragment(current);
				}
			}
		});
		// The button is cleared here, and changeFragment(current) selects the right button again
		// through changeTab. On the first run current and currIndex are both 0, so no slide
		// animation plays.
		btnRecommond.setSelected(false);
		changeFragment(current);
		mSharedPreferences.getBoolean("remind_set_key",true);		
	}
	@Override
	public void onResume(){		
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		// Only the menu and search buttons are registered with this listener. Any other id matches
		// no case and has no effect.
		int id = v.getId();	 	
		Intent mIntent = new Intent( );
		switch( id){
		case R.id.btnMenu:
			// The menu button is handled only by broadcasting this custom action from the host
			// activity.
			mIntent.setAction( "android.intent.action.Home_Close_Open");
			getActivity().sendBroadcast( mIntent );
			break;
		case R.id.btnSearch:
			mIntent.setClass( getActivity(), SearchActivity.class);
			startActivity( mIntent);
			break;
		}
	}
	/**
	 * 初始化动画
	 */
    private void InitImageView(View view) { 
        imgTab = (ImageView) view.findViewById(R.id.imgTab);
        // The drawable is decoded only to read its pixel width, which sizes the indicator steps.
        imgTabWidth = BitmapFactory.decodeResource(getResources(), R.drawable.linek).getWidth();// 获取图片宽度       
        DisplayMetrics dm = new DisplayMetrics();    
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);    
        int screenW = dm.widthPixels;// 获取分辨率宽度    
        // Worked example: with a screen width of 480 and an image width of 60, 480/5 = 96, 96 - 60
        // = 36 and 36/2 = 18, so the image starts 18 px from the left.
        offset = (screenW / 5 - imgTabWidth)/2;// 计算偏移量
        Matrix matrix = new Matrix();    
        // Later TranslateAnimation values are measured from this matrix start, so an X value of 0
        // means the indicator sits over tab 0.
        matrix.postTranslate(offset, 0);    
        imgTab.setImageMatrix(matrix);// 设置动画初始位置        
    } 
	public MenuHorizontalScrollView getScrollView() {
		return scrollView;
	}
	public void setScrollView(MenuHorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}
	public void getUpGradeDataFromServer(String packageNames,String versions ){		
		// When there is no connection, only a toast is shown and no request is sent.
		if( !BusinessUtils.getNetConnectStatus( getActivity()) ){
			Toast.makeText( getActivity(), R.string.no_error, Toast.LENGTH_SHORT).show();
		}else{
		   	AsyncHttpClient client = new AsyncHttpClient();
			RequestParams requestParams = RequestParamesUtil.getRequestParams(getActivity(),R.string.app_yx_upgrade_server_url, packageNames, versions);
			client.get( getString(R.string.app_yx_upgrade_server_url),requestParams, new JsonHttpResponseHandler(){
				@Override
				public void onStart() {				
					super.onStart();
					// The dialog opens when the request starts and onFinish cancels it, so it
					// stays up for the whole request.
					showProcessDialog( getString(R.string.dlg_check_update));
				}
				@Override
				public void onFinish() {				
					super.onFinish();
					cancleProcessDialog();
				}
				@Override 
				public void onSuccess(JSONObject response) {					
					super.onSuccess(response);
					Object  responseBean ;
					mUpGradeHandler = new UpGradeHandler();
					responseBean = mUpGradeHandler.parseJSON(response);
					// parseJSON returns an Object. Only an UpGradeBean or an ErrorBean is acted
					// on, and any other result is ignored.
					if (responseBean instanceof UpGradeBean) {
						UpGradeBean itemBean = (UpGradeBean) responseBean;
						itemBean.mUpGradeBeans.size();
					}else if( responseBean instanceof ErrorBean ){
						ErrorBean errorBean = (ErrorBean)responseBean;
						// An empty error message shows no toast.
						if( errorBean.error_message.length()>0 ){
							Toast.makeText(getActivity(), errorBean.error_message, Toast.LENGTH_SHORT).show();
						}
					}
				}
				@Override
				public void onFailure(Throwable error,String content) {					
					super.onFailure(error, content);
					// Failures are sorted by exception type: a connect failure and an HTTP status
					// failure each get a fixed message, and anything else shows the raw content
					// string. These toasts use the application context rather than getActivity().
					if (error instanceof ConnectException) {
						Toast.makeText(BaseApplication.mContext, R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
					} else if (error instanceof HttpResponseException) {
						Toast.makeText(BaseApplication.mContext, R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(BaseApplication.mContext, content, Toast.LENGTH_SHORT).show();										
					}					
				}
			});		
		}
	}
	private void showUpgradeNotification(int result_count){
		// Builds a notification with the field-based Notification API.
		mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		// opens SlidingTitleBar when the notification is clicked
		Intent completingIntent = new Intent();
			// The extra value 3 and SINGLE_TOP go to SlidingTitleBar when the notification is
			// tapped. With SINGLE_TOP, an instance already on top receives the intent instead of a
			// new one being created.
			completingIntent.putExtra("notification_main_flag",3);
			completingIntent.setClass(getActivity(), SlidingTitleBar.class);
			completingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), 0, completingIntent, 0);

		mNotification.icon = R.drawable.ic_launcher;
		// result_count appears in both the ticker and the title, for example "您有2款软件可以升级" for two
		// apps.
		mNotification.tickerText = "您有" + result_count + "款软件可以升级";
		mNotification.contentIntent = mPendingIntent;
		mNotification.setLatestEventInfo(getActivity(),
				"您有" + result_count + "款软件可以升级", "你的手机有可更新的应用,点击查看",
				mPendingIntent);
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.defaults |= Notification.DEFAULT_VIBRATE;
		// Android reads this pattern as alternating off and on times: wait 0 ms, vibrate 100 ms,
		// pause 200 ms, vibrate 300 ms.
		mNotification.vibrate = new long[] { 0, 100, 200, 300 };
		// Auto-cancel removes the notification once the user taps it.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Cancelling and then notifying with the same id clears any earlier upgrade notice before
		// posting the new one.
		mNotificationManager.cancel(mNotificationId);
		mNotificationManager.notify(mNotificationId, mNotification);
	}
	private void changeTab( int currNumber){
		Animation anim = null;    
        // One tab step equals one fifth of the screen, up to integer rounding. With offset 18 and
        // width 60, one = 96, two = 192, three = 288 and four = 384.
        int one = offset *2 +imgTabWidth;// 页卡1 -> 页卡2 偏移量  
        int two = one*2; //页卡1 -> 页卡3 偏移量  
        int three = one*3;//页卡1 -> 页卡4 偏移量  
        int four = one*4;//页卡1 -> 页卡5 偏移量  
        // Each branch selects only the button for currNumber and picks the start X from currIndex.
        // When currNumber equals currIndex, no inner branch matches, anim stays null and only the
        // selection is updated.
        if (currNumber == 0){
        	btnRecommond.setSelected( true );
        	btnRanklist.setSelected( false );
        	btnClassList.setSelected( false );
        	btnSpecial.setSelected( false );
        	btnManager.setSelected( false );
        	if (currIndex == 1){    
                anim =new TranslateAnimation(one, 0, 0, 0);      
            }else	if (currIndex == 2){    
                anim =new TranslateAnimation(two, 0, 0, 0);    
            }else	if (currIndex == 3){      
                anim =new TranslateAnimation(three, 0, 0, 0);   
            }else	if (currIndex == 4){    
                anim =new TranslateAnimation(four, 0, 0, 0);    
            }
        }else if (currNumber == 1){
        	btnRecommond.setSelected( false );
        	btnRanklist.setSelected( true );
        	btnClassList.setSelected( false );
        	btnSpecial.setSelected( false );
        	btnManager.setSelected( false );
        	if (currIndex == 0){      
	            anim = new TranslateAnimation(0,one, 0, 0);      
	        }else	if (currIndex == 2){      
	            anim = new TranslateAnimation(two,one, 0, 0);      
	        }else	if (currIndex == 3){
	            anim = new TranslateAnimation(three,one, 0, 0);      
	        }else	if (currIndex == 4){
	            anim = new TranslateAnimation(four,one, 0, 0);      
	        }
        }else if (currNumber == 2){
        	btnRecommond.setSelected( false );
        	btnRanklist.setSelected( false );
        	btnClassList.setSelected( true );
        	btnSpecial.setSelected( false );
        	btnManager.setSelected( false );
        	if (currIndex == 0){      
	            anim = new TranslateAnimation(0,two, 0, 0);      
	        }else	if (currIndex == 1){      
	            anim = new TranslateAnimation(one,two, 0, 0);      
	        }else	if (currIndex == 3){
	            anim = new TranslateAnimation(three,two, 0, 0);      
	        }else	if (currIndex == 4){
	            anim = new TranslateAnimation(four,two, 0, 0);      
	        }
        }else if (currNumber == 3){
        	btnRecommond.setSelected( false );
        	btnRanklist.setSelected( false );
        	btnClassList.setSelected( false );
        	btnSpecial.setSelected( true );
        	btnManager.setSelected( false );
        	if (currIndex == 0){      
	            anim = new TranslateAnimation(0,three, 0, 0);      
	        }else	if (currIndex == 1){      
	            anim = new TranslateAnimation(one,three, 0, 0);      
	        }else	if (currIndex == 2){
	            anim = new TranslateAnimation(two,three, 0, 0);      
	        }else	if (currIndex == 4){
	            anim = new TranslateAnimation(four,three, 0, 0);      
	        }
        }else if (currNumber == 4){
        	btnRecommond.setSelected( false );
        	btnRanklist.setSelected( false );
        	btnClassList.setSelected( false );
        	btnSpecial.setSelected( false );
        	btnManager.setSelected( true );
        	if (currIndex == 0){      
	            anim = new TranslateAnimation(0,four, 0, 0);      
	        }else	if (currIndex == 1){      
	            anim = new TranslateAnimation(one,four, 0, 0);      
	        }else	if (currIndex == 2){
	            anim = new TranslateAnimation(two,four, 0, 0);      
	        }else	if (currIndex == 3){
	            anim = new TranslateAnimation(three,four, 0, 0);      
	        }
        }
        // currIndex is updated even when no animation plays, so the next move starts from the tab
        // now shown.
        currIndex = currNumber;      
        if( anim != null){
	        // The animation ends at the step for currNumber, which is the start position the next
	        // call computes from the new currIndex.
	        anim.setFillAfter(true);//设置动画播完停留在当前动画  
	        anim.setDuration(300);//设置动画时间  
	        imgTab.startAnimation(anim);
        }
	}
	public boolean isOnTouch() {
		return isOnTouch;
	}
	public void setOnTouch(boolean isOnTouch) {
		this.isOnTouch = isOnTouch;
	}
	/**
	 * Updates the tab bar before swapping content, so the indicator moves even when the fragment
	 * comes from the cache.
	 */
	public void changeFragment(int index) {
		changeTab( index );
		Fragment fragment = null;
		// The key serves both as the cache key and as the fragment tag in the transaction below.
		String key = "index" + index;
		SoftReference<Fragment> sf = mFragmentCache.get(key);
		if (sf != null) {
			fragment = sf.get();
		}
		// The fragment is null here either when it was never created or when the VM has reclaimed
		// its soft reference.
		if (fragment == null) {
			switch (index) {
			case 0:
				fragment = new RecommendActivity();
				break;
			case 1:
				fragment = new RankListActivity();
				break;
			case 2:
				fragment = new ClassListActivity();
				break;
			case 3:
				fragment = new SpecialActivity();
				break;
			case 4:
				fragment = new BbsActivity();
			default: break;
			}
			// Putting under the same key overwrites a cleared reference with the newly built
			// fragment.
			mFragmentCache.put(key, new SoftReference<Fragment>(fragment));
		}
		// The child fragment manager nests the tab fragment inside this fragment, replacing
		// whatever the content container currently holds.
		getChildFragmentManager().beginTransaction().replace(R.id.activity_main_content, fragment, key).commit();
	}
}
