package cn.soldedor.android.cet4.pro.parser;

/**
 * 客户端id应答解析器
 * <p/>
 * 应答格式：&lt;result&gt;&lt;status&gt;OK&lt;/status&gt;&lt;cid&gt;...&lt;/cid&gt;&lt;/result&gt;
 * 
 */
public final class ResponseParser {

	/** 属性：客户端id */
	private String clientId;

	/**
	 * 解析应答
	 * @param content 应答内容
	 * @return RET status为OK时为true
	 * */
	public final boolean parse(String content) {
		// When status is not OK, clientId keeps whatever an earlier call stored.
		if (!"OK".equals(ResponseFieldParser.getValue(content, "status"))) {
			return false;
		}
		clientId = ResponseFieldParser.getValue(content, "cid");
		// A missing cid and an empty cid both end up as null.
		if (clientId.length() == 0) {
			clientId = null;
		}
		return true;
	}

	/**
	 * 获取客户端id
	 * @return RET 客户端id，没有时为null
	 * */
	public final String getClientId() {
		return clientId;
	}
}
