/*
 * Wraps an input stream in a streaming XML reader and hands that reader to the subclass's
 * parse(XMLStreamReader). One factory is shared by every instance and is configured in each
 * constructor to ignore namespaces and skip external entities. If the document ends early, the
 * bytes still unread in the stream are printed as UTF-8 text instead.
 */
package fr.lorlerex.acquisition.parser;

import com.ctc.wstx.exc.WstxEOFException;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.io.IOUtils;

public abstract class StAXParser implements Parser {

    private static XMLInputFactory factory;
    private InputStream inputStream;

    public StAXParser() {
        factory = XMLInputFactory.newInstance();
        // Leaving the source open keeps the stream usable after the XML reader closes, so
        // MessageReader can reset it and hand it to the next parser.
        factory.setProperty("org.codehaus.stax2.closeInputSource", Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    }

    @Override
    public void parse(InputStream is) throws Exception {
        XMLStreamReader reader = factory.createXMLStreamReader(is);
        try {
            parse(reader);
        } catch (WstxEOFException e) {
            StringWriter writer = new StringWriter();
            IOUtils.copy(is, writer, "UTF-8");
            System.out.println(writer.toString());
        }
        reader.close();
    }

    public abstract void parse(XMLStreamReader reader) throws Exception;

    @Override
    public void close() throws XMLStreamException {
    }
}
