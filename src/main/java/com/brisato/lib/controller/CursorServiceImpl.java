/*
 * Shows a floating ImageView overlay as a game-controller cursor and turns controller input into
 * pointer and key events. updateLocation records stick deflection and wakes a background worker
 * thread, which moves the overlay by up to step pixels every sen milliseconds until the stick
 * returns to centre or the cursor passes the right or bottom edge. getCursorKeyEvent looks each
 * controller key code up in the 256-entry keymap and returns a touch at the cursor, a remapped
 * KeyEvent or null, or performs the hide and input-method-picker actions. The overlay is built and
 * removed on the worker under a lock on wm. createCursor starts that worker, so it has to run
 * before updateLocation or the auto-cursor methods post to it.
 */
package com.brisato.lib.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

/**
 * 鼠标相关的实现类
 * @hide
 */
class CursorServiceImpl implements CursorService {

	protected static final String TAG="CursorServiceImpl";

	/** @hide 键值映射表*/
	private int[] keymap = new int[256];
	/**
	 * Holds the entries that enableDpad overwrites so disableDpad can put them back; only the
	 * seven D-pad mode keys are ever written here.
	 */
	private int[] tempKeymap = new int[256];
	/**
	 * Gates the 258 input-method-picker mapping in getCursorKeyEvent and decides whether
	 * disableDpad restores anything.
	 */
	private boolean isDpadEnable = false;
	
	/**
	 * When true, every stick update re-arms message 255, so the cursor hides after
	 * autoModeDelayTime ms without stick input.
	 */
	private boolean isAutoCursorMode = false;
	
	/** @hide 上一次设置的图片*/
	private int lastResId = 0;
	/**
	 * Used only when lastResId is not positive, because createCursor checks the resource id first.
	 */
	private String lastPath = null;

	/** @hide 控制器Service指针*/
	private ControllerService mService = null;

	/** @hide WindowManager指针*/
	private WindowManager wm = null;

	/** @hide 窗口参数*/
	private LayoutParams wmParams = null;

	/** @hide 漂浮窗对象*/
	private ImageView cursor = null;

	/** @hide 是否连续触屏*/
	private boolean isContinues = false;
	
	/**
	 * When true, hideCursor copies the overlay position into originX/originY so the next
	 * createCursor shows the cursor where it was hidden.
	 */
	private boolean isDisplayAtLastPos = false;

	/** @hide 当前模式*/
	private int mode = 1;

	/**
	 * Target decode size for image-file cursors only; resource images are set without resampling.
	 */
	private int cursorWidth = 32;
	private int cursorHeight = 32;

	/**
	 * Handler on the "window-cursor" thread. Message 0 is a move step, 1 runs refreshSize, 255
	 * hides the cursor and 256 runs autoAdjustPos.
	 */
	private Handler sBackgroundWorker = null;

	/** @hide 安卓系统的状态栏+ActionBar的高度,全屏模式下不需要修正*/
	private int touchOffsetX=0;
	/**
	 * Added to the window position by getCurrentX/getCurrentY; setPosOffset fills both only while
	 * they are still zero.
	 */
	private int touchOffsetY=0;
	
	/**
	 * Latest stick deflection after the dead zone, read by the move loop on the worker thread.
	 */
	private float lastX = 0;
	private float lastY = 0;

	/**
	 * Orientation the cursor was last placed for; refreshSize re-centres the overlay when the
	 * display reports a different one.
	 */
	private int lastorientation = 2;
	
	/**
	 * A value of -1 means no saved origin, so createCursor centres the cursor.
	 */
	private int originX = -1;
	private int originY = -1;

	/**
	 * Screen size in pixels and density, refreshed by updateWindowPara and used for centring and
	 * for the edge limits.
	 */
	public int maxW=0;
	public int maxH=0;
	public float den=1.0f;
	/**
	 * Timestamp of the latest accepted stick event; older events are dropped.
	 */
	private long lastTime = 0l;
	
	/**
	 * Idle time in milliseconds before auto-cursor mode hides the cursor.
	 */
	private long autoModeDelayTime = 10000l;

	/** @hide 摸灵敏度*/
	private int step;

	/** @hide 采样灵敏度*/
	private int sen;

	/** @hide 鼠标模仿的是左摇杆还是右摇杆*/
	private int stick = 1;

