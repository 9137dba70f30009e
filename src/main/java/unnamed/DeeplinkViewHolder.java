/*
 * Shows a Deeplink's icon and display name in a row view and opens that deeplink when the row is
 * tapped, using the listener supplied at bind time. The constructor finds the two child views once
 * and registers the holder as the row's click handler; bind can be called again to reuse the
 * holder for another item.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.entity.Deeplink;
import com.squareup.picasso.Picasso;

public class DeeplinkViewHolder implements View.OnClickListener {

    private Context context;
    private Deeplink deeplink;
    private StringCallback2 listener;
    ImageView image;
    TextView text;

    public DeeplinkViewHolder(View view) {
        this.context = view.getContext();
        this.image = ((ImageView) view.findViewById(com.albelio.lifon.R.id.di_image));
        this.text = ((TextView) view.findViewById(com.albelio.lifon.R.id.di_text));
        view.setOnClickListener(this);
    }

    public void bind(Deeplink deeplink, boolean noNeedBackHome,StringCallback2 listener) {
        this.listener=listener;
        this.deeplink = deeplink;
        Picasso.with(this.context).load(deeplink.getIcon()).into(this.image);
        this.text.setText(deeplink.getDisplayName());
    }

    @Override
    public void onClick(View v) {
        // A tap that arrives before the first bind does nothing.
        if (this.deeplink != null) {
            deeplink.open(context, "",listener);
        }
    }
}
