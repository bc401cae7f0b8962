package com.ca.linux.d2d.common;

import java.util.List;

import org.jdom.Element;

// Reads an XML template: a path from the root ("/RestoreTemplate/SessionLocation/Path") or the name of an element.
public class XMLOper {
	public XMLOper(String xmlFile) {
		throw new UnsupportedOperationException("XMLOper");
	}

	public String getElementText(String element) {
		throw new UnsupportedOperationException("XMLOper.getElementText");
	}

	public String getAttributeValue(String element, String attribute) {
		throw new UnsupportedOperationException("XMLOper.getAttributeValue");
	}

	public boolean isChildElementExists(String element, String child) {
		throw new UnsupportedOperationException("XMLOper.isChildElementExists");
	}

	public List<Element> getChildElements(String element) {
		throw new UnsupportedOperationException("XMLOper.getChildElements");
	}
}
