/*
 * Callback contract that turns one value into another, given a Continuation argument.
 */
package app.callback;

import app.coroutine.Continuation;

public interface Converter {
    Object convert(Object value, Continuation c);
}
