/*
 * Reads an XML update description from a stream and returns the text of the root's direct child
 * elements named version, name, url and content, keyed by those names. Parse errors and read
 * errors are thrown to the caller rather than caught.
 */
package pw.calretec.utils_lib.util

import java.io.InputStream
import java.util.HashMap

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import org.w3c.dom.Element

object UpdateInfoParser {
    fun parse2(inStream: InputStream): HashMap<String, String>? {
        val map = HashMap<String, String>()
        val dbf = DocumentBuilderFactory.newInstance()
        // Refuse DOCTYPE declarations so external entities are never resolved; parsers without this feature keep their defaults
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
        } catch (e: ParserConfigurationException) {
        }
        val db = dbf.newDocumentBuilder()
        val doc = db.parse(inStream)
        val root = doc.documentElement
        val items = root.childNodes
        run {
            var i = 0
            val size = items.length
            while (i < size) {
                val item = items.item(i)
                // Node type 1 is an element, so text, comments and whitespace between tags are
                // skipped; elements nested deeper than the root's children are never visited.
                if (item.nodeType.toInt() == 1) {
                    val e = item as Element
                    if ("version" == e.nodeName) {
                        // Only the first child node's value is taken. An empty element maps to an
                        // empty string, a missing element leaves its key absent, and a repeated
                        // element keeps its last value.
                        map["version"] = e.firstChild?.nodeValue ?: ""
                    } else if ("name" == e.nodeName) {
                        map["name"] = e.firstChild?.nodeValue ?: ""
                    } else if ("url" == e.nodeName) {
                        map["url"] = e.firstChild?.nodeValue ?: ""
                    } else if ("content" == e.nodeName) {
                        map["content"] = e.firstChild?.nodeValue ?: ""
                    }
                }
                i++
            }
        }
        return map
    }
}
