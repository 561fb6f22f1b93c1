package unnamed;

/**
 * Stand-in for the installations SDK's response type: the getters InstallationResponse gives, its
 * response codes, and the Builder it fills.
 */
public abstract class InstallationResponseBase {

    public abstract String getUri();

    public abstract String getFid();

    public abstract String getRefreshToken();

    public abstract AuthToken getAuthToken();

    public abstract ResponseCode getResponseCode();

    public enum ResponseCode {
        OK,
        BAD_CONFIG
    }

    public abstract static class Builder {

        public abstract Builder setUri(String uri);

        public abstract Builder setFid(String fid);

        public abstract Builder setRefreshToken(String refreshToken);

        public abstract Builder setAuthToken(AuthToken authToken);

        public abstract Builder setResponseCode(ResponseCode responseCode);

        public abstract InstallationResponseBase build();
    }
}
