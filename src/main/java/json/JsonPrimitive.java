/*
 * Wraps one Boolean, Number or String and converts it on demand. Each getAs method returns the
 * value directly when the kind matches, and otherwise parses the string form, so getAsInt on "42"
 * gives 42. Equality compares numbers by value across boxed types: integral ones as longs, others
 * as doubles, with NaN equal to NaN. hashCode follows the same integral, other-number and
 * non-number split.
 */
package json;

import com.google.gson.JsonElement;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;

/**
 * A class representing a Json primitive value. A primitive value
 * is either a String, a Java primitive, or a Java primitive
 * wrapper type.
 */
public final class JsonPrimitive extends JsonElement {
  /**
   * Set once by a constructor; equals and hashCode also allow it to be null.
   */
  private final Object value;

  /**
   * Create a primitive containing a boolean value.
   *
   * @param bool the value to create the primitive with.
   */
  public JsonPrimitive(Boolean bool) {
    value = $Gson$Preconditions.checkNotNull(bool);
  }

  /**
   * Create a primitive containing a Number.
   *
   * @param number the value to create the primitive with.
   */
  public JsonPrimitive(Number number) {
    value = $Gson$Preconditions.checkNotNull(number);
  }

  /**
   * Create a primitive containing a String value.
   *
   * @param string the value to create the primitive with.
   */
  public JsonPrimitive(String string) {
    value = $Gson$Preconditions.checkNotNull(string);
  }

  /**
   * Integral means BigInteger, Long, Integer, Short or Byte. A String of digits doesn't count,
   * because it isn't a Number instance.
   */
  private static boolean isIntegral(JsonPrimitive primitive) {
    Object value = primitive.value;
    if (!(value instanceof Number)) {
      return false;
    }
    Number number = (Number) value;
    return number instanceof BigInteger || number instanceof Long || number instanceof Integer
        || number instanceof Short || number instanceof Byte;
  }

  @Override
  public JsonPrimitive deepCopy() {
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || JsonPrimitive.class != obj.getClass()) {
      return false;
    }
    JsonPrimitive other = (JsonPrimitive) obj;
    if (value == null) {
      return other.value == null;
    }
    if (isIntegral(this) && isIntegral(other)) { // Use longValue to ensure all integers are equal
      // Integer 5 and Long 5L are equal here, because both become 5L.
      return getAsNumber().longValue() == other.getAsNumber().longValue();
    }
    // Mixed cases such as Integer 1 and Double 1.0 land here and compare as 1.0 == 1.0.
    if (value instanceof Number && other.value instanceof Number) {
      double a = this.getAsNumber().doubleValue();
      // NaN is never == NaN, so two NaN values need an explicit check.
      double b = other.getAsNumber().doubleValue();
      return a == b || (Double.isNaN(a) && Double.isNaN(b));
    }
    // Strings and booleans use their own equals, so the String "1" never equals the number 1.
    return value.equals(other.value);
  }

  @Override
  public int hashCode() {
    if (value == null) {
      return 31;
    }
    long result;
    // Integral values hash their long value, and other numbers hash the bit pattern of their
    // double.
    if (isIntegral(this)) {
      result = getAsNumber().longValue();
    } else if (value instanceof Number) {
      result = Double.doubleToLongBits(getAsNumber().doubleValue());
    } else {
      return value.hashCode();
    }
    // Folds the high 32 bits into the low ones, as Long.hashCode does; 5L gives 5.
    return (int) (result ^ (result >>> 32));
  }

  public boolean getAsBoolean() {
    if (isBoolean()) {
      return (Boolean) value;
    }
    // Check to see if the value as a String is "true" in any case.
    return Boolean.parseBoolean(getAsString());
  }

  public double getAsDouble() {
    // A non-number is parsed from getAsString, so a Boolean true makes Double.parseDouble throw
    // NumberFormatException.
    return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
  }

  public int getAsInt() {
    return isNumber() ? getAsNumber().intValue() : Integer.parseInt(getAsString());
  }

  public long getAsLong() {
    return isNumber() ? getAsNumber().longValue() : Long.parseLong(getAsString());
  }

  /**
   * Returns the value as a Number; a String value is wrapped as one.
   */
  public Number getAsNumber() {
    return value instanceof String ? new LazilyParsedNumber((String) value) : (Number) value;
  }

  public String getAsString() {
    if (isNumber()) {
      return getAsNumber().toString();
    } else if (isBoolean()) {
      return ((Boolean) value).toString();
    } else {
      return (String) value;
    }
  }

  /**
   * Check whether this primitive contains a boolean value.
   *
   * @return true if this primitive contains a boolean value, false otherwise.
   */
  public boolean isBoolean() {
    return value instanceof Boolean;
  }

  /**
   * Check whether this primitive contains a Number.
   *
   * @return true if this primitive contains a Number, false otherwise.
   */
  public boolean isNumber() {
    return value instanceof Number;
  }

  /**
   * Check whether this primitive contains a String.
   *
   * @return true if this primitive contains a String, false otherwise.
   */
  public boolean isString() {
    return value instanceof String;
  }
}
