/*
 * Custom view that draws a layered cleaning animation around its own centre: two dashed rings, a
 * circle badge with up and check icons on top, and a burst of six particles. Drawing depends
 * entirely on public fields for ring rotation, scale and alpha, circle scale, alpha and offset,
 * icon scales, the particle switch and the particle rotation. onDraw only reads these fields, and
 * onSizeChanged records the size used to find the centre. The particle list is filled once in the
 * constructor and restarted through startParticles.
 */
package com.selletra.cleaner.junkfile.cleanreslut;

import app.core.BaseApplication;
import app.core.AppState;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.selletra.file.cleaner.R;

import androidx.core.content.ContextCompat;

import app.common2.Logger;
import app.ui.callbacks.CleanTransitionUpdateListener;
import effects.Particle;

import java.util.ArrayList;

public class CleanTransition extends View {
    /**
     * Used for both rings; onDraw replaces its alpha with ringAlpha every frame.
     */
    public static final int RING_COLOR = Color.parseColor("#99eeeeee");
    /**
     * CIRCLE_RADII and STROKE_WIDTHS are indexed in step with dashEffects, and onDraw loops over
     * dashEffects.length, so all three arrays must keep the same length.
     */
    public static final int[] CIRCLE_RADII = new int[]{Logger.dpToPxRounded(51), Logger.dpToPxRounded(60)};
    public static final int[] STROKE_WIDTHS = new int[]{Logger.dpToPxRounded(10), Logger.dpToPxRounded(2)};
    public static final int PARTICLE_OFFSET = Logger.dpToPxRounded(10);
    public static final int MAX_SPREAD = Logger.dpToPxRounded(100);
    public final Drawable circleDrawable;
    public final Drawable upDrawable;
    public final Drawable checkDrawable;
    public final DecelerateInterpolator decelerateInterpolator;
    public final AccelerateDecelerateInterpolator accelerateDecelerateInterpolator;
    public final OvershootInterpolator overshootInterpolator;
    public final Paint paint;
    public final Path circlePath;
    public final DashPathEffect[] dashEffects;
    /**
     * Raw list that holds six Particle instances after construction; every read casts back to
     * Particle.
     */
    public final ArrayList particles;
    public int width;
    public int viewHeight;
    /**
     * ringRotation and rotation are degrees passed to canvas.rotate; the alpha fields are 0 to
     * 255, and a ringScale or ringAlpha of 0 skips the rings entirely.
     */
    public int ringRotation;
    public float ringScale;
    public int ringAlpha;
    public float ringOffset;
    public int rotation;
    public float circleScale;
    public int circleAlpha;
    public float circleOffsetY;
    public float upIconScale;
    public float checkScale;
    public Animator.AnimatorListener animatorListener;
    public final CleanTransitionUpdateListener updateListener;
    public boolean ready = true;
    /**
     * False by default, so no particles are drawn until this is set.
     */
    public boolean particlesEnabled;
    public ValueAnimator animator;

    public CleanTransition(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        BaseApplication appContext = AppState.getAppContext();
        circleDrawable = ContextCompat.getDrawable(appContext, R.drawable.bg_clean_circle);
        upDrawable = ContextCompat.getDrawable(appContext, R.drawable.clean_up);
        checkDrawable = ContextCompat.getDrawable(appContext, R.drawable.icon_clean_check);
        decelerateInterpolator = new DecelerateInterpolator();
        accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        new AccelerateInterpolator();
        overshootInterpolator = new OvershootInterpolator();
        paint = new Paint();
        circlePath = new Path();
        DashPathEffect[] dashPathEffectArray = new DashPathEffect[2];
        float[] effect1 = new float[2];
        effect1[0] = Logger.dpToPxRounded(1);
        effect1[1] = Logger.dpToPxRounded(1);
        // Ring 0 uses 1 dp on and 1 dp off dashes; ring 1 uses 60 dp on and 15 dp off.
        dashPathEffectArray[0] = new DashPathEffect(effect1, 0f);
        float[] effect2 = new float[2];
        effect2[0] = Logger.dpToPxRounded(60);
        effect2[1] = Logger.dpToPxRounded(15);
        dashPathEffectArray[1] = new DashPathEffect(effect2, 0f);
        dashEffects = dashPathEffectArray;
        particles = new ArrayList(6);
        updateListener = new CleanTransitionUpdateListener(this);
        // Bounds are set once from the intrinsic size; onDraw scales the canvas, not the bounds,
        // so they never need resetting.
        setCenteredBounds(circleDrawable);
        setCenteredBounds(upDrawable);
        setCenteredBounds(checkDrawable);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // 14 sp is converted with the display metrics' scaled density.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0f, getContext().getResources().getDisplayMetrics()));
        if (particles.size() == 6) {
            startParticles();
            return;
        }
        particles.clear();
        // Each particle gets its index, is started and is added, so the list is full before the
        // first frame.
        for (int index = 0; index < 6; index++) {
            Particle particle = new Particle(index, PARTICLE_OFFSET, MAX_SPREAD);
            particle.start();
            particles.add(particle);
        }
    }