	/**
	 * Reads the default display's metrics into den, maxW and maxH. It needs wm, which createCursor
	 * and setOriginPosition obtain before calling it.
	 */
	public void updateWindowPara() {
		if (mService != null) {
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			den=dm.density;
			maxW = dm.widthPixels;
			maxH = dm.heightPixels;
		}
	}

	/** @hide 构造函数*/
	public CursorServiceImpl(ControllerService service) {
		mService = service;
		initKeyMap();
	}

	/** @hide 初始化按键表*/
	private void initKeyMap() {
		// A zero entry means the key is unmapped, and getCursorKeyEvent returns null for it.
		Arrays.fill(keymap, 0);
		// 256: touch at the cursor position
		keymap[KeyEvent.KEYCODE_BUTTON_L1]=256;
		keymap[KeyEvent.KEYCODE_BUTTON_R1]=KeyEvent.KEYCODE_BACK;
		keymap[KeyEvent.KEYCODE_BUTTON_START]=KeyEvent.KEYCODE_ENTER;
		keymap[KeyEvent.KEYCODE_BUTTON_SELECT]=KeyEvent.KEYCODE_MENU;
		// step is pixels per tick at full deflection and sen is milliseconds between ticks, so the
		// defaults move at most 10 px every 10 ms.
		step = 10;
		sen = 10;
	}

	/** @hide 处理连续触摸*/
	public MotionEvent handleContinuesMode() {
		// While a touch-mapped key is held, returns a MOVE touch at the current cursor position so
		// that a drag follows the cursor; otherwise null.
		return isContinues? StickEvent.translateTouch(getCurrentX(), getCurrentY(),
				MotionEvent.ACTION_MOVE,0):null;
	}

	/** @hide 设置连续触摸模式*/
	public void setContinuesMode(boolean isContinues){
		this.isContinues=isContinues;
	}

	public void createCursor(String cursorImagePath) {
		if(cursorImagePath == null || mService == null){
			Log.e(TAG,"CURSOR FILE PATH OR Service is null");
		}else{
			// Resource id 0 makes the private createCursor fall back to the image path.
			createCursor(0,cursorImagePath);
		}
	}
	
	public void createCursor(final int cursorId) {
		if (cursorId < 0 || mService == null) {
			return;
		}
		createCursor(cursorId, null);
	}

