/*
 * Wraps one shared Baidu LocationClient and turns its fixes into callbacks. It also builds route
 * intents and web route URLs for several map services and offers coordinate and address helpers.
 * The first caller of requestLocation or requestLocationWithInterval becomes the current callback
 * and starts the client, and later callers queue behind it. onReceiveLocation checks each fix,
 * swaps any fix outside a latitude/longitude box for a nearby mock point, and passes it to the
 * current and queued callbacks. On failure it tears the client down and sends each listener one
 * error.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Because it implements the listener interface and registers itself, every fix from the client
 * lands in onReceiveLocation on this singleton.
 */
public class MapRouteLocator implements BDLocationListener{

    /**
     * Only the application context is kept, taken from the caller's context in the constructor, so
     * the singleton does not hold an activity.
     */
    private Context appContext;
    /**
     * Created lazily by the first request and reused by later ones. It is set back to null only
     * after a failed fix; stopRequests and removeCallback stop it but keep the object.
     */
    private LocationClient locationClient;
    /**
     * Listeners that asked while another request was active. They receive every fix and error the
     * current callback receives and never start the client themselves.
     */
    private List<LocationCallback> pendingCallbacks;
    /**
     * The listener that started the client; while it is set, new requests only queue. It is
     * cleared on error, by stopRequests or by removeCallback, but not after a successful fix.
     */
    private LocationCallback currentCallback;
    private static MapRouteLocator instance;
    /**
     * True only when the flavor read in getInstance is exactly us_test; then every fix's
     * coordinates are overwritten before they are checked.
     */
    private static boolean testMode=Boolean.FALSE;
    /**
     * Public, mutable lookup from one code string to another. getInstance in test mode and
     * onReceiveLocation for out-of-box fixes both add a null key mapped to 010, which HashMap
     * allows. Keys 2912 and 2911 share one value, so the map is not one-to-one.
     */
    public static final HashMap<String, String> cityCodeMap = new HashMap<String, String>() {
        {
            put("131", "010");
            put("332", "022");
            put("150", "0311");
            put("265", "0315");
            put("148", "0335");
            put("151", "0310");
            put("266", "0319");
            put("307", "0312");
            put("264", "0313");
            put("207", "0314");
            put("149", "0317");
            put("191", "0316");
            put("208", "0318");
            put("176", "0351");
            put("355", "0352");
            put("357", "0353");
            put("356", "0355");
            put("290", "0356");
            put("237", "0349");
            put("238", "0354");
            put("328", "0359");
            put("367", "0350");
            put("368", "0357");
            put("327", "0358");
            put("321", "0471");
            put("229", "0472");
            put("123", "0473");
            put("297", "0476");
            put("64", "0475");
            put("283", "0477");
            put("61", "0470");
            put("169", "0478");
            put("168", "0474");
            put("62", "0482");
            put("63", "0479");
            put("230", "0483");
            put("58", "024");
            put("167", "0411");
            put("320", "0412");
            put("184", "0413");
            put("227", "0414");
            put("282", "0415");
            put("166", "0416");
            put("281", "0417");
            put("59", "0418");
            put("351", "0419");
            put("228", "0427");
            put("60", "0410");
            put("280", "0421");
            put("319", "0429");
            put("53", "0431");
            put("55", "0432");
            put("56", "0434");
            put("183", "0437");
            put("165", "0435");
            put("57", "0439");
            put("52", "0438");
            put("51", "0436");
            put("54", "1433");
            put("48", "0451");
            put("41", "0452");
            put("46", "0467");
            put("43", "0468");
            put("45", "0469");
            put("50", "0459");
            put("40", "0458");
            put("42", "0454");
            put("47", "0464");
            put("49", "0453");
            put("39", "0456");
            put("44", "0455");
            put("289", "021");
            put("315", "025");
            put("317", "0510");
            put("316", "0516");
            put("348", "0519");
            put("224", "0512");
            put("161", "0513");
            put("347", "0518");
            put("162", "0517");
            put("223", "0515");
            put("346", "0514");
            put("160", "0511");
            put("276", "0523");
            put("277", "0527");
            put("179", "0571");
            put("180", "0574");
            put("178", "0577");
            put("334", "0573");
            put("294", "0572");
            put("293", "0575");
            put("333", "0579");
            put("243", "0570");
            put("245", "0580");
            put("244", "0576");
            put("292", "0578");
            put("127", "0551");
            put("129", "0553");
            put("126", "0552");
            put("250", "0554");
            put("358", "0555");
            put("253", "0561");
            put("337", "0562");
            put("130", "0556");
            put("252", "0559");
            put("189", "0550");
            put("128", "1558");
            put("370", "0557");
            put("251", "0565");
            put("298", "0564");
            put("188", "0558");
            put("299", "0566");
            put("190", "0563");
            put("300", "0591");
            put("194", "0592");
            put("195", "0594");
            put("254", "0598");
            put("134", "0595");
            put("255", "0596");
            put("133", "0599");
            put("193", "0597");
            put("192", "0593");
            put("163", "0791");
            put("225", "0798");
            put("350", "0799");
            put("349", "0792");
            put("164", "0790");
            put("279", "0701");
            put("365", "0797");
            put("318", "0796");
            put("278", "0795");
            put("226", "0794");
            put("364", "0793");
            put("288", "0531");
            put("236", "0532");
            put("354", "0533");
            put("172", "0632");
            put("174", "0546");
            put("326", "0535");
            put("287", "0536");
            put("286", "0537");
            put("325", "0538");
            put("175", "0631");
            put("173", "0633");
            put("124", "0634");
            put("234", "0539");
            put("372", "0534");
            put("366", "0635");
            put("235", "0543");
            put("353", "0530");
            put("268", "0371");
            put("210", "0378");
            put("153", "0379");
            put("213", "0375");
            put("267", "0372");
            put("215", "0392");
            put("152", "0373");
            put("211", "0391");
            put("209", "0393");
            put("155", "0374");
            put("344", "0395");
            put("212", "0398");
            put("309", "0377");
            put("154", "0370");
            put("214", "0376");
            put("308", "0394");
            put("269", "0396");
            put("218", "027");
            put("311", "0714");
            put("216", "0719");
            put("270", "0717");
            put("156", "0710");
            put("122", "0711");
            put("217", "0724");
            put("310", "0712");
            put("157", "0716");
            put("271", "0713");
            put("362", "0715");
            put("371", "0722");
            put("373", "0718");
            put("1713", "0728");
            put("1293", "2728");
            put("2654", "1728");
            put("2734", "1719");
            put("158", "0731");
            put("222", "0733");
            put("313", "0732");
            put("159", "0734");
            put("273", "0739");
            put("220", "0730");
            put("219", "0736");
            put("312", "0744");
            put("272", "0737");
            put("275", "0735");
            put("314", "0746");
            put("363", "0745");
            put("221", "0738");
            put("274", "0743");
            put("257", "020");
            put("137", "0751");
            put("340", "0755");
            put("140", "0756");
            put("303", "0754");
            put("138", "0757");
            put("302", "0750");
            put("198", "0759");
            put("139", "0668");
            put("338", "0758");
            put("301", "0752");
            put("141", "0753");
            put("339", "0660");
            put("200", "0762");
            put("199", "0662");
            put("197", "0763");
            put("119", "0769");
            put("187", "0760");
            put("201", "0768");
            put("259", "0663");
            put("258", "0766");
            put("261", "0771");
            put("305", "0772");
            put("142", "0773");
            put("304", "0774");
            put("295", "0779");
            put("204", "0770");
            put("145", "0777");
            put("341", "1755");
            put("361", "0775");
            put("203", "0776");
            put("260", "1774");
            put("143", "0778");
            put("202", "1772");
            put("144", "1771");
            put("125", "0898");
            put("121", "0899");
            put("1644", "1897");
            put("2358", "1894");
            put("1215", "0805");
            put("2758", "1893");
            put("1216", "1898");
            put("2634", "0807");
            put("1214", "0806");
            put("1641", "1892");
            put("2757", "0804");
            put("2033", "1896");
            put("2359", "0802");
            put("1642", "0803");
            put("2032", "2802");
            put("1643", "0809");
            put("1217", "0801");
            put("2031", "1899");
            put("132", "023");
            put("75", "028");
            put("78", "0813");
            put("81", "0812");
            put("331", "0830");
            put("74", "0838");
            put("240", "0816");
            put("329", "0839");
            put("330", "0825");
            put("248", "1832");
            put("79", "0833");
            put("291", "0817");
            put("77", "1833");
            put("186", "0831");
            put("241", "0826");
            put("369", "0818");
            put("76", "0835");
            put("239", "0827");
            put("242", "0832");
            put("185", "0837");
            put("73", "0836");
            put("80", "0834");
            put("146", "0851");
            put("147", "0858");
            put("262", "0852");
            put("263", "0853");
            put("205", "0856");
            put("343", "0859");
            put("206", "0857");
            put("342", "0855");
            put("306", "0854");
            put("104", "0871");
            put("249", "0874");
            put("106", "0877");
            put("112", "0875");
            put("336", "0870");
            put("114", "0888");
            put("110", "0883");
            put("105", "0878");
            put("107", "0873");
            put("177", "0876");
            put("108", "0879");
            put("109", "0691");
            put("111", "0872");
            put("116", "0692");
            put("113", "0886");
            put("115", "0887");
            put("100", "0891");
            put("99", "0895");
            put("97", "0893");
            put("102", "0892");
            put("101", "0896");
            put("103", "0897");
            put("98", "0894");
            put("233", "029");
            put("232", "0919");
            put("171", "0917");
            put("323", "0910");
            put("170", "0913");
            put("284", "0911");
            put("352", "0916");
            put("231", "0912");
            put("324", "0915");
            put("285", "0914");
            put("36", "0931");
            put("33", "1937");
            put("34", "0935");
            put("35", "0943");
            put("196", "0938");
            put("118", "1935");
            put("117", "0936");
            put("359", "0933");
            put("37", "0937");
            put("135", "0934");
            put("136", "0932");
            put("256", "2935");
            put("182", "0930");
            put("247", "0941");
            put("66", "0971");
            put("69", "0972");
            put("67", "0970");
            put("70", "0973");
            put("68", "0974");
            put("72", "0975");
            put("71", "0976");
            put("65", "0977");
            put("360", "0951");
            put("335", "0952");
            put("322", "0953");
            put("246", "0954");
            put("181", "1953");
            put("92", "0991");
            put("95", "0990");
            put("89", "0995");
            put("91", "0902");
            put("93", "0994");
            put("88", "0909");
            put("86", "0996");
            put("85", "0997");
            put("84", "0908");
            put("83", "0998");
            put("82", "0903");
            put("90", "0999");
            put("94", "0901");
            put("96", "0906");
            put("770", "0993");
            put("2912", "1852");
            put("2911", "1852");
        }
    };



