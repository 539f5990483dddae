/*
 * Holds static helpers that store, join and show bitmaps under the app's files directory and under
 * external storage. bitmapToImage writes waveform segments into <files>/<userId>/<timestamp>/tmp,
 * and imageViewLoadImage2 shows them in a row. combineImages reads the numbered segments 1.png,
 * 2.png and so on from <files>/tmp, joins them left to right, and writes
 * <files>/<userId>/<timestamp>.png, which webviewLoadImage shows and deleteWaveImage removes.
 * Background images live in <files>/bg. For remote images, setImageBitmap tries a copy under
 * external storage first; otherwise DownImgAsyncTask fetches the image with getBitmapByUrl and
 * saves it with saveImage.
 */
package com.landadex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.landadex.account.RecordItem;
import com.landadex.ui.YNOApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 一些操作图片的方法 各种格式转换
 * 
 */
public class ImageUtils {
	
	/**
	 * Resolved once when the class loads, so YNOApplication.getInstance() must already return the
	 * application before any member of this class is first used.
	 */
	public static final String basePath = YNOApplication.getInstance().getFilesDir().getAbsolutePath();
	/**
	 * Appended to the external storage root to form the cache folder for downloaded images.
	 */
	public static final String PATH = "/mypicture/con/";

	/**
	 * 提取url中的文件名称
	 * 
	 * @param url
	 * @return
	 */
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public static Bitmap screenShot(View view) {
		// Uses the view's current laid-out size; createBitmap throws if either size is zero, as it
		// is before layout.
		Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		view.draw(canvas);
		return bm;
	}
	
