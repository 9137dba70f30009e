/*
 * Supplies news cards to a gallery-style widget from a MovieDetail.NewsGroup. Each card shows the
 * title, the trimmed summary, an image, and the source icon and display name, and it opens the
 * item's deeplink when tapped. The "more" view opens NewsListActivity for the group's relatedId.
 * Observer registration does nothing, so the adapter never reports data changes.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.movie.MovieDetail;
import com.albelio.lifon.movie.ui.NewsListActivity;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

public class NewsSpinnerAdapter implements SpinnerAdapter {
	private MovieDetail.NewsGroup detail;
	LayoutInflater inflater;
	/**
	 * Held weakly; Deeplink.open receives null once the callback has been collected.
	 */
	private WeakReference<StringCallback2> parentRef;
	public NewsSpinnerAdapter(Context context,MovieDetail.NewsGroup detail,StringCallback2 callback){
		this.detail = detail;
		inflater = LayoutInflater.from(context);
		this.parentRef = new WeakReference<StringCallback2>(callback);
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getCount() {
		return detail.news.size();
	}

	@Override
	public Object getItem(int position) {
		return detail.news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}


	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View view = convertView;
		if(view==null){
			view = inflater.inflate(R.layout.news_item, null);
			int w = parent.getWidth();
			// Card width is the parent's width minus 6 dp on each side; e.g. a 1080 px parent with
			// 6 dp = 18 px gives 1080 - 36 = 1044.
			view.setLayoutParams(new Gallery.LayoutParams(w-DisplayUtil.dpToPx(parent.getContext(), 6)*2, Gallery.LayoutParams.WRAP_CONTENT));
		}
		TextView newsTitle = (TextView) view.findViewById(R.id.news_title);
		TextView newsSum = (TextView) view.findViewById(R.id.news_sum);
		TextView sourceName = (TextView) view.findViewById(R.id.source_name);
		ImageView newsPhoto = (ImageView) view.findViewById(R.id.news_photo);
		ImageView sourceImg = (ImageView) view.findViewById(R.id.source_img);
		View more = view.findViewById(R.id.more);
		final MovieDetail.NewsItem item = (MovieDetail.NewsItem)getItem(position);
		newsTitle.setText(item.title);
		newsSum.setText(item.summary.trim());
		Deeplink source = null;
		if(item.deeplink!=null){
			String name = item.deeplink.getSource();
			// Looks for the entry in detail.more with the same source name, and the last match
			// wins. When none matches, the source label keeps whatever text the view already had.
			if(name!=null && detail.more.size()>0){
				for(Deeplink s:detail.more){
					if(name.equals(s.getSource())){
						source = s;
					}
				}
			}
			if(source!=null){
				sourceName.setText(source.getDisplayName());
			}
		}
		Picasso.with(parent.getContext()).load(item.img).error(R.drawable.ic_empty_image).into(newsPhoto);
		Picasso.with(parent.getContext()).load(item.deeplink!=null ? item.deeplink.getIcon() : null).error(R.drawable.icon_empty).into(sourceImg);
		
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the parent's context captured when the card was bound.
				NewsListActivity.start(parent.getContext(), detail.relatedId, true);
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(item.deeplink!=null){
					// Items without a deeplink ignore taps on the card.
					item.deeplink.open(parent.getContext(), item.title, parentRef.get());
				}
			}
		});
		return view;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}
