/*
 * An XPath less-than token holding the name and number handed to NumericToken. toString prints it
 * with "<", and accept sends it to the visitor's matching visit overload.
 */
package unnamed;

import com.hp.hpl.sparta.xpath.XPathException;

public class XPathLessThan
  extends NumericToken
{
  public XPathLessThan(String name, int number)
  {
    super(name, number);
  }
  
  @Override
  public String toString()
  {
    return describe("<");
  }
  
  @Override
  public void accept(XPathVisitor2 visitor)
    throws XPathException
  {
    visitor.visit(this);
  }
}
