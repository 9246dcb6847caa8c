// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import java.util.ArrayList;
import java.util.List;

/** The modules every server registers at start, in this order. Add one line per new area. */
public final class Modules {
    private Modules() {
    }

    public static List<Module> all() {
        List<Module> modules = new ArrayList<>();
        modules.add(new AppModule());      // android.php version check, app file
        modules.add(new AccountModule());  // appStart, loginAuthen, login, appCancel
        modules.add(new MemberModule());
        modules.add(new FollowModule());
        modules.add(new AreaModule());
        modules.add(new ReportModule());
        modules.add(new StoreReportModule());
        modules.add(new SubscriptionModule());
        modules.add(new ShopModule());
        modules.add(new OrderModule());
        modules.add(new MeModule());
        return modules;
    }
}
