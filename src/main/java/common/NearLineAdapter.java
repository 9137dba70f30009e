package common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelio.lifon.R;
import com.albelio.lifon.bus.entity.LineItem;
import com.albelio.lifon.bus.entity.NearLine;
import com.albelio.lifon.entity.BaseInfo;

import java.util.List;

import unnamed.ItemActionListener;

/**
 * The nearby stations, each followed by the lines that stop there. A tap hands the station
 * (NearLine) or the line (LineItem) to the listener. It reads the list it was given, so refilling
 * that list and calling notifyDataSetChanged updates it.
 */
public class NearLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_STATION = 0;
    private static final int TYPE_LINE = 1;
    private final LayoutInflater inflater;
    private final List<NearLine> nearLines;
    private final ItemActionListener listener;

    public NearLineAdapter(Context context, List<NearLine> nearLines, ItemActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.nearLines = nearLines;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (NearLine station : nearLines) {
            count += 1 + lineCount(station);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof NearLine ? TYPE_STATION : TYPE_LINE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_STATION) {
            return new BusViewHolders.StationViewHolder(inflater.inflate(R.layout.bus_station_item, parent, false));
        }
        return new BusViewHolders.LineItemViewHolder(inflater.inflate(R.layout.bus_line_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BaseInfo item = getItem(position);
        if (holder instanceof BusViewHolders.StationViewHolder) {
            ((BusViewHolders.StationViewHolder) holder).bind((NearLine) item);
        } else {
            ((BusViewHolders.LineItemViewHolder) holder).bind((LineItem) item);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, item);
                }
            }
        });
    }

    private BaseInfo getItem(int position) {
        for (NearLine station : nearLines) {
            if (position == 0) {
                return station;
            }
            position--;
            int lines = lineCount(station);
            if (position < lines) {
                return station.lines.get(position);
            }
            position -= lines;
        }
        return null;
    }

    private static int lineCount(NearLine station) {
        return station.lines != null ? station.lines.size() : 0;
    }
}
