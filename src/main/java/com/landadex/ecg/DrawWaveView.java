/*
 * Plots an ECG-style trace over a grid: a cached bitmap holds the grid, the legend pulse and the
 * number labels, and a Path holds the live trace. onLayout calls initView once after each attach
 * or configuration change to size the bitmap and the pixel scales. initFlag gates updateData,
 * clear, updateDensity and onDraw until that has happened. setValue should come first, because
 * initView divides by maxPoint and by the value range. Samples arrive one at a time, as an array
 * slice, or from a text file; each is mapped to pixels by translatePoint2X and translateData2Y and
 * appended to the path.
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.landadex.ecgapp.R;
import com.landadex.ui.YNOApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DrawWaveView extends View {

	/** TAG*/
	private static final String TAG = "DrawWaveView";
	
	/**
	 * Shared by every instance and overwritten by each constructor; drawScale and drawGrid read
	 * their strings through it.
	 */
	private static Context mContext = null;
	
	/**
	 * Holds the stream while getDatas reads a file; set back to null after a normal read or a
	 * parse failure.
	 */
	private InputStream instream;  
	private String line;
	  
	private Path path;
	
	/**
	 * Trace pen, used for the live path and for sweeps stamped into the bitmap; every paint here
	 * stays null until initView creates it.
	 */
	public Paint paint = null;

	/**
	 * Major grid lines at 2 px; paintGridT draws the minor lines at 1 px, five per major division.
	 */
	public Paint paintGridB = null;

	public Paint paintGridT = null;
	
	/**
	 * Legend pulse at 4 px; paintF is the legend text at size 25, and paintFS is the number labels
	 * at size 15.
	 */
	public Paint paintS = null;
	
	public Paint paintF = null;

	public Paint paintFS = null;
	
	/**
	 * Legend caption, chosen by drawScale from scaleMode.
	 */
	private String scale = "";
	
	int VIEW_WIDTH = 0;  
    int VIEW_HEIGHT = 0;  
	
	// cache
	Bitmap cacheBitmap = null;	
	/**
	 * cacheCanvas draws into cacheBitmap, so the grid and stamped sweeps persist between frames
	 * while onDraw copies the bitmap with bmpPaint.
	 */
	Canvas cacheCanvas = null;	
	Paint  bmpPaint = new Paint();		
	
	/**
	 * maxPoint is the number of samples per sweep across the full width; minValue..maxValue is the
	 * data range mapped to the height. All three come from setValue.
	 */
	private int maxPoint = 0;
	/**
	 * Index of the next sample in the sweep, from 0 up to maxPoint; clear, initView and the end of
	 * a sweep reset it to 0.
	 */
	private int currentPoint = 0;
	private int maxValue = 0;
	private int minValue = 0;
	
	// x y
	private float x = 0;
	private float y = 0;
	
	/**
	 * Previous plotted point, used as the quadTo control point.
	 */
	private float prex = 0;
	private float prey = 0;
	
	private boolean restart = true;
	
	/**
	 * Bitmap-space geometry from initView: mBottom is the y for minValue and mLeft the x of point
	 * 0; mHeight is later replaced by the bitmap height.
	 */
	private int mBottom = 0;
	private int mHeight = 0;
	private int mLeft = 0;
	private int mWidth = 0;
	
	private float mPixPerHeight = 0;
	private float mPixPerWidth = 0;
	
	/**
	 * Vertices of the legend pulse, joined from 0 to 5; both constructors fill the array so that
	 * drawScale can write to them.
	 */
	private SimplePoint points[] = new SimplePoint[6];
	
	private int scaleMode;
	
	/**
	 * Cleared by disableNumber and read only inside drawGrid, so the change shows on the next
	 * clear or initView.
	 */
	private boolean isShowNumber = true;
	
	/**
	 * 简单的点
	 *
	 */
	class SimplePoint {
		public float x;
		public float y;
	}
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public DrawWaveView(Context context) {
		super(context);
		mContext = context;
		for (int i = 0; i < 6; i++) {
			this.points[i] = new SimplePoint();
		}
	}
	
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public DrawWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		for (int i = 0; i < 6; i++) {
			this.points[i] = new SimplePoint();
		}
	}
	
	public void disableNumber() {
		isShowNumber = false;
	}

	/**
	 * 设置数据点数  最大值 最小值
	 * 
	 * @param maxPoint
	 * @param maxValue
	 * @param minValue
	 */
	public void setValue(int maxPoint, int maxValue, int minValue) {
		// These take effect only after initView or updateDensity recomputes the pixel scales.
		this.maxPoint = maxPoint;
		this.maxValue = maxValue;
		this.minValue = minValue;
	}
	
	/**
	 * 更新刷数
	 */
	public void updateDensity() {
		if (!isReady ()) {
			return;
		}
		// Float division, so a zero value range or a zero maxPoint gives an infinite scale, not an
		// exception. Example: a view 600 px high and a range of 0..1200 give 0.5 px per unit, as in
		// initView.
		mPixPerHeight = (float) getHeight() / ((maxValue - minValue));
		mPixPerWidth = (float) mWidth / maxPoint;
		// clear drops the current path, because the points already plotted used the old scales.
		clear();
	}
	
	/**
	 * 初始化画布  调用之前应该调用setValue()
	 */
	public void initView() {
		// the bitmap's own coordinates, wherever the view sits in its parent
		mBottom = this.getHeight();
		mWidth = this.getWidth();
		mLeft = 0;
		mHeight = this.getHeight();
		mPixPerHeight = (float) mHeight / ((maxValue - minValue));
		// Example: a view 1000 px wide with maxPoint 500 gives 2 px per sample.
		mPixPerWidth = (float) mWidth / maxPoint;

		// From here on, mHeight is the bitmap height, 0.4 of the width (1000 px wide gives 400),
		// while mBottom and the vertical scale keep the view height.
		mHeight = Double.valueOf(mWidth * 0.4).intValue();
		cacheBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);	
		cacheCanvas = new Canvas();
		path = new Path();		
		cacheCanvas.setBitmap(cacheBitmap);
		paint = new Paint(Paint.DITHER_FLAG);
		
		paint.setColor(Color.BLACK);
		
		// 设置风格为描边
		paint.setStyle(Paint.Style.STROKE);
		
		// 设置画笔的宽度
		paint.setStrokeWidth(2.0f);
		
		// 设置抗锯齿
		paint.setAntiAlias(true);
		
		// 设置绘图质量
		paint.setDither(true);
		
		
		paintGridB = new Paint(Paint.DITHER_FLAG);
		paintGridB.setColor(Color.parseColor("#dbdbdb"));
		paintGridB.setStyle(Paint.Style.STROKE);
		paintGridB.setStrokeWidth(2.0f);
		
		paintGridT = new Paint(Paint.DITHER_FLAG);
		paintGridT.setColor(Color.parseColor("#dbdbdb"));
		paintGridT.setStyle(Paint.Style.STROKE);
		paintGridT.setStrokeWidth(1f);

		paintS = new Paint(Paint.DITHER_FLAG);
		paintS.setColor(Color.BLACK);
		paintS.setStyle(Paint.Style.STROKE);
		paintS.setStrokeWidth(4f);
		
		paintF = new Paint(Paint.DITHER_FLAG);
		paintF.setColor(Color.BLACK);
		paintF.setStyle(Paint.Style.STROKE);
		paintF.setStrokeWidth(2f);
		paintF.setTextSize(25);

		paintFS = new Paint(Paint.DITHER_FLAG);
		paintFS.setColor(Color.parseColor("#CC009953"));
		paintFS.setStyle(Paint.Style.STROKE);
		paintFS.setStrokeWidth(1f);
		paintFS.setTextSize(15);

		// The grid is drawn into the bitmap once here; the trace is drawn over it on each frame.
		this.drawGrid();
		currentPoint = 0;
		
	}
	
	/**
	 * 清空所有数据  进入下一次画图阶段
	 */
	public void clear() {
		if (!isReady()) return;
		// 清屏
        Paint paint = new Paint();
        // CLEAR mode wipes every pixel of the cache bitmap to transparent, including the grid, the
        // legend and any stamped sweep, so drawGrid must repaint them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cacheCanvas.drawPaint(paint);      
        
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        currentPoint = 0;
        path.reset();
        invalidate();   
        drawGrid();
        invalidate();
	}
	
	/**
	 * Volatile so that a write from the layout or lifecycle callbacks is seen by reads on any
	 * thread.
	 */
	private volatile boolean initFlag = false;
	public boolean isReady() {
		return initFlag;
	}
	
	/**
	 * 更新数据
	 * 
	 * @param data
	 */
	public void updateData(int data) {
		if (!initFlag) return;
		
		y = this.translateData2Y(data);
		x = this.translatePoint2X(currentPoint);
		
		if (currentPoint == 0) {
			path.moveTo(x, y);
			currentPoint++;	
			prex = x;
			prey = y;				
		} else if (currentPoint == maxPoint) {
			// Once maxPoint samples are placed, this sample is not plotted: the path is stamped
			// into the bitmap and the sweep restarts. With maxPoint 3, samples one to three land
			// at indexes 0, 1 and 2, and the fourth only ends the sweep.
			cacheCanvas.drawPath(path, paint);	
			currentPoint = 0;						
		} else {	
			// The control point equals the segment's start, so each quadTo draws a straight line
			// from the previous point.
			path.quadTo(prex, prey, x, y);
			currentPoint++;	
			prex = x;
			prey = y;
		}
			
		invalidate();
		
		// After a sweep ends, clear erases the bitmap, redraws the grid and resets the path, so
		// the next sample starts at the left edge.
		if (currentPoint == 0) {
			clear();
		}
	}
	
	//将含有多个值的txt文件分割成单个的值 然后读到集list  
    private List<Integer> getDatas(String fileName)  
            {  
        List<Integer> mArrayList=new ArrayList<Integer>();  
        File file = new File(fileName);
        // Returns null for a missing path, a directory, or an even-numbered line that is not an
        // integer; other read errors are printed, and the values read so far are returned.
        if(!file.exists()||!file.isFile()){  
            return null;
        }  
          
        int i = 0;
         try {  
            instream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(instream);  
            BufferedReader buffreader = new BufferedReader(inputreader);  
            while (( line = buffreader.readLine()) != null)  
            {  
            	i++;
            	try
            	{
            		if (i %2 == 0)
            			mArrayList.add(Integer.parseInt(line));
            	}
            	catch (Exception ex)
            	{
            		if (instream != null) {
            			instream.close();//关闭输入流  
						instream = null; 
            		}
            		return null;
            	}
            } 
              
            instream.close();//关闭输入流  
			instream = null;
          
        } catch (FileNotFoundException e1) {  
            e1.printStackTrace();  
        } catch (Exception e2) {  
                e2.printStackTrace();  
        }  
        return mArrayList;  
    }  
  
    /**
     * 
     * @param start
     * @param count
     * @param filePath
     */
    public void updateMyData(int start, int count, String filePath) {
    	// The whole file is read again on every call.
    	List<Integer> resultList = getDatas(filePath);
    	if (resultList == null) return;
    	for (int i=0; i<resultList.size();i++){
    		// Strict bounds keep indexes start+1 to start+count-1: start 0 with count 5 gives
    		// indexes 1 to 4.
    		if(i > start && i < (start+count)) {
    			// path is null until initView runs, so such samples are retried after 800 ms
    			// through a Handler, which needs the calling thread to have a Looper.
    			if (path == null)
	            {
					final int index = i;
	            	Handler mHandler = new Handler();
	            	mHandler.postDelayed(new Runnable() {
	    				
	    				@Override
	    				public void run() {
	    					// still no layout: the sample is dropped, as data before layout is
	    					if (path != null) appendPoint(resultList.get(index));
	    				}
	    			}, 800);
	            }
	            else appendPoint(resultList.get(i));			
    		}
    	}
    }
	
	// true: update is running
	private boolean isUpdate = false;
	
	/**
	 * 更新数据
	 * 一般是从文件解析后的数据
	 * 
	 * @param data
	 */
	public void updateData(short data[], int offset, int count) {
		Log.d("updateData",  String.valueOf(data));
		if(data == null) return;
		int len = data.length;
		Log.d("updateData",  String.valueOf(len));
		if (!initFlag || data == null || data.length <= 0 || offset < 0 || offset > data.length)
		{
			Log.e(TAG, "updateData error: initFlag: " + initFlag);
			return;
		}
		// Refuses a second call while one is still appending.
		if (isUpdate)
		{
			Log.e(TAG, "updateData: " + isUpdate);
			return;
		}
		if (offset >= len) return;
		// Clamps the slice to the array's end: length 100, offset 90 and count 20 plot samples 90
		// to 99; a count of zero or less plots nothing after the clear.
		if (offset + count > len) count = len - offset;
		
		isUpdate = true;
		Log.e(TAG, "isUpdate 1");
		// The slice replaces whatever trace was shown.
		clear();
		for (int i = offset; i < (offset + count); i++) {
			// appendPoint does not clear at a wrap, so a slice longer than maxPoint restarts at
			// the left edge and draws over the earlier sweep.
			appendPoint(data[i]);
		}
		isUpdate = false;
		Log.e(TAG, "isUpdate 2");
		invalidate();
	}
	
	/**
	 * Same step as updateData(int), but with no initFlag check and no clear after a wrap; path
	 * must already exist, because the log call dereferences it.
	 */
	private void appendPoint(int data) {
			y = this.translateData2Y(data);
			x = this.translatePoint2X(currentPoint);
			Log.d("null", path.toString());
			if (currentPoint == 0) {
				path.moveTo(x, y);
				currentPoint++;	
				prex = x;
				prey = y;				
			} else if (currentPoint == maxPoint) {
				cacheCanvas.drawPath(path, paint);	
				currentPoint = 0;				
			} else {				
				path.quadTo(prex, prey, x, y);
				currentPoint++;	
				prex = x;
				prey = y;
			}
			
			invalidate();
	}
	
	private float translateData2Y(int data) {
		// Example: mBottom 600, minValue 0 and 0.5 px per unit put the value 400 at y = 400;
		// values outside the range fall above or below the view.
		return mBottom - (data - minValue) * mPixPerHeight;
	}
	
	private float translatePoint2X(int p) {
		// Example: at 2 px per sample, point 10 sits at x = 20.
		return mLeft + p * mPixPerWidth;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (initFlag) {
			try {
				// The bitmap holds the grid and stamped sweeps; the live path is drawn over it on
				// each frame.
				canvas.drawBitmap(cacheBitmap, 0, 0, bmpPaint);  
				canvas.drawPath(path, paint); 
			} catch (Exception ex) {
				Log.e(TAG, "onDraw ex: " + ex.toString());
			}
		}

	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Makes the next onLayout rebuild the bitmap, paints and path at the new size.
		initFlag = false;
		Log.d(TAG, "onConfigurationChanged");
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.d(TAG, "onAttachedToWindow");
		// A reattached view rebuilds in the same way on its next layout, which discards the old
		// bitmap and trace.
		initFlag = false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Log.d(TAG, "onLayout");
		// Runs once per reset of initFlag, not on every layout; the flag is set only after
		// initView, so updates are refused until the bitmap exists.
		if (!initFlag) {
			initView();
			initFlag = true;
		}
	}
	
	private boolean isShowLegend = true;
	private void drawScale() {
		// Sizes the pulse from the bitmap height. Example: mHeight 240 gives mmm 20 and minmm
		// 6.67, a pulse from (20, 40) up to y 0 in mode 1 or y 20 otherwise, ending at (40, 40).
		float minmm = mHeight / 36f;
		float mmm = mHeight / 12f;
		this.points[0].x = mmm;
		this.points[0].y = mmm * 2;
		this.points[1].x = mmm + minmm;
		this.points[1].y = mmm * 2;
		this.points[4].x = mmm + 2 * minmm;
		this.points[4].y = mmm * 2;
		this.points[5].x = mmm * 2;
		this.points[5].y = mmm * 2;
		// scaleMode 1 makes the pulse rise to y = 0; any other value stops it at mmm.
		if (scaleMode == 1) {
			this.points[2].x = mmm + minmm;
			this.points[2].y = 0f;
			this.points[3].x = mmm + 2 * minmm;
			this.points[3].y = 0f;
			scale = mContext.getString(R.string.scale_text_1);
		} else {
			this.points[2].x = mmm + minmm;
			this.points[2].y = mmm;
			this.points[3].x = mmm + 2 * minmm;
			this.points[3].y = mmm;
			scale = mContext.getString(R.string.scale_text_3);
		}
	}
	
	/**
	 * 设置是否显示图例及刻度
	 * @param isShowLegend
	 * @param scaleMode
	 */
	public void setShowLegend(boolean isShowLegend, int scaleMode) {
		// Both values take effect the next time drawGrid runs, from initView or clear.
		this.isShowLegend = isShowLegend;
		this.scaleMode = scaleMode;
	}
	
	/**
	 * 画网格
	 */
	public void drawGrid() {
		int step = maxPoint / 256;
		// Holds the x of each major vertical line, used later to place the number labels.
		float number[] = new float[31];
		int top = 0;
		int right = this.getWidth();
		for (int i=0;i<31;i++) {
			// Thirty major divisions across mWidth, which makes 31 lines including both edges.
			float x = (float)mWidth / 30 * i + mLeft;
			number[i] = x;
			cacheCanvas.drawLine(x, top, x, mBottom, paintGridB);
			if (i == 1) {
				this.points[1].x = x;
				this.points[2].x = x;
			}
			if (i == 2) {
				this.points[3].x = x;
				this.points[4].x = x;
			}
			
			for (int j=0;j<5;j++) {
				float dy = x + mWidth / 30 / 5 * j;
				cacheCanvas.drawLine(dy, top, dy, mBottom, paintGridT);
				if (i == 0 && j == 3) {
					this.points[0].x = dy;
				}
				if (i == 2 && j == 2) {
					this.points[5].x = dy;
				}
			}
		}
		
		float dx = 0;
		
		for (int i=0;i<13;i++) {
			// Twelve major rows from mBottom up to the top edge, 13 lines in all.
			float y = mBottom - (float)(mBottom - top) / 12 * i;
			cacheCanvas.drawLine(mLeft, y, right, y, paintGridB);
			if (i == 12 && YNOApplication.ECG_MOD == 1) {
				this.points[2].y = y;
				this.points[3].y = y;
			}
			if (i == 11 && YNOApplication.ECG_MOD != 1) {
				this.points[2].y = y;
				this.points[3].y = y;
			}
			// dx keeps the y of the line one major row below the top, used as the baseline for the
			// labels.
			if (i == 11) dx = y;
			if (i == 10) {
				this.points[0].y = y;
				this.points[1].y = y;
				this.points[4].y = y;
				this.points[5].y = y;
			}
			
			for (int j=0;j<5;j++) {
				// Minor horizontal lines step downward from each major line, using mHeight (the
				// bitmap height) with integer division.
				float dy = y + mHeight / 12 / 5 * j;
				cacheCanvas.drawLine(mLeft, dy, right, dy, paintGridT);
			}
		}
		
		// drawScale sets all six pulse points from mHeight, and the legend below is drawn from
		// those values.
		this.drawScale();
		
		if (isShowLegend) {
			for (int i=0;i<5;i++) {
				cacheCanvas.drawLine(this.points[i].x,this.points[i].y,this.points[i+1].x,this.points[i+1].y,paintS);
			}
			
			float height = paintF.descent() - paintF.ascent();
			
			// The two caption lines sit above and below the pulse's vertical middle, beside its
			// right end.
			cacheCanvas.drawText(scale, this.points[5].x + 10,(this.points[2].y+this.points[1].y) / 2 - height / 2,paintF);

			cacheCanvas.drawText(mContext.getString(R.string.scale_text_2), this.points[5].x + 10,
					(this.points[2].y+this.points[1].y) / 2 + height / 2 + 15,paintF);
		}
		
		if (isShowNumber) {
			float h = paintFS.descent() - paintFS.ascent();
			
			float w = paintFS.measureText("0");
			
			float w5 = paintFS.measureText("5");
			
			// Labels cycle through 0, 5, 10, 15, 20, 25 across the 30 major columns, each shifted
			// right by the width of a "0".
			for (int i=0;i<30;i++) {
				int index = i % 6;
				cacheCanvas.drawText("" + (index * 5), number[i] + w,dx + h, paintFS);
			}
		}
		
	}
	
}
