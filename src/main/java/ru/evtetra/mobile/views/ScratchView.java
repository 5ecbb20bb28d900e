/*
 * Covers the view's area with an offscreen ARGB overlay that is rebuilt on every draw from a fill
 * colour, an optional loaded image and an optional label, and then has every recorded finger
 * stroke cleared out of it with a CLEAR-mode paint. The touch listener records strokes as paths
 * and marks nearby hot points. checkHotpoints reads the overlay's alpha at each hot point and
 * reports END to the listener once all of them are transparent. START is reported on the first
 * touch while no strokes exist. Strokes, points and flags survive configuration changes as a
 * ScratchViewState serialized inside SavedState.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.SerializablePath;
import ru.evtetra.mobile.objects.SerializablePoint;

public class ScratchView extends View {
    private static final String TAG = "ScratchView";
    //Bitmap and overlay related
    private Bitmap mBitmap;
    /**
     * Created lazily around mOverlayBitmap by getOverlayCanvas and reused for every frame.
     */
    private Canvas mOverlayCanvas;
    private Paint mOverlayPaint;
    private Bitmap mOverlayBitmap;
    private int mOverlayColor;
    /**
     * In pixels; it is both the erasing stroke width and the side of the square hit area used by
     * isScratch.
     */
    private int mRevealSize;

    //Path and strokes
    private ArrayList<SerializablePath> mPathList = new ArrayList<SerializablePath>();
    /**
     * Integer-truncated positions of each ACTION_MOVE after a stroke has started; updatePoints
     * replays them against the hot points.
     */
    private List<SerializablePoint> mPointList = new ArrayList<SerializablePoint>();

    private Paint mHotPointsPaint;

    private boolean mIsScratchable = true, mIsAntiAlias = false;
    /**
     * Position of the last ACTION_DOWN, used to decide when a stroke begins drawing.
     */
    private float startX = 0, startY = 0;
    private boolean mScratchStart = false;
    /**
     * Current stroke, created on ACTION_DOWN; the ACTION_MOVE branch assumes a DOWN has already
     * created it.
     */
    private SerializablePath path;

    //Scratch end
    private Map<SerializablePoint, Boolean> hotPoints = new HashMap<SerializablePoint, Boolean>();
    private boolean drawHotPoints = false;
    private OnScratchEventListener listener;

    /**
     * -1 means no resource image is set, which lets drawableName be used in initBitmap.
     */
    private int resId = -1;

    /**
     * Blocks repeated END events in one-shot mode until it is cleared.
     */
    private boolean isEndNotified = false;

    private boolean isScratchMeOn = true;
    private boolean isRounded = false;

    private boolean scaleWidthAndHeight = false;

    /**
     * ARGB value whose high byte is the alpha of the label's rounded background.
     */
    private int mScratchMeColor = 0xDC0363A0;

    public void setScratchMeColor(int mScratchMeColor) {
        this.mScratchMeColor = mScratchMeColor;
        invalidate();
    }

    private String drawableName;

    public enum ScratchEvent {
        START,
        END
    }

    /**
     * A point already present as a key keeps its current flag. New points start as unscratched and
     * are shifted by the first centerHotPoints call.
     */
    public void addHotPoint(SerializablePoint point) {
        if (!hotPoints.containsKey(point)) {
            hotPoints.put(point, false);
        }
    }

    /**
     * Resetting isEndNotified lets END fire again for a new set of points.
     */
    public void clearHotPoints() {
        hotPoints.clear();
        isEndNotified = false;
    }

    public void setIsRounded(boolean isRounded) {
        this.isRounded = isRounded;
    }

    /**
     * Touch handling, and with it scratching, only works after this installs touchListener.
     */
    public void activateListener() {
        setOnTouchListener(touchListener);
    }

    public void unactivateListener() {
        setOnTouchListener(null);
    }

    private View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent me) {
            // Keeps parent scroll containers from taking over the gesture. The method returns true
            // even when not scratchable, so events are always consumed.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (mIsScratchable) {
                switch (me.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        path = new SerializablePath();
                        path.moveTo(me.getX(), me.getY());
                        startX = me.getX();
                        startY = me.getY();

                        // START fires only while no stroke is recorded, i.e. on the first touch
                        // after construction, resetView or a restore with no paths.
                        if (mPathList.size() == 0 && listener != null) {
                            listener.onScratch(ScratchView.this, ScratchEvent.START);
                        }

                        mPathList.add(path);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Until mScratchStart is set, moves only test the start condition below
                        // and add no points.
                        if (mScratchStart) {
                            path.lineTo(me.getX(), me.getY());
                            mPointList.add(new SerializablePoint((int) me.getX(), (int) me.getY()));
                            boolean needCheck = false;
                            float meX = me.getX();
                            float meY = me.getY();
                            // Each hot point whose hit square around the finger contains it is
                            // marked, and a recount of the overlay is then requested.
                            for (SerializablePoint point : hotPoints.keySet()) {
                                if (isScratch(new SerializablePoint(point.x, point.y), new SerializablePoint((int) meX, (int) meY))) {
                                    hotPoints.put(point, true);
                                    needCheck = true;
                                }
                            }

                            // checkHotpoints reads the overlay as drawn in the previous frame,
                            // because postInvalidate only schedules the redraw.
                            if (needCheck) {
                                checkHotpoints(true);
                            }
                            postInvalidate();
                        } else {
                            // The stroke begins on the first move that stays within half the
                            // reveal size of the down point. With mRevealSize 30 and a down point
                            // at (100,100), a move to (110,110) starts it, while (120,100) is
                            // ignored.
                            if (isScratch(new SerializablePoint((int) startX, (int) startY), new SerializablePoint((int) me.getX(), (int) me.getY()))) {
                                mScratchStart = true;
                                path.lineTo(me.getX(), me.getY());
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Each lift or cancel rechecks coverage. Clearing mScratchStart makes the
                        // next gesture pass the start test again.
                        checkHotpoints(true);
                        mScratchStart = false;
                        break;
                }
            }
            return true;
        }
    };


    public ScratchView(Context context) {
        super(context);
        init(context, null);
    }

    public ScratchView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor preview nothing is set up, so both paints stay null.
        if (!isInEditMode()) {
            int DEFAULT_COLOR = getResources().getColor(android.R.color.transparent);
            mOverlayColor = DEFAULT_COLOR;
            int DEFAULT_REVEAL_SIZE = 30;
            mRevealSize = DEFAULT_REVEAL_SIZE;

            //Extract Attributes
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.ScratchView, 0, 0);

            // Only attributes actually set in XML are visited; the others keep the defaults
            // assigned above.
            int indexCount = ta.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int attr = ta.getIndex(i);
                if (attr == R.styleable.ScratchView_overlayColor) {
                    // set overlay color
                    mOverlayColor = ta.getColor(attr, DEFAULT_COLOR);
                } else if (attr == R.styleable.ScratchView_revealSize) {
                    // set reveal size
                    mRevealSize = ta.getDimensionPixelSize(attr,
                            DEFAULT_REVEAL_SIZE);
                } else if (attr == R.styleable.ScratchView_antiAlias) {
                    // set antialias flag
                    this.mIsAntiAlias = ta.getBoolean(attr, false);
                } else if (attr == R.styleable.ScratchView_scratchable) {
                    // set scratchable flag
                    this.mIsScratchable = ta.getBoolean(attr, true);
                } else if (attr == R.styleable.ScratchView_scaleWidthAndHeight) {
                    // set scaleWidthAndHeight flag
                    this.scaleWidthAndHeight = ta.getBoolean(attr, false);
                }
            }

            mOverlayPaint = new Paint();
            // CLEAR sets covered pixels to alpha 0, which is exactly what checkHotpoints counts as
            // scratched.
            mOverlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mOverlayPaint.setStyle(Paint.Style.STROKE);
            mOverlayPaint.setStrokeCap(Paint.Cap.ROUND);
            mOverlayPaint.setStrokeJoin(Paint.Join.ROUND);
            mOverlayPaint.setAntiAlias(mIsAntiAlias);
            // Equal to the hit-square side in isScratch, so the erased band matches the area that
            // marks hot points.
            mOverlayPaint.setStrokeWidth(mRevealSize);

            mHotPointsPaint = new Paint();
            mHotPointsPaint.setStyle(Paint.Style.STROKE);
            mHotPointsPaint.setStrokeCap(Paint.Cap.ROUND);
            mHotPointsPaint.setAntiAlias(mIsAntiAlias);
            // Ten-pixel black dots shown only when drawHotPoints is on.
            mHotPointsPaint.setStrokeWidth(10);
            mHotPointsPaint.setColor(Color.BLACK);

            mPathList = new ArrayList<SerializablePath>();
            mPathList.clear();
            mPointList = new ArrayList<SerializablePoint>();
            // A concurrent map lets hot points be updated while its key set is being iterated. It
            // rejects null keys and values.
            hotPoints = new ConcurrentHashMap<SerializablePoint, Boolean>();
            // At construction resId is -1 and drawableName is null, so nothing is loaded here;
            // loading happens from onDraw.
            initBitmap();
        }
    }

    public void setScratchMeOn(boolean isOn) {
        this.isScratchMeOn = isOn;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int finalWidth = getMeasuredWidth();
        int finalHeight = getMeasuredHeight();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            finalWidth = getMeasuredWidth();
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            finalHeight = getMeasuredHeight();
        }

        // Either AT_MOST axis makes the view square on the larger side, e.g. 300x200 becomes
        // 300x300.
        if (widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST) {
            finalWidth = Math.max(getMeasuredWidth(), getMeasuredHeight());
            finalHeight = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }

        // Runs last and wins over the AT_MOST rule: a rounded view is square on the smaller side
        // of super's measurement, e.g. 300x200 becomes 200x200.
        if (isRounded) {
            finalHeight = Math.min(getMeasuredHeight(), getMeasuredWidth());
            finalWidth = Math.min(getMeasuredHeight(), getMeasuredWidth());
        }


        setMeasuredDimension(finalWidth, finalHeight);
    }


    //Canvas & Bitmap - Foreground

    private Canvas getOverlayCanvas() {
        // The canvas draws into the same bitmap that getOverlayBitmap returns, so both must come
        // from this lazy path.
        if (mOverlayCanvas == null) {
            // create another canvas
            mOverlayCanvas = new Canvas(getOverlayBitmap());
        }
        return mOverlayCanvas;
    }

    private Bitmap getOverlayBitmap() {
        if (mOverlayBitmap == null) {
            // Sized from the view's size at first use and then kept. ARGB_8888 provides the alpha
            // channel read by checkHotpoints.
            mOverlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        return mOverlayBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Bitmap creation rejects zero sizes, so nothing is drawn until layout has given the view
        // a size.
        if (getWidth() > 0 && getHeight() > 0 && getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
            // The fill happens when an image is loaded or no image source is set. Otherwise this
            // frame loads the image instead, so a new source is only loaded while mBitmap is null.
            if (mBitmap != null || resId == -1 && drawableName == null) {
                getOverlayCanvas().drawColor(mOverlayColor);
            } else {
                initBitmap();
            }

            if (mBitmap != null && !mBitmap.isRecycled()) {
                //draw bitmap to off screen canvas
                getOverlayCanvas().drawBitmap(mBitmap, 0, 0, null);
            }

            // The label is drawn into the overlay, so strokes erase it along with everything else.
            if (isScratchMeOn)
                drawScratchMe(getOverlayCanvas());

            //draw strokes to off screen canvas
            for (SerializablePath path : mPathList) {
                // All strokes are replayed every frame because the layers above have just
                // repainted the pixels they erased.
                getOverlayCanvas().drawPath(path, mOverlayPaint);
            }

            if (drawHotPoints) {
                for (SerializablePoint point : hotPoints.keySet()) {
                    getOverlayCanvas().drawPoint(point.x, point.y, mHotPointsPaint);
                }
            }

            //Draw bitmap on view
            canvas.drawBitmap(getOverlayBitmap(), 0, 0, null);
        } else {
            Log.v("evtetra.ru", "measured width ot height <= 0");
        }
    }

    /**
     * Draws a white bold label of 25dp centred in the view on a rounded rectangle in
     * mScratchMeColor. The rectangle is padded 15dp on each side and has 10dp corners.
     */
    private void drawScratchMe(Canvas canvas) {
        Paint myPaint = new Paint();
        myPaint.setFakeBoldText(true);
        myPaint.setAntiAlias(true);
        myPaint.setTextSize(convertDPXtoFloatPX(25));
        float textWidth = myPaint.measureText("СОТРИ МЕНЯ");
        Rect bounds = new Rect();
        myPaint.getTextBounds("C", 0, 1, bounds);
        // The height of one letter's bounds stands in for the line height, both for vertical
        // centring and for the rectangle's top.
        float fontSpacing = bounds.height();

        // текст по центру view
        float x = getWidth() / 2 - textWidth / 2;
        // y is the text baseline, so adding half the letter height puts the letter's middle at the
        // view's centre.
        float y = getHeight() / 2 + fontSpacing / 2;

        float border = convertDPXtoFloatPX(15);

        myPaint.setColor(mScratchMeColor);
        // The top subtracts the letter height as well as the border because the text rises above
        // its baseline y.
        RectF rect = new RectF(x - border, y - border - fontSpacing, x + border + textWidth, y + border);
        canvas.drawRoundRect(rect, convertDPXtoFloatPX(10), convertDPXtoFloatPX(10), myPaint);

        myPaint.setStyle(Paint.Style.FILL);
        myPaint.setColor(Color.WHITE);
        canvas.drawText("СОТРИ МЕНЯ", x, y, myPaint);
    }

    /**
     * Converts density-independent pixels using the display density, e.g. 25dp at density 2.0
     * gives 50px.
     */
    private float convertDPXtoFloatPX(int dpx) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpx, getResources().getDisplayMetrics());
    }

    public void setOnScratchEventListener(OnScratchEventListener listener) {
        this.listener = listener;
    }

    public void setIsEndNotified(boolean isEndNotified) {
        this.isEndNotified = !isEndNotified;
    }

    /**
     * Makes centring happen once; resetView does not clear it, so points added after a reset are
     * not shifted.
     */
    boolean hotPointsCentered = false;

    /**
     * Counts hot points whose overlay pixel has alpha 0 and reports END when all of them do. An
     * empty map also counts as filled, because 0 equals its size. With isOneShot false, END is
     * reported on every filled check; otherwise only until isEndNotified is cleared. Every point
     * must lie inside the overlay bitmap, since getPixel requires in-range coordinates.
     */
    public void checkHotpoints(boolean isOneShot) {
        if (!hotPointsCentered) centerHotPoints();
        Iterator<SerializablePoint> iter = hotPoints.keySet().iterator();
        int countNotFilled = 0;

        while (iter.hasNext()) {
            Point p = iter.next();
            // The overlay reflects the last completed onDraw, so strokes drawn since then are not
            // yet counted.
            int r = Color.alpha(getOverlayBitmap().getPixel(p.x, p.y));
            if (r == 0) {
                countNotFilled++;
            }
        }

        boolean isFilled = countNotFilled == hotPoints.size();

        if ((!isEndNotified || !isOneShot) && isFilled) {
            isEndNotified = true;
            if (listener != null) {
                listener.onScratch(this, ScratchEvent.END);
            }
        }
    }

    /**
     * Shifts all hot points by one offset so that their average lands on the overlay's centre. It
     * needs the overlay bitmap from a first draw. Example: a 200x100 overlay has centre (100,50);
     * points (10,10) and (30,30) average (20,20), so delta is (-80,-30) and they move to (90,40)
     * and (110,60). Integer division truncates the average.
     */
    public void centerHotPoints() {
        Iterator<SerializablePoint> iterator = hotPoints.keySet().iterator();
        int scratchCenterX = mOverlayBitmap.getWidth() / 2;
        int scratchCenterY = mOverlayBitmap.getHeight() / 2;
        int pointAverageX = 0;
        int pointAverageY = 0;
        while (iterator.hasNext()) {
            SerializablePoint point = iterator.next();
            pointAverageX += point.x;
            pointAverageY += point.y;
        }

        if (hotPoints.isEmpty()) return;
        int deltaX = pointAverageX / hotPoints.size() - scratchCenterX;
        int deltaY = pointAverageY / hotPoints.size() - scratchCenterY;

        iterator = hotPoints.keySet().iterator();
        while (iterator.hasNext()) {
            SerializablePoint point = iterator.next();
            point.x = point.x - deltaX;
            point.y = point.y - deltaY;
        }

        // Keys were moved in place, so they are re-inserted to match their new hashes.
        hotPoints = new ConcurrentHashMap<SerializablePoint, Boolean>(hotPoints);
        hotPointsCentered = true;
    }


    /**
     * Marks every hot point near any recorded move position, e.g. after a restore; it neither
     * reads pixels nor reports END.
     */
    public void updatePoints() {
        for (SerializablePoint serializablePoint : mPointList) {
            for (SerializablePoint hotpoint : hotPoints.keySet()) {
                if (isScratch(hotpoint, serializablePoint)) {
                    hotPoints.put(hotpoint, true);
                }
            }
        }
    }

    /**
     * Square test, not circular: true when point is within half the reveal size of from on both
     * axes. The half comes from integer division, so 31 gives 15.
     */
    private boolean isScratch(SerializablePoint point, SerializablePoint from) {
        float mHalfRevealSize = mRevealSize / 2;
        return point.x >= from.x - mHalfRevealSize
                && point.x <= from.x + mHalfRevealSize
                && point.y <= from.y + mHalfRevealSize
                && point.y >= from.y - mHalfRevealSize;
    }

    /**
     * Clears strokes, points and hot points, so hot points must be added again before END can be
     * reported meaningfully.
     */
    public void resetView() {
        mPathList.removeAll(mPathList);
        mPointList.removeAll(mPointList);
        clearHotPoints();
        postInvalidate();
    }

    public boolean isScratchable() {
        return mIsScratchable;
    }

    public void setScratchable(boolean flag) {
        mIsScratchable = flag;
    }

    /**
     * The value is used directly as a colour and shows on the next draw, since this setter does
     * not invalidate.
     */
    public void setOverlayColor(int ResId) {
        mOverlayColor = ResId;
    }

    /**
     * Also changes the hit square in isScratch. It needs the paint created by init.
     */
    public void setRevealSize(int size) {
        mRevealSize = size;
        mOverlayPaint.setStrokeWidth(mRevealSize);
    }

    public void setAntiAlias(boolean flag) {
        mIsAntiAlias = flag;
        mOverlayPaint.setAntiAlias(mIsAntiAlias);
        mHotPointsPaint.setAntiAlias(mIsAntiAlias);
    }

    public void setDrawHotPoints(boolean drawHotPoints) {
        this.drawHotPoints = drawHotPoints;
    }

    /**
     * A resource id takes priority over a name in initBitmap.
     */
    public void setDrawable(int drawableResource) {
        this.resId = drawableResource;
        invalidate();
    }

    /**
     * Uses the first file name matching the mask; with no match the previous name is kept.
     */
    public void setDrawable(Context context, String drawableResource) {
        List<String> list = CMSR.getFileNamesByMask(context, drawableResource);
        if (list != null && list.size() > 0)
            this.drawableName = list.get(0);
        invalidate();
    }

    public void recycle() {
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        if (mOverlayBitmap != null) {
            mOverlayBitmap.recycle();
        }
    }

    /**
     * The state holds the same list and map objects this view uses, not copies.
     */
    public ScratchViewState getState() {
        return new ScratchViewState(mPathList, hotPoints, getVisibility(), getTag(), isEndNotified, mPointList, isScratchMeOn, isRounded);
    }

    private Matrix getOverlayMatrix() {
        Matrix mMatrix = new Matrix();
        if (mBitmap != null) {
            // Cover scaling: a 150x150 image in a 300x200 view gets ratios 2.0 and 1.33. The
            // larger, 2.0, is used, so the image becomes 300x300 and its bottom is cut by the
            // target bitmap. With scaleWidthAndHeight the axes are stretched separately instead.
            float widthRatio = (float) getMeasuredWidth() / (float) mBitmap.getWidth();
            float heightRatio = (float) getMeasuredHeight() / (float) mBitmap.getHeight();
            //try to keep the scale (less stretch)
            float ratio = Math.max(widthRatio, heightRatio);
            if (scaleWidthAndHeight)
                mMatrix.setScale(widthRatio, heightRatio);
            else
                mMatrix.setScale(ratio, ratio);
        }

        return mMatrix;
    }

    /**
     * Loads the image from the resource id, or else from the name. A rounded view stretches it to
     * the measured size. Otherwise it is drawn through getOverlayMatrix into a new bitmap of the
     * measured size anchored at the top-left, so any overflow is cut from the right and bottom.
     */
    private void initBitmap() {
        if (this.resId != -1) {
            mBitmap = CMSR.getBitmap(getContext(), CMSR.getPath(getContext(), resId));
        } else if (this.drawableName != null) {
            mBitmap = CMSR.getBitmap(getContext(), CMSR.getPath(getContext(), drawableName));
        }
        if (mBitmap != null) {
            if (isRounded) {
                mBitmap = Bitmap.createScaledBitmap(mBitmap, getMeasuredWidth(), getMeasuredHeight(), true);
            } else {
                //create basic bitmap
                Bitmap bmp = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                canvas.drawBitmap(mBitmap, getOverlayMatrix(), null);
                mBitmap = bmp;
            }
        }


    }

    //Saving state
    @Override
    public Parcelable onSaveInstanceState() {
        // The framework calls this only for views with an id, so the view needs one to keep its
        // scratches.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.state = this.getState();
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that this class did not produce goes straight to View.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.restoreState(ss.state);
    }

    /**
     * Carries ScratchViewState through a Parcel via Java serialization, so its paths, points and
     * tag must be Serializable or writing fails.
     */
    static class SavedState extends BaseSavedState {

        Serializable state;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            state = in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(state);
        }

        /**
         * Required by Parcelable so the framework can rebuild SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Replaces the live collections with the restored ones and redraws. hotPointsCentered is not
     * restored, so the next check centres the restored points again.
     */
    private void restoreState(Serializable state) {
        try {
            //restore object data
            this.mPathList = ((ScratchViewState) state).getPathList();
            this.hotPoints = ((ScratchViewState) state).getHotPoints();
            this.setVisibility(((ScratchViewState) state).getVisibility());
            this.setTag(((ScratchViewState) state).getTag());
            this.isEndNotified = ((ScratchViewState) state).getIsIndNotified();
            this.mPointList = ((ScratchViewState) state).getmPointList();
            this.isScratchMeOn = ((ScratchViewState) state).isScratchMeOn();
            this.isRounded = ((ScratchViewState) state).isRounded();
            invalidate();
        } catch (NullPointerException w) {
            Log.e(TAG, Log.getStackTraceString(w));
        }
    }

    // Событие начала и окончания стирания
    public interface OnScratchEventListener {
        void onScratch(View view, ScratchEvent event);
    }
}
