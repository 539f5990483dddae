/*
 * Provides two static helpers: a check that the system reports an active network, and a background
 * download of a URL into a local file. The download sends a GET request. A 200 response is
 * streamed into the file at savedPath, replacing any file already there. Any other status, or any
 * exception, sends 1377 to the optional Handler. The finally block then always sends 1 and shuts
 * the client down, so success yields 1 alone and failure yields 1377 followed by 1.
 */
package com.landadex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 检查网络连接
 * 下载网络文件
 * 
 */
public class HttpTools {
	
	/**
	 * 检查网络是否可用
	 * @param context
	 * @return {boolean}网络是否可用
	 */
	public static boolean hasInternet(Context context){
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
		// Returns true whenever the system reports any active network, because
		// getActiveNetworkInfo yields null when there is none.
		return activeNetworkInfo != null;
	}
	
	/**
	 * 下载网络图片
	 * @param url 图片的绝对路径
	 * @param savedPath 保存路径，绝对路径
	 * @param handler 下载失败时收到1377，结束时收到1
	 */
	public static void downloadPic(final String url, final String savedPath, final Handler handler){
			// The work runs on a new thread, so the call returns at once and the Handler messages
			// arrive later on the Handler's own looper.
			new Thread(new Runnable() {
				@Override
				public void run() {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					try{
						Log.d("FirstPageActivity-1", "download-begin");
						HttpResponse response = httpClient.execute(httpGet);
						// 检查返回的状态码是否为200
						if(HttpURLConnection.HTTP_OK == response.getStatusLine().getStatusCode()){
							InputStream input = response.getEntity().getContent();
							File local = new File(savedPath);
							// Removing an existing file first means the body is written into an
							// empty file rather than over old bytes.
							if(local.exists()){
								local.delete();
							}
							local.createNewFile();
							OutputStream output = new FileOutputStream(local);
							try {
								int count;
								byte[] byteData = new byte[1024];
								// Copies in 1 KB blocks until read returns -1 at the end of the
								// body.
								while((count = input.read(byteData)) > 0 ){
									output.write(byteData, 0, count);
								}
								output.flush();
							} finally {
								output.close();
							}
						} else if(handler != null){
							// no picture came: the same failure message as an exception
							handler.sendEmptyMessage(1377);
						}
					} catch (Exception e) {
						if(handler != null){
							handler.sendEmptyMessage(1377);
						}
						Log.d("FisrtPageActivity", "exception");
						e.printStackTrace();
					}finally{
						Log.d("FirstPageActivity", "finally");
						if(handler != null){
							handler.sendEmptyMessage(1);
						}
						// Shutting down the connection manager releases this client's connections;
						// each call builds its own client.
						httpClient.getConnectionManager().shutdown();
					}
				} 
			}).start();
	}
}
