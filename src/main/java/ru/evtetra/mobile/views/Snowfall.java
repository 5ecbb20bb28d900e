/*
 * Animates bursts of bitmaps that spread from a random point near the middle of a transparent
 * surface drawn above the window, slow down and fade out. Two worker threads share the
 * synchronized snowflakes list. The launcher thread adds a burst of snowflakesCount sprites every
 * 300–999 ms and prunes faded ones. The drawing thread keeps locking the surface canvas and
 * calling draw, whose onDraw steps and paints every sprite. setResIds must be called before start
 * for anything to launch, and the view needs a non-zero size; surfaceDestroyed stops both threads
 * and surfaceCreated restarts them.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Random;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;

public class Snowfall extends SurfaceView implements SurfaceHolder.Callback {

    private final static String TAG = "Snowfall";

    /**
     * Sprites added per burst; every sprite in one burst shares the same launch point.
     */
    private int snowflakesCount = 10;
    /**
     * Number of bursts allowed: -1 means no limit, otherwise launched counts bursts until it
     * reaches this value.
     */
    private int launches = -1;
    private int launched = 0;

    private int[] resIds;
    private List<Bitmap> bitmapList;

    /**
     * Used by the launcher thread, the drawing thread and callers; every iteration and removeAll
     * is wrapped in synchronized(snowflakes), since the synchronized wrapper guards only single
     * calls.
     */
    private List<Snowflake> snowflakes = Collections.synchronizedList(new ArrayList<Snowflake>());
    /**
     * Scratch list reused by cleanSnowfall and only touched under the snowflakes lock.
     */
    private ArrayList<Snowflake> toRemove = new ArrayList<Snowflake>();

    private Random random;

    private int verticalOffset = 50;
    private int horizontalOffset = 50;

    private SnowfallThread mThread;
    private SnowfallDrawing mThreadDrawing;

    /**
     * Passed to bitmap decoding; for example 2 decodes each image at half its width and height.
     */
    private int inSampleSize = 1;

    public Snowfall(Context context) {
        super(context);
        init(context, null);
    }

    public Snowfall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Zeroing launched lets a view with a launch limit fire its full number of bursts again on the
     * next start().
     */
    public void resetViewState() {
        this.die();
        this.launched = 0;
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor no holder callback, bitmap list or Random is created, so nothing
        // here can launch.
        if (!isInEditMode()) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Snowfall, 0, 0);
            try {
                inSampleSize = typedArray.getInteger(R.styleable.Snowfall_snowInSampleSize, 1);
            } finally {
                typedArray.recycle();
            }

            // Transparent format plus top z-order lets the sprites show over the views beneath;
            // the CLEAR in onDraw keeps the surface see-through between frames.
            getHolder().setFormat(PixelFormat.TRANSPARENT);
            getHolder().addCallback(this);
            this.setZOrderOnTop(true);
            this.bitmapList = new ArrayList<Bitmap>();
            this.random = new Random();
        }
    }

    /**
     * Decodes each id once and appends it to bitmapList, so a second call adds to the first set.
     * At least one id is needed, because launchSnowflakes picks with nextInt(bitmapList.size()),
     * which rejects zero.
     */
    public void setResIds(int[] resIds) {
        this.resIds = resIds;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = inSampleSize;

        for (int resId : resIds) {
            bitmapList.add(CMSR.getBitmap(getContext(), resId, opts));
        }
    }

    public void setSnowflakesCount(int snowflakesCount) {
        this.snowflakesCount = snowflakesCount;
    }

    public void setLaunchesCount(int launches) {
        this.launches = launches;
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    public void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    public void setOffsets(int horizontalOffset, int verticalOffset) {
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs on the drawing thread through draw(). Holding the list lock stops the launcher from
        // adding or pruning mid-iteration. Each frame wipes the canvas, then steps every sprite
        // once, so sprite speed depends on how fast frames are drawn, not on elapsed time.
        synchronized (snowflakes) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);

            for (Snowflake s : snowflakes) {
                if (s != null) {
                    s.modify();

                    if (!s.isDead) {
                        canvas.drawBitmap(s.bmp, s.m, s.paint);
                    }
                }
            }
        }
    }

    /**
     * Either creates fresh threads or wakes live ones. For a live drawing thread it also clears
     * dieAfterDrawing and isDrawn, cancelling a shutdown that die() requested but that has not yet
     * happened.
     */
    public void start() {
        if (mThreadDrawing == null || !mThreadDrawing.isAlive()) {
            mThreadDrawing = Snowfall.this.new SnowfallDrawing(getHolder(), Snowfall.this);
            mThreadDrawing.setRunning(true);
            mThreadDrawing.stop = false;
            mThreadDrawing.start();
        } else {
            mThreadDrawing.dieAfterDrawing = false;
            mThreadDrawing.isDrawn = false;
            mThreadDrawing.stop = false;

            synchronized (mThreadDrawing) {
                mThreadDrawing.notifyAll();
            }
        }

        // A launcher stopped by die() has had its reference nulled, so a new thread is built here.
        if (mThread == null || !mThread.isAlive()) {
            mThread = Snowfall.this.new SnowfallThread();
            mThread.setRunning(true);
            mThread.stop = false;
            mThread.start();
        } else {
            mThread.stop = false;

            synchronized (mThread) {
                mThread.notifyAll();
            }
        }
    }

    /**
     * The list is cleared first so the frames drawn afterwards are empty and the surface ends
     * transparent. The launcher is told to stop and its reference dropped; the drawing thread
     * stops only after posting more frames, as its run loop shows. Also reached from cleanSnowfall
     * on the launcher thread, whose loop then ends after the current pass.
     */
    public void die() {
        synchronized (snowflakes) {
            snowflakes.clear();
            toRemove.clear();
        }

        if (mThread != null) {
            boolean retry = true;
            mThread.setRunning(false);

            while (retry) {
                retry = false;

                try {
                    mThread = null;
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }

        if (mThreadDrawing != null) {
            mThreadDrawing.dieAfterDrawing();
        }
    }

    private boolean restartOnSurface = false;

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Restarts only when the surface was destroyed while a launcher existed.
        if (restartOnSurface) {
            restartOnSurface = false;
            start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Must be read before die(), which nulls mThread.
        restartOnSurface = mThread != null;
        this.die();
    }

    /**
     * Drawing loop: locks the surface canvas, draws the view into it and posts it, with no pause
     * between frames.
     */
    private class SnowfallDrawing extends Thread {
        private boolean mRun = false;
        public boolean stop = true;
        private final SurfaceHolder mSurfaceHolder;
        private Snowfall mView;
        /**
         * Together with isDrawn this makes a two-frame shutdown, handled at the end of run().
         */
        private boolean dieAfterDrawing = false;
        private boolean isDrawn = false;

        public SnowfallDrawing(SurfaceHolder surfaceHolder, Snowfall view) {
            mSurfaceHolder = surfaceHolder;
            mView = view;
        }

        public void setRunning(boolean run) {
            mRun = run;
        }

        public SurfaceHolder getSurfaceHolder() {
            return mSurfaceHolder;
        }

        @Override
        public void run() {
            Canvas c;

            while (mRun) {
                // Waits only while stop is set; start() clears stop before starting or notifying
                // the thread.
                if (stop) {
                    synchronized (this) {
                        try {
                            wait();
                        } catch (Exception e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        }
                    }
                }

                c = null;
                try {
                    // lockCanvas returns null when no surface is available; then nothing is drawn
                    // or posted.
                    c = mSurfaceHolder.lockCanvas(null);
                    synchronized (mSurfaceHolder) {
                        if (c != null) {
                            mView.draw(c);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                } finally {
                    if (c != null) {
                        try {
                            mSurfaceHolder.unlockCanvasAndPost(c);
                        } catch (Exception e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        }

                        // After dieAfterDrawing is set, the first posted frame only sets isDrawn
                        // and the second ends the loop. That second frame was drawn after die()
                        // cleared the list, so the last frame shown is empty.
                        if (dieAfterDrawing && isDrawn) {
                            die();
                        } else if (dieAfterDrawing) {
                            isDrawn = true;
                        }
                    } else if (dieAfterDrawing) {
                        // Without a surface nothing can be posted, so a pending end happens at once.
                        die();
                    }
                }
            }
        }

        public void dieAfterDrawing() {
            dieAfterDrawing = true;
        }

        /**
         * Stops the loop through the outer field and nulls it, so the next start() builds a new
         * drawing thread instead of waking a finished one.
         */
        private void die() {
            boolean retry = true;
            mThreadDrawing.setRunning(false);

            while (retry) {
                retry = false;

                try {
                    mThreadDrawing = null;
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }
    }

    private class SnowfallThread extends Thread {
        /**
         * Zero makes the first burst fire right away; later pauses are set at the end of each
         * pass.
         */
        private int delay = 0;
        private boolean mRun = false;
        private boolean isLaunched = false;
        /**
         * Counts passes between prunes.
         */
        private int i = 0;
        public boolean stop = true;

        public SnowfallThread() {
        }

        public void setRunning(boolean run) {
            mRun = run;
        }

        @Override
        public void run() {
            while (mRun) {
                if (stop) {
                    synchronized (this) {
                        try {
                            wait();
                        } catch (Exception e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        }
                    }
                }

                try {
                    sleep(delay);
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }

                // Checked again after sleeping because die() may have cleared mRun in the
                // meantime, and a burst added then would land in the just-cleared list.
                if (mRun) {
                    if (launches == -1) {
                        launchSnowflakes();

                        if (!isLaunched) isLaunched = true;
                    } else if (launches != -1 && launched < launches) {
                        launchSnowflakes();

                        if (!isLaunched) isLaunched = true;

                        launched++;
                    }

                    // i runs 0–4 over the first five passes; the sixth sees 5, prunes and ends at
                    // 1 after the increment, so pruning runs on passes 6, 11, 16 and so on.
                    if (i == 5) {
                        cleanSnowfall();
                        i = 0;
                    }

                    i++;

                    // nextInt(700) gives 0–699, so bursts are 300–999 ms apart.
                    delay = random.nextInt(700) + 300;
                }
            }
        }
    }

    private class SnowflakesLaunch {

        public int x;
        public int y;

        public SnowflakesLaunch() {
            Random p = new Random();
            // Origin lies in the middle half of the view: for width 400, nextInt gives 0–399,
            // halved 0–199, plus 100, so x is 100–299. Width and height must be positive, since
            // nextInt rejects a bound of zero, so bursts can only start after layout.
            this.x = (p.nextInt(getWidth()) / 2) + getWidth() / 4;

            p = new Random();
            this.y = (p.nextInt(getHeight()) / 2) + getHeight() / 4;
        }
    }

    /**
     * Sprite whose position is an offset from its burst's launch point, stepped once per drawn
     * frame by modify().
     */
    private class Snowflake {
        private int lastTranslateX = 0;
        private int lastTranslateY = 0;
        private int rotation = 5;
        private float velocityX = 0;
        private float velocityY = 0;
        private float friction = 0;
        private static final int ALPHA_STEP = 10;
        private int alpha = 255;
        /**
         * Frames at full opacity before fading; init replaces the default with 40–79.
         */
        private int life = 80;
        private int lifePoint = 0;
        public Bitmap bmp;
        public Matrix m;
        private int selfHeight;
        private int selfWidth;
        public Paint paint;
        public boolean isDead = false;
        private SnowflakesLaunch launch;

        /**
         * A null bitmap skips init, leaving m and paint null, so only sprites built from a bitmap
         * can be stepped or drawn.
         */
        public Snowflake(final Bitmap bmp, SnowflakesLaunch launch) {
            this.launch = launch;

            if (bmp != null) {
                init(bmp);
            }
        }

        private void init(Bitmap bmp) {
            this.bmp = bmp;
            this.m = new Matrix();
            this.selfHeight = bmp.getHeight();
            this.selfWidth = bmp.getWidth();

            setLife(Snowfall.this.random.nextInt(40) + 40);
            // nextInt(4) - 2 gives a fixed rotation of −2 to 1 degrees.
            setRotation(Snowfall.this.random.nextInt(4) - 2);
            // The sign is multiplied in before the + 20, giving −59 to 20 for a negative sign and
            // 20 to 99 for a positive one, so sprites lean toward positive x and y.
            setVelocityX((float) Math.pow(-1, Snowfall.this.random.nextInt(2)) * Snowfall.this.random.nextInt(80) + 20);
            setVelocityY((float) Math.pow(-1, Snowfall.this.random.nextInt(2)) * Snowfall.this.random.nextInt(80) + 20);
            // Friction is 1.05–1.09; dividing by it every frame shrinks velocity geometrically,
            // for example 50, then about 47.6, then 45.4.
            setFriction(1.05f + Snowfall.this.random.nextInt(5) / 100f);

            paint = new Paint();
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public void setVelocityX(float velocityX) {
            this.velocityX = velocityX;
        }

        public void setVelocityY(float velocityY) {
            this.velocityY = velocityY;
        }

        public void setFriction(float friction) {
            this.friction = friction;
        }

        public void setLife(int life) {
            this.life = life;
        }

        public boolean isOutOfBounds() {
            // cleanSnowfall's removal test: it is met only by fading out, not by leaving the view.
            return alpha == 0;
        }

        public void modify() {
            // Fading starts once lifePoint passes life; at 10 per frame alpha goes 255, 245 … 5,
            // then clamps to 0, which takes 26 frames.
            if (lifePoint > life) {
                alpha = (alpha - ALPHA_STEP < 0) ? 0 : alpha - ALPHA_STEP;
            }

            paint.setAlpha(alpha);

            velocityX /= friction;
            velocityY /= friction;

            // Assigning to an int truncates toward zero: offset 0 plus 47.6 becomes 47. Once
            // velocity drops below 1 in size, the offset stops changing.
            lastTranslateX += velocityX;
            lastTranslateY += velocityY;

            // The matrix is rebuilt every frame: the translation centres the bitmap on the launch
            // point plus offset, and postRotate then turns that about the canvas origin, not the
            // sprite's centre.
            m.reset();
            m.postTranslate(launch.x + lastTranslateX - selfWidth / 2, launch.y + lastTranslateY - selfHeight / 2);
            m.postRotate(rotation);

            lifePoint += 1;
        }

        public void recycle() {
            // bmp is the same object held in bitmapList, so this recycles that entry too.
            bmp.recycle();
        }
    }

    /**
     * Skipped until setResIds has run. One launch point serves the whole burst, and each sprite
     * picks a bitmap at random.
     */
    private void launchSnowflakes() {
        if (this.resIds != null) {
            SnowflakesLaunch launch = new SnowflakesLaunch();

            for (int k = 0; k < snowflakesCount; k++) {
                int resId = this.random.nextInt(this.bitmapList.size());

                Bitmap bitmap = this.bitmapList.get(resId);
                Snowflake snowflake = new Snowflake(bitmap, launch);

                synchronized (snowflakes) {
                    snowflakes.add(snowflake);
                }
            }
        }
    }

    /**
     * Runs on the launcher thread and collects and removes faded sprites under one lock. If the
     * list is then empty, die() ends the launcher and schedules the drawing thread's shutdown.
     */
    private void cleanSnowfall() {
        synchronized (snowflakes) {
            // Removing the list from itself empties it.
            toRemove.removeAll(toRemove);

            for (Snowflake s : snowflakes) {
                if (s.isOutOfBounds()) {
                    toRemove.add(s);
                }
            }

            snowflakes.removeAll(toRemove);

            if (snowflakes.size() == 0) {
                die();
            }
        }
    }

    /**
     * Recycles each sprite's bitmap and empties the list. Because sprites share their bitmaps with
     * bitmapList, those list entries are recycled as well.
     */
    public void recycle() {
        try {
            synchronized (snowflakes) {
                for (Snowflake s : snowflakes) {
                    s.recycle();
                }

                snowflakes.clear();
            }
        } catch (ConcurrentModificationException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
