/*
 * Thrown for input that breaks Json syntax. As a JsonParseException subclass it is unchecked, and
 * handlers that catch JsonParseException also catch it. Each constructor only forwards its
 * arguments.
 */
package json;

/**
 * This exception is raised when Java is asked to parse a String
 * that does not conform to Json syntax rules.
 */
public final class JsonSyntaxException extends JsonParseException {
  /**
   * This subclass's own serial version, separate from the parent's.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Creates a new syntax exception.
   *
   * @param message description of the syntax error.
   */
  public JsonSyntaxException(String message) {
    super(message);
  }

  /**
   * Creates new exception with the specified message and cause.
   *
   * @param message description of the syntax error.
   * @param cause the root exception that caused this exception to be thrown.
   */
  public JsonSyntaxException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Creates a new exception with the specified cause.
   *
   * @param cause the root exception that caused this exception to be thrown.
   */
  public JsonSyntaxException(Throwable cause) {
    super(cause);
  }
}
