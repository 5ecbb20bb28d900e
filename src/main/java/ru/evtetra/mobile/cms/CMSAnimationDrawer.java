/*
 * Turns CMS animation descriptions into chains of view animations and starts them.
 * getAnimationChain maps each step of a description to one group of packs, with one pack per
 * animation type the step lists. It resolves translate endpoints through getTranslateData and
 * turns each step delay into an offset after the previous step. getAnimationChainsTree walks an
 * element and its children, looks up each view by tag and collects a chain for each element that
 * has data of the requested kind; animateTree starts all of these chains at once. The firstPass
 * flag is shared by every call on one drawer, so its ROTATE rule applies only once per instance.
 */
package ru.evtetra.mobile.cms;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.AnimPack;
import ru.evtetra.mobile.animations.AnimationChain;
import ru.evtetra.mobile.animations.FrameAnimation;
import ru.evtetra.mobile.animations.GeneralAnimation;
import ru.evtetra.mobile.cms.json.factory.CMSAnimationData;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryAnimation;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryTranslateAnimationScreenSide;
import ru.evtetra.mobile.cms.json.factory.elements.Element;
import ru.evtetra.mobile.cms.json.factory.elements.TransitionElement;
import ru.evtetra.mobile.cms.json.factory.utils.AnimationInfo;
import ru.evtetra.mobile.cms.json.factory.utils.TranslateData;
import ru.evtetra.mobile.objects.SerializablePoint;
import ru.evtetra.mobile.utils.ViewHelper;

/**
 * Класс отвечающий только за анимации и их отрисовку.
 */
public class CMSAnimationDrawer {

    /**
     * Passed to setDelay on the first pack of one chain when animateTree gets exactly two chains.
     */
    public static final int MULTIPLIER_DELAY = 300;

