/*
 * Contract for looking up a header value by its key string.
 */
package unnamed;

public interface HeaderProvider {
  String getHeader(String key);
}
