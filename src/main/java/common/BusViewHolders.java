package common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.bus.entity.Line;
import com.albelio.lifon.bus.entity.LineItem;
import com.albelio.lifon.bus.entity.NearLine;
import com.albelio.lifon.bus.entity.StationState;

import unnamed.TimeFormatter;

/**
 * Rows of the bus lists: a station near the user (bus_station_item) and a line seen from one
 * station (bus_line_item).
 */
public class BusViewHolders {

    public static class StationViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView distanceView;

        public StationViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.bsi_name);
            distanceView = (TextView) itemView.findViewById(R.id.bsi_distance);
        }

        public void bind(NearLine station) {
            nameView.setText(station.sn);
            distanceView.setText(station.getDistanceDisplay(itemView.getContext()));
        }
    }

    /**
     * The line's number and direction, and how far the first coming bus is: stops and minutes, or
     * that it is arriving, or that none is running.
     */
    public static class LineItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView lineNoView;
        private final TextView directionView;
        private final TextView stateView;

        public LineItemViewHolder(View itemView) {
            super(itemView);
            lineNoView = (TextView) itemView.findViewById(R.id.bli_line_no);
            directionView = (TextView) itemView.findViewById(R.id.bli_direction);
            stateView = (TextView) itemView.findViewById(R.id.bli_state);
        }

        public void bind(LineItem item) {
            Context context = itemView.getContext();
            Line line = item.mLine;
            lineNoView.setText(line != null ? context.getString(R.string.bus_line_no, line.lineNo) : "");
            directionView.setText(line != null ? context.getString(R.string.bus_direction, line.endSn) : "");
            StationState state = item.mStnStates != null && !item.mStnStates.isEmpty() ? item.mStnStates.get(0) : null;
            if (state == null) {
                stateView.setText(R.string.bus_not_found);
            } else if (state.value <= 0) {
                stateView.setText(R.string.bus_arriving);
            } else {
                stateView.setText(context.getString(R.string.bus_stops_away, state.value, TimeFormatter.format((int) state.travelTime)));
            }
        }
    }
}
