/*
 * Keeps an ordered sequence of TreeNodes and String labels, plus a table that gives each added
 * node an int type keyed by the node's identity hash code rather than its equals. addNode and
 * addLabel append in call order, elements replays that order, typeOf looks up a node's type, and
 * toString prints both together.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class NodeRegistry {

    /**
     * Shared boxed values for types 1 to 10, which addNode reuses instead of allocating; other
     * types get a new Integer each time.
     */
    private static final Integer TYPE_1 = new Integer(1);
    private static final Integer TYPE_2 = new Integer(2);
    private static final Integer TYPE_3 = new Integer(3);
    private static final Integer TYPE_4 = new Integer(4);
    private static final Integer TYPE_5 = new Integer(5);
    private static final Integer TYPE_6 = new Integer(6);
    private static final Integer TYPE_7 = new Integer(7);
    private static final Integer TYPE_8 = new Integer(8);
    private static final Integer TYPE_9 = new Integer(9);
    private static final Integer TYPE_10 = new Integer(10);

    /**
     * Keys by identity hash, so two equal but distinct nodes keep separate types.
     */
    private static Integer identityKey(TreeNode node) {
        return new Integer(System.identityHashCode(node));
    }

    /* 包含TreeNode或label的向量 */
    private final Vector nodes = new Vector();

    private Hashtable typeByNode = new Hashtable();

    @Override
    public String toString() {
        // getLabel is declared to throw IOException; if it does, the exception's text replaces the
        // whole rendering. Example output: { String(a) Node(b)[3] }.
        try {
            final StringBuffer buffer = new StringBuffer("{ ");
            final Enumeration e = nodes.elements();
            while (e.hasMoreElements()) {
                final Object obj = e.nextElement();
                if (obj instanceof String) {
                    buffer.append("String(").append(obj).append(") ");
                } else {
                    final TreeNode node = (TreeNode)obj;
                    buffer.append("Node(").append(node.getLabel()).append(")[").append(typeByNode.get(identityKey(node)))
                        .append("] ");
                }
            }
            buffer.append("}");
            return buffer.toString();
        } catch (IOException ex) {
            return ex.toString();
        }
    }

    /**
     * Adding the same node twice appends it twice to the sequence but leaves one table entry
     * holding the latest type.
     */
    void addNode(TreeNode node, int nodeType) {
        nodes.addElement(node);

        // reuse cached Integer objects for common types
        Integer nodeTypeObject;
        switch (nodeType) {
            case 1:
                nodeTypeObject = TYPE_1;
                break;

            case 2:
                nodeTypeObject = TYPE_2;
                break;

            case 3:
                nodeTypeObject = TYPE_3;
                break;

            case 4:
                nodeTypeObject = TYPE_4;
                break;

            case 5:
                nodeTypeObject = TYPE_5;
                break;

            case 6:
                nodeTypeObject = TYPE_6;
                break;

            case 7:
                nodeTypeObject = TYPE_7;
                break;

            case 8:
                nodeTypeObject = TYPE_8;
                break;

            case 9:
                nodeTypeObject = TYPE_9;
                break;

            case 10:
                nodeTypeObject = TYPE_10;
                break;

            default:
                nodeTypeObject = new Integer(nodeType);
        }
        typeByNode.put(identityKey(node), nodeTypeObject);
    }

    Enumeration elements() {
        return nodes.elements();
    }

    int typeOf(TreeNode node) {
        // A node never passed to addNode has no entry, so the null result throws
        // NullPointerException on unboxing.
        return ((Integer)typeByNode.get(identityKey(node))).intValue();
    }

    void clear() {
        nodes.removeAllElements();
        typeByNode.clear();
    }

    /**
     * Labels go only into the sequence and get no type entry.
     */
    void addLabel(String label) {
        nodes.addElement(label);
    }
}
