package cn.soldedor.android.cet4.pro.parser;

import cn.soldedor.android.cet4.pro.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;

/**
 * 正文解析工具器
 * 
 * 
 * */
public final class ParserUtil {
	
	/**
	 * 单引号转义
	 * @param expr expression
	 * @return RET 内容
	 * */
	public static String unescapeApostrophe(String expr) {
		// This only replaces a doubly escaped apostrophe; a plain "&apos;" is left as it is.
		return expr.replace("&amp;apos;", "'");
	}
	
	/**
	 * 获取节点文本
	 * @param element element
	 * @return RET 节点文本
	 * */
	public static String getNodeText(Node element)
    {
        StringBuilder buffer = new StringBuilder();
        // Only direct children are read; text inside nested elements is skipped.
        Node node = element.getFirstChild();
        while (node != null)
        {
            if (node.TEXT_NODE == node.getNodeType()){
               buffer.append(node.getNodeValue());
            }else if(node.ENTITY_REFERENCE_NODE == node.getNodeType()){
                String num=node.getNodeName();
                // The entity name without its first character is read as a decimal code point,
                // e.g. "#233" gives 'é'. A name that is not numeric throws NumberFormatException
                // out of this method.
                if(num!=null&&num.length()>0){buffer.append((char)Integer.parseInt(num.substring(1)));}
            }

            node = node.getNextSibling();
        }

        return buffer.toString();
    }

	/**
	 * 获取JsonObject
	 * @param jsonObj JsonObject
	 * @param name Name
	 * @return RET JsonObject
	 * */
	public static JSONObject getJsonObject(JSONObject jsonObj, String name) {
		try {
			// Returns null when the key is missing or is not an object, so callers must check.
			if (jsonObj.has(name))
				return jsonObj.getJSONObject(name);
		} catch (Exception ex) {
			LogUtil.logException("ParserUtil", ex);
		}
		return null;
	}

	/**
	 * 判断JsonArray非空
	 * @param obj JsonArray
	 * @return RET true/false
	 * */
	public static boolean isNotEmpty(JSONArray obj) {
		return (obj != null) && (obj.length() > 0);
	}

	/**
	 * 判断指定位置是否为JsonArray
	 * @param array JsonArray
	 * @param index Index
	 * @return RET true/false
	 * */
	public static boolean hasJsonArray(JSONArray array, int index) {
		boolean ret = true;
		try {
			// Returns false for an out-of-range index as well as for a value that is not an array.
			array.getJSONArray(index);
		} catch (JSONException e) {
			LogUtil.logException("ParserUtil", e);
			ret = false;
		}
		return ret;
	}

	/**
	 * 获取JsonString，不存在或为"null"时返回空串
	 * @param jsonObj JsonObject
	 * @param name Name
	 * */
	public static String getJsonString(JSONObject jsonObj, String name) {
		String value = "";
		try {
			if (jsonObj.has(name)) {
				value = jsonObj.getString(name);
				// A JSON null read as a string comes back as the literal "null", so that is mapped
				// to an empty string too.
				if ("null".equals(value)) value = "";
			}
		} catch (Exception ex) {
			LogUtil.logException("ParserUtil", ex);
			value = "";
		}
		return value;
	}

	/**
	 * 获取相邻节点
	 * @param node 节点
	 * @return RET 节点
	 * */
	public static Node nextSiblingSafe(Node node) {
		Node tmpNode = null;
		try {
			tmpNode = node.getNextSibling();
		} catch (Exception ex) {
			LogUtil.logException("ParserUtil", ex);
		}
		return tmpNode;
	}
}
