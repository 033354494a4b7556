/*
 * A SurfaceView that draws the character frame by frame. A draw thread starts when the surface is
 * created; each pass draws the background and the current frame's PNG, then advances the frame.
 * The current animation, the frame and the held flag are shared with the touch listener and the
 * sound thread, and are guarded by the view's monitor. At an animation's last frame,
 * getNextAnimation picks what follows, Idle by default. surfaceDestroyed interrupts the thread and
 * waits for it.
 */
package com.gi.playinglibrary.core.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gi.playinglibrary.core.constants.PlayingConstants;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.utils.SoundManagerBase;

import java.util.HashMap;
import java.util.Map;

/**
 * The character: plays the plist's animations from the extracted folder, on a thread that runs while
 * its surface exists.
 */
public class BasicView extends SurfaceView implements SurfaceHolder.Callback {
	protected Activity activity;
	protected Handler handler;
	private String animBasePath;
	private int firstImageId;
	private int maxFps;
	private boolean optimizeImages;
	/**
	 * Replaced as a whole by setAnimations. Its keys are also the folder names the frames load
	 * from.
	 */
	private Map<String, AnimationConfig> animations = new HashMap<String, AnimationConfig>();
	private String currentAnimation;
	private int frame;
	private boolean held;
	private SoundManagerBase soundManager;
	private BasicViewThread thread;

	public BasicView(Activity activity, Handler handler, String animBasePath, String animationToLaunch, int firstImageId, int maxFps,
			boolean optimizeImages) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
		this.animBasePath = animBasePath;
		this.currentAnimation = animationToLaunch;
		this.firstImageId = firstImageId;
		this.maxFps = maxFps;
		this.optimizeImages = optimizeImages;
		soundManager = new SoundManagerBase(this, animBasePath);
		getHolder().addCallback(this);
	}

	public void setAnimations(Map<String, AnimationConfig> animations) {
		this.animations = animations;
	}

	public void setMinAutoRecordAmplitude(Integer minAutoRecordAmplitude) {
		soundManager.setMinAutoRecordAmplitude(minAutoRecordAmplitude);
	}

	public SoundManagerBase getSoundManager() {
		return soundManager;
	}

	public synchronized AnimationConfig getCurrentAnimation() {
		return animations.get(currentAnimation);
	}

	public synchronized int getFrame() {
		return frame;
	}

	public void playAnimation(String name) {
		synchronized (this) {
			currentAnimation = name;
			frame = 0;
			held = false;
		}
		// The hook runs after the lock is released.
		specialAnimationActions(name);
	}

	protected void specialAnimationActions(String animName) {
	}

	/** The animation that follows: the plist's next, else Idle. */
	protected String getNextAnimation(String currentAnim) {
		AnimationConfig config = animations.get(currentAnim);
		return config != null && config.getNextAnimation() != null ? config.getNextAnimation() : PlayingConstants.ANIM_IDLE;
	}

	/** Keeps the frame until another animation plays; a negative index lets it run on. */
	public synchronized void holdFrame(int index) {
		held = index >= 0;
		if (held) frame = index;
	}

	private void nextFrame() {
		String name;
		synchronized (this) {
			AnimationConfig config = animations.get(currentAnimation);
			// A held frame, or an animation missing from the map, stops the frame from advancing.
			if (held || config == null) return;
			if (frame + 1 < config.getFrames()) {
				frame++;
				return;
			}
			name = currentAnimation;
		}
		// getNextAnimation runs outside the lock, so the name is checked again. An animation
		// started meanwhile by another thread is then left in place.
		String next = getNextAnimation(name);
		synchronized (this) {
			if (!name.equals(currentAnimation)) return;
		}
		playAnimation(next);
	}

	private Bitmap loadFrame() {
		String path;
		synchronized (this) {
			// Frames load from <base>/<animation>/<frame>.png on every draw. A missing file
			// decodes to null, and only the background is drawn.
			path = animBasePath + "/" + currentAnimation + "/" + frame + ".png";
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
		if (optimizeImages) options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, options);
	}

	protected BasicViewThread createDrawThreadInstance(Activity activity, SurfaceHolder holder, Handler handler, int firstImageId, int maxFps) {
		return new BasicViewThread(holder, activity, handler, firstImageId, maxFps);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is made each time the surface is created, through a factory method that
		// subclasses can replace.
		thread = createDrawThreadInstance(activity, holder, handler, firstImageId, maxFps);
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Waits for the draw thread to end. If the waiting thread is itself interrupted, its
		// interrupt flag is restored.
		thread.interrupt();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public class BasicViewThread extends Thread {
		protected SurfaceHolder holder;
		protected Context context;
		protected Handler handler;
		private Integer firstImageId;
		private int maxFps;
		private Bitmap background;

		public BasicViewThread(SurfaceHolder holder, Context context, Handler handler, Integer firstImageId, int maxFps) {
			this.holder = holder;
			this.context = context;
			this.handler = handler;
			this.firstImageId = firstImageId;
			this.maxFps = maxFps;
		}

		@Override
		public void run() {
			// Each pass draws if a canvas is available, advances, then sleeps 1000 / maxFps ms,
			// for example 83 ms at 12 fps; maxFps must be above zero.
			while (!isInterrupted()) {
				Canvas c = holder.lockCanvas();
				if (c != null) {
					try {
						drawFrame(c);
					} finally {
						// The canvas is posted even if drawing throws, so the surface is not left
						// locked.
						holder.unlockCanvasAndPost(c);
					}
				}
				nextFrame();
				try {
					sleep(1000 / maxFps);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		public void drawFrame(Canvas c) {
			preDraw(c);
			Bitmap img = loadFrame();
			if (img != null) c.drawBitmap(img, calculateMatrix(img), null);
			postDraw(c);
		}

		public void preDraw(Canvas c) {
			// The background is decoded once per thread and stretched over the whole canvas.
			if (background == null) background = BitmapFactory.decodeResource(context.getResources(), firstImageId);
			c.drawBitmap(background, null, new Rect(0, 0, c.getWidth(), c.getHeight()), null);
		}

		public void postDraw(Canvas c) {
		}

		protected Matrix calculateMatrix(Bitmap imgBitmap) {
			// The identity matrix draws the frame unscaled at the top-left corner.
			return new Matrix();
		}
	}
}
