/*
 * Builds a POST request that shares a message to a target, using a path made from the app key and
 * entity key, a JSON body holding the message's fields, and an image file part when the message
 * carries local image media.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.net.base.SocializeRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAddRequest extends SocializeRequest {
   private static final int REQUEST_CODE = 9;
   private static final String PATH = "/share/add/";
   private String target;
   private String usid;
   private UMShareMsg shareMsg;

   /**
    * The body method reads shareMsg without a null check, so a null message fails there.
    */
   public ShareAddRequest(Context context, ShareEntity entity, String target, String usid, UMShareMsg shareMsg) {
      super(context, "", ApiResponse.class, entity, 9, RequestMethod.POST);
      this.ˏ = context;
      this.ˎ = entity;
      this.target = target;
      this.usid = usid;
      this.shareMsg = shareMsg;
   }

   @Override
   protected String ॱ() {
      // For example, app key K and entity key E give /share/add/K/E/.
      return "/share/add/" + AppKeyUtils.getAppKey(this.ˏ) + "/" + this.ˎ.entityKey + "/";
   }

   @Override
   protected Map<String, Object> ˏ(Map<String, Object> params) {
      JSONObject body = new JSONObject();

      // The text, wid and location keys are added only when present; a JSONException stops the
      // filling, and the partial body is still merged and sent.
      try {
         body.put("to", this.target);
         if(!TextUtils.isEmpty(this.shareMsg.ˏ)) {
            body.put(ProtocolKeys.TEXT, this.shareMsg.ˏ);
         }

         body.put("usid", this.usid);
         body.put("ak", AppKeyUtils.getAppKey(this.ˏ));
         if(!TextUtils.isEmpty(this.shareMsg.ˋ)) {
            body.put("wid", this.shareMsg.ˋ);
         }

         if(this.shareMsg.ˎ != null) {
            body.put(ProtocolKeys.LOCATION, this.shareMsg.ˎ.toString());
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

      JSONObject merged = this.ˎ(body, params);
      Map result = this.ˊ(ॱ, merged.toString());
      // Media that is already hosted remotely is sent as a parameter instead of a file upload
      if(this.shareMsg.ˋ() != null && this.shareMsg.ˋ().ˊ()) {
         this.ˊ(this.shareMsg.ˋ(), result);
      }

      return result;
   }

   @Override
   public Map<String, RequestParams2.FileParam> ˎ() {
      // A file part is added only for media whose ˊ() returns false and that is a UMImage; in
      // every other case the parent's file map is returned as is.
      if(this.shareMsg != null && this.shareMsg.ˋ() != null && !this.shareMsg.ˋ().ˊ()) {
         Map files = super.ˎ();
         if(this.shareMsg.ˋ() instanceof UMImage) {
            UMImage image = (UMImage)this.shareMsg.ˋ();
            byte[] imageBytes = this.ॱ(image.ॱˋ());
            String extension = ImageUtils.getImageFormat(imageBytes);
            // The file name is the current time in milliseconds plus the detected format, or png
            // when none is detected, for example 12345.png.
            String suffix = TextUtils.isEmpty(extension) ? "png" : extension;
            String time = "" + System.currentTimeMillis();

            RequestParams2.FileParam fileParam = new RequestParams2.FileParam(time + "." + suffix, imageBytes);
            files.put(ProtocolKeys.IMAGE, fileParam);
         }

         return files;
      } else {
         return super.ˎ();
      }
   }
}
