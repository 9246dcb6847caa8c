// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

/**
 * One area of the stand-in server (accounts, reports, shop ...). A module registers its paths in
 * {@link #register(StandInServer)} and keeps no mutable state in its own fields: whatever
 * requests change lives in a state object got from {@link Store#state(Class, java.util.function.Function)},
 * so {@link StandInServer#reset()} brings it back to what the data files say. List a new module in
 * {@link Modules#all()}.
 */
public interface Module {
    void register(StandInServer server);
}
