package org.lorlerix.agent.dependency.resolver.js.yarnberry.dto;

/**
 * The protocols of a Yarn Berry lock descriptor, each with its text in the lock.
 */
public enum BerryProtocol {
    NPM("npm"),
    LINK("link"),
    FILE("file"),
    GIT("git"),
    GIT_SSH("git+ssh"),
    GIT_HTTP("git+http"),
    GIT_HTTPS("git+https"),
    GIT_FILE("git+file"),
    HTTP("http"),
    HTTPS("https"),
    GITHUB("github");

    /**
     * The text as it comes before the colon in a lock; key builders add the colon.
     */
    private final String text;

    BerryProtocol(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * @return the protocol with this text in a lock, or null for one that is not collected
     * (workspace:, patch: ...)
     */
    public static BerryProtocol get(String text) {
        // Exact, case-sensitive match over all constants.
        for (BerryProtocol protocol : values()) {
            if (protocol.text.equals(text)) {
                return protocol;
            }
        }
        return null;
    }
}
