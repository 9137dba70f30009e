/*
 * Renders the list carried by a chat message as a vertical stack of item views inside one
 * LinearLayout. Each item's type string picks a layout and a binding helper. Inflated item views
 * are kept between binds so later messages can reuse them instead of inflating again. The nested
 * holder classes fill the text and image fields and handle clicks, which either route the item's
 * deeplink or send the action's reply text as a new chat message.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.chat.bean.ActionInfo;
import com.albelio.lifon.chat.bean.ListModel;
import com.albelio.lifon.chat.bean.Message;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MessageListHolder extends BaseMessageHolder {

    private LayoutInflater inflater;
    // Item views reused per type code, indexed by list position
    private SparseArray<ArrayList<View>> viewCache;
    private LinearLayout listLayout;
    private Context context;

    public MessageListHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        inflater = LayoutInflater.from(context);
        listLayout = (LinearLayout) itemView.findViewById(R.id.v_list);
        viewCache = new SparseArray<>();
    }

    /**
     * Rebuilds the stack on every call: cached views are re-bound where one exists for the slot,
     * and new views are inflated and cached otherwise.
     */
    @Override
    public void bind(Message message, ChatMessageListener listener) {
        // Detaching every child first lets cached views be added again, because Android throws if
        // addView gets a view that already has a parent.
        listLayout.removeAllViews();
        if(message != null && message.mList != null) {
            int size = message.mList.size();
            // At most 11 items are shown
            int max = size < 11 ? size : 11;
            for(int i=0; i<max; i++) {
                ListModel model = message.mList.get(i);
                if(viewCache.get(model.getTypeCode()) == null){
                    viewCache.put(model.getTypeCode(), new ArrayList<View>());
                }
                // A cached view is reused only when the list for this type code holds more than i
                // entries. For example, if the first bind shows three items of one type, it
                // creates and caches three views, and a later three-item bind of that type reuses
                // entries 0, 1 and 2.
                if(viewCache.get(model.getTypeCode()).size() <= i) {
                    View view = createItemView(model);
                    // createItemView returns null for an unrecognised type, so that item is left
                    // out and nothing is cached for it.
                    if(view != null) {
                        viewCache.get(model.getTypeCode()).add(view);
                        listLayout.addView(view);
                    }
                } else {
                    View view = viewCache.get(model.getTypeCode()).get(i);
                    if(view != null) {
                        bindItemView(view, model);
                        listLayout.addView(view);
                    }
                }
            }
        }
    }

    /**
     * Dispatches on mType and does nothing for types it does not list. A new holder is built on
     * each call, and setOnClickListener replaces the previous listener, so clicks always act on
     * the model most recently bound to the view.
     */
    private void bindItemView(View view, final ListModel model) {
        if("v_list_location".equals(model.mType) || "v_list_phone".equals(model.mType)) {
            new BaseListHolder(view).bind(model);
        } else if("v_list_shop".equals(model.mType)) {
            new BaseListHolder(view).bind(model);
        } else if("v_list_groupon".equals(model.mType)) {
            new GrouponHolder(view).bind(model);
        } else if("v_list_recipe".equals(model.mType)) {
            new RecipeHolder(view).bind(model);
        } else if("v_list_more".equals(model.mType)) {
            // The "more" row has no fields to fill; it only opens its deeplink, and does nothing
            // if the action, its deeplink or the link text is missing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.mAction!=null && model.mAction.mDeeplink!=null && !TextUtils.isEmpty(model.mAction.mDeeplink.getDeeplink())) {
                        DeeplinkRouter.route(context, Uri.parse(model.mAction.mDeeplink.getDeeplink()));
                    }
                }
            });
        }
    }

    /**
     * Inflates with a null root, so the layout_ attributes on each item layout's root are not
     * applied when the view is added to the list.
     */
    public View createItemView(final ListModel model) {
        boolean isList = "v_list_location".equals(model.mType)||"v_list_phone".equals(model.mType);
        if(isList) {
            View view = inflater.inflate(R.layout.v_list_item, null);
            bindItemView(view, model);
            return view;
        } else if("v_list_shop".equals(model.mType)) {
            View view = inflater.inflate(R.layout.v_list_item_shop, null);
            bindItemView(view, model);
            return view;
        } else if("v_list_more".equals(model.mType)) {
            View view = inflater.inflate(R.layout.v_list_item_more, null);
            bindItemView(view, model);
            return view;
        } else if("v_list_groupon".equals(model.mType)) {
            View view = inflater.inflate(R.layout.v_list_item_groupon, null);
            bindItemView(view, model);
            return view;
        } else if("v_list_recipe".equals(model.mType)) {
            View view = inflater.inflate(R.layout.v_list_item_recipe, null);
            bindItemView(view, model);
            return view;
        }
        return null;
    }

    /**
     * Binds the plain title, distance and address rows, and is the base for the other item
     * holders. The same instance acts as the click listener for its views.
     */
    public static class BaseListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected Context context;
        protected TextView titleView;
        protected ImageView rightIcon;
        protected View rightIconLayout;
        protected TextView distanceView;
        protected TextView addressView;
        protected ListModel model;

        public BaseListHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            titleView = (TextView) itemView.findViewById(R.id.title);
            distanceView = (TextView) itemView.findViewById(R.id.distance);
            addressView = (TextView) itemView.findViewById(R.id.address);
            rightIconLayout = itemView.findViewById(R.id.right_icon_layout);
            rightIcon = (ImageView) itemView.findViewById(R.id.right_icon);
            // Only some layouts have the right-hand icon area, so its listener is attached only
            // when that view exists.
            if(rightIconLayout != null) {
                rightIconLayout.setOnClickListener(this);
            }
            itemView.setOnClickListener(this);
        }

        /**
         * Fields are written only when the model and its data are present and the value is
         * non-empty; otherwise the view keeps whatever text it already had.
         */
        public void bind(ListModel model) {
            this.model = model;
            if(this.model==null || this.model.mData==null) {
                return;
            }
            if(!TextUtils.isEmpty(this.model.mData.name)) {
                titleView.setText(this.model.mData.name);
            }
            // The arrow is set on every bind so a view reused after a phone item does not keep the
            // phone icon.
            if(rightIcon != null) {
                rightIcon.setImageResource(R.drawable.ic_arrow_right);
            }
            // Location and shop rows show a formatted distance in the distance field, while phone
            // rows put the phone number there instead.
            if("v_list_location".equals(this.model.mType)||"v_list_shop".equals(this.model.mType)) {
                distanceView.setText(DisplayUtil.formatDistance(context, this.model.mData.distance));
            } else if("v_list_phone".equals(this.model.mType)) {
                if(rightIcon != null) {
                    rightIcon.setImageResource(R.drawable.ic_phone_right);
                }
                if(!TextUtils.isEmpty(this.model.mData.phone)) {
                    distanceView.setText(this.model.mData.phone);
                }
            }
            if(!TextUtils.isEmpty(this.model.mData.address)) {
                addressView.setText(this.model.mData.address);
            }
        }

        @Override
        public void onClick(View v) {
            if(model != null) {
                // A tap on the right icon area prefers the first entry of mActions and falls back
                // to mAction when that list is null or empty; if the first entry is null, nothing
                // happens. A tap anywhere else always uses mAction.
                switch (v.getId()) {
                    case R.id.right_icon_layout:
                        if(model.mActions != null && model.mActions.size() >0) {
                            ActionInfo info = model.mActions.get(0);
                            if (info != null) {
                                openAction(info.mAction);
                            }
                        } else {
                            openAction(model.mAction);
                        }
                        break;

                    default:
                        openAction(model.mAction);
                        break;
                }
            }
        }

        /**
         * A non-empty deeplink is routed together with its web link and bundle id. Otherwise the
         * extra params are cleared and the action's reply text and callback are sent as a chat
         * message.
         */
        protected void openAction(ActionInfo.Action action) {
            if(action == null) {
                return;
            }
            if (action.mDeeplink!=null && !TextUtils.isEmpty(action.mDeeplink.getDeeplink())) {
                DeeplinkRouter.route(context, action.mDeeplink.getDeeplink(), action.mDeeplink.getWeblink(), action.mDeeplink.getBundleid());
            } else {
                BotChatManager.getInstance().setExtraParams(null);
                BotChatManager.getInstance().sendMessage(action.mReplyText, action.mCallback,
                        false, false);
            }
        }
    }

    public static class GrouponHolder extends BaseListHolder implements View.OnClickListener {
        ImageView sourceImage;
        TextView currentPriceView;
        TextView originPriceView;

        public GrouponHolder(View itemView) {
            super(itemView);
            currentPriceView = (TextView) itemView.findViewById(R.id.current_price);
            originPriceView = (TextView) itemView.findViewById(R.id.origin_price);
            sourceImage = (ImageView) itemView.findViewById(R.id.source_img);
        }

        /**
         * Replaces the base binding entirely, so distance, address and the right icon are not
         * touched for these rows.
         */
        @Override
        public void bind(ListModel model) {
            this.model = model;
            if(this.model==null || this.model.mData==null) {
                return;
            }
            // Picasso loads the image asynchronously and shows icon_empty if the load fails.
            Picasso.with(context).load(this.model.mData.imageUrl)
                    .error(R.drawable.icon_empty)
                    .into(sourceImage);
            if(!TextUtils.isEmpty(this.model.mData.name)) {
                titleView.setText(this.model.mData.name);
            }
            // Prices of zero or below hide the view. For example, price 12.5 is formatted through
            // money_yuan_float and shown, while price 0 sets the view to GONE.
            if(this.model.mData.price > 0) {
                String currentPrice = String.format(context.getString(R.string.money_yuan_float), this.model.mData.price);
                currentPriceView.setText(currentPrice);
                currentPriceView.setVisibility(View.VISIBLE);
            } else {
                currentPriceView.setVisibility(View.GONE);
            }
            if(this.model.mData.originPrice > 0) {
                String originPrice = String.format(context.getString(R.string.money_yuan_float), this.model.mData.originPrice);
                originPriceView.setText(originPrice);
                originPriceView.setVisibility(View.VISIBLE);
            } else {
                originPriceView.setVisibility(View.GONE);
            }
        }
    }

    public static class RecipeHolder extends BaseListHolder implements View.OnClickListener {

        public RecipeHolder(View itemView) {
            super(itemView);
        }

        /**
         * Sets only the title and inherits the base click handling that opens the item's action.
         */
        @Override
        public void bind(ListModel model) {
            this.model = model;
            if(this.model==null || this.model.mData==null) {
                return;
            }
            if(!TextUtils.isEmpty(this.model.mData.name)) {
                titleView.setText(this.model.mData.name);
            }

        }
    }
}