    // Centres the drawable's bounds on the origin so it can be drawn after translating the canvas.
    public static void setCenteredBounds(Drawable drawable) {
        // A right shift halves the size and drops a pixel when it is odd: an intrinsic width of 41
        // gives bounds -20 to 20, a width of 40.
        int halfWidth = drawable.getIntrinsicWidth() >> 1;
        int halfHeight = drawable.getIntrinsicHeight() >> 1;
        drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
    }

    /**
     * Restarts the particles that already exist and creates none, so it relies on the constructor
     * having filled the list.
     */
    public final void startParticles() {
        // A whole-degree angle in the range 0 to 359 turns the whole particle layer, so each burst
        // faces a different way.
        rotation = (int) (Math.random() * 360.0d);
        ArrayList arrayList = particles;
        int size = arrayList.size();
        int index = 0;
        while (index < size) {
            Object obj = arrayList.get(index);
            index++;
            ((Particle) obj).start();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Clears the stored listener so the view stops referencing it once it leaves the window.
        animatorListener = null;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.save();
        // Everything below is drawn relative to the view centre; a 300 by 200 view draws around
        // (150, 100).
        canvas.translate(width >> 1, viewHeight >> 1);
        if (ringScale != 0.0f && ringAlpha != 0) {
            canvas.save();
            canvas.rotate(ringRotation);
            canvas.scale(ringScale, ringScale);
            paint.setColor(RING_COLOR);
            paint.setAlpha(ringAlpha);
            for (int index = 0; index < dashEffects.length; index++) {
                // rewind clears the path but keeps its memory, so one Path serves both rings on
                // every frame.
                circlePath.rewind();
                float radius = CIRCLE_RADII[index];
                circlePath.addCircle(0f, 0f, radius, Path.Direction.CCW);
                paint.setStrokeWidth(STROKE_WIDTHS[index]);
                // Ring 0 gets butt caps and ring 1 round caps, matching their dash patterns.
                paint.setStrokeCap(index == 0 ? Paint.Cap.BUTT : Paint.Cap.ROUND);
                paint.setPathEffect(dashEffects[index]);
                canvas.drawPath(circlePath, paint);
            }
            // Resets the dash effect and alpha so the badge and particles drawn later are neither
            // dashed nor faded.
            paint.setPathEffect(null);
            paint.setAlpha(255);
            canvas.restore();
        }
        if (circleScale != 0.0f) {
            canvas.save();
            if (circleOffsetY != 0.0f) {
                canvas.translate(0.0f, circleOffsetY);
            }
            // Because the drawable bounds are centred on the origin, scaling here grows the badge
            // around its own centre.
            canvas.scale(circleScale, circleScale);
            // circleAlpha is also applied to the check icon, while the up icon keeps whatever
            // alpha it already has.
            circleDrawable.setAlpha(circleAlpha);
            circleDrawable.draw(canvas);
            if (upIconScale > 0.0f) {
                // The canvas is not restored between the icons, so their scales multiply: with
                // circleScale 1, upIconScale 0.5 and checkScale 2, the check is drawn at scale 1.
                canvas.scale(upIconScale, upIconScale);
                upDrawable.draw(canvas);
            }
            if (checkScale > 0.0f) {
                canvas.scale(checkScale, checkScale);
                checkDrawable.setAlpha(circleAlpha);
                checkDrawable.draw(canvas);
            }
            canvas.restore();
        }
        if (particlesEnabled) {
            // Particles are filled white, and the style goes back to STROKE afterwards because the
            // ring pass expects stroke style.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.save();
            canvas.rotate(rotation);
            ArrayList arrayList = particles;
            int size = arrayList.size();
            int index = 0;
            while (index < size) {
                Object obj = arrayList.get(index);
                index++;
                Particle particle = (Particle) obj;
                // Particles at progress 1 (finished) or 0 (not yet begun) are skipped.
                if (particle.getProgress() == 1f) {
                    continue;
                }
                float progress = particle.getProgress();
                if (progress == 0f) {
                    continue;
                }
                // Particles move from their start point toward the centre while shrinking and fading out.
                float baseAlpha = particle.baseAlpha;
                // With baseAlpha 200 and progress 0.25 the alpha is 150, and the radius shrinks by
                // the same 0.75 factor.
                paint.setAlpha((int) (baseAlpha * (1.0f - progress)));
                PointF particlePoint = particle.position;
                // The same interpolated fraction drives both coordinates, and 0 as the end value
                // means the particle's target is the canvas centre.
                float interpolatedX = Particle.evaluator.evaluate(Particle.interpolator.getInterpolation(progress), particlePoint.x, 0f);
                float interpolatedY = Particle.evaluator.evaluate(Particle.interpolator.getInterpolation(progress), particlePoint.y, 0f);
                canvas.drawCircle(interpolatedX, interpolatedY, particle.radius * (1.0f - progress), paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the new size is kept; onDraw recomputes the centre from it on every frame.
        width = w;
        viewHeight = h;
    }

    /**
     * Tells the stored listener that the animation ended, once: ready is cleared by whichever of
     * this and the update listener (past t 0.9) comes first.
     */
    public void dispatchAnimationEnd() {
        if (ready && animatorListener != null) {
            ready = false;
            animatorListener.onAnimationEnd(animator);
        }
    }

    /**
     * The listener is only stored here and is cleared again in onDetachedFromWindow.
     */
    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }
}
