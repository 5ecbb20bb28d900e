/*
 * Builds Android views from an array of layout elements and adds them to a RelativeLayout, turning
 * each element's type and parameters into a concrete view and its constraints into
 * RelativeLayout.LayoutParams rules, margins and sizes. Each call to draw(num) builds exactly one
 * view, tags it with the element name and registers a CMSGlobalLayoutListener that gets this
 * drawer, the index and the ILayoutDraw callback. Views are found again later by tag, both by
 * constraints pointing at earlier elements and by updateMultiplierViews and updateUserViews. The
 * inner OnLayoutClass counts completed views; when the count reaches the element count, a
 * top-level drawer reports onAllDrawn, schedules the elements' transition and initial animations
 * and later reports onAnimationsComplete, while a nested drawer forwards the event to its parent's
 * counter.
 */
package ru.evtetra.mobile.cms;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.json.factory.CMSAnimationData;
import ru.evtetra.mobile.cms.json.factory.Constraint;
import ru.evtetra.mobile.cms.json.factory.Parameter;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryAttribute;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryParameter;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryStateButton;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryView;
import ru.evtetra.mobile.cms.json.factory.elements.Element;
import ru.evtetra.mobile.cms.json.factory.elements.InteractionElement;
import ru.evtetra.mobile.cms.json.factory.elements.TransitionElement;
import ru.evtetra.mobile.cms.json.factory.utils.AnimationInfo;
import ru.evtetra.mobile.cms.views.CMSImageView;
import ru.evtetra.mobile.objects.SerializablePoint;
import ru.evtetra.mobile.views.FixedRatioRelativeLayout;
import ru.evtetra.mobile.views.FontTextView;
import ru.evtetra.mobile.views.ScratchView;

/**
 * A drawer is bound to one element array and one root layout; nested containers get their own
 * drawer whose onParent points at the outer drawer's onLayout counter.
 */
public class CMSLayoutDrawer {

    /**
     * Tag looked up as a fallback when a view for an element whose name starts with
     * "multiplierView" cannot be found by its own name.
     */
    public static final String CHOSEN_MULTIPLIER_NAME = "chosenMultiplierView";
    /**
     * These three constants are matched as substrings of image paths in getView; matching image
     * views start invisible and get one of these strings as content description.
     */
    public static final String PATTERN_SBG_LOSE_B1 = "ticket_result_lose_b_1";
    public static final String PATTERN_SBG_LOSE_SIGN = "ticket_result_lose_sign";
    public static final String PATTERN_SPORT_SEASON_HOCKEY_STICK = "ticket_result_lose_club";

    /**
     * Массив элементов, которые нужно отрисовать.
     */
    private Element[] elements;
    /**
     * RelativeLayout на который вьюшки накладываются. Это ссылка на View, в который они добавлены.
     */
    private RelativeLayout layout;

    /**
     * Used both when an IMAGEVIEW with a MULTIPLIERS parameter is built and by
     * updateMultiplierViews; while it is 0, getView sets no multiplier image, so setMultiplier has
     * to be called before draw for that image to appear.
     */
    private int multiplier;

    /**
     * Контекст, по большей части нужны доступы к ресурсам.
     */
    private Context context;

    /**
     * Number of onlayout() calls received by this drawer's OnLayoutClass so far.
     */
    private int drawn;

    /**
     * Count that drawn must reach before completion is handled: the element array length, or 0
     * when the array is null.
     */
    private int drawnAim;
    /**
     * External callback for onAllDrawn and onAnimationsComplete; may be null, and every use checks
     * for that.
     */
    private ILayoutDraw onlayout;
    /**
     * This drawer's own completion counter; created in the constructor and passed out so views and
     * nested drawers can report to it.
     */
    public OnLayout onLayout;
    /**
     * Counter of an enclosing drawer; non-null only when the five-argument constructor is used,
     * and it turns this drawer into a nested one that forwards completion instead of starting
     * animations.
     */
    public OnLayout onParent;

    /**
     * Nested-drawer constructor: does the normal setup first, then stores the parent counter that
     * OnLayoutClass.onlayout forwards to.
     */
    public CMSLayoutDrawer(Context context, Element[] elements, RelativeLayout layout, ILayoutDraw onlayout, OnLayout drawer) {
        this(context, elements, layout, onlayout);
        this.onParent = drawer;
    }

    /**
     * Only stores references and resets the counters; no view is created until draw is called.
     */
    public CMSLayoutDrawer(Context context, Element[] elements, RelativeLayout layout, ILayoutDraw onlayout) {
        this.context = context;
        this.elements = elements;
        this.layout = layout;
        this.onlayout = onlayout;
        this.drawn = 0;

        // With a null array the target is 0, so the first onlayout() call already counts as
        // complete; draw does nothing in that case, but updateMultiplierViews iterates elements
        // directly and needs a non-null array.
        this.drawnAim = elements != null ? elements.length : 0;
        this.onLayout = new OnLayoutClass();
    }

