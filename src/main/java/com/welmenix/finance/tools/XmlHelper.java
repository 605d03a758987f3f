package com.welmenix.finance.tools;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads simple XML lists (dom4j), such as the asset files consumptiontype_data.xml and
 * self_service_data.xml: &lt;root&gt;&lt;item&gt;&lt;key&gt;text&lt;/key&gt;...&lt;/item&gt;...&lt;/root&gt;.
 */
public class XmlHelper {

    /**
     * One map per element named tagName, in document order, from child element name to its
     * trimmed text. Attributes are not copied. The stream is closed. A document without such
     * elements gives an empty list.
     */
    public static ArrayList<HashMap<String, String>> getList(InputStream in, String tagName)
            throws DocumentException {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            Document document = SAXReader.createDefault().read(in);
            collect(document.getRootElement(), tagName, list);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private static void collect(Element element, String tagName,
            ArrayList<HashMap<String, String>> list) {
        if (element.getName().equals(tagName)) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (Iterator<Element> it = element.elementIterator(); it.hasNext();) {
                Element child = it.next();
                map.put(child.getName(), child.getTextTrim());
            }
            list.add(map);
            return;
        }
        for (Iterator<Element> it = element.elementIterator(); it.hasNext();) {
            collect(it.next(), tagName, list);
        }
    }
}