	/**
	 * Synchronized on the class so that concurrent callers don't both run the exists check and
	 * create at once; mkdirs also creates missing parents.
	 */
	public static synchronized void mkdirs(final String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Writes WEBP data at quality 100 into a file named .png. The folder <files>/<userId> must
	 * already exist, which combineImages ensures before calling this.
	 */
	public static void singleBitMap(Bitmap bitmap, String userId,
			String timestamp) {
		try {
			File path = YNOApplication.getInstance().getFilesDir();
			File file = new File(path + "/" + userId, timestamp + ".png");
			FileOutputStream fout = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fout);
			fout.flush();
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * listFiles returns null when <files>/tmp is missing, so nothing happens then; only the
	 * entries directly inside the folder are deleted.
	 */
	public static void clearTmpImages() {
		File tmpFile = new File(YNOApplication.getInstance().getFilesDir() + "/tmp");
		if (tmpFile.listFiles() != null) {
			File[] files = tmpFile.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
	}
	
	private static void checkBackgroundDirs() {
		File path = YNOApplication.getInstance().getFilesDir();
		File bgFile = new File(path + "/bg");
		if (!bgFile.exists()) {
			mkdirs(bgFile.getPath());
		}
	}
	
	/**
	 * Builds the same folder that bitmapToImage writes into, so that the later FileOutputStream
	 * can open its file.
	 */
	private static void checkTmpDirs(String userId, String timestamp) {
		File path = YNOApplication.getInstance().getFilesDir();
		File tmpFile = new File(path + "/" + userId + "/" + timestamp + "/tmp");
		if (!tmpFile.exists()) {
			mkdirs(tmpFile.getPath());
		}
	}
	
	/**
	 * The quality argument has no effect on PNG output, which is lossless.
	 */
	public static void faceBitmapToImage(Bitmap bitmap, String filePath) {
		try {
			File file = new File(filePath);
			FileOutputStream fout = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.flush();
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean backgroundExists(String filePath)
	{
		File path = YNOApplication.getInstance().getFilesDir();
		// The name is passed without an extension; ".png" is added here, matching
		// bitmapBackgroundToImage.
		File bgFile = new File(path + "/bg/"+ filePath + ".png");
		if(bgFile.exists())
		{
			return true;
		}
		else
		{
			return false;
		}
		
	}
	

	public static void bitmapBackgroundToImage(Bitmap bitmap, String fileName) {
		try {
			File path = YNOApplication.getInstance().getFilesDir();
			// Creates <files>/bg before the stream is opened, because opening a file in a missing
			// folder throws.
			checkBackgroundDirs();
			File file = new File(path + "/bg", fileName + ".png");
			FileOutputStream fout = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 30, fout);
			fout.flush();
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each segment is WEBP at quality 15 under the name <fileName>.png; imageViewLoadImage2
	 * expects the names 1, 2, 3 and so on.
	 */
	public static void bitmapToImage(Bitmap bitmap, String fileName,
			String userId, String timestamp) {
		try {
			File path = YNOApplication.getInstance().getFilesDir();
			checkTmpDirs(userId, timestamp);
			File file = new File(path + "/" + userId + "/" + timestamp + "/tmp", fileName + ".png");
			FileOutputStream fout = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.WEBP, 15, fout);
			fout.flush();
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws b2 to the right of b1 on a canvas as high as b1, so a taller b2 is cropped and a
	 * shorter one leaves transparent space below it; e.g. 100x50 and 80x60 give 180x50.
	 */
	private static Bitmap combineTwoBitmap(Bitmap b1, Bitmap b2) {
		// a missing frame is left out of the join
		if (b1 == null || b2 == null) return b1 == null ? b2 : b1;
		Bitmap b = Bitmap.createBitmap(b1.getWidth() + b2.getWidth(),
				b1.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		canvas.drawBitmap(b1, 0, 0, null);
		canvas.drawBitmap(b2, b1.getWidth(), 0, null);
		return b;
	}
	
	/**
	 * With N entries in <files>/tmp, treats them as N-1 segments: it loads 1.png up to (N-1).png
	 * into slots 0 to N-2, and a missing file leaves its slot null. Example with N=4: it loads 1,
	 * 2 and 3, joins slot 0 with slot 1, then joins that result with slot 2. With N=2 the loop
	 * never runs, so a single segment yields null.
	 */
	private static Bitmap toSingleImage() {
		File tmpFile = new File(YNOApplication.getInstance().getFilesDir() + "/tmp");
		Bitmap bmp = null;
		if (tmpFile.listFiles() != null && tmpFile.listFiles().length > 0) {
			int tmpLength = tmpFile.listFiles().length;
			// The array is sized to N-1 entries, one per expected segment.
			Bitmap[] bitmaps = new Bitmap[tmpLength - 1];
			for (int i = 0; i < tmpLength-1; i++) {
				final String file = basePath + "/tmp/" + String.valueOf(i+1) + ".png";
				File imageFile = new File(file);
				if (imageFile.exists()) {
					bitmaps[i] = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				}

			}
			// Each pass adds the next segment to the right of the image built so far.
			for (int i = 0; i < tmpLength - 2; i++) {
				if (i == 0) {
					bmp = combineTwoBitmap(bitmaps[i], bitmaps[i + 1]);
				} else {
					bmp = combineTwoBitmap(bmp, bitmaps[i + 1]);
				}
			}
		}
		return bmp;
	}
	
	public static void combineImages(String userId, String timestamp) {
		// Creates <files>/<userId> so that singleBitMap can open its output file there.
		mkdirs(basePath+"/" + userId);
		Bitmap bitmap = toSingleImage();
		// nothing joined, nothing to write
		if (bitmap != null)
			singleBitMap(bitmap, userId, timestamp);
	}
	
	public  static boolean isExist(String filePath){
		File file = new File(filePath);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	
	private static int calculateImageRatio(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		File file = new File(filePath);
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int imgHeight = options.outHeight;
		int imgWidth = options.outWidth;
		Log.d("ImageRation", String.valueOf(imgHeight));
		Log.d("ImageRation", String.valueOf(imgWidth));
		// Uses integer division, so a 300x200 image gives 1 and a returned 10; an unreadable file
		// leaves the height at 0 or below, and a height of 0 makes this divide throw.
		int ratio = imgWidth / imgHeight;
		Log.d("ImageRation", String.valueOf(ratio));
		return ratio * 10;
	}
	
	/**
	 * Wraps the body in a page whose style sets each img to the full page height, with the width
	 * following from the aspect ratio.
	 */
	private static String getHtmlData(String bodyHTML) {
		String head = "<html><head><style>img{display: inline; width:auto; height: 100% !important;}</style></head><body>";
		String end = "</body></html>";
		return head + bodyHTML + end;
	}
	
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    // Example: a 2000x1000 image with a 300x300 request has halves of 1000x500. A factor of 1
	    // passes, since 500 >= 300, and doubles to 2. At 2 the check 250 >= 300 fails, so 2 is
	    // returned and the image decodes at 1000x500.
	    if (height > reqHeight || width > reqWidth) {

	        // Calculate ratios of height and width to requested height and width
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;

	        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
	        // height and width larger than the requested height and width.
	        while ((halfHeight / inSampleSize) >= reqHeight
	                && (halfWidth / inSampleSize) >= reqWidth) {
	            inSampleSize *= 2;
	        }
	    }

	    return inSampleSize;
	}
	
	public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    // This first pass only reads the sizes that calculateInSampleSize needs; the second pass
	    // below decodes the pixels at the reduced size.
	    BitmapFactory.decodeFile(pathName, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(pathName, options);
	}

	
	/**
	 * 给imageview加载图片
	 * @param filePath imageview所加载的文件路径
	 * @param imageView
	 */
	public static void imageViewLoadImage(String filePath, ImageView imageView) {
		File file = new File(filePath);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			imageView.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * 给imageview加载图片
	 * @param hour 判断是哪个背景图片
	 * @param imageView
	 */
	public static void imageBackgroundLoadImage(int hour, ImageView imageView) {
		// An hour of 1 selects bg/999.png and every other value selects bg/1000.png; if that file
		// is missing, the view is left as it is.
		String images = "999";
		if (hour == 1) {
			images = "999";
			Log.d("ImageUitils", images);
		}else {
			images = "1000";
			Log.d("ImageUitils", images);
		}
		
		File path = YNOApplication.getInstance().getFilesDir();
		File tmpFile = new File(path + "/bg/" + images + ".png");
		if (tmpFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(tmpFile.getAbsolutePath());
			// Clears the view's background to transparent before setting the bitmap.
			imageView.setBackgroundColor(0x00000000);
			imageView.setImageBitmap(bitmap);
		}
	}
	
	public static void deleteWaveData(RecordItem item) {
		String dataPath = item.getDataPath();
		// Paths without ".txt" return here, so their zip sibling is not removed either.
		if (null == dataPath || !dataPath.contains(".txt")) {
			return ;
		}
		File file = new File(dataPath);
		if (file.exists()) {
			file.delete();
		}
	
		// delete zip file
		File zipFile = new File(dataPath.replace(".txt", ".zip"));
		if (zipFile.exists()) {
			zipFile.delete();
		}
	}
	
	public static void deleteWaveImage(RecordItem item) {
		// Same path that combineImages writes and webviewLoadImage shows.
		String filePath = basePath + "/" + item.getUserId();
		String fileName = filePath + "/" + item.getTimeStamp() + ".png";
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	
	/**
	 * Clears the layout, then adds one ImageView for each segment file in
	 * <files>/<userId>/<timestamp>/tmp, starting at 1.png. The views are returned in display
	 * order, and a missing folder gives an empty list with the layout still cleared.
	 */
	public static List<View> imageViewLoadImage2(Context context, String userId, String timestamp,
			LinearLayout linearLayout) {
		List<View> list = new ArrayList<View>();
		String filePath = basePath + "/" + userId + "/" + timestamp + "/tmp";
		linearLayout.removeAllViews();
		File tmpFile = new File(filePath);
		Log.d("wwwwwww", tmpFile.getAbsolutePath());
		if (tmpFile.listFiles() != null) {
			Log.e("wwwwwww", "in");
			int tmpLength = tmpFile.listFiles().length;
			// With N entries: more than 12 shows 1.png to 11.png, and otherwise it shows 1.png to
			// (N-1).png; e.g. N=5 shows four images and N=20 shows eleven.
			if (tmpLength > 12) {
				for (int i = 1; i < 12; i++) {
					ImageView imageView = new ImageView(context);
					imageView.setAdjustViewBounds(true);
					File imageFile = new File(filePath + "/" + String.valueOf(i)
							+ ".png");
					Log.e("wwwwwwww", imageFile.getName());
					imageView.setImageBitmap(BitmapFactory
							.decodeFile(imageFile.getAbsolutePath()));
					LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
					imageView.setLayoutParams(params);
					linearLayout.addView(imageView);
					list.add(imageView);
				}
			} else {
				for (int i = 1; i < tmpLength; i++) {
					ImageView imageView = new ImageView(context);
					imageView.setAdjustViewBounds(true);
					File imageFile = new File(filePath + "/" + String.valueOf(i)
							+ ".png");
					Log.e("wwwwwwww", imageFile.getName());
					imageView.setImageBitmap(BitmapFactory
							.decodeFile(imageFile.getAbsolutePath()));
					LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
					imageView.setLayoutParams(params);
					linearLayout.addView(imageView);
					list.add(imageView);
				}

			}
		}
		return list;
	}
	
	public static void webviewLoadImageWithUrl(String filepath, WebView webView) {
		
		// Spaces are placed around the URL inside the src attribute; the page is wrapped by
		// getHtmlData after the cache and history are cleared.
		String fileUrl = "file://" + filepath;
		String html = "<img src=\"" + " " + fileUrl + " " + "\"  height=\"100%\">";
		webView.setBackgroundColor(Color.parseColor("#5dac81")); 
		webView.clearCache(true);
		webView.clearHistory();
		webView.loadDataWithBaseURL("", getHtmlData(html), "text/html", "utf-8", "");
	}
	
	public static void webviewLoadImage(String userId, String timestamp,
			WebView webView) {
		String path = basePath + "/" + userId;
		String fileName = path + "/" + timestamp + ".png";
		String fileUrl = "file://" + fileName;
		String html = "<html><head></head><body> <img src=\"" + fileUrl + "\" height=\"100%\"> </body></html>";
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setBackgroundColor(Color.parseColor("#5dac81"));	
		webView.loadDataWithBaseURL("", getHtmlData(html), "text/html", "utf-8", "");	
	}
	
	public static void setImage( String userId, String timestamp,
			WebView webView ) {
		String path = basePath + "/" + userId;
		// Ensures the folder <files>/<userId> exists, even when the image is absent.
		mkdirs(path);
		File imageFile = new File( path + "/" + timestamp + ".png");
		Log.d("DrawBear", path);
		Bitmap bitmap;
		if (imageFile.exists()) 
		{
			Log.d("DrawBearWaveView", "inin");
			bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
		}
		Log.d("DrawBearWaveView", "outout");
	}

    //带显示图片的下载，第一个参数是下载图片的 url 地址，第二个参数就是下载图片存储显示的 imageView 视图
    public static void setImageBitmap(String url, ImageView iconImageView)
    {
    	// Each download keeps its own url and view, so a second call before the first download
    	// finishes doesn't take its result.
        Bitmap bd ;
        //判断图片文件是否下在到本地
        String stringPath = Environment.getExternalStorageDirectory() + PATH;
        // Two URLs that end in the same file name share this cache file.
        String tempPath = stringPath + getFileName(url);
        // getLocalBitmap returns null both for a missing file and for one that doesn't decode, and
        // either case starts a download.
        if(null != (bd = getLocalBitmap(tempPath)))
        {
        	iconImageView.setImageBitmap(bd);
        	Log.d("ImageUtils","????");
        }
        else
        {
        	Log.d("ImageUtils","????");
        	// The download runs in the background, and onPostExecute sets the view on the UI
        	// thread.
        	new DownImgAsyncTask(iconImageView).execute(url);
        }
    }

    /**
     * Each task holds one view; doInBackground records the url so that onPostExecute can name the
     * cached file after it.
     */
    static class DownImgAsyncTask extends AsyncTask<String, Void, Bitmap>
    {
        private final ImageView imageView;
        private String url;

        DownImgAsyncTask(ImageView imageView)
        {
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params)
        {
            // Only the first parameter is read.
            url = params[0];
            return getBitmapByUrl(url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            super.onPostExecute(bitmap);
            // A failed download leaves the view unchanged and writes nothing to the cache.
            if(bitmap == null)
                return;
            // The bitmap is cached as JPEG at quality 100 before it is shown.
            File isSave = saveImage(bitmap, Environment.getExternalStorageDirectory() + PATH, getFileName(url));
            Log.d("ImageUtils", isSave.toString());
            imageView.setImageBitmap(bitmap);
        }
    }

    //根据 url 通过 HTTP 连接获取 Bitmap 对象
    public static Bitmap getBitmapByUrl(String urlStr)
    {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        try
        {
            // Any failure leads to the catch block and a null result: a bad URL, an I/O error, or
            // an HTTP error status, which makes getInputStream throw. decodeStream also returns
            // null for data it can't decode.
            connection = (HttpURLConnection) new URL(urlStr).openConnection();
            connection.setDoInput(true);
            connection.connect();
            is = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            Log.d("shaoace", "1");
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
        	if (is != null) 
        	{
				try 
				{
					is.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
        	}
        }

        return bitmap;
    }

    /**
     * 把bitmap保存到本地
     *
     * @param bitmap
     * @param path   创建的路径
     * @param name   创建的文件名
     * @return
     */
    public static File saveImage(Bitmap bitmap, String path, String name)
    {
        File sd = new File(path);
        if (!sd.exists())
        {
            // mkdirs creates the missing parents as well.
            sd.mkdirs();
        }

        // The File is returned even when writing fails, because exceptions are only printed.
        File file = new File(sd, name);

        try
        {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

            out.close();

        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return file;
    }


    /**
     * 根据显示ImageView路径加载本地 Bitmap 对象
     * @param url
     * @return Bitmap
     */
    public static Bitmap getLocalBitmap(String url)
    {
        // A null path returns null at once; a missing file is caught and also returns null, and
        // the stream is closed in finally on every path.
        if(null == url)
            return null;
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        finally {
        	if (fis != null) 
        	{
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
    }
    

    //待完成的图片剪切
	public static void clipImages(String timestamp, String fileName)
	{
		
	}
	
}
