/*
 * Shows one character of a fixed text at a time as a large red glyph on a scaled background
 * bitmap, with a short run of neighbouring characters below it, and lets the user trace over it
 * with a finger. The static index idxData picks the character. previous() and next() move that
 * index and then call clear(), which replaces the whole MyView; its constructor renders the new
 * character onto a fresh bitmap and drops every finished stroke. Those two methods are reached
 * from a button strip at the bottom of MyView, from the options menu and from a shake listener.
 * Strokes are built in mPath during a touch and copied onto the view's bitmap on release, drawn
 * with the shared mPaint.
 */
package com.drabenix.copychinese;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import java.io.IOException;
import java.io.InputStream;

public class FingerPaint extends GraphicsActivity
 implements ColorPickerDialog.OnColorChangedListener {
	private static String LOG_TAG = "FingerPaint";
	/**
	 * Static, so the position outlives each rebuilt MyView and this activity instance; getData()
	 * resets it to 0 if it points past the text.
	 */
	private static int idxData = 0;
	private static String sData = "羊历三五一三年青青草原上羊羊族群已经十分兴旺发达在羊羊一族里面已经有小镇有学校有超市有美容院所有羊羊族群的羊都幸福快乐地生活可是在对岸的森林里灰太狼带着他的妻子红太狼却对着一群群的肥羊咽着口水红太狼看到了羊群知道丈夫带她离开狼群是对的问题是灰太狼什么时候到对岸去把肥羊抓回来让她一尝羊肉大餐当灰太狼的身影再次出现在石桥的栏栅前羊羊族群的喜羊羊美羊羊沸羊羊和懒羊羊等一班年轻的羊羊才真正的从现实当中看到书上记载的狼的样子当然和武大狼一样灰太狼面对铁栏栅也是没办法跨越而村长慢羊羊为了防止灰太狼耍什么花招叫了村里最聪明的喜羊羊守在桥上自己通常也是连夜搞发明研究对付灰太狼灰太狼起初在桥上看到铁栅后面的喜羊羊以为只要破坏了铁栏栅就可以把肥羊抓住没想到铁栏每次都给喜羊羊暗中做了手脚灰太狼落得个伤痕满身灰头土脸的回家在他心中最痛恨的就是那只专门对付他的喜羊羊简直是一点不把狼群的威风放在眼里而且每次他都给喜羊羊害得够惨的从此灰太狼下定了决心想尽一切办法要抓喜羊羊回去先下锅以泄他心头之恨身心之痛可是灰太狼不知道他的对手是全羊羊族群里最聪明的而且在喜羊羊背后还有村长和发明家慢羊羊大智若愚喜欢睡觉的懒羊羊力大如牛的沸羊羊漂亮亲切的美羊羊和一大帮羊羊族群灰太狼的虽然阴谋诡计不断但是最后还是自讨苦吃落得一个失败的下场而且受伤回家以后红太狼并不会给他安慰还会狠狠的教训他一顿灰太狼每次惨不忍睹";
	private MyView mView;
	private Paint mPaint;
	/**
	 * Fixed layout size used to scale the background, place the text and size the buttons; the
	 * display size read in onCreate is only logged.
	 */
	private int width = 320 ;
	private int height = 430; 
	private MaskFilter  mEmboss;
	private MaskFilter  mBlur;
	ShakeListener mShakeListener = null;   
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取屏幕的分辨率
		WindowManager    windowManager = getWindowManager(); 
		Display display = windowManager.getDefaultDisplay();
		Toast.makeText(getApplicationContext(), "摇动手机看看o(∩_∩)o", Toast.LENGTH_SHORT).show();
		Log.i(LOG_TAG, "手机屏幕分辨率为:"+display.getWidth()+"* "+ display.getHeight());  
		// Each detected shake advances to the next character; the listener is stopped in
		// onDestroy.
		mShakeListener = new ShakeListener(this);   
	    mShakeListener.setOnShakeListener(new shakeLitener());   
	    
	    Rect  frame = new Rect();
	    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	    Log.i(LOG_TAG, "getWindowVisibleDisplayFrame");
	    Log.i(LOG_TAG, "frame.left:"+frame.left);
		Log.i(LOG_TAG, "frame.right:"+frame.right);
		Log.i(LOG_TAG, "81frame.top:"+frame.top);
		Log.i(LOG_TAG, "frame.bottom:"+frame.bottom);
		getWindow().getDecorView().getDrawingRect(frame);
		Log.i(LOG_TAG, "getDrawingRect");
		Log.i(LOG_TAG, "frame.left:"+frame.left);
		Log.i(LOG_TAG, "frame.right:"+frame.right);
		Log.i(LOG_TAG, "81frame.top:"+frame.top);
		Log.i(LOG_TAG, "frame.bottom:"+frame.bottom);
	    mView = new MyView(this);
		setContentView(mView);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFF00FF00);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(12);

		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 },
				0.4f, 6, 3.5f);

		mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
	}
	@Override protected void onDestroy() {
		mShakeListener.stop();
		super.onDestroy();
	}
	 private void showTypeface() {
	}
	/**
	 * Stops at the first character rather than wrapping. The view is rebuilt even when the index
	 * did not change, so this also erases strokes.
	 */
	private void previous() {
		if (idxData > 0) {
			idxData--;
		}
		clear();
	}
	private void next() {
		// Wraps from the last character back to 0; with 10 characters, index 9 goes to 0.
		if (idxData < sData.length()-1) {
			idxData++;
		} else {
			idxData = 0;
		}
		clear();
	}
	/**
	 * Returns the single character at idxData, or a fixed fallback character when the text is
	 * empty.
	 */
	private static String getData() {
		String s = "";
		if (sData.length() == 0) {
			s = "中";
		} else {
			if (idxData >= sData.length()) {
				idxData = 0;
			}
			s = sData.substring(idxData, idxData + 1);
		}
		return s;
	}
	/**
	 * Returns a window of up to length*2 characters starting length before idxData, clamped at
	 * both ends. With length 7 and idxData 20 it returns characters 13 to 26; with idxData 3 the
	 * start clamps to 0. Near the end the window shrinks to an even count: for a 100-character
	 * text and idxData 95, start 88 plus 14 reaches 100, so length becomes 6 and characters 88 to
	 * 99 are returned. An odd remainder drops the final character.
	 */
	private static String getData(int length) {
		String s = "";
		if (sData.length() == 0) {
			s = "中";
		} else {
			int idx = idxData - length; 
			if (idx < 0) {
				idx = 0;
			}
			if (idx >= sData.length()) {
				idx = 0;
			}
			if (idx + length*2 >= sData.length()) {
				length = (sData.length()-idx)/2;
			}
			s = sData.substring(idx, idx + length*2);
		}
		return s;
	}
	
	@Override
	public void colorChanged(int color) {
		mPaint.setColor(color);
	}

	/**
	 * Draws the background, the current character and the neighbour text onto mBitmap once, in its
	 * constructor. Touch strokes are then painted over that bitmap, so rebuilding the view is the
	 * only way to erase them.
	 */
	public class MyView extends View {
		private static final float MINP = 0.25f;
		private static final float MAXP = 0.75f;

		private Bitmap  mBitmap;
		private Canvas  mCanvas;
		private Path    mPath;
		private Paint   mBitmapPaint;
		private Rect rectClear;
		private Rect rectPrevious;
		private Rect rectNext;
		// 保存当前位置
		private float mX, mY;
		private static final float TOUCH_TOLERANCE = 4;
		private int count = 0;
		private Bitmap bit;
		public MyView(Context c) {
			super(c);
			// textSize is the smaller of width and height less both margins: min(320, 430) - 20 =
			// 300.
			int margin = 10;
			int textSize;
			// 文字大小取宽高中较小的一边，再减去两侧边距
			if (width < height) {
				textSize = width;
			} else {
				textSize = height;
			}
			textSize -= margin*2;
			
			Log.i(LOG_TAG, "MyView");
			Log.i(LOG_TAG, "getHeight:"+ getHeight());
			Log.i(LOG_TAG, "getBottom:"+ getBottom());
			
			InputStream in = getResources().openRawResource(R.drawable.write320_480);
			Bitmap bm = BitmapFactory.decodeStream(in);
			try {
				in.close();
			} catch (IOException e) {
			}
			// 获得图片的宽高 
	        int Mwidth = bm.getWidth(); 
	        int Mheight = bm.getHeight(); 
	        // 设置想要的大小 
	        int newWidth = FingerPaint.this.width; 
	        int newHeight = FingerPaint.this.height; 
	        // 计算缩放比例 
	        float scaleWidth = ((float) newWidth) / Mwidth; 
	        float scaleHeight = ((float) newHeight) / Mheight; 
	        // 取得想要缩放的matrix参数 
	        Matrix matrix = new Matrix(); 
	        matrix.postScale(scaleWidth, scaleHeight); 
	        // 得到新的图片 
	        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, Mwidth, Mheight, matrix, true);
		    mBitmap =Bitmap.createBitmap(newbm);
		    bm.recycle();
		    newbm.recycle();
 
			mCanvas = new Canvas(mBitmap);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setColor(Color.RED);
			p.setTextSize(textSize);
			Rect bounds = new Rect();
			String s = getData();
			// 计算宽度
		    p.getTextBounds(s, 0, s.length(), bounds);

			int textWidth = bounds.width();
			int textHeight = bounds.height();
			 
			int left = bounds.left;
			int right = bounds.right;
			int top = bounds.top;
			int bottom = bounds.bottom;
			// 水平居中
			int left1 = (width-textWidth)/2 - left;
			// The baseline sits at y = textSize so the glyph's top lands near the top edge; when
			// the ink reaches bottom pixels below the baseline, the baseline is raised by that
			// amount.
			int top1 = textSize;
			if (bottom > 0){
				// bounds 以基线为原点，bottom > 0 表示字形伸到基线以下
				top1 = top1-bottom;
			} 
			
			mCanvas.drawText(s, left1, top1, p);
			p.setColor(Color.BLUE);
			p.setTextSize(20);
			// 在大字下方显示前后的文字
			mCanvas.drawText(getData(7), left1, textSize+30, p);
			p.setColor(Color.BLACK);
			p.setTextSize(20);
			p.getTextBounds("测试", 0, 1, bounds);
			// 底部三个按钮区域：清除、前一个字、后一个字
			int menuHeight = 70;
			int menuMargin = 1;
			int menuWidth = width/3; 
			int menuTop = height - menuHeight;
			rectClear = new Rect(menuMargin, menuTop, menuWidth-2, height);
			rectPrevious = new Rect(menuWidth+menuMargin, menuTop, menuWidth*2-2, height);
			rectNext = new Rect(menuWidth*2+menuMargin, menuTop, width-2,height);
			bounds.contains(10, 20);
			mPath = new Path();
			mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}

		@Override protected void onDraw(Canvas canvas) {
			canvas.drawColor(0xFFAAAAAA); // 背景颜色
			// mBitmap holds the character and every committed stroke; mPath is only the stroke
			// still being drawn.
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			canvas.drawPath(mPath, mPaint);
		}
		
		private void touch_start(float x, float y) {
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		}
		private void touch_move(float x, float y) {
			// Moves shorter than TOUCH_TOLERANCE on both axes are ignored, which reduces jitter.
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				// Curves to the midpoint using the last point as the control point, so consecutive
				// segments join smoothly; the final half segment is added by touch_up.
				mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
				mX = x;
				mY = y;
			}
		}
		private void touch_up() {
			// Extends to the last accepted point, which is not necessarily the release position.
			mPath.lineTo(mX, mY);
			// commit the path to our offscreen
			mCanvas.drawPath(mPath, mPaint);
			// kill this so we don't double draw
			mPath.reset();
		}
		private boolean isMenu(float x, float y) {
			// Matches the strip's top, height - menuHeight = 360. A y of exactly 360 counts as
			// drawing area here, although the button rects include it.
			int heightMenu = 360;
			if(y > heightMenu) return true;
			return false;
		}
		/**
		 * Touches in the button strip never start or extend a stroke; a release there is treated
		 * as a button press and does not commit the stroke. A touch that starts there draws nothing,
		 * even when it ends above the strip.
		 */
		@Override public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			// 菜单控制
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Cleared before the strip check, so a press that starts in the strip leaves
					// no path for MOVE or UP to extend.
					mPath.reset();
					if (!isMenu(x,y)) {
						touch_start(x, y);
						invalidate();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (!isMenu(x,y) && !mPath.isEmpty()) {
						touch_move(x, y);
						invalidate();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (isMenu(x,y)) {
						if (rectClear.contains((int)x, (int)y)) {
							clear();
						}else if (rectPrevious.contains((int)x, (int)y)){ 
							previous();
						}else if (rectNext.contains((int)x, (int)y)){
			    	    	       next();
			    	    } 

						break;
					}
					if (mPath.isEmpty()) break;
					touch_up();
					invalidate();
					break;
			}
			return true;
		}


	}
	/**
	 * Runs next() and shows a short toast on each shake.
	 */
	private class shakeLitener implements ShakeListener.OnShakeListener{
		@Override
		public void onShake() {      
			next();
	        Toast.makeText(getApplicationContext(), "真棒", Toast.LENGTH_SHORT).show();     
		}   
	}
	/**
	 * Menu item ids, each a distinct offset from Menu.FIRST, matched in onOptionsItemSelected.
	 */
	private static final int CLEAR_MENU_ID = Menu.FIRST;
	private static final int PREVIOUS_MENU_ID = Menu.FIRST + 1;
	private static final int NEXT_MENU_ID = Menu.FIRST + 2;
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		/*
		 * 清除  重新画
		 * 
		 * 后退  前一个
		 * 
		 * 前进  下一个
		 * */
		menu.add(0, CLEAR_MENU_ID, 0, "清除").setShortcut('5', 'c');
		menu.add(0, PREVIOUS_MENU_ID, 0, "前一个字").setShortcut('5', 'p');
		menu.add(0, NEXT_MENU_ID, 0, "后一个字").setShortcut('5', 'n');
		return true;
	}
	
	@Override public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	/**
	 * Replaces the content view with a new MyView, which re-renders the character at the current
	 * idxData and discards all strokes, including one in progress.
	 */
	private void clear() {
		mView = new MyView(this);
		setContentView(mView);
		
	}
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		// Resets the transfer mode and alpha on mPaint before every menu action, whichever item
		// was chosen.
		mPaint.setXfermode(null);
		mPaint.setAlpha(0xFF);

		switch (item.getItemId()) {
			case CLEAR_MENU_ID:
				clear();
				return true;
			case PREVIOUS_MENU_ID:
		    	    previous(); 
		    	return true;
			case NEXT_MENU_ID:
	    	    next(); 
	    	return true;
		}
		return super.onOptionsItemSelected(item);
    }
}