    /**
     * Private, so instances come only from getInstance. The queue starts empty, and the client is
     * not created until the first request.
     */
    private MapRouteLocator(Context context) {
        appContext = context.getApplicationContext();
        pendingCallbacks = new ArrayList<LocationCallback>();
    }

    /**
     * Returns the shared instance and builds it on the first call. The outer null check skips
     * locking once the instance exists; the inner check returns one that another thread built
     * while this thread waited. Only the building call reads the flavor, so testMode is fixed for
     * the process and later contexts are ignored.
     */
    public static MapRouteLocator getInstance(Context context) {
        if (instance == null) {
            synchronized (MapRouteLocator.class) {
                if (instance != null) {
                    return instance;
                }
                final String flavor = DisplayUtil.getFlavor(context.getApplicationContext());
                // equals is case-sensitive, so any flavor other than exactly us_test leaves
                // testMode false.
                testMode=flavor.equals("us_test")?Boolean.TRUE:Boolean.FALSE;
                instance = new MapRouteLocator(context.getApplicationContext());
                if(testMode){
                    //测试Map 增加null 对应北京编码
                    cityCodeMap.put(null, "010");
                }
            }
        }
        return instance;
    }

    /**
     * 0驾车路线规划 1公交路线规划 2步行路线规划
     */
    public Intent buildAppRouteIntent(int routeType, LatLng origin, LatLng destination, String originName,String destinationName, int travelType,
                                      String region, String originRegion, String destinationRegion) throws URISyntaxException {
        // routeType picks the target app, not the travel mode the javadoc lists. 0 builds an
        // intent URI for the com.baidu.BaiduMap package, 1 builds an androidamap URI, and any
        // other value returns null. travelType picks the mode inside each branch.
        Intent intent = null;
        switch (routeType) {
            case 0:
                // Starts as driving, so a travelType outside 0..2 still yields a valid mode for
                // this URI.
                String mode = "driving";
                switch (travelType) {
                    case 0:
                        mode = "driving";
                        break;
                    case 1:
                        mode = "transit";
                        break;
                    case 2:
                        mode = "walking";
                        break;
                }
                // Names are URI-encoded. Locale.ENGLISH keeps %f on a dot decimal separator with
                // six places, e.g. latitude 39.995 prints as 39.995000 whatever the device locale
                // is.
                String format = String.format(Locale.ENGLISH,
                        "intent://map/direction?origin=latlng:%f,%f|name:%s&destination=latlng:%f,%f|name:%s&mode=%s&region=%s&origin_region=%s&destination_region=%s&coord_type=gcj02&src=示例应用" +
                                "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                        origin.latitude, origin.longitude, Uri.encode(originName), destination.latitude, destination.longitude, Uri.encode(destinationName),
                        mode, region, originRegion, destinationRegion
                );
                // Intent.getIntent parses the intent URI and takes scheme bdapp and package
                // com.baidu.BaiduMap from its #Intent fragment. A malformed string throws
                // URISyntaxException out of this method.
                intent = Intent.getIntent(format);
                break;
            case 1:
                // Numeric mode for the androidamap URI: travelType 0 gives 2, 1 gives 1 and 2
                // gives 4. Any other value leaves 0.
                int modeAm = 0;
                switch (travelType) {
                    case 0:
                        modeAm = 2;
                        break;
                    case 1:
                        modeAm = 1;
                        break;
                    case 2:
                        modeAm = 4;
                        break;
                }
                String uri = String.format(Locale.ENGLISH,
                        "androidamap://route?sourceApplication=示例应用&slat=%f&slon=%f&sname=%s&dlat=%f&dlon=%f&dname=%s&dev=0&m=0&t=%d",
                        origin.latitude, origin.longitude, Uri.encode(originName), destination.latitude, destination.longitude, Uri.encode(destinationName), modeAm);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // setPackage limits the intent to that package, so if the package is not
                // installed, starting the intent finds no activity.
                intent.setPackage("com.autonavi.minimap");
                break;
        }
        return intent;
    }

