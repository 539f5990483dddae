/*
 * Plots a stream of integer samples as a sweeping trace over a square ECG-style grid. The grid and
 * finished traces live in an off-screen bitmap, and onDraw copies that bitmap to the screen with
 * the live path on top. setValue must supply the samples per sweep and the value range before
 * layout, because onLayout calls initView, which sizes the bitmaps, derives the pixel scales and
 * draws the grid and calibration legend. Samples arrive one at a time through updateData, through
 * the array overload that redraws a window, or through updateAllData, which reads a file and then
 * reports to a Handler. Attaching, a configuration change or updateAllData clears initFlag, and
 * the next onLayout rebuilds everything.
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

public class DrawWaveVersionThree extends View {
	private final static String TAG = "DrawWaveVersionThree";

	/**
	 * Static, so all instances share it and each constructor overwrites it with its own context;
	 * drawScale, drawScalehi and drawGrid read strings through it.
	 */
	private static Context mContext;

	private Path path;

	private InputStream instream;

	private String line;

	private RecordItem myitem;

	/**
	 * Sets the legend pulse height in drawScalehi: 1 gives two major grid squares, any other value
	 * gives one.
	 */
	private int scaleMode;

	private String scale = "";

    /**
     * Counts clears() calls since updateAllData last reset it; only the first call removes the
     * temporary images.
     */
    private int xx=0;


	public boolean verylong;


	public Paint paint = null,paintGridB = null,paintGridT = null, paintS = null,paintF = null,paintFS = null;
	int VIEW_WIDTH = 0;
	int VIEW_HEIGHT = 0;
	/**
	 * Both are mWidth square; cacheBitmap holds the grid and is what onDraw shows, and
	 * resultBitmap is only erased by clears().
	 */
	Bitmap cacheBitmap = null,resultBitmap = null;
	Canvas cacheCanvas = null,resultCanvas = null;
	Paint bmpPaint = new Paint();
	
	private int maxPoint = 0;
	/**
	 * Index of the next sample within the current sweep, from 0 up to maxPoint; reaching maxPoint
	 * ends the sweep.
	 */
	private int currentPoint = 0;
	
	private int maxValue = 0;
	private int minValue = 0;
	
	private float x = 0;
	private float y = 0;
	
	/**
	 * End of the last segment, used as the quadTo control point, which makes every segment a
	 * straight line.
	 */
	private float prex = 0;
	private float prey = 0;
	
	private boolean restart = true;
	
	private int mBottom = 0,mHeight = 0,mLeft = 0,mWidth = 0;
	/**
	 * Both pixel scales are derived from mWidth, because the drawing area is a square of the
	 * view's width.
	 */
	private float mPixPerHeight = 0,mPixPerWidth = 0;
	
	/**
	 * Six vertices of the legend's calibration pulse: baseline, rise, top, fall, baseline.
	 */
	private SimplePoint[] p = new SimplePoint[6];
	private boolean isShowNumber = false;
	/**
	 * Set while the array overload of updateData redraws, so an overlapping call returns at once.
	 */
	private boolean isUpdate = false;
	
	/**
	 * True once initView has built the bitmaps for the current layout; the drawing methods check
	 * it first.
	 */
	private volatile boolean initFlag = false;
	
	private boolean isShowLegend = true;
	
	public DrawWaveVersionThree(Context context) {
		super(context);
		mContext = context;
		for(int i=0;i<6;++i){
			p[i] = new SimplePoint();
		}
	}

	public DrawWaveVersionThree(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context; 
		for(int i=0;i<6;++i){
			p[i] = new SimplePoint();
		}
	}
	
	public void disableNumber(){
		isShowNumber = false;
	}
	
	/**
	 * Call before layout. A zero max or equal maxY and minY makes the float division in initView
	 * give infinity or NaN rather than throw.
	 */
	public void setValue(int max,int maxY,int minY){
		maxPoint = max;
		maxValue = maxY;
		minValue = minY;
	}

    /**
     * Recomputes the scales on a ready view after setValue and wipes the trace, so no samples stay
     * drawn at the old scale.
     */
    public void updateDensity(){
        if(isReady()){
            mPixPerHeight = (float) mWidth/(maxValue-minValue);
            mPixPerWidth = (float) mWidth/maxPoint;
            clear();
        }
    }
	
	public void initView(){
		// the bitmap's own coordinates, wherever the view sits in its parent
		mBottom = getHeight();
		mWidth = getWidth();
		mLeft = 0;
		mHeight = this.getHeight();
		// With width 600, minValue -100, maxValue 200 and maxPoint 1200, one sample unit is 2 px
		// up and one sample is 0.5 px across.
		mPixPerHeight = (float) mWidth/(maxValue-minValue);
		mPixPerWidth = (float) mWidth/maxPoint;
		// The height is ignored here, and a zero width makes createBitmap throw.
		cacheBitmap = Bitmap.createBitmap(mWidth, mWidth, Bitmap.Config.ARGB_8888);
		resultBitmap = Bitmap.createBitmap(mWidth, mWidth, Bitmap.Config.ARGB_8888);
		Log.d("DrawWaveView", String.valueOf(mWidth));
		cacheCanvas = new Canvas();
		resultCanvas = new Canvas();
		path = new Path();
		cacheCanvas.setBitmap(cacheBitmap);
		resultCanvas.setBitmap(resultBitmap);

		paint = new Paint(Paint.DITHER_FLAG);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		paint.setAntiAlias(true);
		paint.setDither(true);
		
		paintGridB = new Paint(Paint.DITHER_FLAG);
		paintGridB.setColor(Color.parseColor("#dbdbdb"));
		paintGridB.setStyle(Paint.Style.STROKE);
		paintGridB.setStrokeWidth(2f);
		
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
		paintF.setTextSize(25f);
		
		paintFS = new Paint(Paint.DITHER_FLAG);
		paintFS.setColor(Color.parseColor("#CC009953"));
		paintFS.setStyle(Paint.Style.STROKE);
		paintFS.setStrokeWidth(1f);
		paintFS.setTextSize(15f);
		// drawGrid fills cacheBitmap with the grid and legend before any trace is drawn, so the
		// image saved below holds only the background.
		drawGrid();
		// The background image is saved under the key "999" or "1000" depending on ECG_MOD. It is
		// saved only when ImageUtils.backgroundExists returns false for that key.
		if(YNOApplication.ECG_MOD == 1){
            if (!ImageUtils.backgroundExists("999")) {
                ImageUtils.bitmapBackgroundToImage(cacheBitmap, "999");
            }
        }else{
                if (!ImageUtils.backgroundExists("1000")) {
                    ImageUtils.bitmapBackgroundToImage(cacheBitmap, "1000");
                }
          }
        // Starts the next sweep at the left edge.
        currentPoint = 0;
	}
	
	/**
	 * Erases both bitmaps, redraws the grid and restarts the sweep, without the isReady check that
	 * clear has; each call also logs the names in the files directory's tmp folder.
	 */
	public void clears(){
        xx++;
        Log.d(TAG,String.valueOf(xx));
            if(xx==1){
            Log.d("holyshit","clear");
            ImageUtils.clearTmpImages();
            }
        Log.e("niwota","imageStart");
        File andImagedir = new File(YNOApplication.getInstance().getFilesDir()+"/tmp");
        File[] imageFiles = andImagedir.listFiles();
        if(imageFiles!=null){
            for (int i = 0; i < andImagedir.listFiles().length; i++) {
                Log.d(TAG,andImagedir.listFiles()[i].getName());
            }
        }



            Paint EraserPaint = new Paint();
            EraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            cacheCanvas.drawPaint(EraserPaint);
            resultCanvas.drawPaint(EraserPaint);
            EraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            currentPoint = 0;
            path.reset();
            invalidate();
            drawGrid();
            invalidate();
	}
	
	/**
	 * Erases only cacheBitmap, then redraws the grid so the trace restarts at the left edge; does
	 * nothing before initialization.
	 */
	public void clear(){
		if(!isReady()) return;
		Paint EraserPaint = new Paint();
		EraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		cacheCanvas.drawPaint(EraserPaint);
		EraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		currentPoint = 0;
		path.reset();
		invalidate();
		drawGrid();
		invalidate();
	}
	
	public boolean isReady(){
		return initFlag;
	}
	
	// Reads the sample values from every second line of the file.
	private List<Integer> getDatas(String path){
		List<Integer> datas = new ArrayList<Integer>();
		File file = new File(path);
		// Returns null when the path is not an existing file.
		if (!file.exists() || !file.isFile()) {  
			return null;
		}
		try {
			instream = new FileInputStream(file);
			InputStreamReader inputreader = new InputStreamReader(instream);
			BufferedReader buffreader = new BufferedReader(inputreader);
			int num = 0;
			while ((line = buffreader.readLine()) != null) {
				num++;
				try {
					if(num%2==0) datas.add(Integer.parseInt(line));
				} catch (Exception e) {
					if (instream != null) {
						instream.close();
						instream = null;
					}
					return null;
				}
			}
			if (instream != null) {
				instream.close();
				instream = null;
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			// Other read failures are printed, and the samples gathered so far are still returned.
			e.printStackTrace();
		}
		return datas;
	}
	
	public void updateAllData(final RecordItem item,final Handler myhandler,final int position){
		// Until the first layout, retries every 100 ms through a Handler bound to the calling
		// thread's looper.
		if(!initFlag){
			Log.d(TAG, "out");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					updateAllData(item,myhandler,position);
				}
			}, 100);
			return;
		}
        xx=0;
        myitem = item;

        List<Integer> datas = getDatas(myitem.getDataPath());
        // a missing or unreadable file draws nothing, and the caller still hears back
        if (datas == null) datas = new ArrayList<Integer>();

		// Each sample goes through updateData, so a file longer than maxPoint samples wraps and
		// wipes the drawing at each full sweep.
		for (int i = 0; i < datas.size(); i++) {
			updateData(datas.get(i));
		}
		// Clearing the flag makes the next onLayout rebuild the bitmaps, and onDraw draws nothing
		// until that happens; the layout is asked for here.
		initFlag = false;
		requestLayout();
        Log.d("holyshit","end");
        Log.d("holyshit",String.valueOf(datas.size()));
        Log.d("holyshit",myitem.toString());



        Log.e("niwota","combine_start");

        Log.e("niwota","combine_end");
        Message msg = new Message();
        msg.obj = myitem;
        msg.what = position;

        try {
            // Position -1 sends a bare message with what 1; any other position sends the item as
            // obj with position as what. Send failures are ignored.
            if (position == -1) {
                myhandler.sendEmptyMessage(1);
            }
            else myhandler.sendMessage(msg);
        }catch (Exception ex){

        }
    }

	
	/**
	 * Before initialization nothing is drawn. The first sample of a sweep only moves the pen and
	 * later ones extend the path. At maxPoint the path is drawn into both bitmaps, the count
	 * returns to 0, and clears() then wipes the view for a new sweep.
	 */
	public void updateData(final int data){
		if(!initFlag){
			return;
		}
		y = translateData2Y(data);
		x = translatePoint2X(currentPoint);
	
		if (currentPoint == 0) {
			path.moveTo(x, y);
			currentPoint++;
			prex = x;
			prey = y;
		}else if (currentPoint == maxPoint) {
			cacheCanvas.drawPath(path, paint);
			resultCanvas.drawPath(path, paint);
			currentPoint = 0;
		}else{
			path.quadTo(prex, prey, x, y);
			currentPoint++;
			prex = x;
			prey = y;
		}
		invalidate();
        if(currentPoint==0){
            clears();
        }
	}
	
	public void updateData(final short[] dataSet,int startPos,int length){
		if (dataSet == null) {
			return;
		}
        int dataSetLen = dataSet.length;
		if (!initFlag || dataSet == null || dataSet.length <= 0 ||
                startPos < 0 || startPos > dataSet.length) { 
			Log.e(TAG, "updateData error: initFlag: " + initFlag);
			return;
		}

        if (isUpdate) {
            Log.e(TAG, "updateData: " + isUpdate);
            return;
        }

		if(startPos >= dataSetLen){
			return;
		}		
		// For a 10-element array, startPos 6 and length 8 becomes length 4, covering indices 6 to
		// 9; a negative length draws nothing.
		if(startPos+length>dataSetLen){
			length = dataSetLen-startPos;
		}

        isUpdate = true;
        Log.e(TAG, "isUpdate 1");

		// The window replaces what was drawn, because clear() resets both the path and the sweep.
		clear();
		
		for (int i = startPos;i < startPos+length; i++) {
			appendPoint(dataSet[i]);
		}

        isUpdate = false;
        Log.e(TAG, "isUpdate 2");
		invalidate();
	}
	
	/**
	 * Same sweep rules as updateData, but a finished sweep goes only into cacheBitmap, with no
	 * invalidate and no wipe.
	 */
	private void appendPoint(final int data){
		y = translateData2Y(data);
		x = translatePoint2X(currentPoint);
		if (currentPoint == 0) {
			path.moveTo(x, y);
			currentPoint++;
			prex = x;
			prey = y;
		}else if (currentPoint == maxPoint) {
			cacheCanvas.drawPath(path, paint);
			currentPoint = 0;
		}else{
			path.quadTo(prex, prey, x, y);
			currentPoint++;
			prex = x;
			prey = y;
		}
	}
	
	/**
	 * minValue maps to y = mWidth, the bottom of the square, and maxValue to 0; with mWidth 600
	 * and range -100 to 200, value 50 gives 600 - 150 * 2 = 300.
	 */
	private float translateData2Y(int data){
		return mWidth-((data-minValue)*mPixPerHeight);
	}
	
	/**
	 * maxPoint maps to the right edge; with mWidth 600 and maxPoint 1200, point 400 lands at x
	 * 200.
	 */
	private float translatePoint2X(int point){
		return mLeft+(point*mPixPerWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(initFlag){
			try{
				canvas.drawBitmap(cacheBitmap, 0, 0, bmpPaint);
				canvas.drawPath(path, paint);
			}catch(Exception e){
				Log.e(TAG, "onDraw ex: " + e.toString());
			}
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Makes the next onLayout run initView again.
		initFlag = false;
		Log.d(TAG, "onConfigurationChanged");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.d(TAG, "onAttachedToWindow");
		initFlag = false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Log.d(TAG, "onLayout");
		if(!initFlag){
			initView();
			initFlag = true;
		}
	}
	
	public void setShowLegend(boolean show,int scale){
		isShowLegend = show;
		scaleMode = scale;
	}
	
	/**
	 * Sets the pulse from the width alone: some is one major square and every is a third of it.
	 * For mWidth 600 in mode 1 the points are (50,100), (66.7,100), (66.7,0), (83.3,0), (83.3,100)
	 * and (100,100).
	 */
	private void drawScalehi(){
		float every = mWidth/36f;
		float some = mWidth/12f;
		p[0].x = some;
		p[0].y = some*2;
		
		p[1].x = some+every;
		p[1].y = some*2;
		
		p[4].x = some+2*every;
		p[4].y = some*2;
		
		p[5].x = some*2;
		p[5].y = some*2;
		
		if(scaleMode==1){
			p[2].x = some+every;
			p[2].y = 0;
			
			p[3].x = some+2*every;
			p[3].y = 0;
			
			scale = mContext.getString(R.string.scale_text_1);
		}
		else{
			p[2].x = some+every;
			p[2].y = some;
			
			p[3].x = some+2*every;
			p[3].y = some;

            scale = mContext.getString(R.string.scale_text_3);
		}
	}
	
	/**
	 * Same geometry as drawScalehi, but the pulse height follows ECG_MOD instead of scaleMode;
	 * drawScalehi runs after it only when the legend is shown.
	 */
	private void drawScale(){
		float every = mWidth/36f;
		float some = mWidth/12f;
		
		p[0].x = some;
		p[0].y = some*2;
		
		p[1].x = some+every;
		p[1].y = some*2;
		
		p[4].x = some+2*every;
		p[4].y = some*2;
		
		p[5].x = some*2;
		p[5].y = some*2;
		if(YNOApplication.ECG_MOD == 1){
			p[2].x = some+every;
			p[2].y = 0;
			
			p[3].x = some+2*every;
			p[3].y = 0;
			
			scale = mContext.getString(R.string.scale_text_1);
		}
		else{
			p[2].x = some+every;
			p[2].y = some;
			
			p[3].x = some+2*every;
			p[3].y = some;

            scale = mContext.getString(R.string.scale_text_3);
		}
	}

	/**
	 * Draws 13 major lines in each direction, one per twelfth of mWidth, each followed by 5 minor
	 * lines, then the legend and the optional number labels.
	 */
	public void drawGrid() {
		int gap = maxPoint / 256;
		int h = 0;
		int w = getWidth();

        float[] y1 = new float[13];
		for (int i = 0; i < 13; i++) {
			float x =  ((float) mWidth) / 12 * i + mLeft;
            y1[i] = x;
			cacheCanvas.drawLine(x, h, x, mBottom, paintGridB);
			
			
			if(i==1){
				p[1].x = x;
				p[2].x = x;
			}
			if(i==2){
				p[3].x = x;
				p[4].x = x;
			}
			
			for (int j = 0; j < 5; j++) {
				// mWidth / 12 / 5 is integer division: at width 610 minor lines are 10 px apart,
				// while major lines are about 50.8 px apart.
				float _x = mWidth / 12 / 5 * j + x;
				cacheCanvas.drawLine(_x, h, _x, mBottom, paintGridT);
				
				if(i==0&&j==3){
					p[0].x = _x;
				}
				if(i==2&&j==2){
					p[5].x = _x;
				}
			}
		}
		float lasty = 0;
		for (int i = 0; i < 13; i++) {
			
			// Rows count up from the bottom: i = 0 gives y = mWidth and i = 12 gives 0, and each
			// row's minor lines run downward from it.
			float y = mWidth - (mWidth - h) / ((float) 12) * i;
			cacheCanvas.drawLine(mLeft, y, w, y, paintGridB);
			
			if(i==12&&YNOApplication.ECG_MOD == 1){
				p[2].y = y;
				p[3].y = y;
			}
			if(i==11&&YNOApplication.ECG_MOD != 1){
				p[2].y = y;
				p[3].y = y;
			}
			if(i==11){
				lasty = y ;
			}
			if(i==10){
				p[0].y = y;
				p[1].y = y;
				p[4].y = y;
				p[5].y = y;
			}
			for(int j=0;j<5;++j){
				float _y = y+mWidth / 12 / 5 * j;
				cacheCanvas.drawLine(mLeft, _y, w, _y, paintGridT);
			}
		}
		
		
		drawScale();
		if (isShowLegend) {
			drawScalehi();
			for (int i = 0; i < 5; i++) {
				cacheCanvas.drawLine(p[i].x, p[i].y, p[i + 1].x,p[i + 1].y, paintS);
			}
            float a = paintF.descent() - paintF.ascent();
			// The scale text is centred between the pulse top and the baseline; with some 50 in
			// mode 1 that midpoint is y 50, and the second line sits one text height plus 15 px
			// lower.
			cacheCanvas.drawText(scale, p[5].x + 10, (p[2].y + p[1].y) / 2 - a / 2, paintF);
			cacheCanvas.drawText(mContext.getString(R.string.scale_text_2), p[5].x + 10, (p[2].y + p[1].y) / 2 + a / 2 + 15, paintF);
		}
	
		if(isShowNumber){
            float a = paintFS.descent() - paintFS.ascent();
            float b = paintFS.measureText("0");
            paintFS.measureText("5");

            for (int i = 0 ; i < 12; i++) {
                // (i % 6) * 5 labels the twelve columns 0 to 25 twice, each shifted right by the
                // width of "0" and placed one text height below the row 11 line.
                cacheCanvas.drawText(String.valueOf((i%6)*5), y1[i] + b, lasty + a, paintFS);
            }

		}
		
	}

	/**
	 * Mutable coordinate pair; the six legend points are reused and overwritten on each grid draw.
	 */
	class SimplePoint {
		public float x = 0f;
		public float y = 0f;
	}



}
