package unnamed;

/**
 * Stand-in for the installations SDK's auth token: the token and its lifetime in seconds.
 */
public class AuthToken {
    public final String token;
    public final long expiresInSeconds;

    public AuthToken(String token, long expiresInSeconds) {
        this.token = token;
        this.expiresInSeconds = expiresInSeconds;
    }
}
