/*
 * Declares an empty class with no fields or methods.
 */
package auth;

public class EmptyHolder {

}
