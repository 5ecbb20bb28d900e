/*
 * Runs AnimPacks in sequence by setting each pack's finish callback to start the next one. add
 * puts the newest pack at the front of the queue, and start plays the pack at the back. So the
 * front is the pack that plays last, and a finish callback given to start attaches to it. Because
 * a listener keeps only one finish callback, every chaining step replaces any earlier callback on
 * that pack.
 */
package ru.evtetra.mobile.animations;

import android.view.View;

import java.util.LinkedList;

public class AnimationChain {

    private LinkedList<AnimPack> animationQueue;

    public AnimPack getFirst() {
        return queue().peekFirst();
    }

    /**
     * The queue is created on first use, so an unused chain needs no list.
     */
    private LinkedList<AnimPack> queue() {
        if (animationQueue == null) {
            animationQueue = new LinkedList<>();
        }
        return animationQueue;
    }

    /**
     * The new pack goes to the front, and the previous front starts it when it finishes. E.g.
     * add(A).add(B) gives [B, A]; start plays A, then B.
     */
    public AnimationChain add(final AnimPack newPack) {
        if (newPack != null) {
            final AnimPack pack = queue().peek();
            if (pack != null) {
                // The AnimPack constructor always sets a listener, but the field is public and may
                // have been cleared, so a fresh one is attached.
                if (pack.listener == null) {
                    pack.listener = new AListener();
                    pack.animation.setAnimationListener(pack.listener);
                }

                pack.listener.setOnFinishListener(new AListener.OnFinishListener() {
                    @Override
                    public void onFinish(View v) {
                        newPack.startAnimation();
                    }
                });
            }
            queue().addFirst(newPack);
        }

        return this;
    }

    /**
     * The new pack goes to the back, so it plays before the pack that was last, e.g. [B, A]
     * becomes [B, A, C] and plays C, then A, then B. The successor is captured now; on an empty
     * queue it is null and finishing does nothing.
     */
    public AnimationChain addFirst(final AnimPack newPack) {
        if (newPack != null) {
            final AnimPack pack = queue().peekLast();
            if (newPack.listener == null) {
                newPack.listener = new AListener();
                newPack.animation.setAnimationListener(newPack.listener);
            }

            newPack.listener.setOnFinishListener(new AListener.OnFinishListener() {
                @Override
                public void onFinish(View v) {
                    if (pack != null) {
                        pack.startAnimation();
                    }
                }
            });
            queue().addLast(newPack);
        }

        return this;
    }

    public AnimationChain add(final AnimPack[] newPacks, final int mainPackIndex) {
        if (newPacks == null)
            throw new IllegalArgumentException("Must provide AnimPack[].");

        // Valid indexes are 0 to length−1; an empty array always fails this check.
        if (mainPackIndex < 0 || mainPackIndex > newPacks.length -1)
            throw new Error("Invalid main index.");

        // Only the main pack is chained to the previous front. Its start then launches every other
        // pack in the group, so the group runs together, and only the main pack's finish continues
        // the chain.
        final AnimPack pack = queue().peek();
        if (pack != null) {
            if (pack.listener == null) {
                pack.listener = new AListener();
                pack.animation.setAnimationListener(pack.listener);
            }

            pack.listener.setOnFinishListener(new AListener.OnFinishListener() {
                @Override
                public void onFinish(View v) {
                    newPacks[mainPackIndex].startAnimation();
                }
            });
        }

        if (newPacks[mainPackIndex] != null) {
            newPacks[mainPackIndex].listener.setOnStartListener(new AListener.OnStartListener() {
                @Override
                public void onStart(View v) {
                    for(AnimPack newPack:newPacks)
                        if(!newPack.equals(newPacks[mainPackIndex]))
                            newPack.startAnimation();
                }
            });
            queue().addFirst(newPacks[mainPackIndex]);
        }

        return this;
    }

    public void start() {
        start(null);
    }

    /**
     * An empty queue starts nothing. The optional finish callback replaces whatever finish
     * callback the front pack had.
     */
    public void start(AListener.OnFinishListener finish) {
        if (queue().size() > 0) {
            if(finish != null) {
                queue().peekFirst().listener.setOnFinishListener(finish);
            }
            AnimPack animPack=queue().peekLast();
            // A starting view whose content description matches either name, ignoring case, is
            // made visible before its animation starts.
            if(animPack.view!=null&&animPack.view.getContentDescription()!=null&&
                    (animPack.view.getContentDescription().toString().equalsIgnoreCase("ticket_result_lose_b_1")
                    ||animPack.view.getContentDescription().toString().equalsIgnoreCase("ticket_result_lose_club")))
                animPack.view.setVisibility(View.VISIBLE);
            animPack.startAnimation();
        }
    }
}