	/** @hide 构造*/
	private void createCursor(final int resId, final String path){
		// Saves the image source so createCursor() and startAutoCursorMode can rebuild the same
		// cursor later, then queues the overlay build on the worker.
		Context context = mService.getContext();
		if(context == null) {
			return;
		}
		wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		lastResId = resId;
		lastPath = path;
		// The worker thread is reused while it is alive; after exit quits it, the next
		// createCursor starts a new one.
		if(mBackgroundThread == null || !mBackgroundThread.isAlive()){
			mBackgroundThread = new HandlerThread("window-cursor");
			mBackgroundThread.start();
			sBackgroundWorker = new Handler(mBackgroundThread.getLooper()){
				@Override
				public void handleMessage(Message msg) {

					if(msg != null){
						// Dropping queued copies of the same code means each code runs at most
						// once per wake-up, however often it was posted.
						removeMessages(msg.what);
						if(msg.what == 0){//update location
							// Message 0 reposts itself after sen ms while the stick is deflected
							// and updateLocationInternal returns true, so one message keeps the
							// cursor moving.
							if((lastX != 0 || lastY != 0) && updateLocationInternal(lastX,lastY)){
								sendEmptyMessageDelayed(0,sen);
							}
						}else if(msg.what == 1){//update pos
							refreshSize();
						}else if(msg.what == 255){
							hideCursor();
						}else if(msg.what == 256){
							if(mService != null){
								autoAdjustPos(mService.getContext());
							}
						}

					}
				}
			};
		}
		
		// Runs on the worker under the lock on wm, the same lock that hideCursor's removal and
		// isCursorShow take.
		sBackgroundWorker.post(new Runnable() {
			public void run() {
				synchronized (wm) {
					// Removing the previous overlay first makes a repeated createCursor replace
					// the cursor instead of adding a second one.
					if(cursor != null){
						wm.removeView(cursor);
					}
					Log.e(TAG,"createView");
					cursor = new ImageView(mService.getContext());

					if(lastResId > 0){
						cursor.setImageResource(lastResId);
					}else if(lastPath != null){
						File file = new File(lastPath);
						// A missing file leaves cursor null and adds no window, so isCursorShow
						// reports false.
						if(!file.exists()){
							Log.e(TAG,"CURSOR FILE PATH IS NOT EXIST! " + lastPath);
							cursor = null;
							return;
						}
						cursor.setImageBitmap(decodeSampledBitmapFromResource(file, cursorWidth, cursorHeight));
					}
					cursor.setScaleType(ImageView.ScaleType.FIT_XY);
					wmParams = new LayoutParams();
					// A system-level window that never takes focus or touches, so input reaches
					// the app below. It keeps the screen on and may be placed beyond the screen
					// edges.
					wmParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
					wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
							| LayoutParams.FLAG_NOT_TOUCHABLE
							| LayoutParams.FLAG_KEEP_SCREEN_ON
							| LayoutParams.FLAG_LAYOUT_NO_LIMITS;
					// With LEFT|TOP gravity, x and y are the image's top-left offset from the
					// screen corner, which getCurrentX/getCurrentY report as the touch point.
					wmParams.gravity = Gravity.LEFT | Gravity.TOP;
					updateWindowPara();
					// The saved origin is used only when both axes are set. For example, originX
					// 100 with originY -1 centres the cursor, at 960,540 on a 1920x1080 screen.
					if(originX >= 0 && originY >= 0){
						wmParams.x = originX;
						wmParams.y = originY;
					}else{
						wmParams.x =  maxW / 2;
						wmParams.y =  maxH / 2;
					}

					wmParams.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
					wmParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
					wmParams.format = PixelFormat.RGBA_8888; // 设置背景透明

					try{
						wm.addView(cursor, wmParams);
					}catch(Exception ex){
						ex.printStackTrace();
						cursor = null;
					}
					// The cursor was just placed for this orientation, so refreshSize keeps it there.
					lastorientation = wm.getDefaultDisplay().getOrientation();
					refreshSize();
					
					// Half a second after creation, message 256 derives the touch offset from the
					// activity's visible frame.
					sBackgroundWorker.sendEmptyMessageDelayed(256,500);
				}
			}
		});   


	}

	public void hideCursor() {
		// With no window manager or overlay there is nothing to remove, and the D-pad keys are not
		// restored on this path.
		if (wm == null || cursor == null) {
			cursor = null;
			return;
		}
		// D-pad mode and continuous touch end at once; the overlay itself is removed later on the
		// worker.
		disableDpad();
		isContinues = false;
		sBackgroundWorker.post(new Runnable() {

			public void run() {
				synchronized (wm) {
					if(wm != null && cursor != null ){
						Log.d(TAG,"REMOVE CURSOR");
						wm.removeView(cursor);
					}

					// The position is saved before cursor is cleared, so the next createCursor can
					// reuse it.
					if (wmParams != null && isDisplayAtLastPos) {
						originX = wmParams.x;
						originY = wmParams.y;
					}
					cursor = null;
				}

			}
		});

	};

	private HandlerThread mBackgroundThread;

	public void exit() {
		// The removal is queued before the quit, which still runs it.
		hideCursor();
		if (mBackgroundThread != null) {
			mBackgroundThread.quitSafely();
		}
		
		// Restores the D-pad keys even when hideCursor returned early without doing so.
		disableDpad();
	}

	public void setKeyMap(int[] keyMap) {
		if (keyMap != null) {
			// The caller's array becomes the live table, so setHideKey and enableDpad write into
			// it; only indices 0 to 255 are ever read.
			keymap = keyMap;
		}
	}

	/**
	 * step is pixels per move tick and intervalTime is the milliseconds between ticks; neither is
	 * range-checked.
	 */
	public void setSensitivity(int step, int intervalTime) {
		this.step = step;
		this.sen = intervalTime;
	}
	
	
	private void refreshSize(){
		if(wm == null ){
			return;
		}
		// Re-reads the screen size every time, but the cursor moves only when the orientation
		// changed.
		int orientation = wm.getDefaultDisplay().getOrientation();
		updateWindowPara();
		// createCursor records the orientation it placed the cursor in, so only a later rotation
		// re-centres.
		if(orientation != lastorientation ){
			if(wmParams != null && cursor != null){
				wmParams.x =  maxW / 2;
				wmParams.y =  maxH / 2;
				wm.updateViewLayout(cursor, wmParams);
			}
			lastorientation = orientation;
		}
	}

