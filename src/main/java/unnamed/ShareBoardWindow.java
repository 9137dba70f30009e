/*
 * Shows a full-screen popup with one view per share item, built by an anonymous adapter over a
 * list fetched once from ShareItemProvider. Tapping an item closes the popup, then shares through
 * that item if the device is online or the target is SMS; otherwise it shows a toast. An item
 * turns light gray while pressed and back to white on release or cancel. An optional board
 * listener is notified after the window is shown and after each dismissal.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.List;

public class ShareBoardWindow extends PopupWindow {
	private Context context = null;
	private com.umeng.socialize.view.abs.a shareGrid = null;
	private UMSocialService socialService;
	/**
	 * Field initializers run before the constructor body, so the provider already exists when the
	 * constructor calls createAdapter.
	 */
	private ShareItemProvider itemProvider = ShareItemProvider.create();
	private SocializeListeners.UMShareBoardListener shareBoardListener;

	public ShareBoardWindow(Context context, com.umeng.socialize.view.abs.a shareGrid,
			UMSocialService service) {
		super(shareGrid, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, false);
		this.context = context;
		this.shareGrid = shareGrid;
		this.socialService = service;
		// Set only after context and socialService are assigned, because createAdapter reads both.
		this.shareGrid.ˋ(createAdapter());
		this.setAnimationStyle(ResContainer.ˎ(this.context, ResContainer.ResType.STYLE,
				"umeng_socialize_shareboard_animation"));
	}

	private ItemAdapter createAdapter() {
		// Fetched once per adapter, so the board keeps showing this list until a new adapter is
		// built.
		final List<ShareItem> items = this.itemProvider.getShareItems(this.context, this.socialService);
		return new ItemAdapter() {
			@Override
			public View getView(int position, ViewGroup parent) {
				final ShareItem item = items.get(position);
				// Writes the fallback into the item itself, so later getView calls for the same
				// item find iconRes already set.
				this.prepareIcon(item);

				View view = View.inflate(ShareBoardWindow.this.context, ResContainer.ˎ(
						ShareBoardWindow.this.context, ResContainer.ResType.LAYOUT, "umeng_socialize_shareboard_item"), null);
				this.bindView(view, item);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Runs the overridden dismiss, so the board listener is notified before
						// any sharing starts.
						ShareBoardWindow.this.dismiss();
						// convertToEmun may give null; shareTo then skips the service call but
						// still shares through the item.
						SHARE_MEDIA target = SHARE_MEDIA.convertToEmun(item.mediaType);
						// SMS does not need a network connection
						if ((NetworkUtils2.isConnected(ShareBoardWindow.this.context))
								|| (target == SHARE_MEDIA.SMS)) {
							shareTo(item, target);
						} else {
							Toast.makeText(ShareBoardWindow.this.context, "您的网络不可用,请检查网络连接...", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN)
							view.setBackgroundColor(Color.LTGRAY);
						else if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							view.setBackgroundColor(Color.WHITE);
						}
						// Returning false leaves the event unconsumed, so the click listener still
						// fires after the color change.
						return false;
					}
				});
				view.setFocusable(true);
				return view;
			}

			private void bindView(View view, ShareItem shareItem) {
				ImageView icon = (ImageView) view.findViewById(ResContainer.ˎ(
						ShareBoardWindow.this.context, ResContainer.ResType.ID, "umeng_socialize_shareboard_image"));

				TextView label = (TextView) view.findViewById(ResContainer.ˎ(
						ShareBoardWindow.this.context, ResContainer.ResType.ID, "umeng_socialize_shareboard_pltform_name"));

				icon.setImageResource(shareItem.iconRes);
				label.setText(shareItem.label);
			}

			private void shareTo(final ShareItem shareItem, SHARE_MEDIA target) {
				if (target != null) {
					// Runs only for a recognised media target, and before the item's own share
					// call.
					ShareBoardWindow.this.socialService.ᐝ().ˏ(ShareBoardWindow.this.context, target,
							14);
				}
				if (shareItem != null) {
					// The share is recorded before it runs, whatever its outcome.
					ShareItemProvider.recordShare(target);
					// Each tap gets a newly created post listener.
					SocializeListeners.SnsPostListener l = ShareListeners.createSnsPostListener();
					shareItem.share(ShareBoardWindow.this.context, ShareBoardWindow.this.socialService.ᐝ(), l);
				}
			}

			// Items without an icon of their own get the bundled e-mail or SMS icon
			private void prepareIcon(ShareItem shareItem) {
				if ((shareItem.iconRes == -1) && (shareItem.media == SHARE_MEDIA.EMAIL))
					shareItem.iconRes = ResContainer.ˎ(ShareBoardWindow.this.context,
							ResContainer.ResType.DRAWABLE, "umeng_socialize_gmail_on");
				else if ((shareItem.iconRes == -1) && (shareItem.media == SHARE_MEDIA.SMS)) {
					shareItem.iconRes = ResContainer.ˎ(ShareBoardWindow.this.context,
							ResContainer.ResType.DRAWABLE, "umeng_socialize_sms_on");
				}
			}

			@Override
			public Object getItem(int arg0) {
				// With a null list this returns null, and getCount reports zero items.
				return items == null ? null : (ShareItem) items.get(arg0);
			}

			@Override
			public int getCount() {
				return items == null ? 0 : items.size();
			}
		};
	}

	public void setShareBoardListener(SocializeListeners.UMShareBoardListener l) {
		this.shareBoardListener = l;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		try {
			// If showing throws, the exception is printed and the listener is not notified, since
			// the call below is skipped.
			super.showAtLocation(parent, gravity, x, y);

			if (this.shareBoardListener != null)
				this.shareBoardListener.ˏ();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Notified on every dismissal, including the one made when an item is tapped.
		if (this.shareBoardListener != null)
			this.shareBoardListener.ˎ();
	}
}
