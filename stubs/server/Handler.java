// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

/**
 * One endpoint. The returned object becomes the envelope's "data" (fastjson JSONObject/JSONArray,
 * String, Number, Boolean, or anything fastjson can serialise); null means no "data" field.
 * Return a {@link Reply} to also set top-level fields or the message.
 */
public interface Handler {
    Object handle(Request r) throws ApiError;
}
