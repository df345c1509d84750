/*
 * Stores app download tasks and pending install records in a local SQLite database through a
 * single shared adapter. Callers get the adapter from getInstance, which creates it once and
 * leaves a connection open. Every query or update method except queryFilePath then opens its own
 * writable or readable connection, which closes whichever one was open, and closes it again before
 * returning. All methods therefore share the one SQLiteDatabase field. Download rows are found by
 * app id or download URL, and install-task rows by package name or app id. DBHelper creates both
 * tables and rebuilds them whenever the schema version changes.
 */
package com.zenvinor.gamecenter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.bean.DownloadInfo;
import com.zenvinor.gamecenter.download.DownloadUtils;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.utils.LogMessage;

import java.io.File;
import java.util.ArrayList;

public class DBAdapter {
	/**
	 * The one connection every method works through. openDataBase and openReadDataBase close it
	 * before replacing it, and the methods close it again before they return, so it is normally
	 * closed between calls.
	 */
	private SQLiteDatabase mSqLiteDatabase;
	private Context mContext;
	/**
	 * Changing this value makes SQLiteOpenHelper run onUpgrade on the next open, which drops and
	 * recreates both tables and discards every stored task.
	 */
	private static final int DB_VERSION = 6;
	/**
	 * The same name is written as a literal in DBHelper.onCreate and onUpgrade, so the three must
	 * stay in step.
	 */
	private final String DOWNLOAD_TABLE_NAME = "table_download_info";
	private final String IS_LOACL_APP = "is_loacl_app";
	private final String APP_NAME = "app_name";
	private final String APP_ID = "app_id";
	private final String APP_ICON_URL = "icon_url";
	private final String APP_DOWNLOAD_URL = "app_download_url";
	private final String FILE_NAME = "file_name";
	private final String FILE_DIR = "file_dir";
	private final String TOTAL_SIZE = "total_size";
	private final String CURRENT_SIZE = "current_size";
	private final String PACKAGE_NAME = "package_name";
	private final String DOWNLOAD_STATE = "download_state";
	
	/**
	 * Same column name as APP_ID, but it belongs to the install-task table.
	 */
	private final String TASK_APP_ID="app_id";
	private final String TASK_APP_PACKAGENAME="app_packagename";
	private final String TASK_TABLE_NAME="table_taskapp_info";
	
