/*
 * Dispatches a JSON request by reflection to a method named after its cmd field, on the object
 * returned by Methods.ˊ(), passing the params string as the only argument. The returned string is
 * wrapped in a JSON response carrying the request id and a status code. A failed method lookup
 * yields 404; parse, access and call failures yield 500.
 */
package unnamed;

import android.text.TextUtils;

import com.sdu.didi.openapi.Methods;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCommandHandler {

    /**
     * Maps the result to a status: null gives 404, empty gives 500, anything else gives 200. If
     * building the JSON throws, an empty string is returned instead.
     */
    private static String buildResponse(String id, String result){
        JSONObject response = new JSONObject();
        String errorCode;
        if(result == null)
            errorCode = "404";
        else if(TextUtils.isEmpty(result))
            errorCode = "500";
        else
            errorCode = "200";
        try {
            response.put("id", id);
            response.put("result", result);
            response.put("errorcode", errorCode);
            return response.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /*
    input:
    {
        "id":""
        "cmd":"test",
        "params":"[{"k":"v"},{"k":"v"}]"
    }
    output:
    {
        "id":"",
        "result":"{"k":"v"}",
        "errorcode":"200"
    }
    response "success" if there's nothing to return
     */
    public static String handleCommand(String request){
        String id = null;
        try {
            JSONObject obj = new JSONObject(request);
            // optString yields an empty string for a missing key, so a request without cmd fails
            // the lookup below and gets a 404.
            String command = obj.optString("cmd");
            id = obj.optString("id");

            String params = obj.optString("params");
            Methods methods = Methods.ˊ();
            // Only methods declared on the object's own class with exactly one String parameter
            // are found; inherited methods or other signatures raise NoSuchMethodException.
            Method m = methods.getClass().getDeclaredMethod(command, String.class);
            String result = (String) m.invoke(methods, params);
            // A result of exactly "success" is returned bare, not wrapped, so callers must handle
            // both plain and JSON replies.
            if(result.equals("success"))
                return "success";
            else
                return buildResponse(id, result);
        } catch (JSONException e ) {
            e.printStackTrace();
            // If parsing fails, id is still null; JSONObject.put with a null value removes the
            // key, so the response carries no id.
            return buildResponse(id, "");
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return buildResponse(id, "");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return buildResponse(id, null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return buildResponse(id, "");
        }
    }
}
