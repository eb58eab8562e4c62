/*
 * Parses a recommendation XML response into RecommendItem objects appended to the caller's list,
 * keeping the last id value in recordId. parseRecommend walks the root's element children once: a
 * status other than "OK" stops the walk and is returned, an id sets recordId, and each recommend
 * element becomes one item built from its child elements. It returns null on success, the status
 * text for a non-OK status, or "error" on any exception.
 */
package cn.soldedor.android.cet4.pro.parser;

import cn.soldedor.android.cet4.pro.recommend.RecommendItem;
import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 字典推荐解析器
 * <p/>
 * 解析推荐词库的XML，并生成推荐列表
 * 
 */
public final class RecommendParser {
	/**
	 * 构造器
	 * */
	public RecommendParser() {
		recordId = 0;
	}

	/** 属性：记录ID号 */
	private int						recordId;

	/**
	 * 获取记录ID号
	 * @return RET 记录ID号
	 * */
	public final int getRecordId() {
		return recordId;
	}

	/**
	 * 解析推荐XML
	 * @param response recommend
	 * @param itemList list
	 * @return RET 错误信息，成功时为null
	 * */
	public final String parseRecommend(String response, List<RecommendItem> itemList) {
		String result = null;
		Document document;
		try {
			InputStream inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
			DocumentBuilderFactory newInstance = DocumentBuilderFactory.newInstance();
			newInstance.setIgnoringComments(true);
			newInstance.setIgnoringElementContentWhitespace(true);
			// Entity references stay as nodes, so ParserUtil.getNodeText sees them as
			// ENTITY_REFERENCE_NODE children and converts them itself.
			newInstance.setExpandEntityReferences(false);
			DocumentBuilder newDocumentBuilder = newInstance.newDocumentBuilder();
			document = newDocumentBuilder.parse(inputStream);

			Element root = document.getDocumentElement();
			Node node = root.getFirstChild();
			while (node != null) {
				if (node.ELEMENT_NODE != node.getNodeType()) {
					node = node.getNextSibling();
					continue;
				}
				String name = node.getNodeName();
				// Elements are handled in document order, so recommend items that come before a
				// failing status stay in itemList.
				if ("status".equals(name)) {
					result = ParserUtil.getNodeText(node);
					if (result == null) {
						return "Data format error";
					}
					else if (!result.equals("OK")) {
						return result;
					}
				}
				
				else if ("id".equals(name)) {
					// 记录ID
					String idStr = ParserUtil.getNodeText(node);
					if (idStr != null && idStr.length() > 0) {
						// An id that is not a number throws here, and the catch resets recordId to
						// 0.
						recordId = Integer.parseInt(idStr);
					}
				}
				
				else if ("recommend".equals(name)) {
					// 推荐条目，表示一个推荐的词库，解析后加入列表
					RecommendItem recommendItem = new RecommendItem();
					Node itemNode = node.getFirstChild();
					while (itemNode != null) {
						if (itemNode.ELEMENT_NODE != itemNode.getNodeType()) {
							itemNode = itemNode.getNextSibling();
							continue;
						}
						String itemName = itemNode.getNodeName();
						if ("name".equals(itemName)) {
							recommendItem.setTitle(ParserUtil.getNodeText(itemNode));
						}
						else if ("version".equals(itemName)) {
							recommendItem.setVersion(ParserUtil.getNodeText(itemNode));
						}
						else if ("size".equals(itemName)) {
							recommendItem.setSize(ParserUtil.getNodeText(itemNode));
						}
						else if ("picture".equals(itemName)) {
							String pictureUrl = ParserUtil.getNodeText(itemNode);
							recommendItem.setImageUrl(pictureUrl);
							// The image file name is the last path segment; for example,
							// "img/dict/cover.png" gives "cover.png", and a value with no slash is
							// used whole.
							String[] split = pictureUrl.split("/");
							recommendItem.setImageFile(split[split.length - 1]);
						}
						else if ("summary".equals(itemName)) {
							recommendItem.setSummary(ParserUtil.getNodeText(itemNode));
						}
						else if ("detail".equals(itemName)) {
							recommendItem.setDetail(ParserUtil.getNodeText(itemNode));
						}
						else if ("developer".equals(itemName)) {
							recommendItem.setDeveloper(ParserUtil.getNodeText(itemNode));
						}
						else if ("downloadurl".equals(itemName)) {
							recommendItem.setUrl(ParserUtil.getNodeText(itemNode));
						}
						else if ("number".equals(itemName)) {
							// A non-numeric number throws, so the whole parse returns "error";
							// earlier items stay in the list and this one is dropped.
							recommendItem.setOrder(Integer.parseInt(ParserUtil.getNodeText(itemNode)));
						}
						
						itemNode = ParserUtil.nextSiblingSafe(itemNode);
					}
					// An item is added only after all its children are read; unknown child
					// elements are ignored, and missing ones leave the RecommendItem defaults.
					itemList.add(recommendItem);
				}
				node = node.getNextSibling();
			}
		} catch (Exception ex) {
			recordId = 0;
			LogUtil.logException("RecommendParser", ex);
			return "error";
		}
		return null;
	}
}
