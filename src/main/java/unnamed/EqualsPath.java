/*
 * Prints itself through format with "=" and, on accept, hands itself to the visitor's visitEquals
 * method.
 */
package unnamed;

import com.hp.hpl.sparta.xpath.XPathException;

/**
 * A PathExpression for the "=" comparison.
 **/
public class EqualsPath extends PathExpression {
	EqualsPath(String path) {
		super(path);
	}

	@Override
	public String toString() {
		return format("=");
	}

	@Override
	public void accept(XPathVisitor2 visitor) throws XPathException {
		visitor.visitEquals(this);
	}
}
