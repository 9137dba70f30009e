/*
 * Declares one conversion from an AppDataRecord to an org.json JSONObject.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonModelMapper {
	public JSONObject toJson(AppDataRecord record);
}
