package cn.telnolin.msn.modules.common.data;

/**
 * 字符统计
 */
public enum TextCharLengthKind {
	
	/**
	 * 空
	 */
	NULL,
	
	/**
	 * 在限制之内
	 */
	WITHIN_LIMIT,
	
	/**
	 * 超出限制
	 */
	OVER_LIMIT;
}
