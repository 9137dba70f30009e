/*
 * Builds animation objects from an animator XML resource. loadAnimator opens the resource parser
 * and hands it to parseAnimators, which walks the start tags at one depth. An objectAnimator or
 * animator element becomes a value animator through parseValueAnimator. A set element becomes an
 * AnimatorSet whose children are parsed by a recursive call and then played together or in
 * sequence. The attribute indices used throughout are positions in the three static arrays, and
 * the parser is closed whether parsing succeeds or fails.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.animation.AnimationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AnimatorInflater
{
    private static final int[] ORDERING_ATTRS;
    private static final int[] PROPERTY_NAME_ATTRS;
    /**
     * parseValueAnimator reads by this index order: 0 interpolator, 1 duration, 2 startOffset, 3
     * repeatCount, 4 repeatMode, 5 valueFrom, 6 valueTo, 7 valueType.
     */
    private static final int[] VALUE_ANIMATOR_ATTRS;
    
    private static Animator2 createAnimatorFromParser(final Context context, final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // The top-level call has no parent set and ordering 0, so nothing is grouped here. The
        // result is the last top-level element parsed, or null if there was none.
        return parseAnimators(context, xmlPullParser, Xml.asAttributeSet(xmlPullParser), null, 0);
    }
    
    private static ValueAnimator2 parseValueAnimator(final Context context, final AttributeSet set, final ValueAnimator2 target) throws Resources.NotFoundException {
        final TypedArray attributes = context.obtainStyledAttributes(set, AnimatorInflater.VALUE_ANIMATOR_ATTRS);
        // An absent duration or startOffset defaults to 0 ms; index 2 is startOffset, used as the
        // start delay.
        final long duration = attributes.getInt(1, 0);
        final long startDelay = attributes.getInt(2, 0);
        final int valueType = attributes.getInt(7, 0);
        ValueAnimator2 animator = target;
        if (target == null) {
            animator = new ValueAnimator2();
        }
        boolean floatValueType;
        // valueType 0 (floatType) asks for float values; any other value asks for int values.
        if (valueType == 0) {
            floatValueType = true;
        }
        else {
            floatValueType = false;
        }
        // peekValue gives null when the attribute is absent; its type then stands as 0, so the
        // type checks below fall through.
        final TypedValue fromValue = attributes.peekValue(5);
        boolean hasFrom;
        if (fromValue != null) {
            hasFrom = true;
        }
        else {
            hasFrom = false;
        }
        int fromType;
        if (hasFrom) {
            fromType = fromValue.type;
        }
        else {
            fromType = 0;
        }
        final TypedValue toValue = attributes.peekValue(6);
        boolean hasTo;
        if (toValue != null) {
            hasTo = true;
        }
        else {
            hasTo = false;
        }
        int toType;
        if (hasTo) {
            toType = toValue.type;
        }
        else {
            toType = 0;
        }
        boolean useFloatValues = floatValueType;
        // Types 28..31 are the color value types; 5 is a dimension.
        if ((hasFrom && fromType >= 28 && fromType <= 31) || (hasTo && toType >= 28 && toType <= 31)) {
            // A color on either end overrides valueType: the values go through the int path and
            // are blended by ArgbEvaluator, e.g. valueFrom #ff0000 with valueTo #0000ff.
            useFloatValues = false;
            animator.setEvaluator(new ArgbEvaluator());
        }
        if (useFloatValues) {
            if (hasFrom) {
                float fromFloat;
                if (fromType == 5) {
                    fromFloat = attributes.getDimension(5, 0.0f);
                }
                else {
                    fromFloat = attributes.getFloat(5, 0.0f);
                }
                if (hasTo) {
                    float toFloat;
                    if (toType == 5) {
                        toFloat = attributes.getDimension(6, 0.0f);
                    }
                    else {
                        toFloat = attributes.getFloat(6, 0.0f);
                    }
                    animator.setFloatValues(fromFloat, toFloat);
                }
                else {
                    animator.setFloatValues(new float[] { fromFloat });
                }
            }
            else {
                // This branch also runs when neither end is present: toType is then 0, getFloat
                // returns its default, and the animator gets the single value 0f.
                float toFloat;
                if (toType == 5) {
                    toFloat = attributes.getDimension(6, 0.0f);
                }
                else {
                    toFloat = attributes.getFloat(6, 0.0f);
                }
                animator.setFloatValues(new float[] { toFloat });
            }
        }
        else if (hasFrom) {
            // On the int path, dimensions are truncated by the cast, e.g. 12.7 px becomes 12, and
            // colors are read as packed ARGB ints with getColor.
            int fromInt;
            if (fromType == 5) {
                fromInt = (int)attributes.getDimension(5, 0.0f);
            }
            else if (fromType >= 28 && fromType <= 31) {
                fromInt = attributes.getColor(5, 0);
            }
            else {
                fromInt = attributes.getInt(5, 0);
            }
            if (hasTo) {
                int toInt;
                if (toType == 5) {
                    toInt = (int)attributes.getDimension(6, 0.0f);
                }
                else if (toType >= 28 && toType <= 31) {
                    toInt = attributes.getColor(6, 0);
                }
                else {
                    toInt = attributes.getInt(6, 0);
                }
                animator.setIntValues(new int[] { fromInt, toInt });
            }
            else {
                animator.setIntValues(new int[] { fromInt });
            }
        }
        else if (hasTo) {
            int toInt;
            if (toType == 5) {
                toInt = (int)attributes.getDimension(6, 0.0f);
            }
            else if (toType >= 28 && toType <= 31) {
                toInt = attributes.getColor(6, 0);
            }
            else {
                toInt = attributes.getInt(6, 0);
            }
            animator.setIntValues(new int[] { toInt });
        }
        // Timing is applied whichever branch ran, including the int case with neither end present,
        // where no values are set at all.
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        // Repeat settings are set only when present, so otherwise the animator keeps its own
        // defaults.
        if (attributes.hasValue(3)) {
            animator.setRepeatCount(attributes.getInt(3, 0));
        }
        if (attributes.hasValue(4)) {
            animator.setRepeatMode(attributes.getInt(4, 1));
        }
        final int resourceId = attributes.getResourceId(0, 0);
        if (resourceId > 0) {
            animator.setInterpolator(AnimationUtils.loadInterpolator(context, resourceId));
        }
        attributes.recycle();
        return animator;
    }
    
    public static Animator2 loadAnimator(final Context context, final int id) throws Resources.NotFoundException {
        XmlResourceParser parser = null;
        try {
            // A bad id makes getAnimation throw NotFoundException directly; parser is still null
            // then, so the finally block skips close.
            parser = context.getResources().getAnimation(id);
            return createAnimatorFromParser(context, parser);
        }
        catch (XmlPullParserException e) {
            // Parse and I/O failures are both rethrown as NotFoundException naming the id in hex,
            // with the original error as cause. For example, 2130968576 gives #0x7f040000.
            final Resources.NotFoundException notFound = new Resources.NotFoundException("Can't load animation resource ID #0x"
                    + Integer.toHexString(id));
            notFound.initCause(e);
            throw notFound;
        }
        catch (IOException e) {
            final Resources.NotFoundException notFound = new Resources.NotFoundException("Can't load animation resource ID #0x"
                    + Integer.toHexString(id));
            notFound.initCause(e);
            throw notFound;
        }
        finally {
            if (parser != null) {
                parser.close();
            }
        }
    }
    
    private static AnimatorGroup parseObjectAnimator(final Context context, final AttributeSet set) throws Resources.NotFoundException {
        final AnimatorGroup animatorGroup = new AnimatorGroup();
        // The group is passed as target, so the shared value attributes fill it instead of a new
        // ValueAnimator2. propertyName is read in a second attribute lookup and is null when
        // absent.
        parseValueAnimator(context, set, animatorGroup);
        final TypedArray attributes = context.obtainStyledAttributes(set, AnimatorInflater.PROPERTY_NAME_ATTRS);
        animatorGroup.setPropertyName(attributes.getString(0));
        attributes.recycle();
        return animatorGroup;
    }
    
    private static Animator2 parseAnimators(final Context context, final XmlPullParser xmlPullParser, final AttributeSet set, final AnimatorSet parent, final int ordering) throws XmlPullParserException, IOException {
        Animator2 animator = null;
        ArrayList<Animator2> list = null;
        // This is the depth of the element whose children are read; the loop ends at the end tag
        // that brings the parser back to this depth.
        final int depth = xmlPullParser.getDepth();
        int next;
        // Stop at the matching END_TAG (3) or at END_DOCUMENT (1); only START_TAG (2) is handled.
        while (((next = xmlPullParser.next()) != 3 || xmlPullParser.getDepth() > depth) && next != 1) {
            if (next != 2) {
                continue;
            }
            final String name = xmlPullParser.getName();
            if (name.equals("objectAnimator")) {
                animator = parseObjectAnimator(context, set);
            }
            else if (name.equals("animator")) {
                animator = parseValueAnimator(context, set, null);
            }
            else if (name.equals("set")) {
                // The recursive call consumes the set's children up to its end tag, so this loop
                // resumes after the whole set.
                animator = new AnimatorSet();
                final TypedArray attributes = context.obtainStyledAttributes(set, AnimatorInflater.ORDERING_ATTRS);
                final TypedValue typedValue = new TypedValue();
                attributes.getValue(0, typedValue);
                int childOrdering;
                // 16 is the decimal integer value type
                if (typedValue.type == 16) {
                    // ordering 0 (together) plays children at once, and any other value plays them
                    // in sequence. A missing or non-integer value falls back to 0;
                    // ordering="sequentially" resolves to 1.
                    childOrdering = typedValue.data;
                }
                else {
                    childOrdering = 0;
                }
                parseAnimators(context, xmlPullParser, set, (AnimatorSet)animator, childOrdering);
                attributes.recycle();
            }
            else {
                // loadAnimator catches only parse and I/O errors, so this RuntimeException reaches
                // the caller; the parser is still closed.
                throw new RuntimeException("Unknown animator name: " + xmlPullParser.getName());
            }
            // Children are collected only inside a set; at the top level each element replaces the
            // previous result.
            if (parent != null) {
                if (list == null) {
                    list = new ArrayList<Animator2>();
                }
                list.add(animator);
            }
        }
        if (parent != null && list != null) {
            final Animator2[] array = new Animator2[list.size()];
            final Iterator<Animator2> iterator = list.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                array[index++] = iterator.next();
            }
            if (ordering == 0) {
                parent.playTogether(array);
            }
            else {
                parent.playSequentially(array);
            }
        }
        // A nested call's return value is discarded, because the set itself is the result of the
        // enclosing call.
        return animator;
    }
    
    static {
        ORDERING_ATTRS = new int[] { android.R.attr.ordering };
        PROPERTY_NAME_ATTRS = new int[] { android.R.attr.propertyName };
        VALUE_ANIMATOR_ATTRS = new int[] { android.R.attr.interpolator, android.R.attr.duration, android.R.attr.startOffset,
                android.R.attr.repeatCount, android.R.attr.repeatMode, android.R.attr.valueFrom, android.R.attr.valueTo,
                android.R.attr.valueType };
    }
}
