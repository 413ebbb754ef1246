// Stand-in for the app's own backend (not available here): one part's endpoints.
package stubserver;

/** A group of endpoints of the stand-in server; each part of the app adds one. */
public interface Part {
    void register(StubServer server);
}
