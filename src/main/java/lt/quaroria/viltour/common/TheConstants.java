/*
 * Holds the Facebook application id as one shared constant.
 */
package lt.quaroria.viltour.common;

/**
 * Keys of the outside services. They are placeholders, to be replaced by the real keys of a
 * release build.
 */
public class TheConstants {

    public static final String FB_API_KEY = "YOUR_FACEBOOK_APP_ID";
}
