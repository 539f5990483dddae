/*
 * Sends recorded measurement zips to an upload server as multipart HTTPS POSTs on background
 * threads, and reports each result to an optional handler: 3 for success, 4 for failure. uploadAll
 * reads the current user's records that need uploading from RecordItemManager, copies them into a
 * list, then uploads them in turn until breakUploadAll sets the stop flag or AppState reports a
 * measurement in progress. uploadOne sends a single record on its own thread. A success reply
 * deletes the local zip and marks the record uploaded in the database and on the item.
 */
package com.landadex.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.landadex.account.RecordItem;
import com.landadex.account.RecordItemManager;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.global.AppState;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadZips {
	
	/**
	 * May be null, and then no result is reported.
	 */
	private Handler mhandler;

	private static final String FileUploadURL = "https://www.upload-server.example/WebApi/User/submitDataFile";
	private static final String TAG = UploadZips.class.getSimpleName();
	/**
	 * Read once in the constructor, so every request uses the token and id of the user who was
	 * current at that time.
	 */
	private RegUser user;
	RecordItemManager rim;
	private boolean isRunning = false;	
	
	private Context mContext = null;
	private Thread allThread = null;
	
	/**
	 * Read before each item in uploadAll's loop, so the upload already in progress still
	 * completes.
	 */
	private boolean isBreak = false;
	
	
	public UploadZips(Context context, Handler uiHandler){
		mhandler = uiHandler;
		mContext = context;
		user = RegUserManager.getInstance(mContext).getCurrentUser();
		rim = RecordItemManager.getInstance(mContext);
	}
	
	
	/*上传所有状态为需要上次的数据，在另一线程中一个接一个的上传，在上传的过程中如果调用breakUploadAll()则中止上传*/
	public void uploadAll()
	{
		// Without a connection no thread starts and the handler gets no message.
		if (!HttpTools.hasInternet(mContext))
		{
			return;
		}
		allThread = new Thread(new Runnable(){

			@Override
			public void run() {
				// Cleared at the start of each pass so that an earlier breakUploadAll does not
				// stop this one.
				isBreak = false;
				Cursor cr = rim.queryAllNeedUploadItemsByUserId(user.getUserId());
				// Records are copied out so the cursor can be closed before any slow network work;
				// size then equals the list length.
				ArrayList<RecordItem> al = new ArrayList<RecordItem>();
				int size = cr.getCount();

				if (size > 0) {
					cr.moveToFirst();
					while (!cr.isAfterLast()) {
						RecordItem ritem = rim.getRecordItemByCursor(cr);
						al.add(ritem);
						cr.moveToNext();
					}
				}
				cr.close();
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					return;
				}
				// Both stop conditions are rechecked for each item: with three records and
				// measuring starting during the first upload, only that first one is sent.
				for(int i = 0; i < size && !isBreak && !AppState.getMeasuring(); i ++){
					upload(al.get(i));
				}
			}
			
		});
		allThread.start();
	}
	
	/*中止上传所有未上传的数据*/
	public void breakUploadAll()
	{
		isBreak = true;
	}
	
	/*上传一条指定状态为未上传的数据*/
	public void uploadOne(final RecordItem item)
	{
		// Each call gets its own thread and, unlike uploadAll, skips the internet check.
		new Thread(new Runnable(){

			@Override
			public void run() {
				upload(item);
			}
			
		}).start();
	}
	
	/* 上传失败：处理者收到 4 */
	private void failed()
	{
		if (mhandler != null)
		{
			mhandler.sendEmptyMessage(4);
		}
	}

	private void upload(RecordItem item)
	{
		// Expects the zip beside the data file under the same name, e.g. /data/rec1.txt becomes
		// /data/rec1.zip; every ".txt" in the path is replaced.
		String path = item.getDataPath().replace(".txt", ".zip");
		Log.d(TAG, "upload file:" + path);
		File fle = new File(path);
		// A missing zip is a failed upload: the handler gets what 4 and the state stays.
		if(!fle.exists()){
			failed();
		} else {
	        HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams()
			        .setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
			                HttpVersion.HTTP_1_1);
		    // Sets browser-compatible hostname checking on the shared default SSL socket factory,
		    // not on this client alone.
		    SSLSocketFactory.getSocketFactory().setHostnameVerifier(new BrowserCompatHostnameVerifier());
			HttpPost httppost = new HttpPost(FileUploadURL);
	        
			File file = new File(path);
			MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,  Charset.defaultCharset());
			
			try {
				// Each field goes as a UTF-8 text part; numeric record values become strings by
				// concatenation with an empty string.
				reqEntity.addPart("token", new StringBody(user.getToken(),Charset.forName("UTF-8")));
				reqEntity.addPart("userId", new StringBody(user.getUserId(), Charset.forName("UTF-8")));
				reqEntity.addPart("detectMethod", new StringBody(""+item.getLocation(), Charset.forName("UTF-8")));
				reqEntity.addPart("detectTimeLength", new StringBody(""+item.getMeasureTimeLength(), Charset.forName("UTF-8")));
				reqEntity.addPart("detectTime", new StringBody(item.getTimeStamp(), Charset.forName("UTF-8")));
				reqEntity.addPart("detectPersonalStatus", new StringBody(""+item.getMeasureStatus(), Charset.forName("UTF-8")));
				reqEntity.addPart("detectPersonalFeel", new StringBody(""+item.getEmoji(), Charset.forName("UTF-8")));
				reqEntity.addPart("rate", new StringBody(""+item.getHr(), Charset.forName("UTF-8")));
				reqEntity.addPart("detectPersonalMemo", new StringBody(item.getComment(), Charset.forName("UTF-8")));
				reqEntity.addPart("symptom", new StringBody(""+item.getSymptom(), Charset.forName("UTF-8")));
				reqEntity.addPart("medicalhistory", new StringBody(""+item.getHistory(), Charset.forName("UTF-8")));
				reqEntity.addPart("platform", new StringBody("4", Charset.forName("UTF-8")));
				reqEntity.addPart("data", new FileBody(file,"application/x-compressed","UTF-8"));
				
				httppost.setEntity(reqEntity);
	            Log.d(TAG, "executing request " + httppost.getRequestLine());
	            // Blocks until the server answers, which is why upload runs only on worker
	            // threads.
	            HttpResponse resp = httpClient.execute(httppost);
	            HttpEntity resEntity = resp.getEntity();
	            Log.d(TAG, "getStatusLine: " + resp.getStatusLine());
	            // With no response body, neither 3 nor 4 is sent.
	            if (resEntity != null) {
	            	String str = EntityUtils.toString(resEntity, "utf-8");
	                Log.d(TAG, "resEntity string: " + str);
	                try {
						JSONObject  jsonObject  =  new  JSONObject(str); //解析字符串
						// A missing or non-integer flag throws and is handled as a failure below.
						int flag = jsonObject.getInt("flag");
						Log.d(TAG, "upLoad data file flag:" + flag);
						if(flag == 0){
							// On success the local zip is removed before the record is marked
							// uploaded, both in the database and on the passed item.
							fle.delete();
							rim.updateUploadStates(item.getId(), 1);
							item.setIsUploaded(1);
							if (mhandler != null)
							{
								mhandler.sendEmptyMessage(3);
							}
						}
						else{
							// getString throws when the reply has no message, which also ends in
							// failed().
							String errorInfo = jsonObject.getString("message");
							Log.e(TAG, "upLoad data file errorInfo: " + errorInfo);
							failed();
						}
					} catch (Exception e) {
						e.printStackTrace();
						failed();
					}					
	            }
	            
	            if (resEntity != null) {
	                // Consume the body before the connection manager is shut down (finally below).
	                resEntity.consumeContent();
	            }
	            
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				failed();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				failed();
			} catch (IOException e) {
				e.printStackTrace();
				failed();
			} finally {
				// a failed request releases its client as well
				httpClient.getConnectionManager().shutdown();
			}

		}
	}
}
