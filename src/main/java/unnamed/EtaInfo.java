package unnamed;

public class EtaInfo {
	@JsonField(name = "estimate_eta")
	public int estimateEta;

	@JsonField(name = "car_type")
	public String carType;

}