    /**
     * Resolves a target position in the parent's coordinates and returns it relative to v's own
     * left and top, as a translation offset. -1 marks an axis that could not be resolved, so such
     * an axis comes back as -1 - left or -1 - top. For example, COORD (100, 50) for a view at (20,
     * 10) yields (80, 40).
     */
    SerializablePoint getTranslateData(TranslateData info, View v, View container) {
        int X = -1;
        int Y = -1;
        switch (info.type) {
            case COORD:
                if (info.coord != null) {
                    X = info.coord.x;
                    Y = info.coord.y;
                }
                break;
            case DELTA:
                if (info.delta != null) {
                    // The dip delta is converted to pixels and offset by v's left, which the final
                    // subtraction removes again, so DELTA yields just the pixel delta; 10 dip at
                    // density 2 gives 20.
                    X = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            info.delta.x, v.getContext().getResources().getDisplayMetrics()) + v.getLeft();
                    Y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            info.delta.y, v.getContext().getResources().getDisplayMetrics()) + v.getTop();
                }
                break;
            case ELEMENT:
                View vEl;
                // With no container or no element name, the view is centered on itself, which ends
                // up as (0, 0).
                if (container != null && info.elementName != null) {
                    vEl = container.findViewWithTag(info.elementName);
                } else {
                    vEl = v;
                }
                if (vEl != null) {
                    // Aligns the two centers: a target left of 100 and width of 60, with an own
                    // width of 20, give 100 + 30 - 10 = 120.
                    X = vEl.getLeft() + vEl.getMeasuredWidth() / 2 - v.getMeasuredWidth() / 2;
                    Y = vEl.getTop() + vEl.getMeasuredHeight() / 2 - v.getMeasuredHeight() / 2;
                }
                break;
            case SIDE:
                // SIDE needs a non-null container. TOP, LEFT, BOTTOM and RIGHT place the view just
                // outside that edge and keep the other axis, while CENTER centers the view in the
                // container.
                if (info.screenside != DictionaryTranslateAnimationScreenSide.UNKNOWN) {
                    switch (info.screenside) {
                        case TOP:
                            Y = (container.getTop() - v.getMeasuredHeight());
                            X = v.getLeft();
                            break;
                        case LEFT:
                            Y = v.getTop();
                            X = (container.getLeft() - v.getMeasuredWidth());
                            break;
                        case BOTTOM:
                            Y = container.getBottom();
                            X = v.getLeft();
                            break;
                        case RIGHT:
                            Y = v.getTop();
                            X = container.getRight();
                            break;
                        case CENTER:
                            Y = container.getTop() + container.getMeasuredHeight() / 2 - v.getMeasuredHeight() / 2;
                            X = container.getLeft() + container.getMeasuredWidth() / 2 - v.getMeasuredWidth() / 2;
                            break;
                        case UNKNOWN:
                            break;
                    }
                }
                break;
            default:
                break;
        }

        // Shifting to v's origin makes the point usable as an absolute translation for this view.
        X -= v.getLeft();
        Y -= v.getTop();

        return new SerializablePoint(X, Y);
    }

    /**
     * Builds the chain for one view, or returns null when there are no steps. Besides creating
     * animations, it applies some side effects immediately: the initial deltaX/deltaY translation
     * and, for KEYFRAME, the background drawable.
     */
    private AnimationChain getAnimationChain(CMSAnimationData animation, View v, View container) {
        AnimationChain chain = null;

        if (animation.deltaX != 0 || animation.deltaY != 0) {
            // Deltas are fractions of the measured size, so the view must already be measured;
            // deltaX -1 on a view 200 px wide sets translationX to -200.
            float xDelta = v.getMeasuredWidth() * animation.deltaX;
            float yDelta = v.getMeasuredHeight() * animation.deltaY;

            v.setTranslationY(yDelta);
            v.setTranslationX(xDelta);
        }

        if (animation.steps != null && animation.steps.size() > 0) {
            chain = new AnimationChain();

            for (AnimationInfo info : animation.steps) {
                // One list per step; its packs form one group in the chain, and a step that yields
                // no packs adds nothing.
                List<AnimPack> list = new ArrayList<>();
                if (info.types != null && info.types.size() > 0) {
                    for (DictionaryAnimation animType : info.types) {
                        GeneralAnimation anim = null;
                        switch (animType) {
                            case FADE:
                                // The step's delay is passed to the builder here and is also
                                // applied below as a start offset.
                                anim = new ABuilder().aa(info.fadeStartAlpha, info.fadeEndAlpha, info.delay).dur(info.duration).getGA();
                                break;
                            case FLIP:
                                View otherView = container.findViewWithTag(info.transitionWithView);
                                if (otherView == null && info.transitionWithView.startsWith("multiplierView")) {
                                    otherView = container.findViewWithTag("chosenMultiplierView");
                                }

                                // Without a partner view, this step type is skipped and anim stays
                                // null.
                                if (otherView == null) {
                                    break;
                                }
                                // The swap reassigns the parameter v, so every later type and step
                                // in this call targets the partner view instead of the original
                                // view.
                                View vTemp = otherView;
                                otherView = v;
                                v = vTemp;

                                // For the basePart/resultView pair with a child tagged multiplier,
                                // the result view is made visible first, and the builder receives
                                // the multiplier child and the partner.
                                if (info.transitionWithView.equals("basePart") && otherView.getTag().equals("resultView")
                                        && v.findViewWithTag("multiplier") != null) {
                                    otherView.setVisibility(View.VISIBLE);
                                    anim = new ABuilder().fa(v.findViewWithTag("multiplier"), v).dur(info.duration).getGA();
                                } else if (otherView != null && v != null) {
                                    anim = new ABuilder().fa(v, otherView).dur(info.duration).getGA();
                                }

                                break;
                            case KEYFRAME:
                                if (info.getImages() != null && info.getImages().size() > 0) {
                                    anim = new FrameAnimation(info.duration);
                                    for (String imgPath : info.getImages()) {
                                        // Asset names change the ios_ prefix to android_ and get
                                        // the density name appended.
                                        Drawable d = CMSR.getDrawable(v.getContext(),
                                                imgPath.replace("ios_", "android_")+ViewHelper.getDensityName(v.getContext()));
                                        // Each frame gets an equal share of the duration: 900 ms
                                        // over 3 images gives 300 ms each. A missing image is
                                        // skipped along with its share, which shortens the total.
                                        if (d != null) {
                                            ((FrameAnimation) anim).addFrame(d, info.duration / info.getImages().size());
                                        }
                                    }
                                    // The drawable becomes v's background right away, before the
                                    // chain runs.
                                    v.setBackgroundDrawable((FrameAnimation) anim);
                                }
                                break;
                            case ANDROID_TRANSLATE:
                                if (info.from != null && info.to != null) {
                                    SerializablePoint fromP = getTranslateData(info.from, v, container);
                                    SerializablePoint toP = getTranslateData(info.to, v, container);
                                    // The translation is only built when no endpoint is the shifted -1 position.
                                    if (fromP.x != -1 - v.getLeft() && fromP.y != -1 - v.getTop()
                                            && toP.x != -1 - v.getLeft() && toP.y != -1 - v.getTop()) {
                                        // For this content description, the view is first moved up
                                        // by the travel distance: fromP.y 0 and toP.y 300 set
                                        // translationY to -300.
                                        if (v.getContentDescription()!=null &&
                                                v.getContentDescription().toString().equalsIgnoreCase("ticket_result_lose_club")) {
                                            v.setTranslationY(-(toP.y - fromP.y));
                                        }
                                        anim = new ABuilder().ta(
                                                Animation.ABSOLUTE,
                                                fromP.x,
                                                Animation.ABSOLUTE,
                                                toP.x,
                                                Animation.ABSOLUTE,
                                                fromP.y,
                                                Animation.ABSOLUTE,
                                                toP.y
                                        ).dur(info.duration).getGA();
                                    }
                                }
                                break;
                            case RESIZE:
                                // Both axes start at 1.0 and end at xSize and ySize, with a
                                // self-relative pivot of 0.5, 0.5.
                                anim = new ABuilder().sa(1.0f, info.xSize, 1.0f, info.ySize, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(info.duration).getGA();
                                break;
                            case ROTATE:
                                //with first pass at 0 go to next animation in chain
                                if((info.duration == 0) && firstPass){
                                    // The flag is a field, so only the first zero-duration ROTATE
                                    // across all calls on this drawer is skipped.
                                    firstPass = false;
                                }else{
                                    // Angles arrive in radians and are truncated to whole degrees;
                                    // for example, 1.5708 gives 90.
                                    anim = new ABuilder().ra((int) Math.toDegrees(info.rotationAngleFrom),
                                            (int) Math.toDegrees(info.rotationAngle), Animation.RELATIVE_TO_SELF, info.anchorPointX, Animation.RELATIVE_TO_SELF, info.anchorPointY).dur(info.duration).getGA();
                                }
                                break;
                        }
                        if (anim != null) {
                            list.add(new AnimPack(v, anim, null));
                        }
                        // The offset counts from the end of the previous step's delay plus
                        // duration and is floored at 0: a previous delay of 200 and duration of
                        // 500, with a delay of 1000, give 300.
                        if (info.delay > 0) {
                            long offset = info.delay;
                            int index = animation.steps.indexOf(info);
                            if (index > 0) {
                                AnimationInfo pred = animation.steps.get(index - 1);
                                offset = Math.max(offset - pred.delay - pred.duration, 0L);
                            }
                            // FrameAnimation is a drawable, not an Animation, so it takes the
                            // offset through its own setter; a null anim gets no offset.
                            if (anim instanceof Animation) {
                                ((Animation) anim).setStartOffset(offset);
                            } else if (anim instanceof FrameAnimation) {
                                ((FrameAnimation) anim).setStartOffset(offset);
                            }
                        }
                    }
                }
                if (list.size() > 0) {
                    AnimPack[] array = new AnimPack[list.size()];
                    list.toArray(array);
                    chain.add(array, 0);
                }
            }
        }
        // Null when steps are missing or empty; callers then start nothing.
        return chain;
    }

    /**
     * Shared by every chain this drawer builds; once cleared, it is never set back.
     */
    private boolean firstPass = true;

    /**
     * Анимация набора view
     */
    public void animate(CMSAnimationData animation, View v, View container) {
        animate(animation, v, container, null);
    }//animate

    public void animate(CMSAnimationData animation, View v, View container, AListener.OnFinishListener onFinish) {
        AnimationChain chain = getAnimationChain(animation, v, container);
        // With no chain, nothing runs and onFinish is not called.
        if (chain != null) {
            if (onFinish == null) {
                chain.start();
            }//if
            else {
                chain.start(onFinish);
            }//else
        }
    }//animate

    public enum AnimsType {
        TRANSITION,
        INITIAL,
        ACTION;
    }//AnimsType

    /**
     * Collects chains for an element and then, depth first, for its children. With isViewParent,
     * the element's view is looked up by tag inside v; otherwise v is that view. Returns null when
     * nothing is found, and a missing view ends the descent for that branch.
     */
    private List<AnimationChain> getAnimationChainsTree(AnimsType type, Element element, View v, View container, boolean isViewParent) {
        View view = null;
        if (isViewParent) {
            if (element.getName() != null) {
                view = v.findViewWithTag(element.getName());
                if (view == null && element.getName().startsWith("multiplierView")) {
                    view = v.findViewWithTag("chosenMultiplierView");
                }
            }
        } else {
            view = v;
        }
        List<AnimationChain> anims = null;
        if (view != null) {
            CMSAnimationData animData = null;
            // TRANSITION data exists only on TransitionElement; other element kinds leave animData
            // null, but their children are still visited.
            switch (type) {
                case ACTION:
                    animData = element.actionAnimation;
                    break;
                case INITIAL:
                    animData = element.initialAnimation;
                    break;
                case TRANSITION:
                    if (element instanceof TransitionElement) {
                        animData = ((TransitionElement) element).transition;
                    }
                    break;
            }
            if (animData != null) {
                AnimationChain chain = getAnimationChain(animData, view, container);
                if (chain != null) {
                    if (anims == null) {
                        anims = new ArrayList<>();
                    }
                    anims.add(chain);
                }
            }
            if (element.elements != null && element.elements.length > 0) {
                for (Element element1 : element.elements) {
                    // Children are looked up inside this element's view and passed in as their own
                    // view, which is why isViewParent is false.
                    View viewNext = view.findViewWithTag(element1.getName());
                    if (viewNext == null && element1.getName().startsWith("multiplierView")) {
                        viewNext = view.findViewWithTag("chosenMultiplierView");
                    }
                    List<AnimationChain> list = getAnimationChainsTree(type, element1, viewNext, container, false);
                    if (list != null) {
                        if (anims == null) {
                            anims = new ArrayList<>();
                        }
                        anims.addAll(list);
                    }
                }
            }
        }
        return anims;
    }

    /**
     * Анимация дерева views
     */
    public void animateTree(AnimsType type, Element element, View v, View container, boolean isViewParent) {
        animateTree(type, element, v, container, isViewParent, null);
    }//animateTree

    /**
     * All chains are started together, and each one is given the same onFinish.
     */
    public void animateTree(AnimsType type, Element element, View v, View container, boolean isViewParent, AListener.OnFinishListener onFinish) {
        List<AnimationChain> list = getAnimationChainsTree(type, element, v, container, isViewParent);
        String multiplier_type = "";
        // With exactly two chains, one of them is delayed. If the first chain's first view has the
        // description multiplier main, the second chain is delayed; otherwise, including when
        // there is no description, the first chain is.
        if (list!=null && list.size() == 2){
            if (list.get(0).getFirst().view.getContentDescription() != null){
                multiplier_type = list.get(0).getFirst().view.getContentDescription().toString();
            }
            if (multiplier_type.equalsIgnoreCase("multiplier main")){
                list.get(1).getFirst().setDelay(MULTIPLIER_DELAY);
            }else{
                list.get(0).getFirst().setDelay(MULTIPLIER_DELAY);
            }
        }
        if (list != null && list.size() > 0) {
            for (AnimationChain chain : list) {
                if (onFinish == null) {
                    chain.start();
                }//if
                else {
                    chain.start(onFinish);
                }//else
            }
        }
    }//animateTree

}//CMSAnimationDrawer