	/**
	 * Private, so instances come only from getInstance, which passes either the application-wide
	 * context or the caller's.
	 */
	private DBAdapter(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Created lazily on the first getInstance call and never reassigned afterwards.
	 */
	private static DBAdapter mDbAdapter;

	/**
	 * Closes any current connection, opens a fresh writable one through a new helper, and returns
	 * the singleton so getInstance can chain the call.
	 */
	private DBAdapter openDataBase() {
		if (mSqLiteDatabase != null)
			mSqLiteDatabase.close();
		DBHelper dbHelper = new DBHelper(mContext);
		mSqLiteDatabase = dbHelper.getWritableDatabase();
		return mDbAdapter;
	}
	/**
	 * Read-only counterpart of openDataBase, used by the lookup methods; the write methods use
	 * openDataBase.
	 */
	private DBAdapter openReadDataBase() {
		if (mSqLiteDatabase != null)
			mSqLiteDatabase.close();
		DBHelper dbHelper = new DBHelper(mContext);
		mSqLiteDatabase = dbHelper.getReadableDatabase();
		return mDbAdapter;
	}

	/**
	 * Creates the singleton on first use with the application-wide context and leaves a writable
	 * connection open. queryFilePath relies on that open connection because it opens none itself.
	 */
	public synchronized static DBAdapter getInstance() {
		if (mDbAdapter == null)
			mDbAdapter = new DBAdapter(BaseApplication.mContext);
		return mDbAdapter.openDataBase();
	}
	/**
	 * Uses the given context only when it creates the singleton; later calls keep the stored
	 * context. Leaves a readable connection open.
	 */
	public synchronized static DBAdapter getInstance(Context context, int falg) {
		if (mDbAdapter == null)
			mDbAdapter = new DBAdapter(context);
		return mDbAdapter.openReadDataBase();
	}

	public void closeDataBase() {
		if (mSqLiteDatabase != null)
			mSqLiteDatabase.close();
	}

	/**
	 * Upserts a download task keyed by app id. It first updates every row with the same app_id and
	 * inserts only when no row changed. The result has two meanings: the count of updated rows (1
	 * when one row already existed), or the new row id from insert (for example 7), or -1 when the
	 * insert fails.
	 */
	public int saveDownloadTask(DownloadInfo mDownloadInfo) {
		int rowId=-1;
		ContentValues contentValues = new ContentValues();
		contentValues.put(IS_LOACL_APP, mDownloadInfo.isLocalApp);
		contentValues.put(APP_NAME, mDownloadInfo.appName);
		contentValues.put(APP_ID, mDownloadInfo.app_id);
		contentValues.put(APP_ICON_URL, mDownloadInfo.app_icon_url);
		contentValues.put(APP_DOWNLOAD_URL, mDownloadInfo.appDownloadUrl);
		
		contentValues.put(FILE_NAME, mDownloadInfo.fileName);
		contentValues.put(FILE_DIR, mDownloadInfo.fileDir);
		
		contentValues.put(TOTAL_SIZE, mDownloadInfo.totalSize);
		contentValues.put(CURRENT_SIZE, mDownloadInfo.downloadSize);
		contentValues.put(DOWNLOAD_STATE, mDownloadInfo.download_state);
		
		contentValues.put(PACKAGE_NAME, mDownloadInfo.packageName);
	
		openDataBase();
		rowId = mSqLiteDatabase.update(DOWNLOAD_TABLE_NAME, contentValues,
				APP_ID + " = ?",
				new String[] { mDownloadInfo.app_id });
		// Zero rows updated means no task exists yet for this app id.
		if (rowId <= 0) {
			rowId = (int)mSqLiteDatabase.insert(DOWNLOAD_TABLE_NAME, null,
					contentValues);
		}
		mSqLiteDatabase.close();
		return rowId;
	}

	/**
	 * Deletes every task row with this download URL and returns how many were removed. The leading
	 * close needs a connection object to exist, so getInstance must have been called first.
	 */
	public int deleDownloadTask(String downloadUrl) {
		int change=0;
		mSqLiteDatabase.close();
		openDataBase();
		change =mSqLiteDatabase.delete(DOWNLOAD_TABLE_NAME, APP_DOWNLOAD_URL
				+ "=?",
				new String[] { downloadUrl });
		mSqLiteDatabase.close();
		return change;
	}
	/**
	 * Returns the app id of the first install-task row found for the package, or null when there
	 * is none. Duplicate rows are possible because saveInstallTask never checks for them.
	 */
	public String getAppIdByPackageName(String packageName){
		String app_id=null;
		openReadDataBase();
		Cursor cursor = mSqLiteDatabase.query(TASK_TABLE_NAME,
				null, TASK_APP_PACKAGENAME+"=?", new String[]{packageName}, null,
				null, null);
		if(cursor.getCount()>0 && cursor.moveToNext()){
			app_id =cursor.getString(cursor.getColumnIndex(TASK_APP_ID));
		}
		cursor.close();
		mSqLiteDatabase.close();
		return app_id;
	}
	/**
	 * Always inserts a new row, so saving the same package twice leaves two rows.
	 */
	public void saveInstallTask(String app_id,String packageName){
		ContentValues contentValues = new ContentValues();
		contentValues.put(TASK_APP_PACKAGENAME, packageName);
		contentValues.put(TASK_APP_ID, app_id);
		openDataBase();
		mSqLiteDatabase.insert(TASK_TABLE_NAME, null, contentValues);
		mSqLiteDatabase.close();
	}
	/**
	 * Removes all rows for the package at once, duplicates included.
	 */
	public void deleInstallComplete(String packageName){
		mSqLiteDatabase.close();
		openDataBase();
		mSqLiteDatabase.delete(TASK_TABLE_NAME, TASK_APP_PACKAGENAME
				+ "=?",
				new String[] { packageName });
		mSqLiteDatabase.close();
	}
	public void deleInstallCompleteByAppId(String app_id){
		mSqLiteDatabase.close();
		openDataBase();
		mSqLiteDatabase.delete(TASK_TABLE_NAME, TASK_APP_ID
				+ "=?",
				new String[] { app_id });
		mSqLiteDatabase.close();
	}
	/**
	 * Sets download_state on every row with this URL. Failures while opening or updating are
	 * printed and swallowed, so the caller gets no signal; finally closes the connection either
	 * way.
	 */
	public void updateDownloadState(String downloadUrl, int download_state) {
		try {
			openDataBase();
			ContentValues cValues = new ContentValues();
			cValues.put(DOWNLOAD_STATE, download_state);
			mSqLiteDatabase.update(DOWNLOAD_TABLE_NAME, cValues,
					APP_DOWNLOAD_URL + "=?",
					new String[] { downloadUrl });
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mSqLiteDatabase.close();
		}
		mSqLiteDatabase.close();
	}

	/**
	 * Sizes are written as decimal strings into the text size columns. Readers get them back with
	 * getLong, which SQLite converts, so "1048576" reads as 1048576.
	 */
	public void updateDownloadFileSize(String downloadUrl, long currentSize,
			long totalSize) {
		openDataBase();
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(CURRENT_SIZE, String.valueOf(currentSize));
		mContentValues.put(TOTAL_SIZE, String.valueOf(totalSize));
		mSqLiteDatabase.update(DOWNLOAD_TABLE_NAME, mContentValues,
				APP_DOWNLOAD_URL + "=?",
				new String[] { downloadUrl });
		mSqLiteDatabase.close();
	}

	/**
	 * True when a task row exists for app_id. The extra app_id != "1" condition makes the id "1"
	 * report false even when such a row exists.
	 */
	public boolean checkTask(String app_id) {
		openReadDataBase();
		Cursor cursor = mSqLiteDatabase.query(DOWNLOAD_TABLE_NAME,
				null, APP_ID+"=? and "+APP_ID+"!=?", new String[]{app_id,"1"}, null,
				null, null);
		if (cursor.moveToNext()) {
			cursor.close();
			mSqLiteDatabase.close();
			return true;
		} else {
			cursor.close();
			mSqLiteDatabase.close();
			return false;
		}
	}

	/**
	 * Existence check by download URL, in any state.
	 */
	public boolean checkTaskForUrl(String downlaod_url) {
		openReadDataBase();
		Cursor cursor = mSqLiteDatabase.query(DOWNLOAD_TABLE_NAME,
				null, APP_DOWNLOAD_URL+"=?", new String[]{downlaod_url}, null,
				null, null);
		if (cursor.moveToNext()) {
			cursor.close();
			mSqLiteDatabase.close();
			return true;
		} else {
			cursor.close();
			mSqLiteDatabase.close();
			return false;
		}
	}

	/**
	 * Works out the state to show for an app. It returns STATE_NOMAL when no row exists; otherwise
	 * it takes the stored state of the first matching row and corrects it against the file system
	 * and the live download count. The stored row is never changed.
	 */
	public int chekApkDownloadState(String app_id) {
		// Sampled before the query. A value of zero means nothing is downloading at the moment.
		int  currentDownloadSize = DownloadUtils.getDownloadCount();
		int download_state = AppBean.STATE_NOMAL;
		Cursor cursor = null;
		try {
			mSqLiteDatabase.close();
			openReadDataBase();
			cursor = mSqLiteDatabase.query(DOWNLOAD_TABLE_NAME,
					null, APP_ID+" = ? ", new String[]{app_id},
					null, null, null);
			if (cursor.moveToNext()) {
				download_state = cursor.getInt(cursor
						.getColumnIndex(DOWNLOAD_STATE));
				String fileName = cursor.getString(cursor
						.getColumnIndex(FILE_NAME));
				String fileDir = cursor.getString(cursor
						.getColumnIndex(FILE_DIR));
				// fileDir and fileName are joined with no separator, so the stored fileDir must
				// already end with one.
				File file = new File(fileDir + fileName);
				// A row marked complete whose file is gone reports STATE_NOMAL instead.
				if ((download_state == AppBean.STATE_DOWNLOAD_COMPLET) && (!file.exists())) {
					download_state = AppBean.STATE_NOMAL;
				}
				
				// When nothing is downloading, a waiting row is reported as STATE_PAUSE.
				if ((download_state == AppBean.STATE_WAITING) &&(currentDownloadSize == 0)) {
					download_state = AppBean.STATE_PAUSE;
				}
				
			}
			LogMessage.i("检查下载任务",download_state+"");
		} catch (Exception e) {
			// A failure returns the state derived so far, which is STATE_NOMAL if the failure came
			// before the row was read. finally still closes the cursor and the connection.
			return download_state;
		}finally{
			if(cursor!=null)
				cursor.close();
			if(mSqLiteDatabase!=null)
				mSqLiteDatabase.close();
		}

		return download_state;
	}
	
	/**
	 * Returns fileDir+fileName of the first row with this URL, or null. It opens no connection of
	 * its own, so the connection getInstance left open must still be open; after another method
	 * has closed it, the query cannot run.
	 */
	public String queryFilePath(String download_url) {
		Cursor cursor = mSqLiteDatabase.query(DOWNLOAD_TABLE_NAME,
				null, APP_DOWNLOAD_URL+"=?", new String[]{download_url},
				null, null, null);
		while (cursor.moveToNext()) {
			String fileName = cursor
					.getString(cursor.getColumnIndex(FILE_NAME));
			String fileDir = cursor.getString(cursor
					.getColumnIndex(FILE_DIR));
			cursor.close();
			mSqLiteDatabase.close();
			return fileDir+fileName;
		}
		cursor.close();
		mSqLiteDatabase.close();
		return null;
	}

	/**
	 * Lists download tasks for display. A null state selects rows whose download_state is not "1".
	 * Any non-null value, true or false alike, selects rows whose state equals "1".
	 */
	public synchronized ArrayList<DownloadInfo> getAllDownloadTask(Boolean state) {
		ArrayList<DownloadInfo> downInfos = new ArrayList<DownloadInfo>();
		try {
			int currentDownloadSize = DownloadUtils.getDownloadCount();
			openReadDataBase();
			Cursor cursor = null;
			if (state==null) {
				cursor = mSqLiteDatabase.query(DOWNLOAD_TABLE_NAME,
						null, DOWNLOAD_STATE+"!=?", new String[]{"1"},
						null, null, null);
			} else {
				cursor = mSqLiteDatabase.query(DOWNLOAD_TABLE_NAME,
						null, DOWNLOAD_STATE+"=?", new String[]{"1"},
						null, null, null);
			}

			while (cursor.moveToNext()) {
				DownloadInfo mDownloadInfo =new DownloadInfo();
				int isLoaclApptemp = cursor.getInt(cursor
						.getColumnIndex(IS_LOACL_APP));
				String appNametemp = cursor.getString(cursor
						.getColumnIndex(APP_NAME));
				String app_idtemp = cursor.getString(cursor
						.getColumnIndex(APP_ID));
				String downlaod_urltemp = cursor.getString(cursor
						.getColumnIndex(APP_DOWNLOAD_URL));

				String fileNametemp = cursor
						.getString(cursor.getColumnIndex(FILE_NAME));
				String fileDirtemp = cursor.getString(cursor
						.getColumnIndex(FILE_DIR));
				int download_statetemp = cursor.getInt(cursor
						.getColumnIndex(DOWNLOAD_STATE));

				String app_icon = cursor.getString(cursor
						.getColumnIndex(APP_ICON_URL));

				long app_size = cursor.getLong(cursor
						.getColumnIndex(TOTAL_SIZE));
				long currentSize = cursor.getLong(cursor
						.getColumnIndex(CURRENT_SIZE));
				
				String packageNametemp = cursor.getString(cursor
						.getColumnIndex(PACKAGE_NAME));
				
				mDownloadInfo.isLocalApp =isLoaclApptemp;
				mDownloadInfo.appName =appNametemp;
				mDownloadInfo.app_id =app_idtemp;
				mDownloadInfo.appDownloadUrl =downlaod_urltemp;
				mDownloadInfo.fileName =fileNametemp;
				mDownloadInfo.fileDir =fileDirtemp;
				mDownloadInfo.app_icon_url =app_icon;
				mDownloadInfo.download_state =download_statetemp;
				mDownloadInfo.totalSize =app_size;
				mDownloadInfo.downloadSize =currentSize;
				mDownloadInfo.packageName =packageNametemp;
				
				// Path built by plain concatenation, as in chekApkDownloadState.
				File file = new File(fileDirtemp + fileNametemp);
				// Only in the null view, a waiting row becomes STATE_PAUSE in the returned object
				// when nothing is downloading; the table keeps STATE_WAITING.
				if ((state==null) && (download_statetemp == AppBean.STATE_WAITING)) {
					if((currentDownloadSize==0))
						mDownloadInfo.download_state = AppBean.STATE_PAUSE;
				}
				// The non-null view keeps only rows whose file exists. The null view leaves out
				// rows whose file BusinessUtils.isCompleteApk accepts, and marks those rows
				// STATE_DOWNLOAD_COMPLET in the table instead.
				if(state!=null){
					if (file.exists()) {
						downInfos.add(mDownloadInfo);
					}
				}else{
					boolean isInstalled = BusinessUtils.isCompleteApk(mContext, file.getAbsolutePath());
					if(!isInstalled)
						downInfos.add(mDownloadInfo);
					else
						mDbAdapter.updateDownloadState(downlaod_urltemp,AppBean.STATE_DOWNLOAD_COMPLET);
				}
			}
			if (cursor != null){
				cursor.close();
			}
			mSqLiteDatabase.close();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			mSqLiteDatabase.close();
		}
		return downInfos;
		
	}

	/**
	 * Counts every row in the download table, whatever its state.
	 */
	public int getTaskCount() {
		openReadDataBase();
		int count = 0;
		Cursor cursor = mSqLiteDatabase.query(DOWNLOAD_TABLE_NAME, null, null,
				null, null, null, null);
		if (cursor != null) {
			count = cursor.getCount();
		}
		if (cursor != null){
			cursor.close();
		}
		mSqLiteDatabase.close();
		return count;
	}

	/**
	 * Picks one waiting task. Rows with download_state "1" or app_id "2" or "6" are excluded, and
	 * the rest are read newest _id first. Each waiting row overwrites the result, so the oldest
	 * one wins: waiting rows with _id 9, 5 and 3 are visited in that order and 3 is returned.
	 * Returns null if none is waiting. packageName is not filled in.
	 */
	public DownloadInfo getOneTask() {
		openReadDataBase();
		DownloadInfo mDownloadInfo = null;
		Cursor cursor = mSqLiteDatabase.query(DOWNLOAD_TABLE_NAME, null,
				DOWNLOAD_STATE+"!=? and "+APP_ID+"!=? and "+APP_ID+"!=?", new String[]{String.valueOf("1"),String.valueOf("2"),String.valueOf("6")},
				null, null, "_id desc");
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int download_statetemp = cursor.getInt(cursor
						.getColumnIndex(DOWNLOAD_STATE));
				if (download_statetemp == AppBean.STATE_WAITING) {
					mDownloadInfo = new DownloadInfo();
					int isLoaclApptemp = cursor.getInt(cursor
							.getColumnIndex(IS_LOACL_APP));
					String appNametemp = cursor.getString(cursor
							.getColumnIndex(APP_NAME));
					String app_idtemp = cursor.getString(cursor
							.getColumnIndex(APP_ID));
					
					String downlaod_urltemp = cursor.getString(cursor
							.getColumnIndex(APP_DOWNLOAD_URL));
					String fileNametemp = cursor.getString(cursor
							.getColumnIndex(FILE_NAME));
					String fileDirtemp = cursor.getString(cursor
							.getColumnIndex(FILE_DIR));
					
					long app_size = cursor.getLong(cursor
							.getColumnIndex(TOTAL_SIZE));
					long currentSize = cursor.getLong(cursor
							.getColumnIndex(CURRENT_SIZE));
					
					String app_icon = cursor.getString(cursor
							.getColumnIndex(APP_ICON_URL));
					
					mDownloadInfo.isLocalApp =isLoaclApptemp;
					mDownloadInfo.appName =appNametemp;
					mDownloadInfo.app_id =app_idtemp;
					mDownloadInfo.appDownloadUrl =downlaod_urltemp;
					mDownloadInfo.fileName =fileNametemp;
					mDownloadInfo.fileDir =fileDirtemp;
					mDownloadInfo.app_icon_url =app_icon;
					mDownloadInfo.download_state =download_statetemp;
					mDownloadInfo.downloadSize =currentSize;
					mDownloadInfo.totalSize =app_size;
				}
				
			}
		}
		cursor.close();
		mSqLiteDatabase.close();

