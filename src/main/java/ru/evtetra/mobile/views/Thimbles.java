/*
 * Row of three thimbles inflated from a layout, each with a matching ball and ghost image held in
 * index-aligned arrays. One listener handles clicks on all thimbles: it maps the clicked view to
 * its index and calls onClickThimble, which does nothing here and can be overridden by subclasses.
 * A layout listener records the parents' left edges once all three are known.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.ThimblesItem;
import ru.evtetra.mobile.cms.CMSR;

public class Thimbles extends LinearLayout {

    /**
     * All the arrays share the indices 0–2: element i of each belongs to the same thimble.
     */
    protected Thimble[] thimbles;
    protected ImageView[] balls;
    protected ImageView[] ghosts;

    protected View[] thimbleParents;

    /**
     * Left positions of the three parent views relative to their own parents, written by the
     * layout listener; they stay 0 until laid out.
     */
    protected float[] leftEdges;
    protected float density;

    protected OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            onClickThimble(view, getThimblePosition(view));
        }
    };

    public Thimbles(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Thimbles(Context context) {
        super(context);
        init();
    }

    private void init() {
        setClipChildren(false);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        this.density = metrics.density;

        // With attachToRoot true the inflated views go straight under this layout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.thimbles, this, true);

        thimbleParents = new View[3];
        thimbleParents[0] = findViewById(R.id.thimble_parent1);
        thimbleParents[1] = findViewById(R.id.thimble_parent2);
        thimbleParents[2] = findViewById(R.id.thimble_parent3);
        thimbles = new Thimble[3];
        thimbles[0] = (Thimble) findViewById(R.id.thimble1);
        thimbles[1] = (Thimble) findViewById(R.id.thimble2);
        thimbles[2] = (Thimble) findViewById(R.id.thimble3);

        for (Thimble t : thimbles) {
            t.setOnClickListener(listener);
        }

        balls = new ImageView[3];
        balls[0] = (ImageView) findViewById(R.id.ball1);
        balls[1] = (ImageView) findViewById(R.id.ball2);
        balls[2] = (ImageView) findViewById(R.id.ball3);
        ghosts = new ImageView[3];
        ghosts[0] = (ImageView) findViewById(R.id.ghost1);
        ghosts[1] = (ImageView) findViewById(R.id.ghost2);
        ghosts[2] = (ImageView) findViewById(R.id.ghost3);

        leftEdges = new float[3];

        // The listener is removed only once all three left edges are non-zero.
        thimbleParents[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A left of 0 counts as not yet laid out, so a parent placed exactly at x = 0 is
                // never counted and the listener stays attached.
                int count = 0;

                if (thimbleParents[0].getLeft() != 0) {
                    leftEdges[0] = thimbleParents[0].getLeft();
                    count++;
                }

                if (thimbleParents[1].getLeft() != 0) {
                    leftEdges[1] = thimbleParents[1].getLeft();
                    count++;
                }

                if (thimbleParents[2].getLeft() != 0) {
                    leftEdges[2] = thimbleParents[2].getLeft();
                    count++;
                }

                if (count == 3) {
                    // Before Jelly Bean only the older method name, removeGlobalOnLayoutListener,
                    // exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        thimbleParents[0].getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        thimbleParents[0].getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * Returns the row to its starting look: thimble animations are cancelled, thimbles shown, and
     * balls and ghosts hidden.
     */
    public void restore() {
        for (Thimble t : thimbles) {
            t.clearAnimation();
            t.setVisibility(View.VISIBLE);
        }

        for (ImageView b : balls) {
            b.setVisibility(View.INVISIBLE);
        }

        for (ImageView g : ghosts) {
            g.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows each thimble's first frame at once and hands it the item's full frame array for its
     * own animation; every ball gets the item's ball icon, and the ghosts are left as they are.
     */
    public void setState(ThimblesItem item) {
        for (Thimble thimble : thimbles) {
            thimble.setImageDrawable(CMSR.getDrawable(getContext(), item.getIconThimble()[0]));
            thimble.setState(item);
        }

        for (ImageView ball : balls) {
            ball.setImageDrawable(CMSR.getDrawable(getContext(), item.getIconBall()));
        }
    }

    public Thimble[] getThimbles() {
        return thimbles;
    }

    public ImageView[] getBalls() {
        return balls;
    }

    /**
     * Receives -1 as position when the clicked view is not one of the three thimbles.
     */
    protected void onClickThimble(View view, int position) {

    }

    /**
     * Linear search that returns -1 for views that are not a Thimble and for any Thimble that
     * equals none of this row's three.
     */
    public int getThimblePosition(View view) {
        int position;

        if (view instanceof Thimble) {
            position = -1;

            for (int i = 0; i < thimbles.length; i++) {
                if (thimbles[i].equals(view)) {
                    position = i;
                    break;
                }
            }

        } else {
            position = -1;
        }

        return position;
    }
}