    /**
     * 0驾车路线规划 1公交路线规划 2步行路线规划
     */
    public String buildWebRouteUrl(int routeType, LatLng origin, LatLng destination, String originName, String destinationName, int travelType,
                                   String region, String originRegion, String destinationRegion) {
        // Returns a web URL where routeType picks the service: 0 a Baidu direction page, 1 an AMap
        // mobile page, 2 a route plan on the third service. Any other routeType returns this empty
        // string.
        String url = "";
        // Stays empty when travelType is outside 0..2, and the Baidu and third-service URLs then
        // carry an empty mode.
        String mode = "";
        switch (routeType) {
            case 0:
                switch (travelType) {
                    case 0:
                        mode = "driving";
                        break;
                    case 1:
                        mode = "transit";
                        break;
                    case 2:
                        mode = "walking";
                        break;
                }
                url = String.format(Locale.ENGLISH,
                        "http://api.map.baidu.com/direction?origin=latlng:%f,%f|name:%s&destination=latlng:%f,%f|name:%s&mode=%s&region=%s&origin_region=%s&destination_region=%s&coord_type=gcj02&output=html&src=示例应用",
                        origin.latitude, origin.longitude, Uri.encode(originName), destination.latitude, destination.longitude, Uri.encode(destinationName),
                        mode, region, originRegion, destinationRegion);
                break;
            case 1:
                // Unlike the other branches, this one passes travelType through unchanged as type
                // and puts each encoded name in parentheses after its coordinates.
                url = String.format(Locale.ENGLISH, "http://m.amap.com/?from=%f,%f(%s)&to=%f,%f(%s)&type=%d&opt=1", origin.latitude, origin.longitude, Uri.encode(originName),
                        destination.latitude, destination.longitude, Uri.encode(destinationName), travelType);
                break;
            case 2:
                String from = Uri.encode(originName);
                String to = Uri.encode(destinationName);
                String coord_type = "3";
                switch (travelType) {
                    case 0:
                        mode = "drive";
                        break;
                    case 1:
                        mode = "bus";
                        break;
                    case 2:
                        mode = "walk";
                        break;
                }
                // Coordinates go out as latitude,longitude with six decimals, e.g.
                // 39.995022,116.479718.
                String fromcoord=String.format(Locale.ENGLISH,"%f,%f",origin.latitude,origin.longitude);
                String tocoord=String.format(Locale.ENGLISH,"%f,%f",destination.latitude,destination.longitude);
                url = String.format(Locale.ENGLISH, "http://apis.map.qq.com/uri/v1/routeplan?type=%s&from=%s&fromcoord=%s&to=%s&tocoord=%s&coord_type=%s&referer=示例应用",
                        mode,from,fromcoord,to,tocoord,coord_type);
                break;
        }
        return url;
    }

