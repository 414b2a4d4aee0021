package app.push;

/**
 * A push that asks for a re-engagement notification; the app picks what to show, so no field of
 * it is read.
 */
public class NotifyPayload {
}
