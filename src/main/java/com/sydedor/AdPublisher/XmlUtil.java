/*
 * Parses an answer string into a DOM document and reads one element's text. A null or unparsable
 * answer gives null.
 */
package com.sydedor.AdPublisher;

import java.io.ByteArrayInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class XmlUtil {
	/** The answer as an XML document, or null when it isn't XML. */
	static Document parseXml(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	/** The first node's text, or null. */
	static String getNodeText(NodeList nodes) {
		// getTextContent joins all descendant text of the first node. An empty list gives null.
		return nodes == null || nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}
}
