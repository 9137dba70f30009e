package unnamed;

import com.hp.hpl.sparta.ParseException;

/**
 * A null implementation of the <code>DocumentHandler</code> interface.
 */
public class NoOpDocumentHandler
    implements DocumentHandler
{
    /**
     * The root element.
     */
    private Document root = null;

    /**
     * A notification of the start of the document being reparsed.
     * @throws ParseException Not applicable.
     */
    @Override
    public void startDocument() throws ParseException
    {
    }

    /**
     * A notification of the end of the document being reparsed.
     * @throws ParseException Not applicable.
     */
    @Override
    public void endDocument() throws ParseException
    {
    }

    /**
     * A notification of the reparsing of an element starting.
     * @param a Not applicable.
     * @throws ParseException Not applicable.
     */
    @Override
    public void startElement(Element a) throws ParseException
    {
    }

    /**
     * A notification of the reparsing of an element ending.
     * @param a Not applicable.
     * @throws ParseException Not applicable.
     */
    @Override
    public void endElement(Element a) throws ParseException
    {
    }

    /**
     * Set the internal document root pointer.
     * @param doc The new root node.
     */
    @Override
    public void setRoot(Document doc)
    {
        // The root is the only state kept. Every parse callback ignores its input and never
        // throws, so reparsing through this handler changes nothing.
        root = doc;
    }

    /**
     * Return the root of the toplevel document.
     * @return Document containing the top-level document element.
     */
    @Override
    public Document getRoot()
    {
        // Returns null until setRoot is called, then whatever was set last, which may itself be
        // null.
        return root;
    }


    /**
     * A notification of the reparsing of the character data within the
     * content of an element.
     * @param ch Not applicable.
     * @param start Not applicable.
     * @param length Not applicable.
     * @throws ParseException Not applicable.
     */
    @Override
    public void characters(char[] ch, int start, int length)
        throws ParseException
    {
    }
}
