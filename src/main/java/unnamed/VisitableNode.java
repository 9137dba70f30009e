package unnamed;

/**
 * Combines BaseVisitor and XPathVisitor2 and declares no members of its own.
 */
public interface VisitableNode extends BaseVisitor, XPathVisitor2 {
}
