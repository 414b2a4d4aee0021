package app.network;

/**
 * Where the game server is. The base URL is one setting, the system property game.server.url,
 * which points at this machine unless it is set.
 */
public abstract class Hosts {
    public enum Type { BASE_IF }

    public static String baseUrl() {
        return System.getProperty("game.server.url", "http://localhost:8750");
    }

    public static String serverTimePath() {
        return "time/now";
    }
}
