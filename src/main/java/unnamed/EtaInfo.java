/*
 * Plain data holder whose fields are tagged with JsonName to give their snake_case JSON keys.
 */
package unnamed;

public class EtaInfo {
	@JsonName(name = "estimate_eta")
	public int estimateEta;

	@JsonName(name = "car_type")
	public String carType;

}