    /**
     * If a request is already current, the listener only joins the queue and the running client's
     * options stay as they are. Otherwise it becomes current, the client is created and registered
     * once, and fresh options are applied before start. Nothing stops a listener from being added
     * twice, and such a listener is then notified twice.
     */
    public void requestLocation(LocationCallback listener){
        DebugTrace.logTimeWithLabel("===requestLocation 1 start===");
        if(currentCallback != null){
            pendingCallbacks.add(listener);
        }else{
            currentCallback = listener;
            // The listener is registered only when the client is created, so reusing a stopped
            // client does not register it again.
            if(locationClient == null){
                locationClient = new LocationClient(appContext.getApplicationContext());
                locationClient.registerLocationListener(this);
            }
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // Scan span 0 here, where requestLocationWithInterval passes its interval; apart from
            // the log label, the two methods differ only in this value.
            option.setScanSpan(0);
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setLocationNotify(true);
            option.setIgnoreKillProcess(true);
            option.setEnableSimulateGps(false);
            option.setIsNeedLocationDescribe(false);
            option.setIsNeedLocationPoiList(false);
            locationClient.setLocOption(option);
            locationClient.start();
        }
    }

    /**
     * Same flow as requestLocation but with a caller-given scan span. A queued listener's interval
     * is ignored, because only the listener that starts the client sets options.
     */
    public void requestLocationWithInterval(LocationCallback listener,long interval){
        DebugTrace.logTimeWithLabel("===requestLocation 2 start===");
        if(currentCallback != null){
            pendingCallbacks.add(listener);
        }else{
            currentCallback = listener;
            if(locationClient == null){
                locationClient = new LocationClient(appContext.getApplicationContext());
                locationClient.registerLocationListener(this);
            }
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // The long interval is narrowed to int, so values above Integer.MAX_VALUE wrap, e.g.
            // 2147483648 becomes -2147483648.
            option.setScanSpan((int)interval);
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setLocationNotify(true);
            option.setIgnoreKillProcess(true);
            option.setEnableSimulateGps(false);
            option.setIsNeedLocationDescribe(false);
            option.setIsNeedLocationPoiList(false);
            locationClient.setLocOption(option);
            locationClient.start();
        }
    }

