/*
 * Runs a self-playing thimbles demo on top of Thimbles. A Timer shuffles the thimbles at
 * intervals, and a tap reveals a randomly chosen winner before the shuffling starts again. Each
 * timer tick moves to the UI thread through a thimble's Handler, builds a four-step AnimationChain
 * from getRandomSwitches(), and turns off clicks until the last step ends. onClickThimble cancels
 * the timer and shows the result. The end of that reveal calls startThimbleAnimation again, so the
 * demo switches back and forth between shuffling and waiting for a tap. mTimer is the only state
 * this class adds.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.AnimPack;
import ru.evtetra.mobile.animations.AnimationChain;

public class ThimblesDemo extends Thimbles {

    /**
     * The running shuffle timer. startThimbleAnimation replaces it; stop() and a tap cancel it.
     */
    private Timer mTimer;

    public ThimblesDemo(Context context) {
        super(context);
    }

    public ThimblesDemo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Delegates to startThimbleAnimation, which can be called again at any time because it cancels
     * an earlier timer before scheduling a new one.
     */
    public void start(){
        startThimbleAnimation();
    }

    /**
     * Clears animations on all thimbles and cancels the timer. mTimer is only assigned in
     * startThimbleAnimation, so start() has to have run before this.
     */
    public void stop(){
        for (Thimble thimble : thimbles){
            thimble.clearAnimation();
        }
        mTimer.cancel();
    }

    /**
     * Returns to the shuffling state. It hides every ball and ghost left from a previous reveal,
     * then replaces the timer. Both start() and the end listeners of a reveal call it.
     */
    private void startThimbleAnimation() {
        for (View ball : balls){
            ball.setVisibility(View.INVISIBLE);
        }
        for (View ghost :ghosts){
            ghost.setVisibility(View.INVISIBLE);
        }
        // A cancelled java.util.Timer cannot take new tasks. The old one is cancelled to stop its
        // ticks, and a fresh Timer is built rather than reused.
        if (mTimer != null){
            mTimer.cancel();
        }
        mTimer = new Timer();
        // every 7 seconds (after a 5 second delay) shuffle the thimbles with four random swaps
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so view work is posted to a
                // view Handler. getHandler() returns null while the view is not attached to a
                // window, and that tick then does nothing.
                Handler handler = thimbles[0].getHandler();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Taps stay disabled for the whole shuffle. Only the end listener of
                            // the fourth pair puts the shared listener back.
                            for (Thimble thimble : thimbles) {
                                thimble.setOnClickListener(null);
                            }
                            // Always four pairs, read below as indexes 0 to 3. Each pair is in
                            // ascending order, for example {0, 2}.
                            final ArrayList<int[]> switches = getRandomSwitches();
                            AnimationChain chain = new AnimationChain();
                            // Difference between the left edges of the pair's two positions. With
                            // leftEdges {0, 100, 200} and pair {0, 2}, this is 200. The first
                            // thimble's pack gets 200 after Animation.ABSOLUTE and the second gets
                            // -200, so the two values mirror each other.
                            float distance = leftEdges[switches.get(0)[1]] - leftEdges[switches.get(0)[0]];
                            chain.add(new AnimPack[]{new AnimPack(thimbles[switches.get(0)[0]], new ABuilder().ta(
                                    Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, distance,
                                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                            ).inter(new AccelerateDecelerateInterpolator()).dur(400), null),
                                    new AnimPack(thimbles[switches.get(0)[1]], new ABuilder().ta(
                                            Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -distance,
                                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                                    ).inter(new AccelerateDecelerateInterpolator()).dur(400),
                                            new AListener() {
                                                @Override
                                                public void onEnd(Animation animation) {
                                                    // Only the second pack of each pair carries a
                                                    // listener. When it ends, it clears the animation on
                                                    // both thimbles of the pair.
                                                    thimbles[switches.get(0)[0]].clearAnimation();
                                                    thimbles[switches.get(0)[1]].clearAnimation();
                                                }
                                            })}, 1);
                            // The same construction is repeated for pairs 1, 2 and 3. Only the
                            // index into switches changes, and distance is recomputed from that
                            // pair.
                            distance = leftEdges[switches.get(1)[1]] - leftEdges[switches.get(1)[0]];
                            chain.add(new AnimPack[]{new AnimPack(thimbles[switches.get(1)[0]], new ABuilder().ta(
                                    Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, distance,
                                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                            ).inter(new AccelerateDecelerateInterpolator()).dur(400), null),
                                    new AnimPack(thimbles[switches.get(1)[1]], new ABuilder().ta(
                                            Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -distance,
                                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                                    ).inter(new AccelerateDecelerateInterpolator()).dur(400),
                                            new AListener() {
                                                @Override
                                                public void onEnd(Animation animation) {
                                                    thimbles[switches.get(1)[0]].clearAnimation();
                                                    thimbles[switches.get(1)[1]].clearAnimation();
                                                }
                                            })}, 1);
                            distance = leftEdges[switches.get(2)[1]] - leftEdges[switches.get(2)[0]];
                            chain.add(new AnimPack[]{new AnimPack(thimbles[switches.get(2)[0]], new ABuilder().ta(
                                    Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, distance,
                                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                            ).inter(new AccelerateDecelerateInterpolator()).dur(400), null),
                                    new AnimPack(thimbles[switches.get(2)[1]], new ABuilder().ta(
                                            Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -distance,
                                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                                    ).inter(new AccelerateDecelerateInterpolator()).dur(400),
                                            new AListener() {
                                                @Override
                                                public void onEnd(Animation animation) {
                                                    thimbles[switches.get(2)[0]].clearAnimation();
                                                    thimbles[switches.get(2)[1]].clearAnimation();
                                                }
                                            })}, 1);
                            distance = leftEdges[switches.get(3)[1]] - leftEdges[switches.get(3)[0]];
                            chain.add(new AnimPack[]{new AnimPack(thimbles[switches.get(3)[0]], new ABuilder().ta(
                                    Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, distance,
                                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                            ).inter(new AccelerateDecelerateInterpolator()).dur(400), null),
                                    new AnimPack(thimbles[switches.get(3)[1]], new ABuilder().ta(
                                            Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -distance,
                                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                                    ).inter(new AccelerateDecelerateInterpolator()).dur(400),
                                            new AListener() {
                                                @Override
                                                public void onEnd(Animation animation) {
                                                    // The fourth pair's end is the only place taps are
                                                    // turned back on. Changing the number of pairs means
                                                    // moving this loop to the new last pair.
                                                    thimbles[switches.get(3)[0]].clearAnimation();
                                                    thimbles[switches.get(3)[1]].clearAnimation();
                                                    for (Thimble thimble : thimbles) {
                                                        thimble.setOnClickListener(listener);
                                                    }
                                                }
                                            })}, 1);
                            chain.start();
                        }
                    });
                }
            }
        }, 5000, 7000);
    }

    /**
     * Handles a tap on the thimble at position. It disables further taps and stops the shuffle
     * timer, then shows a result that does not depend on which thimble was tapped.
     */
    @Override
    protected void onClickThimble(final View view, final int position) {
        for (Thimble thimble : thimbles) {
            thimble.setOnClickListener(null);
        }
        if (mTimer != null){
            mTimer.cancel();
        }
        // The winner is drawn uniformly from 0 to 2 on every tap, independent of the shuffle. The
        // ball appears under the winner and the ghost under the tapped thimble.
        final int winner = new Random().nextInt(3);
        balls[winner].setVisibility(View.VISIBLE);
        ghosts[position].setVisibility(View.VISIBLE);
        thimbles[position].start();
        // After one second on the tapped thimble's Handler, that thimble is stopped and the reveal
        // chains are built.
        thimbles[position].getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                thimbles[position].stop();
                AnimationChain chain = new AnimationChain();
                AnimationChain chainWin = new AnimationChain();
                // Compares view ids rather than indexes, so this relies on the thimble views
                // having distinct ids. On a miss, the tapped thimble and the winner each get their
                // own two-step chain.
                if (view.getId() != thimbles[winner].getId()) {
                    chain.add(new AnimPack(view, new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1).dur(400), null))
                            .add(new AnimPack(view, new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0).stOff(2000).dur(400), null));
                    chainWin.add(new AnimPack(thimbles[winner], new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1).stOff(300).dur(400), null))
                            .add(new AnimPack(thimbles[winner], new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0).stOff(2300).dur(400),
                                    new AListener() {
                                        @Override
                                        public void onEnd(Animation animation) {
                                            // On a miss, the demo restarts from the end of the
                                            // winner's last pack, not the tapped thimble's.
                                            startThimbleAnimation();
                                        }
                                    }));
                } else {
                    // On a hit, only the tapped thimble is animated, and the restart hangs off its
                    // second pack. chainWin stays empty.
                    chain.add(new AnimPack(view, new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1).dur(400), null))
                            .add(new AnimPack(view, new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0).stOff(2000).dur(400),
                                    new AListener() {
                                        @Override
                                        public void onEnd(Animation animation) {
                                            startThimbleAnimation();
                                        }
                                    }));
                }
                chain.start();
                // chainWin is started in both branches, including the hit branch where nothing was
                // added to it.
                chainWin.start();
            }
        }, 1000);
    }

    /**
     * Builds exactly four pairs of distinct indexes in 0..2. Each round starts from a fresh list
     * {0,1,2}, takes one entry by index, removes it, and draws the second from the two left. A
     * pair therefore never repeats an index, but the same pair can come up in several rounds.
     * Example: firstPos 2 gives 2, the list becomes {0,1}, secondPos 0 gives 0, and the swap below
     * yields {0,2}.
     */
    private ArrayList<int[]> getRandomSwitches() {
        Random r = new Random();
        ArrayList<int[]> switches = new ArrayList<int[]>();
        for (int i = 0; i < 4; i++) {
            int[] newSwitch = new int[2];
            Integer[] elements = new Integer[]{0, 1, 2};
            ArrayList<Integer> pos = new ArrayList<Integer>(Arrays.asList(elements));
            int firstPos = r.nextInt(3);
            newSwitch[0] = pos.get(firstPos);
            // firstPos is a primitive int, so remove(int) removes by index. Before removal each
            // element equals its index, so the value just drawn is the one that leaves.
            pos.remove(firstPos);
            int secondPos = r.nextInt(2);
            newSwitch[1] = pos.get(secondPos);
            // Puts the smaller index first. This only decides which thimble of the pair gets the
            // positive offset.
            if (newSwitch[0] > newSwitch[1]) {
                int dummy = newSwitch[1];
                newSwitch[1] = newSwitch[0];
                newSwitch[0] = dummy;
            }
            switches.add(newSwitch);
        }
        return switches;
    }

}
