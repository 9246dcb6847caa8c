// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

/** sendsms, login/reg, login/smsAuthen, member/changepwd, member/myIndustrys, member/myMemberInfo, member/changemember and the agreement page. */
public class MemberModule implements Module {
    @Override
    public void register(StandInServer s) {
    }
}
