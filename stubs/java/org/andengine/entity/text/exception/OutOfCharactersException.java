// Stand-in for AndEngine's OutOfCharactersException: a Text was given more characters than it holds.
package org.andengine.entity.text.exception;

public class OutOfCharactersException extends RuntimeException {
	public OutOfCharactersException(String pMessage) {
		super(pMessage);
	}
}
