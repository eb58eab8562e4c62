/*
 * Reads a version-update XML reply into fields that the getters then expose. Only direct children
 * of the root element are looked at, matched by tag name, so nested or unknown elements are
 * ignored. Call parse before the getters; a second call adds to the content list rather than
 * replacing it. Fields that never appear keep their defaults: time 0, the strings null and the
 * list empty.
 */
package cn.soldedor.android.cet4.pro.parser;

import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 版本更新解析器
 * <p/>
 * 解析版本更新的XML：time（服务器时间，秒）、error、version、downloadurl、content（可有多个）
 * 
 */
public final class UpdateXmlParser {
	/** 属性：服务器时间（秒） */
	private long serverTime;
	/** 属性：错误信息 */
	private String errorMessage;
	/** 属性：最新版本 */
	private String version;
	/** 属性：下载地址 */
	private String downloadUrl;
	/** 属性：更新内容 */
	private List<String> updateContents;

	/**
	 * 构造器
	 * */
	public UpdateXmlParser() {
		serverTime = 0;
		updateContents = new ArrayList<String>();
	}

	/**
	 * 解析更新XML
	 * @param content 应答内容
	 * */
	public final void parse(String content) {
		try {
			InputStream inputStream = new ByteArrayInputStream(content.getBytes("UTF-8"));
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
			Element root = document.getDocumentElement();
			Node node = root.getFirstChild();
			while (node != null) {
				// Only element children count; text and whitespace nodes between the tags are
				// skipped.
				if (node.ELEMENT_NODE == node.getNodeType()) {
					String name = node.getNodeName();
					String text = ParserUtil.getNodeText(node);
					if ("time".equals(name)) {
						// trim lets a value such as " 42 " parse as 42. A non-numeric time throws
						// and ends the loop, so later elements stay unread while earlier ones stay
						// set.
						serverTime = Long.parseLong(text.trim());
					} else if ("error".equals(name)) {
						errorMessage = text;
					} else if ("version".equals(name)) {
						version = text;
					} else if ("downloadurl".equals(name)) {
						downloadUrl = text;
					} else if ("content".equals(name)) {
						updateContents.add(text);
					}
				}
				node = node.getNextSibling();
			}
		} catch (Exception ex) {
			LogUtil.logException("UpdateXmlParser", ex);
		}
	}

	public final long getServerTime() {
		return serverTime;
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	public final String getVersion() {
		return version;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final List<String> getUpdateContents() {
		return updateContents;
	}
}
