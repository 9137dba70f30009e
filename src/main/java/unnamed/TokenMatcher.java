/*
 * Matches a typed pattern against a display text either as a plain case-insensitive substring or
 * through the text items of each segment, reporting which characters of the text matched. match
 * tries the substring first, then calls the recursive matchAt once per starting segment with a
 * fresh copy of the lower-cased pattern. matchAt consumes the pattern from the front against a
 * segment's items, appends the matching characters of text to the output, and puts both buffers
 * back when a branch fails, so the output holds only the successful match.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.util.List;

@SuppressLint("DefaultLocale")
public class TokenMatcher {

	// Finds pattern in text, first directly and then through the spellings of the segments;
	// the matched part of text is written to matchedText.
	@SuppressLint("DefaultLocale")
	public static boolean match(List<PatternSegment> patternSegments, String text, String pattern,
			StringBuffer matchedText) {
		if (null == patternSegments || null == pattern || null == matchedText) {
			return false;
		}

		StringBuffer remains = new StringBuffer();
		remains.delete(0, remains.length());
		// Clears matchedText so its content reflects this call only.
		matchedText.delete(0, matchedText.length());

		String foldedPattern = pattern.toLowerCase();

		String foldedText = text.toLowerCase();
		int index = foldedText.indexOf(foldedPattern);

		if (index > -1) {
			// Copies from the original text, not the folded one, so case is kept; e.g. pattern
			// "ab" in "xAbc" gives index 1 and matchedText "Ab".
			matchedText.append(text.substring(index, index + foldedPattern.length()));
			return true;
		} else {
			final int length = patternSegments.size();

			StringBuffer todo = new StringBuffer();
			// Each pass restarts the whole pattern at segment i, so a match may begin at any
			// segment, not only the first.
			for (int i = 0; i < length; ++i) {
				matchedText.delete(0, matchedText.length());
				todo.delete(0, todo.length());
				todo.append(foldedPattern);

				if (matchAt(patternSegments, i, 0, text, todo, matchedText)) {
					return true;
				}
			}
		}

		return false;
	}

	// Backtracking search: consumes todo starting at segment segIndex with its item itemIndex,
	// appending the matched characters of text to done and undoing them when a branch fails.
	private static boolean matchAt(List<PatternSegment> segments, int segIndex, int itemIndex, String text,
			StringBuffer todo, StringBuffer done) {
		if (null == segments || null == text || null == todo || null == done) {
			return false;
		}

		String todoText = todo.toString();
		if (todoText.length() <= 0) {
			return true;
		}

		// Running out of segments, or of a segment's items, with pattern left over fails this
		// branch.
		if (segIndex >= segments.size()) {
			return false;
		}

		PatternSegment segment = segments.get(segIndex);

		if (itemIndex >= segment.getItems().size()) {
			return false;
		}

		PatternItem item = segment.getItems().get(itemIndex);

		// Initial-only segments contribute one text character each, taken at the segment's start
		// index, whichever way the item matched.
		if (segment.isInitialOnly()) {
			if (todoText.startsWith(String.valueOf(item.getText().charAt(0)))) {
				todo.delete(0, 1);
				done.append(text.charAt(segment.getStartIndex()));

				if (true == matchAt(segments, segIndex + 1, 0, text, todo, done)) {
					return true;
				} else {
					todo.insert(0, item.getText().charAt(0));
					done.deleteCharAt(done.length() - 1);
				}
			}

			// A remaining pattern that is a prefix of the item ends the match here; a pattern that
			// starts with the whole item consumes it and recurses; otherwise the segment's next
			// item is tried.
			if (item.getText().startsWith(todoText)) {
				done.append(text.charAt(segment.getStartIndex()));
				todo.delete(0, todo.length());
				return true;
			} else if (todoText.startsWith(item.getText())) {
				todo.delete(0, item.getText().length());
				done.append(text.charAt(segment.getStartIndex()));

				if (true == matchAt(segments, segIndex + 1, 0, text, todo, done)) {
					return true;
				} else {
					todo.insert(0, item.getText());
					done.deleteCharAt(done.length() - 1);
				}
			} else if (true == matchAt(segments, segIndex, itemIndex + 1, text, todo, done)) {
				return true;
			}
		} else {
			// For full segments, consumed pattern characters map one-to-one onto text positions
			// starting at the segment's start index.
			if (item.getText().startsWith(todoText)) {
				done.append(text.substring(segment.getStartIndex() + 0,
						segment.getStartIndex() + 0 + todoText.length()));
				todo.delete(0, todo.length());
				return true;
			} else if (todoText.startsWith(item.getText())) {
				todo.delete(0, item.getText().length());
				done.append(text.substring(segment.getStartIndex() + 0,
						segment.getStartIndex() + 0 + item.getText().length()));

				if (true == matchAt(segments, segIndex + 1, 0, text, todo, done)) {
					return true;
				} else {
					todo.insert(0, item.getText());

					done.delete(done.length() - item.getText().length(), done.length());
				}
			} else if (done.length() <= 0) {
				if (item.getText().contains(todoText)) {
					int startIndex = item.getText().indexOf(todoText);
					done.append(text.substring(segment.getStartIndex() + startIndex, segment.getStartIndex() + startIndex
							+ todoText.length()));
					todo.delete(0, todo.length());

					return true;
				} else {
					int length = item.getText().length();
					for (int i = 0; i < length; ++i) {
						String substring = item.getText().substring(i);

						if (todoText.startsWith(substring)) {
							todo.delete(0, substring.length());
							done.append(text.substring(segment.getStartIndex() + i, segment.getStartIndex() + i
									+ substring.length()));

							if (true == matchAt(segments, segIndex + 1, 0, text, todo, done)) {
								return true;
							} else {
								todo.insert(0, item.getText().substring(i));

								done.delete(done.length() - substring.length(), done.length());
							}
						}
					}

					// When no suffix leads to a full match, the segment's next item is tried.
					if (true == matchAt(segments, segIndex, itemIndex + 1, text, todo, done)) {
						return true;
					}
				}
			} else if (true == matchAt(segments, segIndex, itemIndex + 1, text, todo, done)) {
				return true;
			}
		}

		return false;
	}
}