		return mDownloadInfo;
	}

	/**
	 * Returns the task for this app id only when its stored state is STATE_WAITING. With several
	 * matching rows, the last waiting one in query order wins; null means none is waiting.
	 * packageName is not filled in.
	 */
	public DownloadInfo getPauseDownTask(String parameAppId) {
		openReadDataBase();
		DownloadInfo mDownloadInfo = null;
		Cursor cursor = mSqLiteDatabase.query(DOWNLOAD_TABLE_NAME,
				null, APP_ID+"=?", new String[]{parameAppId},
				null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int download_statetemp = cursor.getInt(cursor
						.getColumnIndex(DOWNLOAD_STATE));
				if (download_statetemp == AppBean.STATE_WAITING) {
					mDownloadInfo = new DownloadInfo();
					int isLoaclApptemp = cursor.getInt(cursor
							.getColumnIndex(IS_LOACL_APP));
					String appNametemp = cursor.getString(cursor
							.getColumnIndex(APP_NAME));
					String app_idtemp = cursor.getString(cursor
							.getColumnIndex(APP_ID));
					
					String downlaod_urltemp = cursor.getString(cursor
							.getColumnIndex(APP_DOWNLOAD_URL));
					String fileNametemp = cursor.getString(cursor
							.getColumnIndex(FILE_NAME));
					String fileDirtemp = cursor.getString(cursor
							.getColumnIndex(FILE_DIR));
					
					long app_size = cursor.getLong(cursor
							.getColumnIndex(TOTAL_SIZE));
					long currentSize = cursor.getLong(cursor
							.getColumnIndex(CURRENT_SIZE));
					
					String app_icon = cursor.getString(cursor
							.getColumnIndex(APP_ICON_URL));
					
					mDownloadInfo.isLocalApp =isLoaclApptemp;
					mDownloadInfo.appName =appNametemp;
					mDownloadInfo.app_id =app_idtemp;
					mDownloadInfo.appDownloadUrl =downlaod_urltemp;
					mDownloadInfo.fileName =fileNametemp;
					mDownloadInfo.fileDir =fileDirtemp;
					mDownloadInfo.app_icon_url =app_icon;
					mDownloadInfo.download_state =download_statetemp;
					mDownloadInfo.downloadSize =currentSize;
					mDownloadInfo.totalSize =app_size;
				}
				
			}
		}
		cursor.close();
		mSqLiteDatabase.close();
		
		return mDownloadInfo;
	}

	/**
	 * Returns the last row with this download URL, in any state, or null. isLocalApp and
	 * packageName are not copied from the row.
	 */
	public DownloadInfo getOldTask(String download_url) {
		openReadDataBase();
		DownloadInfo mDownloadInfo = null;
		Cursor cursor = mSqLiteDatabase.query(DOWNLOAD_TABLE_NAME,
				null, APP_DOWNLOAD_URL+"=?", new String[]{download_url},
				null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int download_state = cursor.getInt(cursor
						.getColumnIndex(DOWNLOAD_STATE));

				mDownloadInfo = new DownloadInfo();
				String appName = cursor.getString(cursor
						.getColumnIndex(APP_NAME));
				String app_id = cursor.getString(cursor
						.getColumnIndex(APP_ID));
				
				String downlaod_url = cursor.getString(cursor
						.getColumnIndex(APP_DOWNLOAD_URL));
				String fileName = cursor.getString(cursor
						.getColumnIndex(FILE_NAME));
				String fileDir = cursor.getString(cursor
						.getColumnIndex(FILE_DIR));
				
				long app_size = cursor.getLong(cursor
						.getColumnIndex(TOTAL_SIZE));
				long currentSize = cursor.getLong(cursor
						.getColumnIndex(CURRENT_SIZE));
				
				String app_icon = cursor.getString(cursor
						.getColumnIndex(APP_ICON_URL));
				
				mDownloadInfo.appName =appName;
				mDownloadInfo.app_id =app_id;
				mDownloadInfo.appDownloadUrl =downlaod_url;
				mDownloadInfo.fileName =fileName;
				mDownloadInfo.fileDir =fileDir;
				mDownloadInfo.app_icon_url =app_icon;
				mDownloadInfo.download_state =download_state;
				mDownloadInfo.downloadSize =currentSize;
				mDownloadInfo.totalSize =app_size;
				
			}
		}
		cursor.close();
		mSqLiteDatabase.close();
		return mDownloadInfo;
	}
	
	/**
	 * Builds the schema and handles version changes. A new helper is created on every open call,
	 * and each one points at the same database file.
	 */
	private class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuffer sb = new StringBuffer();
			sb.append("create table table_download_info(");
			sb.append("_id integer PRIMARY KEY AUTOINCREMENT,");
			sb.append(IS_LOACL_APP+" integer," + APP_NAME
					+ " text," + APP_ID+ " text," + APP_ICON_URL
					+ " text," + APP_DOWNLOAD_URL + " text,");
			// The size columns are declared text, which matches the strings updateDownloadFileSize
			// writes; saveDownloadTask's long values are stored under that text affinity.
			sb.append(FILE_NAME + " text," + FILE_DIR
					+ " text," + DOWNLOAD_STATE + " integer,"
					+ PACKAGE_NAME +" text,"
					+ CURRENT_SIZE + " text," + TOTAL_SIZE + " text");
			sb.append(")");
			db.execSQL(sb.toString());
			sb = new StringBuffer();
			// Install-task table. It has no unique constraint, so each saveInstallTask call adds a
			// row.
			sb.append("create table "+TASK_TABLE_NAME+"(");
			sb.append("_id integer PRIMARY KEY AUTOINCREMENT,");
			sb.append(TASK_APP_PACKAGENAME+" text," + TASK_APP_ID + " text");
			sb.append(")");
			db.execSQL(sb.toString());
		}

		/**
		 * Any version change drops both tables and rebuilds them empty, so pending downloads and
		 * install records are lost.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists table_download_info");
			db.execSQL("drop table if exists "+TASK_TABLE_NAME);
			onCreate(db);

		}
	}

	/**
	 * Read by DBHelper's constructor; a different name would open a new, empty database file.
	 */
	private static final String DATABASE_NAME = "anjoyogamecenter.db";
}
