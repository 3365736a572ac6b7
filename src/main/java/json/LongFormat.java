/*
 * Lists two formats for long values, DEFAULT and STRING; both constants have empty bodies.
 */
package json;

/**
 * Defines what kind of format will be used for conversion between {@code long} and Json.
 */
public enum LongFormat {
  DEFAULT {
  },

  STRING {
  }
}
