package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.chat.bean.Message;
import com.albelio.lifon.ui.activity.PathActivity;
import com.squareup.picasso.Picasso;

import java.util.Locale;

/**
 * A map card from the bot: a static map of the place with its name and address; a tap opens the
 * route to it.
 */
public class MapViewHolder2 extends BaseMessageHolder implements View.OnClickListener {
    private static final int MAP_ZOOM = 15;
    private static final int MAP_SCALE = 2;
    private static final int MAP_WIDTH = 400;
    private static final int MAP_HEIGHT = 200;

    private Context context;
    private ImageView mapImage;
    private TextView nameView;
    private TextView addressView;
    private Message.LocationData data;

    public MapViewHolder2(Context context, View itemView) {
        super(itemView);
        this.context = context;
        mapImage = (ImageView) itemView.findViewById(R.id.map_image);
        nameView = (TextView) itemView.findViewById(R.id.map_name);
        addressView = (TextView) itemView.findViewById(R.id.map_address);
        itemView.findViewById(R.id.map_card).setOnClickListener(this);
    }

    @Override
    public void bind(Message message, ChatMessageListener listener) {
        data = message.mData;
        if (data == null) {
            return;
        }
        nameView.setText(data.name);
        addressView.setText(data.address);
        String url = String.format(Locale.ENGLISH, ApiUrls.AMAP_STATIC_MAP_URL, data.longitude, data.latitude,
                MAP_ZOOM, MAP_SCALE, MAP_WIDTH, MAP_HEIGHT, "mid", "0xFF0000", data.longitude, data.latitude,
                context.getString(R.string.amap_web_key));
        Picasso.with(context).load(url)
                .placeholder(R.drawable.icon_empty)
                .error(R.drawable.icon_empty)
                .into(mapImage);
    }

    @Override
    public void onClick(View v) {
        if (data != null && !(data.latitude == 0 && data.longitude == 0)) {
            PathActivity.start(context, data.latitude, data.longitude,
                    TextUtils.isEmpty(data.name) ? data.address : data.name, data.address);
        }
    }
}
