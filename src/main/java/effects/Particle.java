/*
 * One particle of CleanTransition's burst. start places it on a random point of a ring around the
 * centre (its own sixth of the circle, between offset and maxSpread away) with a random size,
 * alpha and a short start delay; getProgress then runs from 0 (not yet begun) to 1 (finished)
 * over DURATION ms, as the view draws it flying into the centre.
 */
package effects;

import android.animation.FloatEvaluator;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

public final class Particle {
    public static final long DURATION = 600;
    public static final FloatEvaluator evaluator = new FloatEvaluator();
    public static final Interpolator interpolator = new AccelerateInterpolator();
    private static final Random random = new Random();

    public final int index;
    public final int offset;
    public final int maxSpread;
    public final PointF position = new PointF();
    public float radius;
    public float baseAlpha;
    private long startTime;

    public Particle(int index, int offset, int maxSpread) {
        this.index = index;
        this.offset = offset;
        this.maxSpread = maxSpread;
    }

    public void start() {
        double angle = Math.toRadians(index * 60 + random.nextInt(60));
        float distance = offset + random.nextFloat() * (maxSpread - offset);
        position.set((float) (Math.cos(angle) * distance), (float) (Math.sin(angle) * distance));
        radius = offset * (0.3f + random.nextFloat() * 0.4f);
        baseAlpha = 155 + random.nextInt(101);
        startTime = SystemClock.uptimeMillis() + random.nextInt(150);
    }

    public float getProgress() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        if (elapsed <= 0) {
            return 0f;
        }
        return Math.min(1f, elapsed / (float) DURATION);
    }
}