    /**
     * Drops the current and queued listeners without notifying any of them, then stops the client.
     * The client object and its listener registration are kept, so the next request reuses them.
     */
    public void stopRequests(){
        currentCallback = null;
        pendingCallbacks.clear();
        if(locationClient != null){
            locationClient.stop();
        }
    }

    /**
     * The client calls this for each fix. A fix counts as success only if its type is network,
     * offline, cache or GPS and neither latitude nor longitude is exactly 0; the type becomes the
     * error code either way. With no listeners, success stays false and errorCode stays -1, so the
     * client is still torn down.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        try {
            DebugTrace.logTimeWithLabel("===requestLocation end===");
            //测试模式下使用固定坐标
            if(testMode) {
                // The coordinates are replaced before any check. This point lies outside the box
                // tested below, with longitude -122.43 under 67.85, so it is then swapped for the
                // mock fix as well.
                bdLocation.setLatitude(37.770715);
                bdLocation.setLongitude(-122.431641);
            }
            boolean success = false;
            int errorCode = -1;
            String errorMessage = "unknown error";
            if(currentCallback != null || !pendingCallbacks.isEmpty()) {
                int locType = bdLocation.getLocType();
                errorCode = locType;
                if (locType == BDLocation.TypeNetWorkLocation
                        || locType == BDLocation.TypeOffLineLocation
                        || locType == BDLocation.TypeCacheLocation
                        || locType == BDLocation.TypeGpsLocation) {
                    if (bdLocation.getLatitude() != 0 && bdLocation.getLongitude() != 0) {
                        success = true;
                        // Box test on the fix: longitude must lie strictly between 67.851563 and
                        // 136.054688, and latitude strictly between 2.811371 and 54.367759. E.g.
                        // 39.9, 116.4 passes and is delivered unchanged, while 37.770715,
                        // -122.431641 fails on longitude.
                        if (67.851563 < bdLocation.getLongitude() && bdLocation.getLongitude() < 136.054688 && 2.811371 < bdLocation.getLatitude() && bdLocation.getLatitude() < 54.367759) {

                        } else {
                            // 不在国内范围时改用北京附近的模拟坐标
                            cityCodeMap.put(null, "010");
                            bdLocation = new BDLocation("mock");
                            bdLocation.setLocType(BDLocation.TypeGpsLocation);
                            // Math.random()/200 lies in [0, 0.005), so the mock point falls in a
                            // 0.005-degree square that starts at 39.995022, 116.479718; e.g. a
                            // random value of 0.5 gives latitude 39.997522.
                            bdLocation.setLatitude(39.995022 + Math.random() / 200);
                            bdLocation.setLongitude(116.479718 + Math.random() / 200);
                            bdLocation.setRadius(0);
                        }
                        Logger.d("location", "onLocationChanged location = " + bdLocation.getLocType()
                                + "cityCode="+bdLocation.getCityCode()+"direcation"+bdLocation.getDirection()
                                + "(" + bdLocation.getLatitude() + ","
                                + bdLocation.getLongitude() + ")");
                        Logger.d("location", "location error code = " + bdLocation.getLocType());
                        // The current callback is not cleared after a success, so later fixes from
                        // the same client reach it again and new requests keep queuing behind it.
                        if (currentCallback != null) {
                            currentCallback.onLocationReceived(bdLocation);
                        }
                        // A copy is walked: a callback may stop the requests, which clears the queue.
                        for(LocationCallback listener: new ArrayList<LocationCallback>(pendingCallbacks)) {
                            listener.onLocationReceived(bdLocation);
                        }
                    }
                }
            }
            // Teardown runs before errors go out, so a callback that requests again from
            // onLocationError builds a new client that stays running.
            if(!success) {
                // Teardown has its own try block, so any exception from stopping or unregistering
                // is swallowed and error delivery still runs.
                try {
                    locationClient.stop();
                    locationClient.unRegisterLocationListener(this);
                    locationClient = null;
                } catch (Exception e) {}
                // The message is always unknown error; only the code varies, taken from the fix
                // type, or -1 when no listener was present.
                invalidatePendingCallbacks(errorCode, errorMessage);
            }
        }catch(Error e){
            // Errors thrown anywhere above, including inside callbacks, are printed and swallowed;
            // exceptions are not caught here and leave the method.
            e.printStackTrace();
        }
    }

    /**
     * Notifies the current callback first and clears it after it returns, then tells each queued
     * listener once, leaving both empty.
     */
    private void invalidatePendingCallbacks(int errorCode,String errorMessage){
        if(currentCallback != null) {
            currentCallback.onLocationError(errorCode, errorMessage);
            currentCallback = null;
        }
        // A copy is walked and each callback is removed from the list before it is told, so
        // callbacks may change the list without ConcurrentModificationException.
        for(LocationCallback listener: new ArrayList<LocationCallback>(pendingCallbacks)){
            // remove returns false for a listener that an earlier callback in this loop already
            // took out of the list, so that listener is not told.
            if(pendingCallbacks.remove(listener)) {
                listener.onLocationError(errorCode, errorMessage);
            }
        }
    }

