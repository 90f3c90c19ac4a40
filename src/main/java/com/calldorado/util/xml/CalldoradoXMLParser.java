/*
 * Wraps an XMLAttributes instance and sets up a namespace-aware pull parser reading the stream as
 * UTF-8. parse reads no parser events, and it always closes the stream and returns null.
 */
package com.calldorado.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CalldoradoXMLParser {

    private static final String TAG =
            XMLAttributes.class.getSimpleName();
    private XMLAttributes attributes;

    public CalldoradoXMLParser(XMLAttributes attributes) {
        this.attributes = attributes;
    }

    public List parse(final InputStream stream) {


        try {
            XmlPullParserFactory factory;
            factory = XmlPullParserFactory.newInstance();
            // Namespace awareness must be set on the factory before newPullParser creates the
            // parser.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, "UTF-8");

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