    /**
     * Рекурсивно обходит иерархию элементов и выставляет картинкам фон пользователя или соперника.
     *
     * @param context      - контекст;
     * @param el           - элемент с вложенными элементами и параметрами;
     * @param selectedView - вьюшка пользователя, остальные получают фон соперника;
     * @param container    - контейнер, в котором ищутся вьюшки по тэгу.
     */
    public static void updateUserViews(Context context, Element el, View selectedView, ViewGroup container) {
        // A null container stops the walk at this level; el itself must be non-null, since its
        // fields are read without a check.
        if (container != null) {
            if (el.elements != null) {
                for (Element e : el.elements) {
                    // The lookup uses the tag of the current element el, not of the child e, so
                    // every child is searched inside the same view, the one tagged with el's name.
                    View v = container.findViewWithTag(el.getName());
                    if (v instanceof ViewGroup) {
                        updateUserViews(context, e, selectedView, (ViewGroup) v);
                    }
                }
            }
            // Only image elements with parameters can carry the USERBACKGROUNDS map; the view
            // found under el's name must also be a CMSImageView.
            if (el.type == DictionaryView.IMAGEVIEW && el.parameters != null) {
                View v = container.findViewWithTag(el.getName());
                if (v instanceof CMSImageView) {
                    for (Parameter p : el.parameters) {
                        // The map key is chosen by identity with selectedView: "user" when v
                        // equals it, "enemy" otherwise, and the looked-up string is turned into a
                        // resource by Parameter.getString.
                        if (p.parameter == DictionaryParameter.USERBACKGROUNDS && p.getUserBackgrounds() != null) {
                            ((CMSImageView) v).setImageResource(Parameter
                                    .getString(p.getUserBackgrounds().get(selectedView.equals(v) ? "user" : "enemy"),
                                            context));
                            ((CMSImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
                            // Stops after the first USERBACKGROUNDS parameter that has a map; any
                            // later parameters of this element are not looked at.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks this drawer's elements again after drawing, finds each view by tag and refreshes
     * multiplier images and the "multiplierLabel" text from the current multiplier field;
     * containers recurse through a temporary drawer over the child elements.
     */
    public void updateMultiplierViews() {
        for (Element el : elements) {
            View v = layout.findViewWithTag(el.getName());
            // Falls back to the CHOSEN_MULTIPLIER_NAME view, so several "multiplierView…" elements
            // can all resolve to that one view when their own tags are absent.
            if (v == null && el.getName().startsWith("multiplierView")) {
                v = layout.findViewWithTag(CHOSEN_MULTIPLIER_NAME);
            }
            if (v != null) {
                if (el.elements != null && v instanceof RelativeLayout) {
                    // The temporary drawer has no callback and is never drawn; it only carries the
                    // multiplier down so the same walk runs inside the container view.
                    CMSLayoutDrawer layoutDrawer = new CMSLayoutDrawer(context, el.elements, (RelativeLayout) v, null);
                    layoutDrawer.setMultiplier(multiplier);
                    layoutDrawer.updateMultiplierViews();
                }
                if (v instanceof CMSImageView && el.parameters != null) {
                    for (Parameter p : el.parameters) {
                        if (p.parameter == DictionaryParameter.MULTIPLIERS) {
                            String value = null;
                            if (p.getMultipliers() != null) {
                                // The map is read with the int multiplier as key; a missing key
                                // gives null and the image is left unchanged.
                                value = p.getMultipliers().get(multiplier);
                            }
                            if (value != null) {
                                // Inside any tagged layout other than the chosen-multiplier view,
                                // the image is taken from the next key in a 1..size cycle instead:
                                // with three entries and multiplier 3 the key is 3 % 3 + 1 = 1,
                                // with multiplier 1 it is 2.
                                if (layout.getTag() != null && !layout.getTag().equals(CHOSEN_MULTIPLIER_NAME)) {
                                    value = p.getMultipliers().get(multiplier % p.getMultipliers().size() + 1);
                                }
                                if (value != null) {
                                    ((CMSImageView) v).setImageResource(Parameter.getString(value, context));
                                }
                            }
                        }
                    }
                }
                // The multiplier is appended to whatever text the label already has, so each extra
                // call of this method appends it again, e.g. "x" becomes "x3" and then "x33".
                if (v instanceof TextView && el.getName().equals("multiplierLabel")) {
                    TextView tv = (TextView) v;
                    tv.setText(tv.getText().toString() + multiplier);
                }
            }
        }
    }

    /**
     * Has to be set before draw so getView can use it, and before updateMultiplierViews so the
     * refresh uses the new value.
     */
    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    /**
     * Начинает отрисовку с первого элемента массива elements.
     */
    public void draw() {
        draw(0);
    }

    /**
     * Отрисовывает элемент массива elements с указанным индексом, если он есть.
     *
     * @param num - порядковый номер элемента в массиве elements.
     */
    public void draw(int num) {
        // Out-of-range indices and null entries are ignored silently, so a caller can step past
        // the last element without a check.
        if (elements != null && num < elements.length && elements[num] != null) {
            getView(num);
        }
    }

    /**
     * Собственно, настраивает вьюшку в структуре, ну и следует правилам, заданным для нее в json.
     * Прорисовывает вьюшки и правила наложения их друг на друга.
     *
     * @param currentNum - текущий индекс, для понимания, какая это вьшка и к какой вьюшке относятся
     *                   ее настройки.
     */
    private void getView(final int currentNum) {
        // Sizes and margins are collected in dp from the constraints and converted to pixels only
        // when the LayoutParams are built; a width or height left at 0 means the default size
        // applies.
        int width = 0, height = 0;
        boolean faceToFaceInX = false, faceToFaceInY = false;
        int marginLeft = 0, marginRight = 0, marginTop = 0, marginBottom = 0;

        // Set by PINTOSUPERVIEW constraints; pairs of opposite flags decide between centering and
        // aligning to one parent edge.
        boolean parentTopOn = false, parentBottonOn = false, parentRightOn = false, parentLeftOn = false;
        // One holder per relative rule: right of, left of, above, below, and align top, bottom,
        // right, left; a later SIDETOSIDE constraint of the same kind replaces the earlier target.
        AligmentView tor = new AligmentView();
        AligmentView tol = new AligmentView();
        AligmentView toa = new AligmentView();
        AligmentView tob = new AligmentView();
        AligmentView at = new AligmentView();
        AligmentView ab = new AligmentView();
        AligmentView ar = new AligmentView();
        AligmentView al = new AligmentView();

        // The view is added to the RelativeLayout tagged with parent_name when one exists;
        // "containerView", a null parent name or a failed lookup all add it to the root layout.
        RelativeLayout superView = layout;
        if (elements[currentNum].parent_name != null && !elements[currentNum].parent_name.equals("containerView")) {
            View v1 = layout.findViewWithTag(elements[currentNum].parent_name);
            if (v1 instanceof RelativeLayout) {
                superView = (RelativeLayout) v1;
            }
        }

        // MATCH_PARENT stays the default for buttons, scratch fields and containers; labels and
        // image views switch to WRAP_CONTENT below, and an ALLSIDES constraint switches back to
        // MATCH_PARENT.
        int defaultLayoutParams = RelativeLayout.LayoutParams.MATCH_PARENT;

        View v;

        // Interaction elements always become a FixedRatioRelativeLayout container, whatever their
        // declared type.
        if (elements[currentNum] instanceof InteractionElement) {
            v = new FixedRatioRelativeLayout(context);
        } else {
            // Создаем View для рисования
            switch (elements[currentNum].type) {
                case LABEL:
                    v = new FontTextView(context);
                    defaultLayoutParams = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    // Даем указания, как рисовать. посмотрим по конкретным параметрам визуальные.
                    if (elements[currentNum].parameters != null) {
                        for (Parameter p : elements[currentNum].parameters) {
                            switch (p.parameter) {
                                // The text is shown with every U+2126 character replaced by
                                // U+20BD.
                                case TEXT:
                                    if (p.getText() != null) {
                                        ((TextView) v).setText(p.getText().replace('\u2126', '\u20BD'));
                                    }
                                    break;
                                case TEXTALIGMENT:
                                    // Only the values 0, 1 and 2 are mapped, to left, center and
                                    // right; any other value keeps the TextView's default gravity.
                                    if (p.getTextAligment() == 0) {
                                        ((TextView) v).setGravity(Gravity.LEFT);
                                    } else if (p.getTextAligment() == 1) {
                                        ((TextView) v).setGravity(Gravity.CENTER);
                                    } else if (p.getTextAligment() == 2) {
                                        ((TextView) v).setGravity(Gravity.RIGHT);
                                    }
                                    break;
                                case FONT:
                                    // A size of 0 is treated as unset; TextView.setTextSize(float)
                                    // reads the value as scaled pixels.
                                    if (p.getTextSize() != 0) {
                                        ((TextView) v).setTextSize(p.getTextSize());
                                    }
                                    break;
                                case TEXTCOLOR:
                                    ((TextView) v).setTextColor(p.getTextColor());
                                    break;
                            }
                        }
                    }
                    break;
                case IMAGEVIEW:
                    v = new CMSImageView(context);
                    // CENTER_INSIDE is the starting scale type; an IMAGE or MULTIPLIERS parameter
                    // later in the list replaces it.
                    defaultLayoutParams = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    ((CMSImageView) v).setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    if (elements[currentNum].parameters != null) {
                        for (Parameter p : elements[currentNum].parameters) {
                            switch (p.parameter) {
                                case IMAGE:
                                    if (p.getImagePath(context) != null) {
                                        ((CMSImageView) v).setImageResource(p.getImagePath(context));
                                    }
                                    // Each image scale type is mapped to the nearest ImageView
                                    // scale type; values not listed, including the default branch,
                                    // keep the current scale type.
                                    switch (p.getImageScaleType()) {
                                        case Center:
                                            ((CMSImageView) v).setScaleType(ImageView.ScaleType.CENTER);
                                            break;
                                        case ScaleToFill:
                                            ((CMSImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
                                            break;
                                        case ScaleAspectFit:
                                            ((CMSImageView) v).setScaleType(ImageView.ScaleType.FIT_CENTER);
                                            break;
                                        case ScaleAspectFill:
                                            ((CMSImageView) v).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            break;
                                        case Top:
                                            ((CMSImageView) v).setScaleType(ImageView.ScaleType.FIT_START);
                                            break;
                                        case Bottom:
                                            ((CMSImageView) v).setScaleType(ImageView.ScaleType.FIT_END);
                                            break;
                                        // TopLeft has no direct ImageView equivalent and is mapped
                                        // to MATRIX, which draws the image from the top-left
                                        // corner with the view's image matrix.
                                        case TopLeft:
                                            ((CMSImageView) v).setScaleType(ImageView.ScaleType.MATRIX);
                                            break;
                                        default:
                                            break;
                                    }
                                    if (p.getImagePath(context) != null) {
                                        String imagePath = p.getImagePath(context);
                                        // Images whose path contains one of the result patterns
                                        // start hidden; both lose patterns get PATTERN_SBG_LOSE_B1
                                        // as content description, so they can be told apart from
                                        // the hockey-stick image only by the path.
                                        if (imagePath.contains(PATTERN_SBG_LOSE_B1)
                                                || imagePath.contains(PATTERN_SBG_LOSE_SIGN)) {
                                            v.setVisibility(View.INVISIBLE);
                                            v.setContentDescription(PATTERN_SBG_LOSE_B1);
                                        } else if (imagePath.contains(PATTERN_SPORT_SEASON_HOCKEY_STICK)) {
                                            v.setContentDescription(PATTERN_SPORT_SEASON_HOCKEY_STICK);
                                            v.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                    break;
                                case MULTIPLIERS:
                                    // Runs only with a non-zero multiplier whose key is in the
                                    // map, but FIT_XY is set in every case, so this parameter
                                    // always overrides the scale type from an earlier IMAGE
                                    // parameter.
                                    if (multiplier != 0 && p.getMultipliers() != null
                                            && p.getMultipliers().containsKey(multiplier)) {
                                        ((CMSImageView) v).setImageResource(Parameter.getString(p.getMultipliers().get
                                                (multiplier), context));
                                    }
                                    ((CMSImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
                                    break;
                            }
                        }
                    }
                    break;
                // The barcode view is created empty with CENTER scaling; this method sets no image
                // on it.
                case BARCODEVIEW:
                    v = new CMSImageView(context);
                    defaultLayoutParams = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    ((CMSImageView) v).setScaleType(ImageView.ScaleType.CENTER);
                    break;
                // Buttons keep the MATCH_PARENT default unless constraints give a size, and show
                // only the text of their IDLE state.
                case WHITEBUTTON:
                    v = new Button(context);
                    ((Button) v).setBackgroundResource(R.drawable.bg_button_white_shadowed);

                    if (elements[currentNum].parameters != null) {
                        for (Parameter p : elements[currentNum].parameters) {
                            switch (p.parameter) {
                                case STATES:
                                    if (p.getButtonStates() != null &&
                                            p.getButtonStates().containsKey(DictionaryStateButton.IDLE)) {
                                        ((Button) v).setText(p.getButtonStates().get(DictionaryStateButton
                                                .IDLE));
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                case SINGLESCRATCHFIELD:
                    v = new ScratchView(context);

                    if (elements[currentNum].parameters != null) {
                        for (Parameter p : elements[currentNum].parameters) {
                            switch (p.parameter) {
                                case SCRATCHDOTS:
                                    // Null entries are skipped; each dot is converted from dp to
                                    // pixels and truncated, e.g. x = 10 at density 2.0 becomes 20
                                    // px.
                                    if (p.getSchretchPoints() != null && p.getSchretchPoints().length > 0) {
                                        for (int i = 0; i < p.getSchretchPoints().length; i++) {
                                            if (p.getSchretchPoints()[i] != null) {
                                                SerializablePoint point = p.getSchretchPoints()[i].
                                                        toSerializablePoint();
                                                point.x = (int) TypedValue.applyDimension(TypedValue
                                                        .COMPLEX_UNIT_DIP, point.x, context.getResources()
                                                        .getDisplayMetrics());
                                                point.y = (int) TypedValue.applyDimension(TypedValue
                                                        .COMPLEX_UNIT_DIP, point.y, context.getResources()
                                                        .getDisplayMetrics());
                                                ((ScratchView) v).addHotPoint(point);
                                            }
                                        }
                                    }
                                    break;
                                case IMAGE:
                                    // The scratch surface is set up only when an image path
                                    // exists; without an IMAGE parameter the ScratchView keeps its
                                    // own defaults and only collects hot points.
                                    if (p.getImagePath(context) != null) {
                                        ((ScratchView) v).setDrawable(context, p.getImagePath(context));
                                        ((ScratchView) v).setAntiAlias(true);
                                        ((ScratchView) v).setScratchable(true);
                                        ((ScratchView) v).setRevealSize(80);
                                        ((ScratchView) v).setDrawHotPoints(false);
                                        ((ScratchView) v).setScratchMeOn(false);
                                    }
                                    break;
                            }
                        }
                    }

                    break;

                // Types without a case of their own become a plain FixedRatioRelativeLayout
                // container, which other elements can later use as their parent by name.
                default:
                    v = new FixedRatioRelativeLayout(context);
                    break;
            }
        }

        // Applied after the type-specific setup, so HIDDEN can also hide labels, buttons and
        // containers.
        if (elements[currentNum].parameters != null) {
            for (Parameter p : elements[currentNum].parameters) {
                switch (p.parameter) {
                    // Only hides: a false value does not make visible a view that the image
                    // patterns have already hidden.
                    case HIDDEN:
                        if (p.isHidden()) {
                            v.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case ALPHA:
                        // A zero-length animation with fillAfter keeps the view drawn at the
                        // target alpha; the view's own alpha property is not changed by this.
                        AlphaAnimation animation = new AlphaAnimation(0f, p.getAlpha());
                        animation.setDuration(0);
                        animation.setFillAfter(true);
                        v.startAnimation(animation);
                        break;
                }
            }
        }

        // Проверим, для какого слоя есть ограничения, значит, того, где он конкретно расположен.
        for (Constraint constraint : elements[currentNum].constraints) {
            // Ищем вью, которой касается данное правило наложения.
            // Искать будем по тэгу среди вьюшек, уже добавленных в layout.
            View other = null;
            // "superView" always means the drawer's root layout, not the superView variable above;
            // any other name is searched among the root and its descendants, so only elements
            // drawn earlier can be found.
            if (constraint.to_object != null) {
                if (constraint.to_object.equals("superView")) {
                    other = layout;
                } else {
                    other = layout.findViewWithTag(constraint.to_object);
                }
            }

            switch (constraint.type) {
                // Fills the parent with the same inset on all four sides; a later DIMENSION
                // constraint still replaces the MATCH_PARENT default with a fixed size.
                case ALLSIDES:
                    defaultLayoutParams = RelativeLayout.LayoutParams.MATCH_PARENT;
                    marginBottom = constraint.constant;
                    marginTop = constraint.constant;
                    marginRight = constraint.constant;
                    marginLeft = constraint.constant;
                    break;
                // Only margins and flags are recorded here; which parent rule they become is
                // decided after the loop from the combination of flags.
                case PINTOSUPERVIEW:
                    switch (constraint.attribute1) {
                        case LEFT:
                            marginLeft = constraint.constant;
                            parentLeftOn = true;
                            break;
                        case RIGHT:
                            marginRight = constraint.constant;
                            parentRightOn = true;
                            break;
                        case TOP:
                            marginTop = constraint.constant;
                            parentTopOn = true;
                            break;
                        case BOTTOM:
                            marginBottom = constraint.constant;
                            parentBottonOn = true;
                            break;
                    }
                    break;
                // Values are in dp and converted to pixels when the LayoutParams are built.
                case DIMENSION:
                    switch (constraint.attribute1) {
                        case HEIGHT:
                            height = constraint.constant;
                            break;
                        case WIDTH:
                            width = constraint.constant;
                            break;
                    }
                    break;
                case CENTERAXIS:
                    switch (constraint.attribute1) {
                        case CENTERX:
                            faceToFaceInX = true;
                            break;
                        case CENTERY:
                            faceToFaceInY = true;
                            break;
                    }
                    break;
                // A constraint pointing at the element itself on a FixedRatioRelativeLayout sets
                // the view's aspect ratio instead of a size; the break after the inner switch then
                // leaves the outer switch, so the measured-size path below is skipped.
                case DIMENSIONMULTIPLIER:
                    if (constraint.to_object != null
                            && constraint.to_object.equals(elements[currentNum].getName())
                            && v instanceof FixedRatioRelativeLayout) {
                        switch (constraint.attribute1) {
                            case HEIGHT:
                                if (constraint.attribute2 == DictionaryAttribute.WIDTH) {
                                    ((FixedRatioRelativeLayout) v).setmAspectRatioHeight(constraint.multiplier);
                                }
                                break;
                            case WIDTH:
                                if (constraint.attribute2 == DictionaryAttribute.HEIGHT) {
                                    ((FixedRatioRelativeLayout) v).setmAspectRatioWidth(constraint.multiplier);
                                }
                                break;
                        }
                        break;
                    }
                    // The measured size of other is divided by density to get dp and then scaled:
                    // 300 px at density 2.0 with multiplier 0.5 gives 75 dp, later 150 px; a view
                    // not yet measured gives 0, which leaves the default size.
                    if (other != null) {
                        switch (constraint.attribute1) {
                            case HEIGHT:
                                if (constraint.attribute2 == DictionaryAttribute.HEIGHT) {
                                    height = (int) (other.getMeasuredHeight() / context.getResources()
                                            .getDisplayMetrics().density * constraint.multiplier);
                                } else if (constraint.attribute2 == DictionaryAttribute.WIDTH) {
                                    height = (int) (other.getMeasuredWidth() / context.getResources()
                                            .getDisplayMetrics().density * constraint.multiplier);
                                }
                                break;
                            case WIDTH:
                                if (constraint.attribute2 == DictionaryAttribute.HEIGHT) {
                                    width = (int) (other.getMeasuredHeight() / context.getResources()
                                            .getDisplayMetrics().density * constraint.multiplier);
                                } else if (constraint.attribute2 == DictionaryAttribute.WIDTH) {
                                    width = (int) (other.getMeasuredWidth() / context.getResources()
                                            .getDisplayMetrics().density * constraint.multiplier);
                                }
                                break;
                        }
                    }
                    break;
                case SIDETOSIDE:
                    DictionaryAttribute atr1 = constraint.attribute1;
                    DictionaryAttribute atr2 = constraint.attribute2;
                    // to_object must be non-null here; when it names this element, the target
                    // becomes from_object and the two attributes are swapped, so atr1 always names
                    // this view's side and atr2 the other view's side.
                    if (constraint.to_object.equals(elements[currentNum].getName())) {
                        other = layout.findViewWithTag(constraint.from_object);
                        atr1 = constraint.attribute2;
                        atr2 = constraint.attribute1;
                    }
                    // Each attribute pair matches at most one of these independent checks; margins
                    // use the absolute value, so a constant of -8 gives an 8 dp gap.
                    if (other != null) {
                        if (atr1 == DictionaryAttribute.LEFT && atr2 == DictionaryAttribute.RIGHT) {
                            tor.attached = true;
                            tor.view = other;
                            // работает, так как одна за другой идут проверки имеющихся параметров,
                            // а не через else'ы
                            marginLeft = Math.abs(constraint.constant);
                        }
                        if (atr1 == DictionaryAttribute.RIGHT && atr2 == DictionaryAttribute.LEFT) {
                            tol.attached = true;
                            tol.view = other;
                            marginRight = Math.abs(constraint.constant);
                        }
                        if (atr1 == DictionaryAttribute.BOTTOM && atr2 == DictionaryAttribute.TOP) {
                            toa.attached = true;
                            toa.view = other;
                            marginBottom = Math.abs(constraint.constant);
                        }
                        if (atr1 == DictionaryAttribute.TOP && atr2 == DictionaryAttribute.BOTTOM) {
                            tob.attached = true;
                            tob.view = other;
                            marginTop = Math.abs(constraint.constant);
                        }

                        if (atr1 == DictionaryAttribute.TOP && atr2 == DictionaryAttribute.TOP) {
                            at.attached = true;
                            at.view = other;
                            marginTop = Math.abs(constraint.constant);
                        }
                        if (atr1 == DictionaryAttribute.BOTTOM && atr2 == DictionaryAttribute.BOTTOM) {
                            ab.attached = true;
                            ab.view = other;
                            marginBottom = Math.abs(constraint.constant);
                        }
                        if (atr1 == DictionaryAttribute.LEFT && atr2 == DictionaryAttribute.LEFT) {
                            al.attached = true;
                            al.view = other;
                            marginLeft = Math.abs(constraint.constant);
                        }
                        if (atr1 == DictionaryAttribute.RIGHT && atr2 == DictionaryAttribute.RIGHT) {
                            ar.attached = true;
                            ar.view = other;
                            marginRight = Math.abs(constraint.constant);
                        }
                    }
                    break;
                // Centers on both axes; the rules are added after the loop together with any
                // CENTERAXIS flags.
                case CENETRINSUPERVIEW:
                    faceToFaceInX = true;
                    faceToFaceInY = faceToFaceInX;
                    break;
                // Copies the measured size of other in dp, without a multiplier; unlike the
                // neighbouring cases there is no null check, so the target view must be found.
                case CONSTRAINTTO:
                    switch (constraint.attribute1) {
                        case WIDTH:
                            switch (constraint.attribute2) {
                                case WIDTH:
                                    width = (int) (other.getMeasuredWidth() / context.getResources().getDisplayMetrics
                                            ().density);
                                    break;
                                case HEIGHT:
                                    width = (int) (other.getMeasuredHeight() / context.getResources()
                                            .getDisplayMetrics().density);
                                    break;
                            }
                            break;
                        case HEIGHT:
                            switch (constraint.attribute2) {
                                case HEIGHT:
                                    height = (int) (other.getMeasuredHeight() / context.getResources()
                                            .getDisplayMetrics().density);
                                    break;
                                case WIDTH:
                                    height = (int) (other.getMeasuredWidth() / context.getResources()
                                            .getDisplayMetrics().density);
                                    break;
                            }
                            break;
                    }
                    break;
                // The offset is added to the measured pixel size before dividing by density: 200
                // px plus 20 at density 2.0 gives 110 dp, later 220 px.
                case DIMENSIONOFFSET:
                    if (other != null) {
                        switch (constraint.attribute1) {
                            case WIDTH:
                                width = (int) ((other.getMeasuredWidth() + constraint.offset) / context
                                        .getResources().getDisplayMetrics().density);
                                break;
                            case HEIGHT:
                                height = (int) ((other.getMeasuredHeight() + constraint.offset) / context
                                        .getResources().getDisplayMetrics().density);
                                break;
                        }
                    }
                    break;
                // If no size is known yet, the parent's measured size in dp is used, then capped
                // at the constant: a 720 px parent at density 2.0 gives 360 dp, capped to 300 by a
                // constant of 300; a later DIMENSION constraint would replace the capped value.
                case MAXDIMENSION:
                    if (constraint.attribute1 == DictionaryAttribute.WIDTH) {
                        width = width == 0 ? (int) (superView.getMeasuredWidth() / context.getResources()
                                .getDisplayMetrics().density) : width;
                        width = Math.min(width, constraint.constant);
                    } else if (constraint.attribute1 == DictionaryAttribute.HEIGHT) {
                        height = height == 0 ? (int) (superView.getMeasuredHeight() / context.getResources()
                                .getDisplayMetrics().density) : height;
                        height = Math.min(height, constraint.constant);
                    }
                    break;
            }
        }

        // Создаем отмасштабированные по параметрам layoutParams для view
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width == 0 ? defaultLayoutParams : (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics
                        ()), height == 0 ? defaultLayoutParams : (int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics()));

        // Width and height of 0 take the default, anything else goes from dp to pixels; margins
        // are converted the same way and truncated to whole pixels.
        params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeft, context
                .getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, context.getResources()
                        .getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginRight, context.getResources()
                        .getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginBottom, context.getResources()
                        .getDisplayMetrics()));

        // Pinned to both top and bottom while wrapping content or having a fixed height, the view
        // is centered vertically; with a MATCH_PARENT default and no height it stretches between
        // the margins and needs no centering rule.
        if (faceToFaceInY || (parentTopOn && parentBottonOn && (height != 0 || defaultLayoutParams != ViewGroup
                .LayoutParams.MATCH_PARENT))) {
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }
        if (faceToFaceInX || (parentRightOn && parentLeftOn && (width != 0 || defaultLayoutParams != ViewGroup
                .LayoutParams.MATCH_PARENT))) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }

        // A single pinned edge becomes an align-to-parent rule; when both opposite edges are
        // pinned, the centering rules above or MATCH_PARENT handle the position instead.
        if (parentRightOn && !parentLeftOn) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        if (parentBottonOn && !parentTopOn) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        if (parentLeftOn && !parentRightOn) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        }
        if (parentTopOn && !parentBottonOn) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }

        // Relative rules refer to the target's id, which getView assigned when the target was
        // drawn, so targets have to come before this element in the array.
        if (tor.view != null && tor.attached) {
            params.addRule(RelativeLayout.RIGHT_OF, tor.view.getId());
        }
        if (tol.view != null && tol.attached) {
            params.addRule(RelativeLayout.LEFT_OF, tol.view.getId());
        }
        if (toa.view != null && toa.attached) {
            params.addRule(RelativeLayout.ABOVE, toa.view.getId());
        }
        if (tob.view != null && tob.attached) {
            params.addRule(RelativeLayout.BELOW, tob.view.getId());
        }

        // Aligning both top and bottom cancels both rules; neither is added in that case.
        if (at.view != null && at.attached && !ab.attached) {
            // When the target is the root layout itself, the parent-edge rule is used, because a
            // sibling-alignment rule cannot point at the parent.
            if (at.view.getId() != layout.getId()) {
                params.addRule(RelativeLayout.ALIGN_TOP, at.view.getId());
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
        }
        if (ab.view != null && ab.attached && !at.attached) {
            if (ab.view.getId() != layout.getId()) {
                params.addRule(RelativeLayout.ALIGN_BOTTOM, ab.view.getId());
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }
        if (al.view != null && al.attached && !ar.attached) {
            if (al.view.getId() != layout.getId()) {
                params.addRule(RelativeLayout.ALIGN_LEFT, al.view.getId());
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        }
        if (ar.view != null && ar.attached && !al.attached) {
            if (ar.view.getId() != layout.getId()) {
                params.addRule(RelativeLayout.ALIGN_RIGHT, ar.view.getId());
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }

        // Дальше добавляем уникальные тэг и id
		v.setLayoutParams(params);
        // Elements without a name get no tag and cannot be found by later constraints, by
        // updateMultiplierViews or by updateUserViews.
        if (elements[currentNum].getName() != null)
            v.setTag(elements[currentNum].getName());

        // generateViewId gives ids that do not clash with ids from resources; it exists from API
        // 17 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            v.setId(View.generateViewId());
        } else {
            // The fallback id is derived from the index, e.g. index 3 gives 2147483644; it stays
            // distinct only between indices of this drawer's array.
            v.setId(Integer.MAX_VALUE - currentNum);
        }

        // Специальный затейник для полученной вьшки - читай код CMSGlobalLayoutListener.
        if (v != null) {
            // The listener is registered before addView, so it is in place for the first layout
            // pass of the new view; it gets this drawer, the parent it is added to, the index and
            // the element.
            v.getViewTreeObserver().addOnGlobalLayoutListener(new CMSGlobalLayoutListener(context, this,
                    superView, v, currentNum, elements[currentNum], onlayout));
        }
        superView.addView(v);
    }

    /**
     * Holder for one relative-position rule; attached and view are always set together by the
     * SIDETOSIDE case.
     */
    private class AligmentView {
        public View view = null;
        public boolean attached = false;
    }

    /**
     * Counts views reported as laid out and, once all elements of this drawer are counted, either
     * starts the completion sequence or passes the event up to the parent drawer.
     */
    private class OnLayoutClass implements OnLayout {
        public static final int DEFAULT_ANIMATION_TIME = 1000;
        /**
         * new Handler() binds to the Looper of the thread constructing the drawer, so construction
         * must happen on a thread with a Looper, and the delayed runnables run on that thread.
         */
        final Handler handler = new Handler();

        @Override
        public void onlayout() {
            // Every call past the target passes the check again, so extra calls repeat the
            // completion steps below.
            drawn++;
            if (drawn >= drawnAim) {
                // onLayout is set in the constructor and stays non-null unless replaced from
                // outside, so in practice this branch runs for a drawer without a parent.
                if (onParent == null && onLayout != null) {
                    if (onlayout != null)
                        onlayout.onAllDrawn();
                    // Starts at the 1000 ms delay of the initial animations and grows by the
                    // summed step durations of every transition and initial animation that is
                    // scheduled.
                    long animationTime = DEFAULT_ANIMATION_TIME;
                    for (final Element element : elements) {
                        View v = layout.findViewWithTag(element.getName());
                        if (v == null && element.getName().startsWith("multiplierView")) {
                            v = layout.findViewWithTag(CHOSEN_MULTIPLIER_NAME);
                        }
                        if (v != null) {
                            if (element instanceof TransitionElement) {
                                // Transitions start 250 ms after completion, before the initial
                                // animations at 1000 ms.
                                Runnable runTranslate = new RunTranslate(v, element);
                                handler.postDelayed(runTranslate, 250);
                                animationTime += getStepsTime(((TransitionElement) element).transition);
                            }
                            if (element.initialAnimation != null) {
                                Runnable runInitial = new RunInitial(v, element);
                                handler.postDelayed(runInitial, DEFAULT_ANIMATION_TIME);
                                animationTime += getAnimationTime(element);
                            }
                        }
                    }

                    // The extra 1500 ms is added only if some animation added a non-zero duration;
                    // with no animations onAnimationsComplete fires after 1000 ms. Example: a 400
                    // ms transition and a 300+200 ms initial animation give 1000 + 400 + 500 +
                    // 1500 = 3400 ms.
                    if (animationTime != DEFAULT_ANIMATION_TIME) {
                        animationTime += 1500;
                    }

                    // Scheduled even when onlayout is null; the null check is made only when the
                    // runnable runs.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (onlayout != null)
                                onlayout.onAnimationsComplete();
                        }
                    }, animationTime);
                } else if (onParent != null) {
                    // A nested drawer does not animate its own elements; its completion counts as
                    // one onlayout() call of the parent drawer.
                    onParent.onlayout();
                }
            }
        }

        /**
         * Sums the step durations of the element's initial animation; a missing animation or step
         * list gives 0.
         */
        public long getAnimationTime(Element element) {
            long length = 0;

            CMSAnimationData anim = element.initialAnimation;
            if (anim != null && anim.steps != null) {
                for (AnimationInfo info : anim.steps) {
                    length += info.duration;
                }
            }

            return length;
        }

        /**
         * Same summing as getAnimationTime but for an animation passed in, used for the transition
         * of TransitionElement.
         */
        private long getStepsTime(CMSAnimationData anim) {
            long length = 0;
            if (anim != null && anim.steps != null) {
                for (AnimationInfo info : anim.steps) {
                    length += info.duration;
                }
            }
            return length;
        }

        /**
         * Holds the view and element until the delayed start; the animation runs over the root
         * layout of the outer drawer.
         */
        private class RunInitial implements Runnable {
            View v;
            Element element;

            public RunInitial(View v, Element element) {
                this.v = v;
                this.element = element;
            }

            @Override
            public void run() {
                CMSAnimationData anim = element.initialAnimation;
                CMSAnimationDrawer cmsanim = new CMSAnimationDrawer();
                cmsanim.animate(anim, v, layout);
            }
        }

        /**
         * Only created for TransitionElement instances, so the cast in run always holds; a null
         * transition makes the run do nothing.
         */
        private class RunTranslate implements Runnable {
            View v;
            Element element;

            public RunTranslate(View v, Element element) {
                this.v = v;
                this.element = element;
            }

            @Override
            public void run() {
                if (((TransitionElement) element).transition != null) {
                    CMSAnimationData anim = ((TransitionElement) element).transition;
                    CMSAnimationDrawer cmsanim = new CMSAnimationDrawer();
                    cmsanim.animate(anim, v, layout);
                }
            }
        }

    }

    /**
     * Completion callback used both by the views of a drawer and by a nested drawer reporting to
     * its parent.
     */
    public interface OnLayout {
        void onlayout();
    }

}
