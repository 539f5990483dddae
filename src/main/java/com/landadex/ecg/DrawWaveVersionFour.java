/*
 * Draws a waveform over a grid and, when given a whole record, saves each completed sweep as an
 * image. onLayout runs initView once per cycle of initFlag, which builds two bitmaps, the view's
 * width wide and 0.8 of that tall. initView draws the grid and legend into the cache bitmap and
 * saves a grid-only background. updateAllData reads a data file and feeds updateData(int) one
 * value at a time: each value extends a path, and a completed sweep is stamped onto both bitmaps,
 * after which clears() writes the result bitmap to a numbered image. onDraw shows the cache bitmap
 * plus the live path, and setValue must supply maxPoint and a value range before layout because
 * every scale divides by them.
 */
package com.landadex.ecg;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.landadex.account.RecordItem;
import com.landadex.ecgapp.R;
import com.landadex.ui.YNOApplication;
import com.landadex.utils.ImageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DrawWaveVersionFour extends View {

	private static final String TAG = "DrawWaveVersionFour";
	/**
	 * Static, so every instance reads strings through the context of the most recently constructed
	 * view.
	 */
	private static Context mContext;
	private String scale = "";
	private int scaleMode;
	/**
	 * Counts sweeps saved since updateAllData set it to 0, and the value names each saved image.
	 */
	private int xx=0;
	//初始化画笔 
	public Paint paint = null;//线
	public Paint paintGridB = null;//大网格
	public Paint paintGridT = null;//小网格
	public Paint paintS = null;//刻度
	public Paint paintF = null;//说明
	public Paint paintFS = null;//数字标注
	
	//本View的宽高 
	int VIEW_WIDTH = 0;
	int VIEW_HEIGHT = 0;
	
	//初始化两个画布 
	Bitmap cacheBitmap = null;
	Bitmap resultBitmap = null;
	Canvas cacheCanvas = null;
	Canvas resultCanvas = null;
	Paint bmpPaint = new Paint();
	
	//beizer path line
	private Path path;
	private int maxPoint = 0;
	private int currentPoint = 0;
	private int maxValue = 0;
	private int minValue = 0;
	private float x = 0;
	private float y = 0;
	private float prex = 0;
	private float prey = 0;
	private boolean restart = true;
	private int mBottom = 0;
	private int mHeight = 0;
	private int mLeft = 0;
	private int mWidth = 0;
	private float mPixPerHeight = 0;
	private float mPixPerWidth = 0;
	private RecordItem myitem;
	private InputStream instream;
	private String line;
	
	/**
	 * Six corners of the legend's calibration pulse, joined in order by five strokes in drawGrid.
	 */
	private SimplePoint[] p = new SimplePoint[6];
	private boolean isShowNumber = false;
	private boolean isUpdate = false;
	/**
	 * Set by onLayout once initView has built the bitmaps. It is cleared on attach, on
	 * configuration change and after updateAllData, so the next layout rebuilds them, and the
	 * drawing methods check it first.
	 */
	private volatile boolean initFlag = false;
	private boolean isShowLegend = true;
	
	public boolean verylong;
	
	public void disableNumber() {
		isShowNumber = false;
	}
	
	/**
	 * Only stores the values; they take effect at the next initView or updateDensity, which derive
	 * both pixel scales from them.
	 */
	public void setValue(int maxPoint, int maxValue, int minValue) {
		this.maxPoint = maxPoint;
		this.maxValue = maxValue;
		this.minValue = minValue;
	}
	
	/**
	 * Rescales to the current setValue values without rebuilding bitmaps, then clear() returns the
	 * cache bitmap to the bare grid while resultBitmap is kept.
	 */
	public void updateDensity() {
		if (!isReady()) {
			return;
		}
		int higherBorder = mWidth;
		mPixPerHeight = (float)higherBorder /(maxValue - minValue);
		mPixPerWidth = (float)higherBorder/maxPoint;
		clear();
	}

	public DrawWaveVersionFour(Context context) {
		super(context);
		mContext = context;
		for (int i = 0; i < 6; i++) {
			p[i] = new SimplePoint();
		}
	}
	
	public DrawWaveVersionFour(Context context, AttributeSet attrs) {  
		super(context,attrs);
		mContext = context;
		for (int i = 0; i < 6; i++) {
			p[i] = new SimplePoint();
		}
	}
	
	/**
	 * Runs from onLayout, so the view already has its size; a 1000-pixel-wide view gets 1000 by
	 * 800 bitmaps.
	 */
	public void initView() {
		// the bitmap's own coordinates, wherever the view sits in its parent
		mBottom = this.getHeight();
		mWidth = this.getWidth();
		mLeft = 0;
		mHeight = this.getHeight();
		// Both scales are based on the width: the whole value range spans mWidth pixels vertically
		// and maxPoint samples span it horizontally.
		mPixPerHeight = (float)mWidth/(maxValue - minValue);
		mPixPerWidth = (float)mWidth/maxPoint;
		mHeight = Double.valueOf(mWidth * 0.8).intValue(); //高度取宽度的0.8倍
		
		//创建缓存区 
		cacheBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		resultBitmap =  Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Log.d(TAG, String.valueOf(mWidth));
		cacheCanvas = new Canvas(); 
		resultCanvas = new Canvas();
		//设置画布  
		path = new Path();
		cacheCanvas.setBitmap(cacheBitmap); 
		resultCanvas.setBitmap(resultBitmap);
		
		
		//创建一个画笔 
		paint = new Paint(Paint.DITHER_FLAG);  //防抖
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		paint.setDither(true); //设置是否使用图像抖动处理，会使绘制出来的图片颜色更加平滑和饱满
		//画笔--大网格
		paintGridB = new Paint(Paint.DITHER_FLAG);
		paintGridB.setColor(Color.parseColor("#dbdbdb"));
		paintGridB.setStyle(Paint.Style.STROKE);
		paintGridB.setStrokeWidth(2);
		//画笔--小网格
		paintGridT = new Paint(Paint.DITHER_FLAG);
		paintGridT.setColor(Color.parseColor("#dbdbdb"));
		paintGridT.setStyle(Paint.Style.STROKE);
		paintGridT.setStrokeWidth(1);
		//画笔--刻度
		paintS = new Paint(Paint.DITHER_FLAG);
		paintS.setColor(Color.BLACK);
		paintS.setStyle(Paint.Style.STROKE);
		paintS.setStrokeWidth(4);
		//画笔--说明
		paintF= new Paint(Paint.DITHER_FLAG);
		paintF.setColor(Color.BLACK);
		paintF.setStyle(Paint.Style.STROKE);
		paintF.setStrokeWidth(2);
		paintF.setTextSize(25);
		//画笔--数字标注
		paintFS = new Paint(Paint.DITHER_FLAG);
		paintFS.setColor(Color.parseColor("#CC009953"));
		paintFS.setStyle(Paint.Style.STROKE);
		paintFS.setStrokeWidth(1);
		paintFS.setTextSize(15);
		
		//将网格画好
        drawGrid();
		
        // The cache bitmap, holding only the grid and legend at this point, is saved once as a
        // background under a name picked by ECG_MOD; an existing one is left alone.
        if(YNOApplication.ECG_MOD == 1){
        	if(!ImageUtils.backgroundExists("999")){
        		ImageUtils.bitmapBackgroundToImage(cacheBitmap, "999");
        	}
        }else{
        	if(!ImageUtils.backgroundExists("1000")){
        		ImageUtils.bitmapBackgroundToImage(cacheBitmap, "1000");
        	}
        }
        // Each rebuild starts a new sweep at the left edge.
        currentPoint = 0;
	}
	
	/**
	 * Runs after every completed sweep in updateData(int). resultBitmap only ever receives traced
	 * paths and transparent clears, so each saved image holds the sweep's trace without the grid.
	 * Afterwards both bitmaps are erased and the grid is redrawn on the cache only.
	 */
	public void clears() {//快速清除
		xx++;
		Log.d(TAG, String.valueOf(xx));
		if(xx==1){
			Log.d("holyshit","clear");
			// Only the first sweep after updateAllData reset xx calls clearTmpImages; later sweeps
			// add to what it left.
			ImageUtils.clearTmpImages();
		}
		
		Log.e("niwota", "imageStart");
		// the sweep just finished is the record's picture number xx, which the result pages and home
		// show one after another
		if (myitem != null) {
			// With no item set, the sweep is erased without being saved.
			ImageUtils.bitmapToImage(resultBitmap, String.valueOf(xx), myitem.getUserId(), myitem.getTimeStamp());
		}
		
		boolean mightverylong=verylong;
		
		File file = new File(YNOApplication.getInstance().getFilesDir() + "/tmp");
		if(file.listFiles() != null) {
			int n = file.listFiles().length;
			for(int i = 0; i < n;i++ ) {
				Log.d(TAG, file.listFiles()[i].getName());
			}
		}
		Paint paint=new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));//清除图层
		cacheCanvas.drawPaint(paint);
		resultCanvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		currentPoint = 0;
		path.reset();
		invalidate();
		this.drawGrid();
		invalidate();
	}
	
	/**
	 * Erases only the cache bitmap and the live path, then redraws the grid; resultBitmap and xx
	 * stay as they are, so nothing is saved.
	 */
	public void clear() {
		if (!isReady()) {
			return;
		}
		Paint paint=new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));//清除图层
		cacheCanvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		currentPoint = 0;
		path.reset();
		invalidate();
		this.drawGrid();
		invalidate();
	}
	
	public boolean isReady() {
		return initFlag;
	}
	
	//从文件中读取数据，只取偶数行
	private List<Integer> getDatas(String dataPath){
		// Lines a, 12, b, 7 give [12, 7], since odd lines are never parsed. An unparseable even
		// line or a missing file returns null, and a later read error returns what was read so
		// far.
		List<Integer> datas = new ArrayList<Integer>();
		File file = new File(dataPath);
	
		if(!file.exists() || !file.isFile())return null;
		try {
            instream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            int count = 0;
            while((line = buffreader.readLine()) != null) {
            	count++;
            	try {
            		if(count %2 == 0)datas.add(Integer.parseInt(line));
				} catch (Exception e) {
					if (instream != null) {
						instream.close();
						instream = null;
					}
					return null;
				}
            };
            instream.close();
            instream = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		
		catch(Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	/**
	 * Until layout has set initFlag, it reposts itself every 100 ms on a Handler of the calling
	 * thread. It then feeds every sample through updateData(int), and a trailing partial sweep is
	 * never saved: with maxPoint 500 each sweep consumes 501 samples, so 1200 samples save images
	 * 1 and 2 and leave 198 on the path.
	 */
	public void updateAllData(final RecordItem item,final Handler myhandler, final int reportOrShare) {
		if(!initFlag) {
			Log.d(TAG, "out");

			new Handler().postDelayed(new Runnable() {    
			    public void run() {
			    	updateAllData(item, myhandler,reportOrShare);
			     }    
			  }, 100);
			return;
		}
		// Resetting the count makes the first sweep clear the temporary images and numbers this
		// record's images from 1.
		xx=0;
		myitem=item;
		
		List<Integer> datas = getDatas(myitem.getDataPath());
		// a missing or unreadable file draws nothing, and the caller still hears back
		if (datas == null) datas = new ArrayList<Integer>();
		for (int i = 0; i < datas.size(); i++) {
			updateData(datas.get(i));
		}
		//关闭标志: the next layout builds fresh bitmaps for the next record
		initFlag = false;
		requestLayout();
		Log.d("holyshit","end");
		Log.d("holyshit",String.valueOf(datas.size()));
		Log.d("holyshit",myitem.toString());
		Log.e("niwota", "combine_start");
		try {
			Log.e("niwota", "combine_end");
			// The handler gets the record with what set to reportOrShare; -1 sends an empty
			// message with what 1 instead, without the record.
			Message message = new Message();
			message.obj = myitem;
			message.what = reportOrShare;
			if (message.what != -1)
				myhandler.sendMessage(message);
			else 
				myhandler.sendEmptyMessage(1);
		} catch (java.lang.Exception e) {
		}catch (Throwable e) {
			throw e;
		}
	}
	
	/**
	 * The sample arriving when currentPoint equals maxPoint is not added to the path. It stamps
	 * the finished sweep onto both bitmaps and resets the index, and the check after invalidate
	 * then runs clears().
	 */
	public void updateData(int amplitude) { 
		if (!initFlag)return;
		y = translateData2Y(amplitude);
		x = translatePoint2X(currentPoint);
		if(currentPoint==0){
			path.moveTo(x, y);
			currentPoint++;
			prex=x;
			prey=y;
		}else if(currentPoint == maxPoint){
			cacheCanvas.drawPath(path, paint);
			resultCanvas.drawPath(path,paint);
			currentPoint=0;
		}else{
			//用于绘制连续点（曲线）。
			//该操作需要两组坐标点。前两个参数是控制点的坐标，后两个是终点的坐标
			path.quadTo(prex, prey, x, y);
			currentPoint++;
			prex = x;
			prey = y;
		}
		invalidate();//运行此函数有ondraw
		// currentPoint is 0 here only right after a stamp, because the first branch leaves it at
		// 1.
		if(currentPoint == 0) {
			clears();
		}
	}
	/**
	 * Redraws a window of samples onto the cache bitmap from scratch, without saving images. count
	 * is clamped to the array, so length 100, offset 90 and count 20 draw indices 90 to 99, and
	 * isUpdate makes a call return early while another window is being drawn.
	 */
	public void updateData(short[] data, int offset, int count) {
		if (data == null) {
			return;
		}
		int totalCount = data.length;
		if (!initFlag 
				|| data == null || data.length <= 0 
				|| offset < 0 || offset > data.length) {
			Log.e(TAG, "updateData error: initFlag: " + initFlag);
			return;
		}
		
		if (isUpdate) {
			Log.e(TAG, "updateData: " + isUpdate);
			return;
		}
		if (offset >= totalCount) {
			return;
		}
		
		if (offset + count > totalCount) {
			count = totalCount - offset;
		}
		
		isUpdate = true;
		Log.e(TAG, "isUpdate 1");
		
		// Clearing first makes each window start at the left edge on the bare grid.
		clear();
		
		for (int i = offset; i < (offset + count); i++) {
			 appendPoint(data[i]);
		}
		
		isUpdate = false;
		Log.e(TAG, "isUpdate 2");
		
		invalidate();
	}
	
	/**
	 * Same path logic as updateData(int), but it stamps the cache bitmap only and never calls
	 * clears(), so nothing is saved or erased.
	 */
	private void appendPoint(int amplitude) {
		y = translateData2Y(amplitude);
		x = translatePoint2X(currentPoint);
		if(currentPoint==0){
			path.moveTo(x, y);
			currentPoint++;
			prex=x;
			prey=y;
		}else if(currentPoint == maxPoint){
			cacheCanvas.drawPath(path, paint);
			currentPoint=0;
		}else{
			path.quadTo(prex, prey, x, y);
			currentPoint++;
			prex = x;
			prey = y;
		}
	}
	
	/**
	 * minValue maps to y = mWidth and maxValue to y = 0. With mWidth 1000, minValue -500 and
	 * maxValue 500 the scale is 1 pixel per unit, so amplitude 0 lands at y = 500.
	 */
	private float translateData2Y(int amplitude) {
		return mWidth - (amplitude - minValue) * mPixPerHeight;
	}
	
	/**
	 * With mWidth 1000 and maxPoint 500 each index is 2 pixels, so index 250 sits at x = 500 and
	 * index maxPoint at the right edge.
	 */
	private float translatePoint2X(int index) {
		return mLeft + index * mPixPerWidth;
	}

	/**
	 * Shows the cache bitmap, which holds the grid and the stamped sweeps, then the sweep still
	 * being built; before initView has run there is nothing to draw.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (initFlag) {
			try {
				canvas.drawBitmap(cacheBitmap, 0,0, bmpPaint);
				canvas.drawPath(path, paint);
			} catch (Exception ex) {
				Log.e(TAG, "onDraw ex: " + ex.toString());
			}
		}
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initFlag = false;
		Log.d(TAG, "onConfigurationChanged");
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.d(TAG, "onAttachedToWindow");
		initFlag = false;
	}
	
	/**
	 * Builds the drawing state on the first layout after initFlag was cleared; later layouts keep
	 * the bitmaps and the sweep in progress.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Log.d(TAG, "onLayout");
		if (initFlag) {
			return;
		}
		initView();
		initFlag = true;
	}
	
	/**
	 * Takes effect on the next drawGrid, where templateMode picks the pulse height and text in
	 * drawScalehi.
	 */
	public void setShowLegend(boolean show, int templateMode) {
		isShowLegend = show;
		scaleMode = templateMode;
	}
	
	/**
	 * Places the pulse from the width alone, with its base at 2*mWidth/15 and its top at the top
	 * edge when scaleMode is 1, otherwise at mWidth/15. With mWidth 900 and scaleMode 1 the
	 * corners are (60,120), (80,120), (80,0), (100,0), (100,120), (120,120).
	 */
	private void drawScalehi() {
		float xdistance = (float) mWidth/45;
		float xInit = (float) mWidth/15;
		float yInit = (float) mWidth/15;
		
		p[0].x= xInit;
		p[0].y= yInit * 2;
		p[1].x= xInit + xdistance;
		p[1].y= yInit * 2;
		p[4].x= xInit + xdistance * 2;
		p[4].y= yInit * 2;
		p[5].x= yInit * 2;
		p[5].y= yInit * 2;

		
		if (scaleMode == 1) {
			p[2].x= xInit + xdistance;
			p[2].y= 0;
			p[3].x= xInit + xdistance * 2;
			p[3].y= 0;
			scale=mContext.getString(R.string.scale_text_1);
		} else {
			p[2].x= xInit + xdistance;
			p[2].y= yInit;
			p[3].x= xInit + xdistance * 2;
			p[3].y= yInit;
			scale=mContext.getString(R.string.scale_text_3);
		}
	}
	
	/**
	 * Same coordinates as drawScalehi, with ECG_MOD making the choice instead of scaleMode.
	 */
	private void drawScale() {
		float xdistance = (float) mWidth/45;
		float xInit = (float) mWidth/15;
		float yInit = (float) mWidth/15;
		
		p[0].x= xInit;
		p[0].y= yInit * 2;
		p[1].x= xInit + xdistance;
		p[1].y= yInit * 2;
		p[4].x= xInit + xdistance * 2;
		p[4].y= yInit * 2;
		p[5].x= yInit * 2;
		p[5].y= yInit * 2;

		
		if (YNOApplication.ECG_MOD == 1) {
			p[2].x= xInit + xdistance;
			p[2].y= 0;
			p[3].x= xInit + xdistance * 2;
			p[3].y= 0;
			scale=mContext.getString(R.string.scale_text_1);
		} else {
			p[2].x= xInit + xdistance;
			p[2].y= yInit;
			p[3].x= xInit + xdistance * 2;
			p[3].y= yInit;
			scale=mContext.getString(R.string.scale_text_3);
		}
	}
	
	/**
	 * Draws 16 major vertical lines at mWidth/15 steps, each followed by minor lines, and 13 major
	 * horizontal lines that split the view height into 12 bands from the bottom up. It must run
	 * after initView has created the canvas and paints.
	 */
	public void drawGrid() {
		final int B = 4;
		int bttomPix = maxPoint / 256;
		int topPix = 0;
		int rightPix = this.getWidth();
		float [] x = new float[16];//数字标注
		for(int i = 0; i < 16; i++) {
			x[i] = (float) mWidth / 15 * i + mLeft;
			cacheCanvas.drawLine(x[i],topPix,x[i],mBottom,paintGridB);
			//p[0]---p[5]
			if(i==1) {
				p[1].x= x[i];
				p[2].x= x[i];
			}
			if(i==2) {
				p[3].x= x[i];
				p[4].x= x[i];
			}
			
			for(int j = 0; j < 5; j++) {
				// mWidth / 15 / 5 is integer division, so with mWidth 1080 the minor step is 72 /
				// 5 = 14 pixels, not 14.4; j = 0 repeats the major line.
				float tmpX = mWidth / 15 / 5 * j + x[i];
				cacheCanvas.drawLine(tmpX,topPix,tmpX,mBottom, paintGridT);
				//小正方形位置
				if(i==0 && j ==3) {
					p[0].x= tmpX;
				}
				if(i==2 && j ==2) {
					p[5].x= tmpX;
				}
			}
		}
		float [] y = new float[B * 3 + 1];//数字标注
		for(int i = 0; i < B * 3 + 1; i++) {
			// i = 0 is the bottom edge mBottom and i = 12 is the top.
			y[i] = mBottom - (float) ( mBottom - topPix )/(B * 3) * i;
			cacheCanvas.drawLine(mLeft,y[i],rightPix,y[i], paintGridB);
			//p[0]---p[5]
			if((i==B*3) && (YNOApplication.ECG_MOD==1)) {
				p[2].y= y[i];
				p[3].y= y[i];
			}
			if((i==B*3-1) && (YNOApplication.ECG_MOD!=1)) {
				p[2].y= y[i];
				p[3].y= y[i];
			}
			if(i==B*3-2) { //小正方形位置
				p[0].y= y[i];
				p[1].y= y[i];
				p[4].y= y[i];
				p[5].y= y[i];
			}
			for(int j = 0; j < 5; j++) {
				// Also integer division, and minor lines step toward larger y from each major
				// line: with mHeight 800 they fall every 800 / 12 / 5 = 13 pixels.
				float tmpY = y[i] + mHeight / 12 / 5 * j;
				cacheCanvas.drawLine(mLeft,tmpY,rightPix,tmpY, paintGridT);
			}
		}
		// drawScale and drawScalehi reassign every coordinate of p set in the loops above, so the
		// legend position and scale text come from them. When the legend is shown, scaleMode decides
		// over ECG_MOD.
		drawScale();
		if (isShowLegend) {
			drawScalehi();
			for (int i = 0; i < 5; i++) {
				cacheCanvas.drawLine(p[0+i].x, p[0+i].y, p[1+i].x, p[1+i].y, paintS);
			}
			// tw is the text line height; the two legend lines sit above and below the middle of
			// the pulse, right of its last corner.
			float tw = paintF.descent() - paintF.ascent();
			cacheCanvas.drawText(scale, p[5].x + 10 , (p[2].y + p[1].y)/2 - (tw/2), paintF);
			cacheCanvas.drawText(mContext.getString(R.string.scale_text_2), p[5].x + 10 , (p[2].y + p[1].y)/2 + (tw/2) + 15, paintF);
		}
		
		// Labels 0, 5, ..., 25 repeat every six major columns, so column 7 gets 5, and each label
		// is drawn just under the second horizontal line from the top.
		if (isShowNumber) {
			float tw = paintFS.descent() - paintFS.ascent();
			float tw2 = paintFS.measureText("0");
			paintFS.measureText("5");
			for (int i = 0; i < 15; i++) {
				int k = i%6;
				//标注画在倒数第二条横线下方
				cacheCanvas.drawText("" + (k * 5), x[i]+tw2, y[B * 3 - 1] + tw, paintFS);
			}
		}
	}
	
	class SimplePoint {
		public float x;
		public float y;
	}
}
