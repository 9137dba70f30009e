/*
 * Abstract hook whose visit accepts an XPathVisitor2 and may throw XPathException.
 */
package unnamed;

import com.hp.hpl.sparta.xpath.XPathException;

public abstract class XPathVisitor {
    public abstract void visit(XPathVisitor2 xPathVisitor) throws XPathException;
}
