package unnamed;

/**
 * Empty {@link XPathVisitor} singleton.
 *
 */
public class EmptyNode extends XPathVisitor {
    /**
     * The only instance. The private constructor blocks any other.
     */
    static final EmptyNode INSTANCE = new EmptyNode();
    private EmptyNode() {
    }
    @Override
    public String toString() {
        return "";
    }

    @Override
    public void visit(XPathVisitor2 v) {
        v.visit(this);
    }
}
