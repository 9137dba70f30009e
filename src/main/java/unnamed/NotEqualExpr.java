package unnamed;

import com.hp.hpl.sparta.xpath.XPathException;

/**
 * An implementation of the "p != e" XPath construct.
 */
public class NotEqualExpr extends ComparisonExpr {

	/**
	 * Package-private, so only this package builds these nodes.
	 */
	NotEqualExpr(String p, String e) {
		super(p, e);
	}

	/**
	 * Converts this AST expression into a string.
	 */
	public String toString() {
		return formatOp("!=");
	}

	/**
	 * Implements the visitor pattern.
	 * @see XPathVisitor2
	 */
	public void accept(XPathVisitor2 v) throws XPathException {
		// Dispatches to the NotEqualExpr overload of the visitor.
		v.visit(this);
	}

}
