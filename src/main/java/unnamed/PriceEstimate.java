package unnamed;

public class PriceEstimate {

	@JsonField(name = "estimate_id")
	public String estimateId;

	@JsonField(name = "dynamic")
	public int dynamic;

	@JsonField(name = "estimate_price")
	public int estimatePrice;

	@JsonField(name = "currency_code")
	public String currencyCode;

	@JsonField(name = "car_type")
	public int carType;

	@JsonField(name = "time_in_second")
	public int timeInSecond;

	@JsonField(name = "distance_in_meter")
	public int distanceInMeter;
}
