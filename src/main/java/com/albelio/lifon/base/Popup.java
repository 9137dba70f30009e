/*
 * Provides a drop-down PopupWindow for choosing a business area in a city and for locating the
 * user. setCityCode starts a fresh Result and, when the code changes, calls loadCircles.
 * loadCircles requests the city's circles, parses them off the main thread and passes them to
 * showAreas, which fills a two-level root/child list. Clicks in the lists write code and name into
 * the shared Result and report it through ResultCallback. The locate row starts MapRouteLocator
 * updates, and the first accepted fix becomes an App.LocationInfo passed to the PickCallback.
 * dismiss withdraws a pending location request before closing.
 */
package com.albelio.lifon.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.cityselect.citylist.CityListActivity;
import com.albelio.lifon.cityselect.model.AreaMenuItem;
import com.albelio.lifon.cityselect.model.CirclesData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.ConfigRequest;
import unnamed.DisplayUtil;
import unnamed.MapRouteLocator;
import unnamed.MenuItemAdapter;
import unnamed.LocationSuggestPopup;
import unnamed.PriorityTask;
import unnamed.RequestQueueHolder;
import unnamed.ResponseCallback;
import unnamed.TaskExecutor;

/**
 * Holds one Result per setCityCode call, and the list click handlers overwrite its fields instead
 * of creating new ones, so a callback that keeps the object sees later picks too.
 */
public class Popup {

    // 一级菜单项的集合
    private ArrayList<AreaMenuItem> rootItems;
    // 二级菜单项的集合
    private ArrayList<AreaMenuItem> childItems;
    private PopupWindow popupWindow;
    private MenuItemAdapter rootAdapter;
    private AreaMenuItem selectedArea;
    private View popupView;
    /**
     * Request code under which the switch-city row launches CityListActivity; the result arrives
     * in the hosting Activity's result handling, not in this class.
     */
    public static final int CITY_REQUEST_CODE = 100;

    private TextView currentCityText;
    private View switchCityView;
    private View locateLayout;
    private final TextView locateText;
    private final ImageView locateImage;

    private final Animation rotateAnim;
    private Context context;
    /**
     * Set by startLocate and cleared only by dismiss; while false, late location callbacks return
     * early and dismiss skips removing the callback.
     */
    private boolean locating;
    private MapRouteLocator.LocationCallback locateCallback;

    private LocationSuggestPopup.PickCallback listener;
    /**
     * Counts fixes of type 65 skipped in the current locate session; it is reset to 0 as soon as a
     * fix is accepted.
     */
    private int locateRetries;
    private View progressLayout;
    private TextView errorText;
    private View layoutRoot;
    private View layoutChild;
    /**
     * Height given to both lists, 60% of the popup height; e.g. a 1000 px popup gives 600 px
     * lists, truncated to int.
     */
    private final int maxHeight;

    /**
     * Replaced on every setCityCode call and mutated by the list click handlers; null until
     * setCityCode has run.
     */
    private Result result;
    private ResultCallback resultCallback;
    /**
     * Either null or non-empty, because setCityCode stores an empty argument as null.
     */
    private String cityCode;

