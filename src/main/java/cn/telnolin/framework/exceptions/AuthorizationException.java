/*
 * Marker subtype of TelnolinException with no fields and only the implicit constructor.
 */
package cn.telnolin.framework.exceptions;

public class AuthorizationException extends TelnolinException {

	private static final long serialVersionUID = 6925120441304858242L;
}