	/** @hide */
	InputEvent getCursorKeyEvent(ControllerKeyEvent event) {
		int keycode = event.getKeyCode();
		// Key codes outside the table produce no event.
		if(keycode < 0 || keycode >= 256){
			return null;
		}
		int transkey = keymap[keycode];
		// Unmapped keys, stored as 0, and negative entries produce no event.
		if (transkey <= 0 ){
			Log.e(TAG,"TRANS <= 0");
			return null;
		}else if(transkey == 256){
			// The touch uses the key's action. A DOWN that yields a touch turns on continuous
			// mode, so handleContinuesMode sends moves until the release.
			MotionEvent touchEvent = StickEvent.translateTouch(getCurrentX(), getCurrentY(), event.getAction(), 0);
			if(touchEvent == null){
				isContinues = false;
			}else if(event.getAction() == KeyEvent.ACTION_DOWN){
				isContinues = true;
			}else{
				isContinues = false;
			}
			return touchEvent;
		}else if(transkey == 257){
			// hide cursor key
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				this.hideCursor();
				// A press returns a KEYCODE_UNKNOWN event and a release returns null.
				return ControllerKeyEvent.getKeyEvent2(event.getAction(), KeyEvent.KEYCODE_UNKNOWN);
			}else{
				return null;
			}
		}else if(transkey == 258 && isDpadEnable){
			// input method picker key in dpad mode
			if(mService == null){
				return null;
			}
			Context context = mService.getContext();
			if(context == null){
				return null;
			}
			// The picker opens on press only; both press and release return KEYCODE_UNKNOWN.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				InputMethodManager imeManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
				imeManager.showInputMethodPicker();  
			}
			return ControllerKeyEvent.getKeyEvent2(event.getAction(), KeyEvent.KEYCODE_UNKNOWN);
		}else{
			// Any other positive value is sent as an Android key code, including 258 when D-pad
			// mode is off.
			return ControllerKeyEvent.getKeyEvent2(event.getAction(),transkey);
		}

	}

	/**
	 * 看看event是不是游标控制。
	 *
	 * @param event the event to process.
	 */
	void updateLocation(StickEvent event){
		if(event == null){
			return;
		}
		// Events with a timestamp equal to the last one are still accepted.
		long time = event.getTime();
		if(time < lastTime){
			return;
		}
		lastTime = time;
		
		// Stick 0 reads axes 0 and 1, stick 1 (the default) reads axes 2 and 3, and stick 2 reads
		// axes 4 and 5.
		if(stick == 0){
			lastX =event.getAxisValue(0);
			lastY =event.getAxisValue(1);
		}else if(stick == 1){
			lastX =event.getAxisValue(2);
			lastY =event.getAxisValue(3);
		}else if(stick == 2){
			lastX =event.getAxisValue(4);
			lastY =event.getAxisValue(5);
		}else{
			return;
		}
		// Dead zone: x is zeroed only strictly inside ±0.05, while y is also zeroed at exactly
		// ±0.05.
		if(lastX < 0.05	&& lastX > -0.05){
			lastX = 0;
		}
		if(lastY <= 0.05 && lastY >= -0.05){
			lastY = 0;
		}
		
		// Restarting message 0 applies the new deflection at once and keeps only one move loop
		// queued.
		sBackgroundWorker.removeMessages(0);
		sBackgroundWorker.sendEmptyMessage(0);
		// Each stick event cancels the pending auto-hide and, in auto mode, starts a new
		// countdown.
		sBackgroundWorker.removeMessages(255);
		if (isAutoCursorMode) {
			sBackgroundWorker.sendEmptyMessageDelayed(255, autoModeDelayTime);
		}
	}


	/**
	 * Returns false to end the move loop once the cursor passes the right or bottom limit.
	 */
	private boolean updateLocationInternal(float xoffset ,float yoffset){
		if(wmParams != null && cursor != null && wm != null){
			

			// Deflection beyond ±0.65 snaps to full speed. With step 10, 0.7 moves 10 px, 0.5
			// moves 5, and -0.15 moves -1 because the int cast truncates toward zero.
			if(xoffset < -0.65){
				xoffset = -1.0f;
			}
			if(xoffset > 0.65){
				xoffset = 1.0f;
			}

			
			if(yoffset < -0.65){
				yoffset = -1.0f;
			}
			if(yoffset > 0.65){
				yoffset = 1.0f;
			}


			int px = (int) (step * xoffset);
			int py = (int) (step * yoffset);

			int tx=wmParams.x;
			int ty=wmParams.y;

			tx+=px;
			ty+=py;

			boolean isremove = false;

			// At the left or top edge the position is clamped to 0 but the method still returns
			// true, so the loop keeps running while the stick is held.
			if(tx < 0){
				tx = 0;
				sBackgroundWorker.removeMessages(0);
			}else if(tx >(maxW+15.0f*den) ){
				if(px > 0 ){
					tx = maxW+ (int)(15.0f * den);
				}
				sBackgroundWorker.removeMessages(0);
				isremove = true;
			}

			if(ty < 0){
				ty = 0;
				sBackgroundWorker.removeMessages(0);
			}else if(ty > (maxH+15.0f*den)  ){
				if(py > 0 ){
					ty = maxH+ (int)(15.0f * den);
				}
				sBackgroundWorker.removeMessages(0);
				isremove = true;
			}

			wmParams.x = tx;
			wmParams.y = ty;
			wm.updateViewLayout(cursor, wmParams);

			return !isremove;
		}else{
			// Without an overlay, pending steps are dropped, but the true result still lets the
			// handler post the next step.
			if (sBackgroundWorker != null) {
				sBackgroundWorker.removeMessages(0);
			}
		}
		return true;
	}
	
	public void setOriginPosition(int x, int y) {
		// Each axis is accepted independently within 20 px beyond the screen, which is read here
		// when no cursor has been created yet. A negative value is stored but not used by
		// createCursor.
		if(wm == null && mService != null && mService.getContext() != null){
			wm = (WindowManager) mService.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		}
		if(wm != null){
			updateWindowPara();
		}
		// With maxW 1080, x from -20 to 1100 is kept; an out-of-range value leaves the earlier
		// origin in place.
		if(x >= -20 && x <= maxW  + 20){
			originX = x;
		}
		if(y >= -20 && y <= maxH + 20){
			originY = y;
		}
	}
	
	public void resetOriginPosition() {
		// -1 makes every later createCursor centre the cursor.
		originX = originY = -1;
		if( wmParams != null  && cursor != null && wm != null ){
			// The overlay belongs to the cursor's worker, so it is moved there.
			sBackgroundWorker.post(new Runnable() {
				public void run() {
					if(cursor != null){
						wmParams.x =  maxW / 2;
						wmParams.y =  maxH / 2;
						wm.updateViewLayout(cursor, wmParams);
					}
				}
			});
		}
	}
	
	/**
	 * Returns -1 while no overlay exists. The offset shifts window coordinates by the visible
	 * frame's top-left that autoAdjustPos reads.
	 */
	public synchronized int getCurrentX(){
		if (wmParams == null || cursor == null) {
			return -1;
		}
		return wmParams.x+touchOffsetX;
	}

	public synchronized int getCurrentY(){
		if (wmParams == null || cursor == null) {
			return -1;
		}
		return wmParams.y+touchOffsetY;
	}

	public void setMouseStick(int stick) {
		// Other values are ignored and the previous stick is kept.
		if(stick == 0 || stick == 1 || stick == 2){
			this.stick = stick;
		}
	}

	public void createCursor(){
		// Rebuilds the cursor from the last saved resource id or path.
		if(lastResId <= 0 && lastPath == null){
			Log.e(TAG, "Invalid parameters to create cursor");
		}else{
			createCursor(lastResId, lastPath);
		}
	}
	
	public void setHideKey(int keycode){
		if(keycode >= 0 && keycode < 256){
			// Entry 257 makes a press of this key hide the cursor.
			keymap[keycode] = 257;
		}
	}
	
	@Override
	public void setPosOffset(int offsetX, int offsetY) {
		Log.e(TAG,"SET Offset X, Y: " +offsetX +", " + offsetY);
		// Only the first call that is not zero on both axes takes effect; later calls, including
		// autoAdjustPos after each createCursor, leave the offset alone.
		if(touchOffsetX == 0  && touchOffsetY == 0){
			touchOffsetX = offsetX;
			touchOffsetY = offsetY;
		}
	}

	/**
	 * decode file to bitmap
	 * @param file decode target
	 * @param reqWidth targer width
	 * @param reqHeight target height
	 * @return bitmap
	 */
	public static Bitmap decodeSampledBitmapFromResource(File file,
			int reqWidth, int reqHeight) {

		// 首先，inJustDecodeBounds=true来获得图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without loading pixels.
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		// 然后calculateInSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// 计算好压缩比例inSampleSize之后，我们就可以去解码图片了。
		options.inJustDecodeBounds = false;
		// decodeFile returns null when the file cannot be decoded.
		Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		return bm;
	}

	@Override
	public void setEventMode(int mode) {
		// The mode is only stored and returned here.
		this.mode = mode;
	}

	@Override
	public int getEventMode() {
		return this.mode;
	}

	/**
	 * calculate the size for bitmap
	 * @param options Options
	 * @param reqWidth reqWidth
	 * @param reqHeight reqHeight
	 * @return sampleSize
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Images no larger than the target keep 1. For 128x96 against 32x32, the ratios are 3
		// (height) and 4 (width), and the smaller, 3, is used.
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	@Override
	public void setCursorImageSize(int width, int height) {
		// Non-positive sizes are ignored; the new size applies at the next createCursor from a
		// file.
		if(width > 0 && height > 0){
			cursorWidth = width;
			cursorHeight = height;
		}
	}

	@Override
	public boolean isCursorShow() {
		if(wm == null){
			return false;
		}
		// Taking the same lock as the worker's build and removal means the answer reflects a
		// finished build or removal, not one in progress.
		synchronized (wm) {
			return cursor != null;
		}
	}
	
	public int getMouseStick() {
		return stick;
	}

	/** @hide 调整坐标*/
	private boolean autoAdjustPos(Context context){
		// Only a non-fullscreen Activity yields an offset, read from the top-left of its visible
		// display frame. A fullscreen window still returns true.
		if(context == null || !(context instanceof Activity) ){
			Log.e(TAG,"auto adjust pos failed since context is null or not a activity");
			return false;
		}
		Activity act = (Activity) context;
		Log.e(TAG, "auto just run");
		int flags = act.getWindow().getAttributes().flags;
		if((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN){

			final View contentView = act.getWindow().getDecorView();
			Rect rect = new Rect();

			contentView.getWindowVisibleDisplayFrame(rect);
			Log.e(TAG, "auto adjust pos: " +rect.left +", " +rect.top );
			setPosOffset(rect.left,rect.top);

		}else{
			Log.e(TAG, "auto adjust pos failed: "+(flags & WindowManager.LayoutParams.FLAG_FULLSCREEN));
		}
		return true;
	}
	
	public void setEnableDisplayAtPrePos(boolean isEnable){
		this.isDisplayAtLastPos = isEnable;
	}
	
	public boolean isSupportDpad() {
		if(mService == null){
			return false;
		}
		// Reports whether the service allows system event mode, which enableDpad requires.
		return mService.isSupportEnable();
	}
	
	public void enableDpad() {
		if(mService == null || !mService.isSupportEnable()){
			Log.e(TAG, "YOUR DEVICE DON'T SUPPORT SYSTEM EVENT MODE");
			return;
		}
		isDpadEnable = true;
		// Saves the seven entries it replaces. The D-pad keys then map to themselves, B to
		// DPAD_CENTER, X to BACK and SELECT to the picker.
		tempKeymap[KeyEvent.KEYCODE_DPAD_LEFT] = keymap[KeyEvent.KEYCODE_DPAD_LEFT];
		tempKeymap[KeyEvent.KEYCODE_DPAD_RIGHT] = keymap[KeyEvent.KEYCODE_DPAD_RIGHT];
		tempKeymap[KeyEvent.KEYCODE_DPAD_UP] = keymap[KeyEvent.KEYCODE_DPAD_UP];
		tempKeymap[KeyEvent.KEYCODE_DPAD_DOWN] = keymap[KeyEvent.KEYCODE_DPAD_DOWN];
		tempKeymap[KeyEvent.KEYCODE_BUTTON_B] = keymap[KeyEvent.KEYCODE_BUTTON_B];
		tempKeymap[KeyEvent.KEYCODE_BUTTON_X] = keymap[KeyEvent.KEYCODE_BUTTON_X];
		tempKeymap[KeyEvent.KEYCODE_BUTTON_SELECT] = keymap[KeyEvent.KEYCODE_BUTTON_SELECT];
		
		
		keymap[KeyEvent.KEYCODE_DPAD_LEFT] = KeyEvent.KEYCODE_DPAD_LEFT;
		keymap[KeyEvent.KEYCODE_DPAD_RIGHT] = KeyEvent.KEYCODE_DPAD_RIGHT;
		keymap[KeyEvent.KEYCODE_DPAD_UP] = KeyEvent.KEYCODE_DPAD_UP;
		keymap[KeyEvent.KEYCODE_DPAD_DOWN] = KeyEvent.KEYCODE_DPAD_DOWN;
		keymap[KeyEvent.KEYCODE_BUTTON_B] = KeyEvent.KEYCODE_DPAD_CENTER;
		// 258: show the input method picker
		keymap[KeyEvent.KEYCODE_BUTTON_SELECT] = 258;
		keymap[KeyEvent.KEYCODE_BUTTON_X] = KeyEvent.KEYCODE_BACK;
	}
	
	public void disableDpad() {
		// Does nothing unless D-pad mode is on, so saved entries are restored only once.
		if(isDpadEnable){
			isDpadEnable = false;
			keymap[KeyEvent.KEYCODE_DPAD_LEFT] = tempKeymap[KeyEvent.KEYCODE_DPAD_LEFT];
			keymap[KeyEvent.KEYCODE_DPAD_RIGHT] = tempKeymap[KeyEvent.KEYCODE_DPAD_RIGHT];
			keymap[KeyEvent.KEYCODE_DPAD_UP] = tempKeymap[KeyEvent.KEYCODE_DPAD_UP];
			keymap[KeyEvent.KEYCODE_DPAD_DOWN] = tempKeymap[KeyEvent.KEYCODE_DPAD_DOWN];
			keymap[KeyEvent.KEYCODE_BUTTON_B] = tempKeymap[KeyEvent.KEYCODE_BUTTON_B];
			keymap[KeyEvent.KEYCODE_BUTTON_X] = tempKeymap[KeyEvent.KEYCODE_BUTTON_X];
			keymap[KeyEvent.KEYCODE_BUTTON_SELECT] = tempKeymap[KeyEvent.KEYCODE_BUTTON_SELECT];
		}
	}
	
	public boolean isDpadMode() {
		return isDpadEnable;
	}

	void setAutoCursorMode(boolean isAutoCursorMode) {
		this.isAutoCursorMode = isAutoCursorMode;
		// Enabling also turns on saving the position across hides, and starts the hide countdown
		// if the cursor is visible and none is pending.
		if (this.isAutoCursorMode) {
			setEnableDisplayAtPrePos(true);
			if (isCursorShow() && !sBackgroundWorker.hasMessages(255)) {
				sBackgroundWorker.sendEmptyMessageDelayed(255, autoModeDelayTime);
			}
		}
	}

	public boolean isAutoCursorMode() {
		return isAutoCursorMode;
	}

	void startAutoCursorMode() {
		if (!isAutoCursorMode) {
			return;
		}
		// A visible cursor gets a hide countdown if none is pending; a hidden one is rebuilt from
		// the last image source.
		if (isCursorShow()) {
			if (!sBackgroundWorker.hasMessages(255)) {
				sBackgroundWorker.sendEmptyMessageDelayed(255, autoModeDelayTime);
			}
		} else {
			createCursor(lastResId, lastPath);
		}
	}

	public void setCursorResource(int resId) {
		// Only records the image; it is shown at the next createCursor.
		lastResId = resId;
	}

	public void setCursorResource(String path) {
		lastPath = path;
	}

	public void setAutoCursorDelayTime(long delayTime) {
		// Non-positive delays are ignored.
		if (delayTime > 0) {
			autoModeDelayTime = delayTime;
		}
	}

	public void startAutoCursorMode(int resId) {
		// Records the image and enables the mode without creating the cursor.
		lastResId = resId;
		setAutoCursorMode(true);
	}
	
	public void startAutoCursorMode(String path) {
		lastPath = path;
		setAutoCursorMode(true);
	}

	public void stopAutoCursorMode() {
		setAutoCursorMode(false);
	}

}
