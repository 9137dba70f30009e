package unnamed;

import com.hp.hpl.sparta.xpath.XPathException;

public class ChildStep extends NumericToken {

    /**
     * Printed with ">" as the step separator; minOccurs goes to NumericToken.
     */
    public ChildStep(String name, int minOccurs) {
        super(name, minOccurs);
    }

    @Override
    public String toString() {
        return describe(">");
    }

    /**
     * Passes this step to the visitor.
     * @param visitor The visitor to use.
     */
    @Override
    public void accept(XPathVisitor visitor) throws XPathException {
        visitor.visitChildStep(this);
    }
}