    /**
     * Inflates the layout, wires the locate, switch-city and retry views, and wraps the view in a
     * focusable PopupWindow of the given size. Nothing is fetched here; loading starts with
     * setCityCode.
     */
    public Popup(Context context, int width, int height, ResultCallback resultCallback) {
        this.context = context;
        this.resultCallback = resultCallback;
        popupView = LayoutInflater.from(context).inflate(R.layout.popup_category, null);

        locateLayout = popupView.findViewById(R.id.lsml_locate_layout);
        switchCityView = popupView.findViewById(R.id.switch_city);
        currentCityText = (TextView) popupView.findViewById(R.id.current_city);

        locateImage = (ImageView) popupView.findViewById(R.id.lsml_locate_image);
        locateText = (TextView) popupView.findViewById(R.id.lsml_locate_text);
        locateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocate();
            }
        });
        switchCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity can start another for a result, so with any other Context the
                // tap does nothing.
                if(Popup.this.context instanceof Activity){
                    Intent intent = new Intent(Popup.this.context,CityListActivity.class);
                    ((Activity)Popup.this.context).startActivityForResult(intent,CITY_REQUEST_CODE);
                }
            }
        });

        progressLayout = popupView.findViewById(R.id.progress_layout);
        errorText = (TextView) popupView.findViewById(R.id.text_error);
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry after a failed load reuses the current cityCode.
                loadCircles();
            }
        });
        layoutRoot = popupView.findViewById(R.id.layout_root);
        layoutChild = popupView.findViewById(R.id.layout_child);

        maxHeight = (int) (height * 0.6);

        popupWindow = new PopupWindow(popupView, width, height, true);
        // A PopupWindow needs a background drawable, here fully transparent, to close on outside
        // touches on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);

        // Taps that reach the root view rather than a list row go through dismiss, so a running
        // location request is also withdrawn.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
    }

    /**
     * The map's iteration order becomes the root list order, so callers pass a LinkedHashMap.
     * areas may be empty, which leaves both lists empty. setCityCode must have run first, because the click handlers write
     * into result.
     */
    public void showAreas(final Map<AreaMenuItem, ArrayList<AreaMenuItem>> areas) {
        // 获取ListView对象
        final ListView rootList = (ListView) popupView.findViewById(R.id.rootcategory);
        final ListView childList = (ListView) popupView.findViewById(R.id.childcategory);
        layoutChild.setVisibility(View.VISIBLE);
        // 定义一级菜单项的数据集合
        rootItems = new ArrayList<>();
        // Keys become root rows in the map's iteration order; the values are looked up again by
        // key on each root click.
        rootItems.addAll(new ArrayList<AreaMenuItem>(areas.keySet()));
        // 创建负责提供一级菜单项数据的Adapter
        rootAdapter = new MenuItemAdapter(context, rootItems);
        // 为主菜单设置Adapter
        rootList.setAdapter(rootAdapter);
        // 默认选中一级商区的第一项

        final AreaMenuItem area = rootItems.isEmpty() ? null : rootItems.get(0);
        // selectedArea is null when areas is empty, otherwise the first root item until a root row
        // is clicked.
        selectedArea = area;
        // 定义二级商区数据集合
        childItems = new ArrayList<>();
        // The first child list comes from getSubArea of the first item, while later ones come from
        // the map; loadCircles fills the map with those same getSubArea lists.
        if (area != null && area.getSubArea() != null) {
            childItems.addAll(area.getSubArea());
        }
        rootList.setItemChecked(0, true);
        // 创建负责提供二级商区项目数据的Adapter
        final MenuItemAdapter childAdapter = new MenuItemAdapter(context, childItems);
        childList.setAdapter(childAdapter);

        // 通知更新UI界面
        childAdapter.notifyDataSetChanged();
        // Hides the spinner that loadCircles showed; loadCircles has already hidden errorText.
        progressLayout.setVisibility(View.GONE);
        // Both lists get the fixed height no matter how many rows they hold.
        setListHeight(rootList, maxHeight);
        setListHeight(childList, maxHeight);

        // 主菜单项的单击事件
        rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                rootList.setItemChecked(position, true);
                // 根据点击的位置获取主菜单项
                AreaMenuItem item = rootItems.get(position);
                selectedArea = item;
                // A root click overwrites the shared result at once, even when a child is picked
                // next.
                result.code = item.getCode();
                result.name = item.getName();
                // Flag 1 makes the root item itself the pick: the window closes, the child list
                // empties and the root item is reported.
                if (item.getFlag() == 1) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    childItems.clear();
                    childAdapter.notifyDataSetChanged();
                    resultCallback.onResult(result);
                    return;
                }
                view.setSelected(true);
                childItems.clear();
                ArrayList<AreaMenuItem> subItems = areas.get(item);
                // With no sub-item list the window closes without calling onResult, even though
                // result already holds this root item.
                if (subItems == null) {
                    // 子菜单为空时直接关闭弹窗
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } else {
                    childItems.addAll(subItems);
                    childAdapter.notifyDataSetChanged();
                    // Scrolls the refreshed child list back to its first row.
                    childList.setSelection(0);
                }
                Log.e("flag", "flag==" + position);
            }
        });

        childList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {
                        AreaMenuItem item = childItems.get(position);
                        result.code = item.getCode();
                        result.name = item.getName();
                        // Closes the PopupWindow directly rather than through dismiss, so the
                        // locate row is not reset here.
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        // Child codes ending in "-1" are reported under the name of the last
                        // clicked or preselected root item rather than their own name.
                        if (result.code.endsWith("-1")) {
                            // selectedArea cannot be null here, because child rows exist only
                            // after the first root item or a clicked root item filled them.
                            result.name = selectedArea.getName();
                        }
                        resultCallback.onResult(result);
                    }
                });
    }

    /**
     * Shows the window below the anchor with no animation. The dismiss listener is set after
     * showing, and update then applies the changed settings to the open window.
     */
    public void show(View aty, PopupWindow.OnDismissListener dismissListener) {
        // 动画设置
        popupWindow.setAnimationStyle(0);
        popupWindow.showAsDropDown(aty);
        // 监听
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.update();
    }


    /**
     * Does nothing but show the progress view when cityCode is empty. The request combines the
     * selected cityCode with the default location's cityCode. JSON parsing runs off the main
     * thread and showAreas runs on the post step. A null parse result hides the progress view
     * and shows errorText. A tap on errorText calls this again.
     */
    public void loadCircles() {
        errorText.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // LinkedHashMap keeps the server's circle order, which showAreas turns into row order.
        final Map<AreaMenuItem, ArrayList<AreaMenuItem>> subAreas = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(cityCode)) {
            final App.LocationInfo locationInfo = App.getDefaultLocation();
            // The URL template from buildApiUrl is filled with cityCode first and the default
            // location's cityCode second; Locale.ENGLISH keeps the formatting independent of the
            // device locale.
            String url = String.format(Locale.ENGLISH, ApiUrls.buildApiUrl(1032), cityCode, locationInfo.cityCode);
            RequestQueueHolder.getInstance(context).addRequest(new ConfigRequest(url, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    super.onResponse(response);
                    // The body is taken as a String and parsed as JSON on a background task.
                    final String s = (String) response;
                    TaskExecutor.execute(new TaskExecutor.TaskCallback<Object>() {
                        @Override
                        public Object doInBackground() {
                            return CirclesData.fromJsonString(s);
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            // A null from fromJsonString is handled like a network error: spinner
                            // hidden, errorText shown for a tap-to-retry.
                            if (result != null) {
                                CirclesData data = (CirclesData) result;
                                // Each circle becomes a root key mapped to its getSubArea list; a
                                // circle whose list is null closes the window when clicked.
                                for (AreaMenuItem item : data.circles) {
                                    AreaMenuItem menuItem = new AreaMenuItem();
                                    menuItem.setName(item.getName());
                                    menuItem.setCode(item.getCode());
                                    subAreas.put(item, item.getSubArea());
                                }
                                showAreas(subAreas);
                            } else {
                                progressLayout.setVisibility(View.GONE);
                                errorText.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    // A network failure shows errorText; tapping it calls loadCircles again.
                    progressLayout.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                }
            }), true);
        }

    }

    /**
     * Starts a locate session: the icon spins until handleLocation or dismiss resets it. Each call
     * creates a new callback, stores it in locateCallback for dismiss to remove, and asks
     * MapRouteLocator for repeated updates with interval 2000.
     */
    public void startLocate() {
        locating = true;
        locateImage.setImageResource(R.drawable.ic_loading);
        locateImage.startAnimation(rotateAnim);
        locateText.setText(R.string.locating);


        locateCallback = new MapRouteLocator.LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation location) {
                // Fixes that arrive after dismiss are dropped.
                if (!locating)
                    return;
                // A fix of type 65 is skipped up to three times; e.g. with four such fixes in a
                // row, the first three raise locateRetries to 3 and return, and the fourth is
                // accepted.
                if (location.getLocType() == 65 && locateRetries < 3) {
                    locateRetries++;
                    return;
                }
                locateRetries = 0;
                // Stops updates once a fix is accepted, before it is handled.
                MapRouteLocator.getInstance(context).stopRequests();
                handleLocation(location);
            }

            @Override
            public void onLocationError(int errorCode, String errorMsg) {

            }
        };
        MapRouteLocator.getInstance(context).requestLocationWithInterval(locateCallback, 2000);
    }

    /**
     * Receives the LocationInfo built from an accepted fix; while it is null, located results are
     * dropped.
     */
    public void setListener(LocationSuggestPopup.PickCallback listener) {
        this.listener = listener;
    }

    /**
     * Posts the work through TaskExecutor; a non-null fix becomes an App.LocationInfo with an
     * empty address, and a null fix only resets the locate row.
     */
    private void handleLocation(final BDLocation location) {
        TaskExecutor.post(new PriorityTask() {
            @Override
            public void execute() {
                if (location != null) {
                    LatLng latLng = new LatLng(location.getLatitude(), location
                            .getLongitude());
                    App.LocationInfo info = new App.LocationInfo();
                    info.latLng = latLng;
                    info.city = location.getCity();
                    // Baidu's city code is translated through cityCodeMap; a code absent from the
                    // map leaves info.cityCode null.
                    info.cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
                    info.address = "";
                    // Coordinates are passed on unconverted and flagged as delivered.
                    deliverLocation(info, false, true);
                } else {
                    resetLocateView();
                }
            }
        });
    }

    /**
     * With convertCoord set, turns the BD-09 coordinate into GCJ-02, reading pos[0] as latitude
     * and pos[1] as longitude. info is modified in place, so the caller's object holds the
     * converted latLng. The locate row is reset before the listener is called.
     */
    public void deliverLocation(final App.LocationInfo info, boolean convertCoord, final boolean delivered) {
        final LatLng latLng = info.latLng;
        if (convertCoord) {
            double[] pos = MapRouteLocator.bd09ToGcj02(latLng.latitude, latLng.longitude, null);
            info.latLng = new LatLng(pos[0], pos[1]);
        }
        resetLocateView();
        // Delayed by 110 ms; listener is read when the task runs, so one set in the meantime still
        // receives the pick.
        TaskExecutor.postDelayed(new PriorityTask() {
            @Override
            public void execute() {
                if (listener != null) {
                    listener.onPick(info, delivered);
                }
            }
        }, 110L);
    }


    /**
     * Converts 40 dp to pixels; e.g. at density 2.0 this is about 80 px.
     */
    protected int getItemHeight() {
        return DisplayUtil.dpToPx(context, 40.0F);
    }

    /**
     * Writes the height into the list's existing LayoutParams, which the inflated layout supplies;
     * requestLayout makes the new height take effect.
     */
    private void setListHeight(ListView list, int height) {
        ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
        layoutParams.height = height;
        list.setLayoutParams(layoutParams);
        list.requestLayout();
    }

    /**
     * Stops the spin and restores the idle icon and text; it runs on dismiss, on delivery and on a
     * null fix.
     */
    private void resetLocateView() {
        locateImage.clearAnimation();
        locateImage.setImageResource(R.drawable.ic_locate);
        locateText.setText(R.string.locate);
    }

    /**
     * Stops the spinner, withdraws the location request started by startLocate and closes the
     * window.
     */
    public void dismiss() {
        // The callback is removed only while a session is active; locating is cleared first, so a
        // fix already in flight returns early.
        if (locating) {
            locating = false;
            MapRouteLocator.getInstance(context).removeCallback(locateCallback);
        }
        resetLocateView();
        popupWindow.dismiss();
    }

    /**
     * A null or empty name shows the unknown-location string, and getCityName then returns that
     * text.
     */
    public void setCityName(String name) {
        Log.d("Popup", "setCityName=" + name);
        if (!TextUtils.isEmpty(name)) {
            currentCityText.setText(name);
        } else {
            currentCityText.setText(R.string.unknown_location);
        }
    }

    /**
     * Always starts a fresh Result, preset to the new code when it is non-empty. loadCircles runs
     * only for a non-empty code that differs from the current one, so passing the same code again
     * resets result without reloading.
     */
    public void setCityCode(String cityCode) {
        Log.d("Popup","setCityCode="+cityCode);
        result = new Result();
        boolean valid = false;
        // e.g. current "110" and new "110": valid stays false; new "120": valid is true; new "":
        // cityCode becomes null and nothing loads.
        if(!TextUtils.isEmpty(cityCode)&&!cityCode.equals(this.cityCode)){
            valid = true;
        }
        if(!TextUtils.isEmpty(cityCode)) {
            this.cityCode = cityCode;
            result.code = cityCode;
        }else{
            this.cityCode = null;
        }
        if(valid){
            loadCircles();
        }
    }

    public String getCityCode(){
        return cityCode;
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public String getCityName(){
        if(currentCityText!=null){
            return currentCityText.getText().toString();
        }
        return null;
    }

    /**
     * Receives the shared Result instance when a root item with flag 1 or a child item is picked.
     */
    public interface ResultCallback {
        void onResult(Result result);
    }

    /**
     * Parcelable so a pick can travel in an Intent or Bundle; name and code are written and read
     * in the same order.
     */
    public static class Result implements Parcelable {
        public String name;
        /**
         * "_-1_" is the starting code until setCityCode or a click sets another.
         */
        public String code = "_-1_";

        public Result() {
        }

        /**
         * Reads fields in the order writeToParcel wrote them; swapping either side would exchange
         * name and code.
         */
        protected Result(Parcel in) {
            name = in.readString();
            code = in.readString();
        }

        public String getCode(){
            // Falls back to "_-1_" for a null or empty code, e.g. after unparceling a Result whose
            // code was null.
            return TextUtils.isEmpty(code)?"_-1_":code;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(code);
        }

        public static final Creator<Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                return new Result(in);
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

    }
}
