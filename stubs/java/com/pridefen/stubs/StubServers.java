// Starts the three stand-ins together (provider, the maker's portal, TMDB) on 127.0.0.1; these
// are stand-ins for the real services, not the services themselves. Ports: args provider portal
// tmdb (defaults 8090 8091 8092; 0 picks free ones). Prints the settings that point the app at them.
package com.pridefen.stubs;

import java.io.IOException;

public final class StubServers {

    public static void main(String[] args) throws IOException {
        int[] ports = {8090, 8091, 8092};
        for (int i = 0; i < Math.min(args.length, 3); i++) ports[i] = Integer.parseInt(args[i]);
        int provider = new ProviderStub().start(ports[0]);
        int portal = new PortalStub().start(ports[1]);
        int tmdb = new TmdbStub().start(ports[2]);
        ProviderStub.Account a = ProviderStub.ACCOUNTS.get(0);
        System.out.println("Provider playlist: http://127.0.0.1:" + provider + "/get.php?username=" + a.user()
            + "&password=" + a.pass() + "&type=m3u_plus&output=ts");
        System.out.println("-Dpridefen.portal.base=http://127.0.0.1:" + portal);
        System.out.println("-Dpridefen.tmdb.base=http://127.0.0.1:" + tmdb + "/3");
        System.out.println("Stand-ins running; stop with Ctrl+C.");
    }
}
