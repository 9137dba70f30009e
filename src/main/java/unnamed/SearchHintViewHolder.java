package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.search.SearchItemInfo;
import com.albelio.lifon.search.TextViewFixTouchConsume;

/**
 * The search result hint view.
 * 
 * <p>Displays the searched title in the hint and lets the user continue
 * searching for the keyword.
 */
public class SearchHintViewHolder extends BaseLoadMoreAdapter.BaseHolder {

	private Context context;
	private TextView hintText;

	public interface ContinueSearchListener {
		void onContinueSearch();
	}

	public SearchHintViewHolder(View itemView) {
		super(-11, itemView);
		
		context = itemView.getContext();
		hintText = (TextView) itemView.findViewById(R.id.hint_text);
		// Without this movement method, the ClickableSpan below would not receive clicks.
		hintText.setMovementMethod(TextViewFixTouchConsume.ClickableSpanMovement.getInstance());
	}

	/**
	 * Initializes the hint text with span.
	 * 
	 * @param info
	 *            the searched item
	 * @param keyword
	 *            the keyword to continue searching for
	 * @param continueListener
	 *            the listener to invoke when the keyword is clicked
	 */
	public void showHint(SearchItemInfo info, final String keyword,
			final ContinueSearchListener continueListener) {
		// if title is empty, set hint text to no data message
		if (!TextUtils.isEmpty(info.getTitle())) {
			String text = String.format("当前为您搜索\"%s\",仍然继续搜索%s",
					info.getTitle(), keyword);
			SpannableString spannable = new SpannableString(text);
			// The format ends with the keyword, so the span covers its last keyword.length()
			// characters. For example, with keyword "abc" in a 20-char text, the span runs from 17
			// to 20. The keyword must not be null.
			int startIndex = text.length() - keyword.length();
			int endIndex = text.length();
			spannable.setSpan(
					new ForegroundColorSpan(Color.parseColor("#439cf9")),
					startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					// The listener must be non-null, since it is called directly on click.
					continueListener.onContinueSearch();
				}
			}, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			hintText.setText(spannable);
		} else {
			hintText.setText(R.string.search_no_data);
		}
	}
}
