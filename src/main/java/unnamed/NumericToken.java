/*
 * An Element holding one fixed int, returned widened to double and shown in a bracketed
 * description.
 */
package unnamed;

public abstract class NumericToken extends Element {
	private final int value;
	
	NumericToken(String kind, int value) {
		super(kind);
		this.value = value;
	}
	
	public double getValue() {
		return this.value;
	}

	/**
	 * Yields "[" + super text + operator + "'" + value + "']".
	 */
	protected String describe( String operator ) {
		return new StringBuffer().append("[").append( super.toString() )
				.append(operator).append("'").append( this.value )
				.append("']").toString();
	}
}
