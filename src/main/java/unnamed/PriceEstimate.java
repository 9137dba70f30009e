/*
 * Plain data holder for one price estimate. Every field is public and tagged with JsonName to give
 * its snake_case JSON key, and the class has no logic.
 */
package unnamed;

public class PriceEstimate {

	@JsonName(name = "estimate_id")
	public String estimateId;

	@JsonName(name = "dynamic")
	public int dynamic;

	@JsonName(name = "estimate_price")
	public int estimatePrice;

	@JsonName(name = "currency_code")
	public String currencyCode;

	@JsonName(name = "car_type")
	public int carType;

	@JsonName(name = "time_in_second")
	public int timeInSecond;

	@JsonName(name = "distance_in_meter")
	public int distanceInMeter;
}
