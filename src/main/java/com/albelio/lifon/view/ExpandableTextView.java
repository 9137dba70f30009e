/*
 * Shows a text that can be cut to maxLines lines and opened to its full height by a click,
 * animating the whole layout's height between the two. setText marks the text as changed, so the
 * next onMeasure measures it without a line limit, records that full height, applies the limit
 * when expanded is true and records the limited layout height. onClick flips expanded, stores the
 * state per position when a SparseBooleanArray was given, and runs ExpandAnimation toward the
 * recorded target. The inflated layout must contain children with the ids expandable_text and
 * expand_collapse.
 */
package com.albelio.lifon.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelio.lifon.R;

/**
 * 可展开的文本框
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = ExpandableTextView.class.getSimpleName();
	private static final int DEFAULT_MAX_LINES = 8;
	private static final int DEFAULT_ANIM_DURATION = 300;
	private static final float DEFAULT_ALPHA = 0.7f;
	private ExpandableTextView.OnExpandStateChangeListener expandStateListener;

	// 最大行数
	private int maxLines;
	// 动画执行时间
	private int animDuration;
	// 文本的Alpha参数，在动画执行过程中。需要设置一个半透明效果
	private float textAlpha;


	// 执行动画标识
	private boolean animating;
	// 文本展开标识
	private boolean expanded;
	// 展开/收起按钮
	protected ImageButton toggleButton;
	// 显示文本控件
	protected TextView textView;
	// 文本全部显示时的高度
	private int collapsedHeight;
	// 展开图标
	private Drawable expandIcon;
	private Drawable collapseIcon;

	// 限制行数时控件的高度
	private int expandedHeight;

	/**
	 * Supplied by the caller and keyed by position, so a reused view can restore each item's
	 * state; stays null until the three-argument setText is called.
	 */
	private SparseBooleanArray expandStates;
	// 位置
	private int position;
	/**
	 * Set by setText and cleared by onMeasure, so the two-pass measurement runs once per new text.
	 */
	private boolean textChanged;

	// 控件与文本控件的高度差
	private int collapsedOffset;
	// 是否显示展开/收起按钮
	private boolean hasToggle;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		expanded = true;
		initAttributes(attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		expanded = true;
		initAttributes(attrs);
	}

	@Override
	public void setOrientation(int orientation) {
		if (HORIZONTAL == orientation) {
			throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
		}

		super.setOrientation(orientation);
	}

	/**
	 * Ignores clicks when the text fits in maxLines. Otherwise the target height depends on the
	 * new state: true returns to expandedHeight, the limited height recorded in onMeasure; false
	 * grows by the gap between the full text height and the current text view height, e.g. layout
	 * 200, text view 160 and full text 400 give 200 + 400 - 160 = 440.
	 */
	@Override
	public void onClick(View v) {

		// If the content has no more lines than maxLines then ignore click event
		if (textView.getLineCount() <= maxLines) {
			return;
		}

		// toggle expandable state
		expanded = !expanded;
		toggleButton.setImageDrawable(expanded ? expandIcon : collapseIcon);
		if (null != expandStates) {
			expandStates.put(position, expanded);
		}

		// prepare animation
		animating = true;
		Animation animation;
		if (expanded) {
			animation = new ExpandAnimation(this, getHeight(), expandedHeight);
		} else {
			animation = new ExpandAnimation(this, getHeight(), getHeight() + collapsedHeight - textView.getHeight());
		}

		animation.setFillAfter(true);
		// Animation listener
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				setViewAlpha(textView, textAlpha);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				clearAnimation();
				animating = false;

				if (null != expandStateListener) {
					// Passes !expanded, so the listener gets true after the text was opened to its
					// full height and false after it was limited again.
					expandStateListener.onExpandStateChanged(textView, !expanded);
				}
			}
		});

		clearAnimation();
		startAnimation(animation);
	}

	/**
	 * While an animation runs, every touch is taken by this layout, so the children cannot start
	 * another toggle.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return animating;
	}


	@Override
	protected void onFinishInflate() {
		findViews();
	}

	/**
	 * The first pass lifts the line limit so getLineCount and measureTextHeight see the whole
	 * text; if it fits within maxLines, the toggle stays hidden and that measurement stands.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// If not change or GONE do not render
		if (!textChanged || getVisibility() == GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		textChanged = false;
		toggleButton.setVisibility(GONE);
		// Show All
		textView.setMaxLines(Integer.MAX_VALUE);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// If text less than max lines then ignore
		if (textView.getLineCount() <= maxLines) {
			return;
		}

		collapsedHeight = measureTextHeight(textView);
		// Collapsed by default
		if (expanded) {
			// When expanded is true the text is limited to maxLines, and the second pass below
			// measures the layout with that limit.
			textView.setMaxLines(maxLines);
		}
		toggleButton.setVisibility(hasToggle ? VISIBLE : GONE);

		// Set up click listeners
		setupClickListeners();

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// remember the height difference and the measured height
		if (expanded) {
			// The offset needs real laid-out heights, so it is read in a runnable posted until
			// after layout; the limited measured height is kept as the target for returning to
			// this state.
			textView.post(new Runnable() {
				@Override
				public void run() {
					collapsedOffset = getHeight() - textView.getHeight();
				}
			});
			// change the size
			expandedHeight = getMeasuredHeight();
		}
	}

	/**
	 * 设置展开状态监听器，在结束动画过程中通知展开状态
	 *
	 * @param listener the listener to set
	 */
	public void setOnExpandStateChangeListener(@Nullable ExpandableTextView.OnExpandStateChangeListener listener) {
		expandStateListener = listener;
	}

	/**
	 * Set the text using expand state
	 *
	 * @param text 要显示的文本
	 */
	public void setText(@Nullable CharSequence text) {
		textChanged = true;

		// 显示内容
		textView.setText(text);

		// Drops any fixed height left in the layout params by ExpandAnimation.
		if (null != getLayoutParams()) {
			getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		}

		// 内容不为空才显示
		setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	/**
	 * @param text        要显示的文本内容
	 * @param expandState 设置展开状态的array
	 * @param position    数据位置, this position will be used for expand-collapse state
	 */
	public void setText(@Nullable CharSequence text, @NonNull SparseBooleanArray expandState, int position) {
		this.expandStates = expandState;
		this.position = position;
		// Positions never stored before default to true, the line-limited state.
		boolean isExpanded = expandState.get(position, true);

		// Cancels an animation left from the item this view showed before, so its height changes
		// cannot reach the new text.
		clearAnimation();
		expanded = isExpanded;
		toggleButton.setImageDrawable(expanded ? expandIcon : collapseIcon);

		setText(text);
		getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		requestLayout();
	}

	/**
	 * Returns the displayed text, or an empty string if the text view is missing
	 */
	@Nullable
	public CharSequence getText() {
		if (null == textView) {
			return "";
		}

		return textView.getText();
	}


	/**
	 * Reads the values by index within R.styleable.ExpandableTextView, so indices 0 to 5 must
	 * match the attribute order declared there. Missing icons fall back to the grey arrows, and
	 * the view starts GONE until setText gets non-empty text.
	 */
	private void initAttributes(AttributeSet attrs) {
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);

		maxLines = attributes.getInt(0, DEFAULT_MAX_LINES);
		animDuration = attributes.getInt(1, DEFAULT_ANIM_DURATION);
		textAlpha = attributes.getFloat(2, DEFAULT_ALPHA);
		expandIcon = attributes.getDrawable(3);
		collapseIcon = attributes.getDrawable(4);
		hasToggle = attributes.getBoolean(5, false);

		if (null == expandIcon) {
			expandIcon = getDrawableCompat(getContext(), R.drawable.ic_grey_arrow_down);
		}

		if (null == collapseIcon) {
			collapseIcon = getDrawableCompat(getContext(), R.drawable.ic_grey_arrow_up);
		}

		attributes.recycle();

		setOrientation(VERTICAL);
		setVisibility(GONE);
	}

	/**
	 * Both child ids must exist in the inflated layout; text view clicks and, with hasToggle,
	 * button clicks all go to onClick.
	 */
	private void findViews() {
		textView = (TextView) findViewById(R.id.expandable_text);
		textView.setOnClickListener(this);

		toggleButton = (ImageButton) findViewById(R.id.expand_collapse);
		toggleButton.setImageDrawable(expanded ? expandIcon : collapseIcon);
		toggleButton.setVisibility(hasToggle ? VISIBLE : GONE);
		setupClickListeners();
	}

	private void setupClickListeners() {
		setOnClickListener(this);
		if (null != toggleButton && hasToggle) {
			toggleButton.setOnClickListener(this);
		}
	}

	class ExpandAnimation extends Animation {

		private final int startHeight;
		private final int endHeight;
		private final View view;

		/**
		 * @param view        执行动画的View
		 * @param startHeight 动画开始时的高度
		 * @param endHeight   动画结束时的高度
		 */
		public ExpandAnimation(View view, int startHeight, int endHeight) {
			this.view = view;
			this.startHeight = startHeight;
			this.endHeight = endHeight;
			setDuration(animDuration);
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}


		/**
		 * Interpolates the layout height linearly and keeps the text view collapsedOffset pixels
		 * shorter, e.g. 200 to 440 at time 0.5 gives 320, and with an offset of 40 a text max
		 * height of 280. Text alpha rises from textAlpha to 1, e.g. 0.7 becomes 0.85 halfway.
		 */
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation transformation) {
			int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
			textView.setMaxHeight(newHeight - collapsedOffset);
			if (Float.compare(textAlpha, 1f) != 0) {
				setViewAlpha(textView, textAlpha + (interpolatedTime * (1f - textAlpha)));
			}
			// change the size
			view.getLayoutParams().height = newHeight;
			view.requestLayout();
		}

	}

	private static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	private static boolean hasLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * getLineTop at the line count is the bottom of the last line, so this is the height of all
	 * lines plus top and bottom compound padding; the TextView must already have a layout.
	 */
	private static int measureTextHeight(@NonNull TextView textView) {
		int height;
		Layout layout = textView.getLayout();
		int textHeight = layout.getLineTop(textView.getLineCount());
		int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
		height = textHeight + padding;

		return height;
	}

	/**
	 * Below API 11, where View.setAlpha does not exist, an instant AlphaAnimation kept after it
	 * ends gives the same look.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void setViewAlpha(View view, float alpha) {
		if (hasHoneycomb()) {
			view.setAlpha(alpha);
		} else {
			AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
			// the duration of 0 to cancel animation and keep set alpha
			animation.setDuration(0);
			animation.setFillAfter(true);
			view.startAnimation(animation);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static Drawable getDrawableCompat(@NonNull Context ctx, @DrawableRes int drawableId) {
		Drawable drawable;
		Resources res = ctx.getResources();
		if (hasLollipop()) {
			drawable = res.getDrawable(drawableId, ctx.getTheme());
		} else {
			drawable = res.getDrawable(drawableId);
		}

		return drawable;
	}

	public interface OnExpandStateChangeListener {
		void onExpandStateChanged(TextView textView, boolean isExpanded);
	}

}
