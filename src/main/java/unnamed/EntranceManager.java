package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.albelio.lifon.App;
import com.albelio.lifon.bus.ui.BusActivity;
import com.albelio.lifon.hotel.ui.HotelTabListActivity;
import com.albelio.lifon.movie.ui.MovieTabListActivity;
import com.albelio.lifon.restaurant.ui.RestaurantListActivity;
import com.albelio.lifon.takeout.ui.TakeOutListActivity;
import com.albelio.lifon.trainticket.TrainTicketActivity;
import com.albelio.lifon.ui.EntranceRecord;
import com.albelio.lifon.widget.WebActivity;
import com.android.volley.VolleyError;
import com.sdu.didi.openapi.DIOpenSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The entrance records: held in memory, kept in the EntranceStore and brought up to date from the
 * server's /entrances list. Listeners hear of each refresh on the main thread.
 */
public class EntranceManager {
    /** refresh found no records held and asks the server for them. */
    public static final int ERROR_NO_RECORDS = 1;
    /** The server's list brought records not held before. */
    public static final int STATE_ADDED = 2;
    /** The server's list changed records already held. */
    public static final int STATE_UPDATED = 3;
    /** The server's list matches the records held. */
    public static final int STATE_UNCHANGED = 4;
    /** The request failed or its answer could not be read. */
    public static final int STATE_FAILED = 5;

    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static EntranceManager instance;

    private final List<EntranceRecord> records = new CopyOnWriteArrayList<EntranceRecord>();
    private final List<EntranceListener> listeners = new CopyOnWriteArrayList<EntranceListener>();
    private boolean requesting;

    public interface EntranceListener {
        void onError(int errorCode);

        void onLoad(List<EntranceRecord> records, int state);
    }

    public static synchronized EntranceManager getInstance() {
        if (instance == null) {
            instance = new EntranceManager();
        }
        return instance;
    }

    /**
     * The records held in memory, empty until getRecords(Context) or a refresh has filled them.
     */
    public List<EntranceRecord> getRecords() {
        return records;
    }

    /**
     * The records, read from the store when none are held yet; the list returned is the
     * caller's own.
     */
    public List<EntranceRecord> getRecords(Context context) {
        synchronized (records) {
            if (records.isEmpty()) {
                records.addAll(new EntranceStore(context).load());
            }
        }
        return new ArrayList<EntranceRecord>(records);
    }