    /**
     * Matches by identity. Removing the current callback does not promote a queued one; queued
     * listeners still get fixes through the pending loop. The client stops only when no current or
     * queued listener remains, and it stays registered for reuse.
     */
    public void removeCallback(LocationCallback callback){
        if(callback == currentCallback){
            currentCallback = null;
        }else{
            pendingCallbacks.remove(callback);
        }
        if(currentCallback == null && pendingCallbacks.isEmpty()) {
            if(locationClient != null){
                locationClient.stop();
            }
        }
    }

    /**
     * Undoes the shift applied by gcj02ToBd09 and returns latitude at index 0 and longitude at
     * index 1. dstPoint is reused when it has at least two slots and is replaced by a new array
     * otherwise, so callers must use the return value. The 0.0065 longitude and 0.006 latitude
     * offsets are removed first, then radius and angle get small sine and cosine corrections
     * before converting back.
     */
    public static double[] bd09ToGcj02(double bd_lat, double bd_lon, double[] dstPoint) {
        if(dstPoint == null || dstPoint.length < 2) {
            dstPoint = new double[2];
        }
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        dstPoint[0] = z * Math.sin(theta);
        dstPoint[1] = z * Math.cos(theta);
        return dstPoint;
    }

    /**
     * Reverse of bd09ToGcj02: the point is corrected in polar form with the opposite-signed terms,
     * then offset by 0.006 in latitude and 0.0065 in longitude. The correction terms depend on
     * different inputs in each direction, so a round trip lands close to the start point but not
     * exactly on it.
     */
    public static double[] gcj02ToBd09(double gg_lat, double gg_lon, double[] dstPoint) {
        if(dstPoint == null || dstPoint.length < 2) {
            dstPoint = new double[2];
        }
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        dstPoint[1] = z * Math.cos(theta) + 0.0065;
        dstPoint[0] = z * Math.sin(theta) + 0.006;
        return dstPoint;
    }

