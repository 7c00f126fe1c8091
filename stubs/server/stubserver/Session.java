/*
 * Part of the stand-in for the app's own server (stubs/, see README): the state kept per
 * session cookie; Login sets uid.
 */
package stubserver;

public class Session {
    public int uid;
}
