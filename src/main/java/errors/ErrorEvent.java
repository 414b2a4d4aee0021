/*
 * Error event with no fields; receivers act on its type alone.
 */
package errors;

public class ErrorEvent {
}
