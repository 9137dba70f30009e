/*
 * Holds the views of one recipe item and fills them from a RecipeInfo. The constructor registers
 * this object as the item's click listener, and bind records the recipe that onClick forwards,
 * together with the tapped view, to ItemActionListener. Taps before the first bind, or with no
 * listener, are ignored. bind also sets up the optional video button and loads both images through
 * Picasso.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.restaurant.RecipeInfo;
import com.albelio.lifon.ui.VideoActivity;
import com.squareup.picasso.Picasso;

public class RecipeViewHolder implements View.OnClickListener {
    private RecipeInfo recipe;
    /**
     * Public, so the listener can be replaced after construction; onClick reads it on each tap.
     */
    public ItemActionListener listener;
    private Context context;
    private TextView sourceName;
    private ImageView sourceIcon;
    private ImageView recipeImage;
    private TextView recipeName;
    private TextView recipeDesc;
    private TextView durationText;
    private ImageView videoPlay;

    public RecipeViewHolder(View itemView, ItemActionListener listener) {
        context = itemView.getContext();
        this.listener = listener;
        itemView.setOnClickListener(this);
        sourceIcon = (ImageView) itemView.findViewById(R.id.recipe_source_icon);
        sourceName = (TextView) itemView.findViewById(R.id.recipe_source_name);
        recipeImage = (ImageView) itemView.findViewById(R.id.recipe_image);
        recipeName = (TextView) itemView.findViewById(R.id.recipe_name);
        recipeDesc = (TextView) itemView.findViewById(R.id.recipe_desc);
        durationText = (TextView) itemView.findViewById(R.id.recipe_duration);
        videoPlay = (ImageView)itemView.findViewById(R.id.video_play);
    }

    @Override
    public void onClick(View v) {
        if (listener != null && recipe != null) {
            listener.onItemClick(v, recipe);
        }
    }

    public void bind(final RecipeInfo recipeInfo) {
        recipe = recipeInfo;
        final RecipeInfo.VideoInfo videoInfo = recipeInfo.getVideoInfo();
        // The play button gets a listener and is shown only when the recipe has a video; otherwise
        // it is hidden, so a listener from an earlier bind can't be reached.
        if(videoInfo != null) {
            videoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("extra_title", recipeInfo.getRecipeName());
                    intent.putExtra("extra_url", videoInfo.url);
                    context.startActivity(intent);
                    // After VideoActivity starts, the recipe is added to history through
                    // addHistoryFromInfo.
                    RecordManager.getInstance(context).addHistoryFromInfo(recipeInfo, 5);
                }
            });
            videoPlay.setVisibility(View.VISIBLE);
        } else {
            videoPlay.setVisibility(View.GONE);
        }
        // The source icon has an error image but no placeholder, unlike the recipe image below.
        Picasso.with(context).load(recipeInfo.getDeeplink().getIcon()).transform(PlaceholderResources.getPlainStyle())
                .error(R.drawable.ic_empty_image).into(sourceIcon);
        sourceName.setText(recipeInfo.getDeeplink().getDisplayName());
        recipeName.setText(recipeInfo.getRecipeName());
        recipeDesc.setText(recipeInfo.getDesc());
        // The duration view is filled with the favor count.
        durationText.setText(recipeInfo.getFavorCount());
        Picasso.with(context).load(recipeInfo.getRecipeImg()).placeholder(R.drawable.ic_empty_image).error(R.drawable.ic_empty_image).fit().centerCrop().transform(PlaceholderResources.getPlainStyle()).into(recipeImage);
    }

}
