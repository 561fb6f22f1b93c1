/*
 * Value object holding a uri, fid, refresh token, auth token and response code, and exposing them
 * through the InstallationResponseBase getters. The nested Builder collects the fields one setter
 * at a time, and build turns them into a new instance. Equality and hashing cover all five fields.
 */
package unnamed;

public final class InstallationResponse extends InstallationResponseBase {
    public final String uri;
    public final String fid;
    public final String refreshToken;
    public final AuthToken authToken;
    public final InstallationResponseBase.ResponseCode responseCode;

    /**
     * Any argument may be null; the value is stored as given.
     */
    public InstallationResponse(String uri, String fid, String refreshToken, AuthToken authToken, InstallationResponseBase.ResponseCode responseCode) {
        this.uri = uri;
        this.fid = fid;
        this.refreshToken = refreshToken;
        this.authToken = authToken;
        this.responseCode = responseCode;
    }

    @Override
    public AuthToken getAuthToken() {
        return this.authToken;
    }

    @Override
    public String getFid() {
        return this.fid;
    }

    @Override
    public String getRefreshToken() {
        return this.refreshToken;
    }

    @Override
    public InstallationResponseBase.ResponseCode getResponseCode() {
        return this.responseCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any InstallationResponseBase can be equal to this one, not only this class, because the
        // other side is read through its getters.
        if (obj instanceof InstallationResponseBase) {
            InstallationResponseBase other = (InstallationResponseBase) obj;
            // Each field is compared null-safely: a null field matches only a null getter result,
            // and a non-null field uses equals. If a field is added here, hashCode must include it
            // too.
            return (this.uri != null ? this.uri.equals(other.getUri()) : other.getUri() == null) && (this.fid != null ? this.fid.equals(other.getFid()) : other.getFid() == null) && (this.refreshToken != null ? this.refreshToken.equals(other.getRefreshToken()) : other.getRefreshToken() == null) && (this.authToken != null ? this.authToken.equals(other.getAuthToken()) : other.getAuthToken() == null) && (this.responseCode != null ? this.responseCode.equals(other.getResponseCode()) : other.getResponseCode() == null);
        }
        return false;
    }

    @Override
    public String getUri() {
        return this.uri;
    }

    @Override
    public int hashCode() {
        // The uri hash (0 for null) is first XORed with 1000003 as a seed. After that, each
        // field's hash is XORed into the running value and the result is multiplied by 1000003,
        // with int overflow wrapping silently.
        int hash = ((((((this.uri == null ? 0 : this.uri.hashCode()) ^ 1000003) * 1000003) ^ (this.fid == null ? 0 : this.fid.hashCode())) * 1000003) ^ (this.refreshToken == null ? 0 : this.refreshToken.hashCode())) * 1000003;
        // The auth token follows the same XOR-then-multiply step, after the refresh token.
        hash = ((this.authToken == null ? 0 : this.authToken.hashCode()) ^ hash) * 1000003;
        // The response code is XORed in last, with no further multiply, so the field order here
        // must not change.
        return hash ^ (this.responseCode == null ? 0 : this.responseCode.hashCode());
    }

    @Override
    public String toString() {
        // Every field is printed in declaration order, and a null field shows as "null".
        return "InstallationResponse{uri=" + this.uri + ", fid=" + this.fid + ", refreshToken=" + this.refreshToken + ", authToken=" + this.authToken + ", responseCode=" + this.responseCode + "}";
    }

    /**
     * Each setter returns this, so calls can be chained. Any field that is never set stays null in
     * the built object.
     */
    public static final class Builder extends InstallationResponseBase.Builder {
        public String uri;
        public String fid;
        public String refreshToken;
        public AuthToken authToken;
        public InstallationResponseBase.ResponseCode responseCode;

        @Override
        public InstallationResponseBase.Builder setAuthToken(AuthToken authToken) {
            this.authToken = authToken;
            return this;
        }

        @Override
        public InstallationResponseBase.Builder setFid(String fid) {
            this.fid = fid;
            return this;
        }

        @Override
        public InstallationResponseBase.Builder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        @Override
        public InstallationResponseBase.Builder setResponseCode(InstallationResponseBase.ResponseCode responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        @Override
        public InstallationResponseBase.Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        @Override
        public InstallationResponseBase build() {
            // The values are read as they stand at this call. Later setter calls affect only
            // objects built afterwards, and each call to build returns a new instance.
            return new InstallationResponse(this.uri, this.fid, this.refreshToken, this.authToken, this.responseCode);
        }
    }
}
