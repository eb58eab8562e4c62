/*
 * Parses an XML list of downloadable items from a string, appending one DownloadItem per ciku
 * element to the caller's list and keeping the list's cmd5 for getCmd5. Only direct children of
 * the root are examined, in document order. Each ciku's child elements are mapped onto item fields
 * by tag name. parse returns null on success, returns the status text when it is not OK, and
 * returns "error" when anything throws.
 */
package cn.soldedor.android.cet4.pro.parser;

import cn.soldedor.android.cet4.pro.dictionary.DownloadItem;
import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 词库列表解析器
 * <p/>
 * 解析词库列表的XML：status、cmd5，以及每个ciku条目（id、name、ext、title、description、version、
 * size、sizetext、md5、source、url）
 * 
 */
public final class CikuXmlParser {

	/** 属性：列表的cmd5 */
	private String cmd5;

	/**
	 * 获取列表的cmd5
	 * @return RET cmd5
	 * */
	public final String getCmd5() {
		return cmd5;
	}

	/**
	 * 解析词库列表XML
	 * @param response 列表内容
	 * @param itemList 解析出的DownloadItem加入此列表
	 * @return RET 错误信息，成功时为null
	 * */
	public final String parse(String response, ArrayList itemList) {
		try {
			// The string is converted to UTF-8 bytes so the DOM parser can read it. A null
			// response throws here and ends as "error".
			InputStream inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
			Element root = document.getDocumentElement();
			Node node = root.getFirstChild();
			while (node != null) {
				if (node.ELEMENT_NODE == node.getNodeType()) {
					String name = node.getNodeName();
					if ("status".equals(name)) {
						String status = ParserUtil.getNodeText(node);
						// A non-OK status stops parsing at once and is returned. Items already
						// appended stay in itemList, so a ciku placed before status is still
						// added.
						if (!"OK".equals(status)) {
							return status;
						}
					} else if ("cmd5".equals(name)) {
						// If the new XML has no cmd5 element, cmd5 keeps its value from an earlier
						// parse on the same instance.
						cmd5 = ParserUtil.getNodeText(node);
					} else if ("ciku".equals(name)) {
						DownloadItem item = new DownloadItem();
						// Every item starts with status "0" and progress 0 before any of its
						// fields is read.
						item.status = "0";
						item.progress = 0;
						Node itemNode = node.getFirstChild();
						while (itemNode != null) {
							if (itemNode.ELEMENT_NODE == itemNode.getNodeType()) {
								String itemName = itemNode.getNodeName();
								String text = ParserUtil.getNodeText(itemNode);
								if ("id".equals(itemName)) {
									// A non-numeric id such as "12a" throws NumberFormatException
									// and aborts the whole parse with "error", and items appended
									// earlier remain in the list.
									item.softId = Integer.parseInt(text.trim());
								} else if ("name".equals(itemName)) {
									item.name = text;
								} else if ("ext".equals(itemName)) {
									item.extension = text;
								} else if ("title".equals(itemName)) {
									item.displayName = text;
								} else if ("description".equals(itemName)) {
									item.description = text;
								} else if ("version".equals(itemName)) {
									item.version = text;
								} else if ("size".equals(itemName)) {
									item.totalSize = text.trim();
								} else if ("sizetext".equals(itemName)) {
									item.sizeText = text;
								} else if ("md5".equals(itemName)) {
									item.md5 = text;
								} else if ("source".equals(itemName)) {
									item.sourcePath = text;
								} else if ("url".equals(itemName)) {
									item.path = text;
								}
							}
							itemNode = itemNode.getNextSibling();
						}
						// The item is appended even when some child elements are absent, and
						// unmatched tags are skipped.
						itemList.add(item);
					}
				}
				node = node.getNextSibling();
			}
		} catch (Exception ex) {
			LogUtil.logException("CikuXmlParser", ex);
			return "error";
		}
		return null;
	}
}
