/*
 * Checks a remote endpoint for a newer app version, asks the user whether to update, downloads the
 * package while showing progress in a notification, checks that its signatures match the installed
 * app, then offers to install it. onStartCommand calls createThread, whose worker thread does the
 * network check, the wait, the download and the check. A Handler built on the calling thread shows
 * the dialogs and notifications when the worker sends it message codes. The two sides share
 * fields: the worker polls selectResult until a dialog button sets it, and the update button runs
 * createFile and createNotification, which set up updateFile, contentView and notificationManager
 * for downloadUpdateFile to use.
 */
package com.landadex.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.landadex.ecgapp.R;
import com.landadex.utils.HttpTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateService extends Service {

    /**
     * Message codes the worker thread sends to the Handler in createThread; the Handler's default
     * branch stops the service for any other code.
     */
    private static final int DOWN_ERROR = 0;
    private static final int DOWN_OK = 1;
    private static final int GET_VERSION_SUCCESS = 2;

    private static final String TAG = "UpdateService";
    /**
     * The version check posts a form to this endpoint and expects JSON with flag, version,
     * downloadUrl and isForce, or message when flag is not 0.
     */
    private static final String url = "https://api.vendor.example/WebApi/Common/getVersion";
    private static final int TIMEOUT = 10 * 1000;// 超时

    // 通知相关
    private int notification_id = 0;
    /**
     * Progress layout built in createNotification and changed by downloadUpdateFile; the
     * notification must be posted again after each change for the change to show.
     */
    RemoteViews contentView;
    private NotificationManager notificationManager;
    private Intent updateIntent;
    private Notification notification;
    private PendingIntent pendingIntent;
    private Intent installIntent;

    // 用户选择结果
    // 0：表示不执行更新操作（等待中），1：表示选择了进行更新，2：表示不进行更新
    private volatile int selectResult = 0;
    private String downloadUrl = null;
    private String version = null;
    /**
     * 1 marks a forced update: the prompt has no cancel button, and a finished download opens an
     * install dialog instead of a notification.
     */
    private int isForce = 0;

    /**
     * Static so the static createFile can set them; updateFile is both the download target and the
     * data of the install intent.
     */
    public static File updateDir = null;
    public static File updateFile = null;

    // 程序名称(含后缀)
    private String app_name;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "update service start");
        createThread();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @SuppressLint("HandlerLeak")
    public void createThread() {

        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWN_OK:
                        // The install intent views the downloaded file with the package-archive
                        // MIME type, which the system routes to its package installer.
                        Uri uri = Uri.fromFile(updateFile);
                        installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        if (isForce == 1) {
                            // Forced update: a dialog that can't be dismissed, whose only button
                            // starts the installer; the download-progress notification is removed.
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(UpdateService.this);
                            dialogBuilder.setTitle("软件升级");
                            dialogBuilder.setMessage("安装新版本.");
                            dialogBuilder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // FLAG_ACTIVITY_NEW_TASK is required to start an Activity from
                                    // a Service context.
                                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(installIntent);
                                }
                            });
                            dialogBuilder.setCancelable(false);
                            AlertDialog alertDialog = dialogBuilder.create();
                            // A Service has no activity window, so the dialog is given the
                            // system-alert window type to be shown at all.
                            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                            notificationManager.cancel(notification_id);
                        } else {
                            // Optional update: the notification posted under the same id replaces
                            // the progress notification, and tapping it starts the installer.
                            pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);

                            Builder builder = new Notification.Builder(UpdateService.this);
                            builder.setContentTitle("ok");
                            builder.setSmallIcon(R.drawable.ic_launcher);
                            builder.setContentIntent(pendingIntent);
                            builder.build();
                            notification = builder.getNotification();
                            notificationManager.notify(notification_id, notification);
                        }
                        stopSelf();
                        break;
                    case DOWN_ERROR:
                        // The progress notification is replaced by an "error" notification under
                        // the same id before the service stops.
                        Builder builder = new Notification.Builder(UpdateService.this);
                        builder.setContentTitle("error");
                        builder.setSmallIcon(R.drawable.ic_launcher);
                        builder.build();
                        notification = builder.getNotification();
                        notificationManager.notify(notification_id, notification);
                        stopSelf();
                        break;
                    case GET_VERSION_SUCCESS:
                        // Prompt built from isForce: forced updates get a stronger message and
                        // only the update button, so the user cannot decline them.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(UpdateService.this);
                        dialogBuilder.setTitle("软件升级");
                        if (isForce == 1) {
                            dialogBuilder.setMessage("发现重要版本更新,请立即更新使用.");
                        } else {
                            dialogBuilder.setMessage("发现新版本,建议立即更新使用.");
                        }
                        dialogBuilder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Setting 1 ends the worker's wait so it starts the download;
                                // createFile and createNotification prepare the file and progress
                                // views that download uses.
                                selectResult = 1;
                                createFile(app_name);
                                createNotification();
                            }
                        });
                        if (isForce == 0) {
                            dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 2 makes the worker stop the service without downloading.
                                    selectResult = 2;
                                }
                            });
                        }
                        // With cancelling and outside touches disabled, the dialog closes only
                        // through a button, so selectResult is set only by a deliberate choice.
                        dialogBuilder.setCancelable(false);
                        AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                        break;
                    default:
                        stopSelf();
                        break;
                }
            }
        };
        // One Message carries the download result; each path after the wait sends it at most once.
        final Message message = new Message();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 检查网络
                if (!HttpTools.hasInternet(UpdateService.this)) {
                    Log.d(TAG, "update service without net");
                    stopSelf();
                    return;
                }

                // 检查新版本
                boolean isNeedToUpdate = false;
                // Results of any earlier check are cleared before this one.
                version = null;
                downloadUrl = null;
                isForce = 0;
                HttpPost httppost = new HttpPost(url);
                HttpClient httpclient = new DefaultHttpClient();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The single form field is posted as a UTF-8 URL-encoded body.
                params.add(new BasicNameValuePair("platform", "4"));

                try {
                    //设置参数
                    httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    // Connect and read timeouts of 2.5 s and 2 s apply to this check only; the
                    // download sets its own timeout.
                    httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2500);
                    httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2000);
                    //发送连接
                    HttpResponse response = httpclient.execute(httppost);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String result = EntityUtils.toString(response.getEntity());
                        Log.d(TAG, "" + result);
                        JSONObject jObject = new JSONObject(result);
                        // flag 0 means the reply carries version data; any other value is logged
                        // with the server's message.
                        int flag = jObject.getInt("flag");
                        if (flag == 0) {
                            version = jObject.getString("version");
                            downloadUrl = jObject.getString("downloadUrl");
                            isForce = jObject.getInt("isForce");
                            Log.d(TAG, "version: " + version + "  downloadUrl:" + downloadUrl);
                            if (downloadUrl != null && !"".equals(downloadUrl)) {
                                app_name = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                            } else {
                                Log.d(TAG, "can not find file name, url is " + downloadUrl);
                                app_name = null;
                            }

                            Log.d(TAG, "version: " + version + "  downloadUrl:" + downloadUrl);
                            String localVersion = getLocalVersion();
                            // The prompt is shown only when the installed version is known, a file
                            // name was found and the remote version is newer.
                            if (localVersion != null && app_name != null && isNeedToUpdate(localVersion, version)) {
                                isNeedToUpdate = true;
                                handler.sendEmptyMessage(GET_VERSION_SUCCESS);
                            } else {
                                Log.d(TAG, "local: " + localVersion + "  do not need update");
                            }
                        } else {
                            String msg = jObject.getString("message");
                            Log.d(TAG, "check version error: " + msg);
                        }
                    } else {
                        Log.d(TAG, "Error Response: " + response.getStatusLine().toString());
                    }
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!isNeedToUpdate) {
                    stopSelf();
                    return;
                }

                // 阻塞等待用户做出选择
                while (selectResult == 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (selectResult == 1) {
                    try {
                        // Only a download that wrote at least one byte is checked and reported; a
                        // zero-byte result sends no message.
                        if (downloadUpdateFile(downloadUrl, updateFile.toString()) > 0) {
                            // A package whose signatures don't match is deleted, and the throw
                            // sends the catch block's DOWN_ERROR.
                            if (!isSignedLikeThisApp(updateFile.toString())) {
                                updateFile.delete();
                                throw new Exception("fail!");
                            }
                            message.what = DOWN_OK;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.what = DOWN_ERROR;
                        handler.sendMessage(message);
                    }
                } else {
                    stopSelf();
                }

            }
        }).start();

    }

    public void createNotification() {
        // Must run before downloadUpdateFile, which updates contentView and posts notification
        // through notificationManager; the progress bar starts at 0 of 100.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
        contentView.setTextViewText(R.id.notificationTitle, "心眼 未然之光 下载中...");
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);

        // Tapping the notification opens UpdateActivity; SINGLE_TOP reuses an instance already at
        // the top instead of stacking another.
        updateIntent = new Intent(this, UpdateActivity.class);
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);

        Builder builder = new Notification.Builder(this);
        builder.setContentTitle("新版本下载");
        builder.setContent(contentView);
        builder.setContentIntent(pendingIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker("新版本下载");
        notification = builder.build();
        // Posted under notification_id, so every later post in this service replaces this
        // notification.
        notificationManager.notify(notification_id, notification);
    }

    /**
     * 下载文件，并更新通知栏显示进度
     */
    public long downloadUpdateFile(String file_url, String file_name) throws Exception {

        int down_step = 5;// 提示step
        int totalSize;// 文件总大小
        int downloadCount = 0;// 已经下载好的大小
        int updateCount = 0;// 已经显示的下载百分比

        InputStream inputStream;
        OutputStream outputStream;

        URL url = new URL(file_url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(10000);
        // The Content-Length header value is the divisor for the percentage.
        totalSize = httpURLConnection.getContentLength();
        if (httpURLConnection.getResponseCode() == 404) {
            throw new Exception("fail!");
        }
        inputStream = httpURLConnection.getInputStream();
        outputStream = new FileOutputStream(file_name, false);

        byte buffer[] = new byte[1024 * 10];
        int readSize = 0;
        while ((readSize = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, readSize);
            downloadCount += readSize; // 时时获取下载到的大小
            // Progress moves in 5% steps, at most one step per chunk. The first chunk always shows
            // 5%. After that, with totalSize 1,000,000, the tenth 10,240-byte chunk brings 102,400
            // bytes: 10 - 5 = 5 ≥ 5, so 10% is shown.
            if (updateCount == 0 || (downloadCount * 100L / totalSize - down_step) >= updateCount) {
                updateCount += down_step;
                // 改变通知栏
                Log.d(TAG, "download percent: " + updateCount);
                contentView.setTextViewText(R.id.notificationPercent, updateCount + "%");
                contentView.setProgressBar(R.id.notificationProgress, 100, updateCount, false);
                // Posting again under the same id is what makes the changed RemoteViews appear.
                notificationManager.notify(notification_id, notification);
            }
        }
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        inputStream.close();
        outputStream.close();

        // The caller uses this byte count to decide whether to verify the file.
        return downloadCount;
    }

    public static void createFile(String app_name) {
        // Does nothing unless external storage is mounted; updateFile then keeps its earlier
        // value, and if it is still null the download path throws and reports DOWN_ERROR.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            updateDir = new File(Environment.getExternalStorageDirectory() + "/YNO/apk/");
            // ".apk" is appended to the name from the URL, so "app-1.2.apk" becomes
            // "app-1.2.apk.apk".
            updateFile = new File(updateDir + "/" + app_name + ".apk");
            if (!updateDir.exists()) {
                updateDir.mkdirs();
            }
            // 删除旧文件，重新创建新的
            if (updateFile.exists()) {
                updateFile.delete();
            }
            try {
                updateFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否需要更新
     */
    public boolean isNeedToUpdate(String local, String remote) {
        // Compares major, minor and patch as integers and returns true only if remote is newer.
        // For example, "1.10.0" against local "1.2.9" gives true because 10 > 2, where a string
        // comparison would give false. Equal versions give false. Too few parts or a part that
        // isn't a number throw, and the worker's catch treats that as no update.
        if (local != null && remote != null) {
            // version format:  0.1.0
            String[] local_ = local.split("\\.");
            String[] remote_ = remote.split("\\.");
            int localMajor = Integer.parseInt(local_[0]);
            int remoteMajor = Integer.parseInt(remote_[0]);
            if (remoteMajor > localMajor) {
                return true;
            }
            if (localMajor > remoteMajor) {
                return false;
            }
            int localMinor = Integer.parseInt(local_[1]);
            int remoteMinor = Integer.parseInt(remote_[1]);
            if (remoteMinor > localMinor) {
                return true;
            }
            if (localMinor > remoteMinor) {
                return false;
            }
            int localPatch = Integer.parseInt(local_[2]);
            if (Integer.parseInt(remote_[2]) > localPatch) {
                return true;
            }
        }
        return false;
    }

    private boolean isSignedLikeThisApp(String archivePath) {
        // Rejects the archive if it can't be parsed, has no signatures or names another package.
        // Otherwise its signature set must equal the installed app's set; comparing sets ignores
        // order and duplicates.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the installed versionName, or null if the lookup fails; a null result makes the
     * worker skip the update.
     */
    public String getLocalVersion() {
        PackageInfo info = null;
        try {
            info = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            Log.d(TAG, "getLocalVersion: " + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return info.versionName;
    }

}
