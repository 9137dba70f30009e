/*
 * Immutable bundle of a record's time range, price, rating, cuisine flags, address, contact, rank
 * and tier. It carries an absolute expiry time that is used to check whether the record is stale.
 */
package unnamed;

public class TimedRecord {

	public final long expiresAt;
	public final TimeRange range;
	public final PriceInfo price;
	public final Rating rating;
	public final Address address;
	public final Contact contact;
	public final FlagSet cuisine;
	public final int rank;
	public final int tier;

	/**
	 * In the parameter order, cuisine comes before address and contact, unlike the field order.
	 */
	public TimedRecord(long expiresAt, TimeRange range, PriceInfo price,Rating rating, FlagSet cuisine, Address address, Contact contact, int rank, int tier) {
		this.expiresAt = expiresAt;
		this.range = range;
		this.price = price;
		this.rating = rating;
		this.cuisine = cuisine;
		this.rank = rank;
		this.tier = tier;
		this.address = address;
		this.contact = contact;
	}

	/**
	 * The comparison is strict. For example, with expiresAt 1000 the record is not expired at 1000
	 * but is expired at 1001.
	 */
	public boolean isExpired(long timeInMillis) {
		return this.expiresAt < timeInMillis;
	}
}
