// Stands in for the app's server: accounts, login, host info, push devices, persons and friendships.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Req;
import stubserver.Store.Person;

import static stubserver.StubServer.bad;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

/** Login, host info (MBasicTransInfo), logout, push devices, person cards and profiles, follows. */
final class AccountApi {

    private AccountApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // login: username + password -> token and the person's card (MPersonCard + access_token)
        s.onOpen(r -> {
            String user = r.need("username", "userName", "loginName", "login_name", "account", "name");
            String pwd = r.p("password", "pwd", "passWord");
            Store.Account a = st.accounts.get(user);
            if (a == null) for (Store.Account x : st.accounts.values()) {
                Person p = st.persons.get(x.personID);
                if (p != null && (user.equalsIgnoreCase(p.email) || user.equals(p.mobile))) a = x;
            }
            if (a == null || pwd == null || !a.password.equals(pwd)) throw bad(2001, "用户名或密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            st.tokens.put(token, a.personID);
            Person p = st.person(a.personID);
            if (p.currentCommunity == null && !p.communities.isEmpty()) p.currentCommunity = p.communities.get(0);
            Map<String, Object> card = card(st, p, p.currentCommunity, p);
            card.put("access_token", token);
            card.put("accessToken", token);
            card.put("refresh_token", token);
            card.put("expires_in", 30L * 24 * 3600);
            card.put("time", System.currentTimeMillis());
            return card;
        }, "login");

        // host info: every host is this server
        s.onOpen(r -> {
            String h = st.host;
            return obj("time", System.currentTimeMillis(), "tokenHost", h, "tokenHostExp", h, "authHost", h,
                    "authHostExp", h, "webHost", h, "webHostExp", h, "webShort", h + "/s", "mobileHost", h,
                    "mobileHostExp", h, "upgradeHost", h, "versionHost", h, "logHost", h);
        }, "basic");

        s.on(r -> {
            st.tokens.remove(r.token);
            return ok(true, null);
        }, "logout");

        // the app version for the update check (VersionInfo from the data file, else version 1)
        s.onOpen(r -> st.version != null ? st.version
                : obj("versionCode", 1, "versionName", "1.0", "description", "当前已是最新版本", "force", false), "version");

        // push devices: remember which device user id belongs to whom
        s.on(r -> {
            st.pushDevices.put(r.need("userID", "channelUserID", "deviceID", "bdUserID", "pushUserID"), r.me().pID);
            return ok(true, null);
        }, "push_device_create");
        s.on(r -> {
            String dev = r.p("userID", "channelUserID", "deviceID", "bdUserID", "pushUserID");
            if (dev != null) st.pushDevices.remove(dev);
            else st.pushDevices.values().removeIf(v -> v.equals(r.me().pID));
            return ok(true, null);
        }, "push_device_destroy");

        // persons
        s.on(r -> {
            Person me = r.me();
            String c = r.cid();
            if (c != null && me.communities.contains(c)) me.currentCommunity = c;
            return card(st, me, me.communities.contains(c) ? c : null, me);
        }, "person_current");
        s.on(r -> {
            Person p = r.p("personID", "pID", "userID") == null ? r.me() : st.person(r.p("personID", "pID", "userID"));
            return obj("basic", basic(p), "count", count(st, p, r.cid(), r.me()));
        }, "person_common");
        s.on(r -> {
            Person p = r.p("personID", "pID", "userID") == null ? r.me() : st.person(r.p("personID", "pID", "userID"));
            Map<String, Object> conn = obj("phone", p.phone, "mobile", p.mobile, "email", p.email, "qq", p.qq,
                    "msn", p.msn, "skype", p.skype, "sinaWb", p.sinaWb, "tencentWb", p.tencentWb, "weixin", p.weixin);
            return obj("card", card(st, p, r.cid(), r.me()), "person", obj("personBasic", basic(p), "personConn", conn,
                    "works", new ArrayList<>(), "educations", new ArrayList<>()));
        }, "person_all_show");

        // friendships (the lists are MPageObject<MPersonCard>)
        s.on(r -> {
            Person me = r.me(), p = st.person(r.need("personID", "pID"));
            if (p == me) throw bad(2102, "不能关注自己");
            if (me.follows.add(p.pID)) {
                me.score += 1;
                st.notice("follow", p.pID, me.pID, r.cid(), null, null, me.pName + " 关注了你");
            }
            return ok(true, null);
        }, "friendship_create");
        s.on(r -> {
            r.me().follows.remove(r.need("personID", "pID"));
            return ok(true, null);
        }, "friendship_destroy");
        s.on(r -> {
            Person p = r.p("personID", "pID") == null ? r.me() : st.person(r.p("personID", "pID"));
            List<Object> out = new ArrayList<>();
            for (String id : p.follows) out.add(card(st, st.person(id), r.cid(), r.me()));
            return page(out, r);
        }, "friendship_followed");
        s.on(r -> {
            Person p = r.p("personID", "pID") == null ? r.me() : st.person(r.p("personID", "pID"));
            List<Object> out = new ArrayList<>();
            for (Person x : st.persons.values()) if (x.follows.contains(p.pID)) out.add(card(st, x, r.cid(), r.me()));
            return page(out, r);
        }, "friendship_followers");
    }

    /** MPersonCard of p seen by viewer, in community cID. */
    static Map<String, Object> card(Store st, Person p, String cID, Person viewer) {
        Store.Community c = cID == null ? null : st.communities.get(cID);
        return obj("pID", p.pID, "pName", p.pName, "cID", c == null ? "" : c.cID, "cName", c == null ? null : c.cName,
                "shortChain", c == null ? null : c.cID,
                "company", p.company != null ? p.company : c == null ? null : c.cName, "pos", p.pos, "dep", p.dep,
                "email", p.email, "phone", p.phone, "mobile", p.mobile, "addr", p.addr, "web", p.web,
                "followed", followed(viewer, p));
    }

    static int followed(Person viewer, Person p) {
        return viewer != null && viewer.follows.contains(p.pID) ? 1 : 0;
    }

    /** MPersonBasic of p. */
    static Map<String, Object> basic(Person p) {
        return obj("pID", p.pID, "pName", p.pName, "sex", p.sex, "birth", p.birth, "desc", p.desc);
    }

    /** MPersonDynam: the counters of p. */
    static Map<String, Object> count(Store st, Person p, String cID, Person viewer) {
        int fans = 0, feeds = 0, groups = 0, favors = 0;
        for (Person x : st.persons.values()) if (x.follows.contains(p.pID)) fans++;
        for (Store.Feed f : st.feeds.values()) {
            if (f.deleted) continue;
            if (f.authorID.equals(p.pID) && (cID == null || cID.equals(f.cID))) feeds++;
            if (f.favorites.containsKey(p.pID)) favors++;
        }
        for (Store.Group g : st.groups.values())
            if (g.members.contains(p.pID) && (cID == null || cID.equals(g.cID))) groups++;
        double score = p.score + feeds * 2;
        return obj("follows", p.follows.size(), "fans", fans, "feeds", feeds, "groups", groups, "favors", favors,
                "score", score, "nextScore", (Math.floor(score / 100) + 1) * 100, "level", level(score),
                "followed", followed(viewer, p));
    }

    static String level(double score) {
        return String.valueOf(1 + (int) (score / 100));
    }
}
