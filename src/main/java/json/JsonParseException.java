/*
 * Unchecked exception for parse and conversion failures. Each constructor hands its message, its
 * cause, or both straight to RuntimeException, and JsonSyntaxException builds on it.
 */
package json;

/**
 * This exception is raised if there is a serious issue that occurs during parsing of a Json string into {@link JsonElement}
 * or when a {@link TypeAdapter} is not able to convert a Json tree to
 * the specific Java type, i.e. in {@link TypeAdapter#read(com.google.gson.stream.JsonReader)}
 */
public class JsonParseException extends RuntimeException {
	/**
	 * Fixed serial version, so serialized instances keep matching this class.
	 */
	static final long serialVersionUID = -4086729973971783390L;

	/**
	 * Creates exception with the specified message. If you are wrapping another exception, consider
	 * using {@link #JsonParseException(Throwable)}.
	 *
	 * @param message error message to be reported
	 */
	public JsonParseException(String message) {
	  super(message);
	}

	/**
	 * Creates exception with the specified message and cause.
	 *
	 * @param message error message to be reported
	 * @param cause the root exception that caused this exception to be thrown.
	 */
	public JsonParseException(String message, Throwable cause) {
    super(message, cause);
	}

	/**
	 * With only a cause, RuntimeException takes its message from the cause's toString, so the
	 * wrapped error still shows in logs.
	 */
	public JsonParseException(Throwable cause) {
	  super(cause);
	}
}
