package common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.bus.LineDetailInfo;

import java.util.List;

/**
 * One line's stations side by side. A station with a bus (type not -1) shows a bus marker, one
 * look for a bus standing at the station (state 1) and another for one on its way from it; the
 * target station is highlighted.
 */
public class LineStationAdapter extends RecyclerView.Adapter<LineStationAdapter.StationHolder> {
    private final LayoutInflater inflater;
    private final List<LineDetailInfo.Station> stations;

    public LineStationAdapter(Context context, List<LineDetailInfo.Station> stations) {
        this.inflater = LayoutInflater.from(context);
        this.stations = stations;
    }

    @Override
    public int getItemCount() {
        return stations != null ? stations.size() : 0;
    }

    @Override
    public StationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StationHolder(inflater.inflate(R.layout.bus_line_station_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StationHolder holder, int position) {
        LineDetailInfo.Station station = stations.get(position);
        holder.orderView.setText(String.valueOf(station.order));
        holder.nameView.setText(station.sn);
        holder.nameView.setSelected(station.isCurrentStation);
        holder.dotView.setSelected(station.isCurrentStation);
        if (station.type == -1) {
            holder.busView.setVisibility(View.INVISIBLE);
        } else {
            holder.busView.setVisibility(View.VISIBLE);
            holder.busView.setImageResource(station.type == 1 ? R.drawable.bus_marker_in_station : R.drawable.bus_marker_on_way);
        }
    }

    static class StationHolder extends RecyclerView.ViewHolder {
        final ImageView busView;
        final View dotView;
        final TextView orderView;
        final TextView nameView;

        StationHolder(View itemView) {
            super(itemView);
            busView = (ImageView) itemView.findViewById(R.id.lsi_bus);
            dotView = itemView.findViewById(R.id.lsi_dot);
            orderView = (TextView) itemView.findViewById(R.id.lsi_order);
            nameView = (TextView) itemView.findViewById(R.id.lsi_name);
        }
    }
}
