/*
 * Parses an XML reply with the platform DOM parser and returns the text of the first element with
 * the given tag name, found at any depth. Every failure is logged and returned as the empty
 * string, the same value as a missing tag.
 */
package cn.soldedor.android.cet4.pro.parser;

import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 应答字段解析器
 * <p/>
 * 取出XML应答中某个字段的文本
 * 
 */
public final class ResponseFieldParser {

	/**
	 * 获取字段值
	 * @param content 应答内容
	 * @param field 字段名
	 * @return RET 第一个同名元素的文本，没有时为空串
	 * */
	public static String getValue(String content, String field) {
		String value = "";
		try {
			InputStream inputStream = new ByteArrayInputStream(content.getBytes("UTF-8"));
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
			NodeList nodes = document.getElementsByTagName(field);
			if (nodes.getLength() > 0) {
				value = ParserUtil.getNodeText(nodes.item(0));
			}
		} catch (Exception ex) {
			LogUtil.logException("ResponseFieldParser", ex);
		}
		return value;
	}
}
