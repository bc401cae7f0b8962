/*
 * Parses an XML file once into a JDOM document and answers lookups on it. Each public method finds
 * its element through find, then returns null, false or an empty list when that element is absent.
 */
package com.ca.linux.d2d.common;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

// Reads an XML template: a path from the root ("/RestoreTemplate/SessionLocation/Path") or the name of an element.
public class XMLOper {
	private static Logger logger = Logger.getLogger(XMLOper.class);

	/**
	 * The constructor builds this or throws JDOMException or IOException, so every instance holds
	 * a parsed document.
	 */
	private Document document;

	public XMLOper(String xmlFile) throws JDOMException, IOException {
		logger.info("read " + xmlFile);
		document = new SAXBuilder().build(new File(xmlFile));
	}

	// the element at a path from the root, or the first element of a name; null when absent
	private Element find(String element) {
		Element root = document.getRootElement();
		// The root is checked first because getDescendants only searches below the root and would
		// never return it.
		if (root.getName().equals(element))
			return root;
		if (!element.startsWith("/")) {
			Iterator<?> found = root.getDescendants(new ElementFilter(element));
			// Descendants come in document order, so the first element of that name at any depth
			// is taken.
			return found.hasNext() ? (Element) found.next() : null;
		}
		String[] names = element.substring(1).split("/");
		// /RestoreTemplate/SessionLocation/Path splits into three names. The first must be the
		// root's name, each later name takes the first child of that name, and any missing step
		// ends the walk with null.
		Element current = root.getName().equals(names[0]) ? root : null;
		for (int i = 1; i < names.length && current != null; i++)
			current = current.getChild(names[i]);
		return current;
	}

	public String getElementText(String element) {
		Element found = find(element);
		return found == null ? null : found.getTextTrim();
	}

	public String getAttributeValue(String element, String attribute) {
		Element found = find(element);
		return found == null ? null : found.getAttributeValue(attribute);
	}

	public boolean isChildElementExists(String element, String child) {
		Element found = find(element);
		return found != null && found.getChild(child) != null;
	}

	@SuppressWarnings("unchecked")
	public List<Element> getChildElements(String element) {
		Element found = find(element);
		return found == null ? new ArrayList<Element>() : found.getChildren();
	}
}