    public void addListener(EntranceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EntranceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Asks the server for the entrance list, unless one request is running already, or records
     * are held and the last update is less than a day old and force is false.
     */
    public void refresh(Context context, boolean force) {
        final Context appContext = context.getApplicationContext();
        long lastUpdate = SharedPrefs.getLong(PreferenceKeys.LAST_ENTRANCE_UPDATE_TIME);
        if (requesting || (!force && !records.isEmpty()
                && System.currentTimeMillis() - lastUpdate < ONE_DAY_MILLIS)) {
            return;
        }
        requesting = true;
        if (records.isEmpty()) {
            for (EntranceListener listener : listeners) {
                listener.onError(ERROR_NO_RECORDS);
            }
        }
        String url = ApiUrls.buildApiUrl(ApiUrls.ENTRANCES_CODE);
        RequestQueueHolder.getInstance(appContext).add(new ConfigRequest(url, new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                requesting = false;
                EntranceList list = null;
                try {
                    list = JsonMapper.getInstance().getMapper().readValue(response, EntranceList.class);
                } catch (Exception e) {
                    Logger.e("EntranceManager", "bad entrance list", e);
                }
                if (list == null || list.data == null) {
                    notifyLoad(STATE_FAILED);
                    return;
                }
                SharedPrefs.putLong(PreferenceKeys.LAST_ENTRANCE_UPDATE_TIME, System.currentTimeMillis());
                notifyLoad(merge(appContext, list.data));
            }

            @Override
            public void onError(VolleyError error) {
                requesting = false;
                notifyLoad(STATE_FAILED);
            }
        }));
    }

    /**
     * Adds the server's new records after the held ones and takes its name, image, link, version
     * and control for the held ones; the user's state and position stay. The changes are stored.
     */
    private int merge(Context context, List<EntranceRecord> fresh) {
        final List<EntranceRecord> changed = new ArrayList<EntranceRecord>();
        boolean added = false;
        synchronized (records) {
            for (EntranceRecord record : fresh) {
                int index = records.indexOf(record);
                if (index < 0) {
                    record.setPosition(records.size());
                    records.add(record);
                    changed.add(record);
                    added = true;
                } else {
                    EntranceRecord held = records.get(index);
                    if (!TextUtils.equals(held.getName(), record.getName())
                            || !TextUtils.equals(held.getImageRes(), record.getImageRes())
                            || !TextUtils.equals(held.getUrl(), record.getUrl())
                            || held.getVersion() != record.getVersion()
                            || held.getControl() != record.getControl()) {
                        held.setName(record.getName());
                        held.setImageRes(record.getImageRes());
                        held.setUrl(record.getUrl());
                        held.setVersion(record.getVersion());
                        held.setControl((int) record.getControl());
                        changed.add(held);
                    }
                }
            }
        }
        if (changed.isEmpty()) {
            return STATE_UNCHANGED;
        }
        final EntranceStore store = new EntranceStore(context);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                store.save(changed);
            }
        });
        return added ? STATE_ADDED : STATE_UPDATED;
    }

    private void notifyLoad(int state) {
        List<EntranceRecord> copy = new ArrayList<EntranceRecord>(records);
        for (EntranceListener listener : listeners) {
            listener.onLoad(copy, state);
        }
    }

    /**
     * Opens the screen of the entrance: a list screen for the app's own kinds, the ride page for
     * taking a car, else its link in the web screen.
     */
    public static void open(Context context, EntranceRecord record) {
        Intent intent = null;
        switch (record.getId()) {
            case EntranceRecord.ID_RESTAURANT:
                intent = new Intent(context, RestaurantListActivity.class);
                break;
            case EntranceRecord.ID_TAKEOUT:
                intent = new Intent(context, TakeOutListActivity.class);
                break;
            case EntranceRecord.ID_MOVIE:
                intent = new Intent(context, MovieTabListActivity.class);
                break;
            case EntranceRecord.ID_HOTEL:
                intent = new Intent(context, HotelTabListActivity.class);
                break;
            case EntranceRecord.ID_TRAIN_TICKET:
                intent = new Intent(context, TrainTicketActivity.class);
                break;
            case EntranceRecord.ID_CHA_GONGJIAO:
            case EntranceRecord.ID_SHI_SHI_GONG_JIAO:
                intent = new Intent(context, BusActivity.class);
                break;
            case EntranceRecord.ID_TAKE_A_CAR:
                HashMap<String, String> params = new HashMap<String, String>();
                App.LocationInfo location = App.getDefaultLocation();
                if (location.latLng != null) {
                    params.put("fromlat", String.valueOf(location.latLng.latitude));
                    params.put("fromlng", String.valueOf(location.latLng.longitude));
                    params.put("fromname", location.address);
                    params.put("fromaddr", location.address);
                }
                params.put("biz", String.valueOf(MapParams.BizType.value));
                params.put("maptype", MapParams.MapType.value);
                DIOpenSDK.ˎ(context, params);
                return;
            default:
                break;
        }
        if (intent != null) {
            ActivityJumper.jump(context, intent);
        } else if (!TextUtils.isEmpty(record.getUrl())) {
            WebActivity.start(context, record.getUrl(), record.getName());
        }
    }

    /**
     * The /entrances answer.
     */
    public static class EntranceList {
        @JsonName("data")
        public List<EntranceRecord> data;
    }
}