    /**
     * Joins district and township, skipping empty parts. District A with township B gives A(B),
     * township B alone gives B, and district A alone gives A. A null result or address, or both
     * parts empty, returns null.
     */
    public static String formatDistrictName(RegeocodeResult regeocodeResult) {
        String nameStr = null;
        if (regeocodeResult != null) {
            RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
            if (address != null) {
                String district = address.getDistrict();
                String township = address.getTownship();
                if (!TextUtils.isEmpty(district) || !TextUtils.isEmpty(township)) {
                    if (!TextUtils.isEmpty(district)) {
                        nameStr = district;
                    }
                    if (!TextUtils.isEmpty(township)) {
                        if (TextUtils.isEmpty(nameStr)) {
                            nameStr = township;
                        } else {
                            nameStr = nameStr + "(" + township + ")";
                        }
                    }
                }
            }
        }
        return nameStr;
    }

    /**
     * Scale applied to the coordinates inside the sine and cosine correction terms of both
     * conversions.
     */
    private static final double X_PI = 52.35987755982988;

    /**
     * While registered, a listener gets onLocationReceived for each accepted fix. On failure it
     * gets one onLocationError and is dropped.
     */
    public interface LocationCallback{
        void onLocationReceived(BDLocation bdLocation);
        void onLocationError(int errorCode,String errorMessage);
    }
}
