/*
 * A terminal tree leaf holding one string; toString prefixes it with @, and accept hands the node
 * to the visitor's visit method.
 */
package unnamed;

public class TextNode extends Node {
	private final String value;
	
	TextNode(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("@").append(this.value).toString();
	}

	public String getValue() {
		return this.value;
	}

	@Override
	public void accept(VisitableNode visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean isTerminal() {
		return true;
	}
}
