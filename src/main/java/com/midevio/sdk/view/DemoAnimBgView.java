/*
 * Decorative background view that draws three groups of five randomly chosen shapes orbiting on
 * ellipses around a point at mid-width, 65% down. Each group has a ValueAnimator running from 0 to
 * 1 over ten seconds, and each frame invalidates the view. After a natural end, the group rests
 * five seconds and runs again. Attaching or becoming visible starts the groups staggered by five
 * seconds, and detaching or hiding cancels them along with any pending start. onDraw draws only
 * groups flagged active, fading them in and out at each end of a run.
 */
package com.midevio.sdk.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.midevio.sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DemoAnimBgView extends View {
	/**
	 * Three groups, each with its own animator, shape list, active flag and pending start; the
	 * durations are in milliseconds.
	 */
	private static final int ANIMATOR_COUNT = 3;
	private static final int ACTIVE_DURATION = 10000;
	private static final int REST_DURATION = 5000;
	private static final int START_OFFSET = 5000;
	private Paint paint;
	private int orbitCenterX;
	private int orbitCenterY;
	private List<OrbitalShape>[] shapeGroups;
	private ValueAnimator[] orbitAnimators;
	private Random random;
	/**
	 * Set by the animator listener on start and cleared on cancel, end or stop; onDraw draws only
	 * groups whose flag is set.
	 */
	private boolean[] isAnimatorActive;
	/**
	 * Last posted start runnable per group, kept so stopAllAnimators can remove it before it
	 * fires.
	 */
	private Runnable[] pendingStarts;
	public DemoAnimBgView(Context context) {
		super(context);
		init();
	}
	public DemoAnimBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public DemoAnimBgView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	public DemoAnimBgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	/**
	 * Linear fade over the first and last 10% of a run: progress 0.05 and 0.95 both give 0.5, and
	 * anything from 0.1 to 0.9 gives 1.
	 */
	private float calculateAlpha(float progress) {
		float fadeThreshold = 0.1f;
		if(progress < fadeThreshold) {
			return progress / fadeThreshold;
		} else if(progress > (1 - fadeThreshold)) {
			return (1 - progress) / fadeThreshold;
		}
		return 1.0f;
	}
	private void drawOrbitalShape(Canvas canvas, OrbitalShape shape, float animateProgress) {
		// Angle in degrees grows by 360 * speed per run, so speed 2 makes two laps; the ellipse
		// half-axes are widthFactor and heightFactor times half the view's width and height.
		double angle = Math.toRadians(shape.phaseOffset + animateProgress * 360 * shape.speed);
		float offsetX = shape.widthFactor * getWidth() * 0.5f * (float) Math.cos(angle);
		float offsetY = shape.heightFactor * getHeight() * 0.5f * (float) Math.sin(angle);
		float centerX = orbitCenterX + offsetX;
		float centerY = orbitCenterY + offsetY;
		// spinSpeed in [-1, 1) is turns per run; negative values spin the other way.
		float rotation = shape.spinSpeed * 360 * animateProgress;
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate(rotation);
		// Shapes shrink toward the left of the orbit: cos 1 at the right gives scale 1.0, and cos
		// -1 at the left gives 0.2.
		float scaleFactor = (float) Math.cos(angle) * 0.4f + 0.6f;
		canvas.scale(scaleFactor, scaleFactor);
		switch(shape.shapeType) {
			case 0:
				canvas.drawCircle(0, 0, shape.size / 2, paint);
				break;
			case 1:
				canvas.drawRect(-shape.size / 2, -shape.size / 2, shape.size / 2, shape.size / 2, paint);
				break;
			case 2:
				drawTriangle(canvas, shape.size);
				break;
		}
		// Restoring drops the translate, rotate and scale, so the next shape starts from the
		// untransformed canvas.
		canvas.restore();
	}
	private void drawTriangle(Canvas canvas, float size) {
		Path trianglePath = new Path();
		// Equilateral triangle of side size, centred on its bounding box: size 60 gives a height
		// of about 52, with the apex at y about -26 and the base at +26.
		float triangleHeight = (float) (size * Math.sqrt(3) / 2);
		trianglePath.moveTo(0, -triangleHeight / 2);
		trianglePath.lineTo(-size / 2, triangleHeight / 2);
		trianglePath.lineTo(size / 2, triangleHeight / 2);
		trianglePath.close();
		canvas.drawPath(trianglePath, paint);
	}
	private void init() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(LAYER_TYPE_HARDWARE, null);
		}
		random = new Random();
		paint = new Paint();
		paint.setColor(ContextCompat.getColor(getContext(), R.color.app_main_color));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		shapeGroups = new ArrayList[ANIMATOR_COUNT];
		orbitAnimators = new ValueAnimator[ANIMATOR_COUNT];
		isAnimatorActive = new boolean[ANIMATOR_COUNT];
		pendingStarts = new Runnable[ANIMATOR_COUNT];
		// Shapes are generated once here, so the pattern is fixed for the view's lifetime. The
		// ranges are size 30–100, widthFactor 0.3–0.9, heightFactor 0.1–0.3, speed 0.5–2.5, phase
		// 0–360 and spin -1 to 1.
		for(int i = 0; i < ANIMATOR_COUNT; i++) {
			shapeGroups[i] = new ArrayList<>();
			isAnimatorActive[i] = false;
			int shapeCount = 5;
			for(int j = 0; j < shapeCount; j++) {
				int shapeType = random.nextInt(3);
				float size = 30 + random.nextFloat() * 70;
				float widthFactor = 0.3f + random.nextFloat() * 0.6f;
				float heightFactor = 0.1f + random.nextFloat() * 0.2f;
				float speed = 0.5f + random.nextFloat() * 2.0f;
				float phaseOffset = random.nextFloat() * 360;
				float spinSpeed = (random.nextFloat() * 2 - 1);
				shapeGroups[i].add(new OrbitalShape(shapeType, size, widthFactor, heightFactor, speed, phaseOffset, spinSpeed));
			}
			// Animators are only created here; starting waits for attach or visibility.
			setupAnimator(i);
		}
	}
	/**
	 * Visibility is checked again when the rest period ends, since the view may have been hidden
	 * meanwhile; storing the runnable lets stopAllAnimators remove it.
	 */
	private void scheduleRestart(final int animatorIndex) {
		postDelayed(pendingStarts[animatorIndex] = new Runnable() {
			@Override
			public void run() {
				if(getVisibility() == VISIBLE && orbitAnimators[animatorIndex] != null) {
					orbitAnimators[animatorIndex].start();
				}
			}
		}, REST_DURATION);
	}
	private void setupAnimator(int animatorIndex) {
		orbitAnimators[animatorIndex] = ValueAnimator.ofFloat(0, 1);
		orbitAnimators[animatorIndex].setDuration(ACTIVE_DURATION);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// A null interpolator on ValueAnimator means linear, so progress maps evenly to time.
			orbitAnimators[animatorIndex].setInterpolator(null);
		}
		orbitAnimators[animatorIndex].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame triggers a redraw, which is what moves the shapes.
				invalidate();
			}
		});
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			orbitAnimators[animatorIndex].addListener(new android.animation.Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(android.animation.Animator animation) {
					isAnimatorActive[animatorIndex] = true;
				}
				@Override
				public void onAnimationEnd(android.animation.Animator animation) {
					// Only a natural end schedules the next run. A cancel, which has already cleared
					// the flag, does not, which is what lets stopAllAnimators break the cycle.
					if(isAnimatorActive[animatorIndex]) {
						scheduleRestart(animatorIndex);
					}
					isAnimatorActive[animatorIndex] = false;
				}
				@Override
				public void onAnimationCancel(android.animation.Animator animation) {
					isAnimatorActive[animatorIndex] = false;
				}
				@Override
				public void onAnimationRepeat(android.animation.Animator animation) {
				}
			});
		}
	}
	private void startAllAnimators() {
		// Clearing first keeps repeated attach and visibility calls from stacking duplicate start
		// runnables.
		stopAllAnimators();
		for(int i = 0; i < ANIMATOR_COUNT; i++) {
			final int index = i;
			// Starts are staggered by 0, 5 and 10 seconds, and with 10-second runs and 5-second
			// rests each group cycles every 15 seconds. For example, group 0 runs 0–10 s and again
			// from 15 s, group 1 runs 5–15 s and group 2 runs 10–20 s, so about two groups overlap
			// at a time.
			postDelayed(pendingStarts[i] = new Runnable() {
				@Override
				public void run() {
					if(getVisibility() == VISIBLE && orbitAnimators[index] != null) {
						orbitAnimators[index].start();
					}
				}
			}, index * START_OFFSET);
		}
	}
	private void stopAllAnimators() {
		for(int i = 0; i < ANIMATOR_COUNT; i++) {
			removeCallbacks(pendingStarts[i]);
			if(orbitAnimators[i] != null && orbitAnimators[i].isRunning()) {
				orbitAnimators[i].cancel();
			}
			// Cleared here as well, so onDraw stops drawing even groups that were waiting rather
			// than running.
			isAnimatorActive[i] = false;
		}
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAllAnimators();
	}
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAllAnimators();
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for(int i = 0; i < ANIMATOR_COUNT; i++) {
			if(isAnimatorActive[i] && orbitAnimators[i] != null) {
				float animateProgress = (float) orbitAnimators[i].getAnimatedValue();
				float alpha = calculateAlpha(animateProgress);
				int originalAlpha = paint.getAlpha();
				// Fades relative to the paint's base alpha; restoring it afterwards keeps one
				// group's fade from compounding into the next.
				paint.setAlpha((int) (originalAlpha * alpha));
				for(OrbitalShape shape : shapeGroups[i]) {
					drawOrbitalShape(canvas, shape, animateProgress);
				}
				paint.setAlpha(originalAlpha);
			}
		}
	}
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		orbitCenterX = w / 2;
		// The orbit centre sits at mid-width and 65% down: a 1080x1920 view gives (540, 1248).
		orbitCenterY = (int) (h * 0.65f);
	}
	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Both paths clear pending work first, so a start here and one from onAttachedToWindow do
		// not double up.
		if(visibility == VISIBLE) {
			startAllAnimators();
		} else {
			stopAllAnimators();
		}
	}
	/**
	 * Immutable orbit parameters for one shape; shapeType 0, 1 and 2 draw a circle, a square and a
	 * triangle.
	 */
	public static class OrbitalShape {
		public final int shapeType;
		public final float size;
		public final float widthFactor;
		public final float heightFactor;
		public final float speed;
		public final float phaseOffset;
		public final float spinSpeed;
		public OrbitalShape(int shapeType, float size, float widthFactor, float heightFactor, float speed, float phaseOffset, float spinSpeed) {
			this.shapeType = shapeType;
			this.size = size;
			this.widthFactor = widthFactor;
			this.heightFactor = heightFactor;
			this.speed = speed;
			this.phaseOffset = phaseOffset;
			this.spinSpeed = spinSpeed;
		}
	}
}
