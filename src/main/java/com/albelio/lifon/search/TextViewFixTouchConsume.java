/*
 * Lets links inside a TextView be tapped while touches elsewhere fall through to parent views.
 * ClickableSpanMovement maps each down or up event to a text offset, then highlights or fires the
 * ClickableSpan found there. It also raises the view's consumeTouch flag. onTouchEvent clears that
 * flag before the movement method runs, and while consumeEnabled is set it reports only whether a
 * link was hit.
 */
package com.albelio.lifon.search;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewFixTouchConsume extends TextView {

    public TextViewFixTouchConsume(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }


    /**
     * When false, onTouchEvent returns the plain TextView result instead of the link-hit flag.
     */
    boolean consumeEnabled = true;
    boolean consumeTouch;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before super runs, so a flag left from an earlier event cannot mark this one as
        // handled.
        consumeTouch = false;
        boolean res = super.onTouchEvent(event);
        if (consumeEnabled) {
            return consumeTouch;
        }

        return res;
    }

    /**
     * This only works for <strong>{@link Spanned} objects of TextView</strong><br>
     * This is an oversimplified class: only implemented the meaningful methods.<br><br>
     * <p>
     * This methods detect which {@link ClickableSpan} is near of the touch, in the
     * virtual line between left and right.
     */
    public static class ClickableSpanMovement extends LinkMovementMethod {

        /**
         * Created lazily on the first getInstance call and reused after that.
         */
        static ClickableSpanMovement sInstance;

        public static ClickableSpanMovement getInstance() {
            if (sInstance == null) {
                sInstance = new ClickableSpanMovement();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_DOWN: {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // The touch point is moved into layout coordinates by removing padding and
                    // adding scroll, e.g. x 100 with 16 left padding and no scroll gives 84.
                    int relX = x - widget.getTotalPaddingLeft();
                    int relY = y - widget.getTotalPaddingTop();
                    relX += widget.getScrollX();
                    relY += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(relY);
                    int pos = layout.getOffsetForHorizontal(line, relX);

                    // An empty range at pos returns the spans covering that offset; if several
                    // overlap, only the first is used.
                    ClickableSpan[] link = buffer.getSpans(pos, pos, ClickableSpan.class);

                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            // On down, the link's text is highlighted as a selection; on up, its
                            // click runs.
                            Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                                    buffer.getSpanEnd(link[0]));
                        }

                        if (widget instanceof TextViewFixTouchConsume) {
                            ((TextViewFixTouchConsume) widget).consumeTouch = true;
                        }

                        return true;
                    } else {
                        // Off a link, the highlight is cleared and Touch still handles scrolling,
                        // but false is returned so the event is not claimed.
                        Selection.removeSelection(buffer);
                        Touch.onTouchEvent(widget, buffer, event);
                        return false;
                    }
                }
            }

            // Other actions, such as moves, go straight to Touch.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }


    public void setTextViewHTML(String html) {
        CharSequence sequence = Html.fromHtml(html);
        // Html.fromHtml turns markup such as anchors into spans, and the SpannableStringBuilder
        // copy carries them into the view's text.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        setText(strBuilder);
    }


}
