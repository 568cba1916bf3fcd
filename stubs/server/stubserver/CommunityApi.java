// Stands in for the app's server: communities, their tags and contacts, and groups.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.Store.Community;
import stubserver.Store.Group;
import stubserver.Store.Person;

import static stubserver.StubServer.bad;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

/** Communities (mine, list, tags, search, join, quit, contacts) and groups. */
final class CommunityApi {

    static final int JOIN_FREE = 25, QUIT_FREE = 27, APPLYING = 1008, JOINED = 1009, QUITTING = 1010;

    private CommunityApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // ---- communities ----
        s.on(r -> {
            List<Object> list = new ArrayList<>();
            for (String c : r.me().communities) list.add(community(st, st.community(c), r.me()));
            return obj("cList", list, "useTemplate", false);
        }, "community_mine");
        s.on(r -> {
            List<Object> out = new ArrayList<>();
            for (Community c : st.communities.values())
                if (!r.me().communities.contains(c.cID)) out.add(community(st, c, r.me())); // the ones to join
            return page(out, r);
        }, "community_all_join");
        s.on(r -> community(st, st.community(r.cid()), r.me()), "community_get");
        s.on(r -> join(st, r, r.cid(), r.p("groupID", "gID", "cooperation")), "community_join", "community_join_more");
        s.on(r -> {
            Person me = r.me();
            String c = st.community(r.cid()).cID;
            if (!me.communities.remove(c)) throw bad(2202, "你不在该社区中");
            for (Group g : st.groups.values()) if (c.equals(g.cID)) g.members.remove(me.pID);
            if (c.equals(me.currentCommunity)) me.currentCommunity = me.communities.isEmpty() ? null : me.communities.get(0);
            return ok(true, "已退出社区");
        }, "community_quit");
        s.on(r -> {
            Community c = st.community(r.cid());
            if (r.me().communities.contains(c.cID)) return ok(false, "你已经是该社区成员");
            return ok(true, null);
        }, "community_canAdd");
        s.on(r -> {
            List<Object> out = new ArrayList<>();
            for (Store.Tag t : st.tags.values()) {
                out.add(obj("tagID", t.tagID, "tagName", t.tagName, "logo", t.logo));
            }
            return page(out, r);
        }, "community_category");
        s.on(r -> {
            String tag = r.p("tagID", "tagId", "categoryID", "id");
            List<Object> out = new ArrayList<>();
            for (Community c : st.communities.values())
                if (!r.me().communities.contains(c.cID) && (tag == null || tag.equals(c.tagID))) out.add(community(st, c, r.me()));
            return page(out, r);
        }, "community_category_tag", "community_category_tag_list");
        s.on(r -> {
            String tag = r.p("tagID", "tagId", "companyID", "companyId");
            List<Object> out = new ArrayList<>();
            for (Community c : st.communities.values())
                if (!r.me().communities.contains(c.cID) && (tag == null || tag.equals(c.tagID)))
                    out.add(community(st, c, r.me()));
            return page(out, r);
        }, "community_outer_list");
        s.on(r -> {
            String key = r.p("key", "term", "searchKey", "name", "q");
            List<Object> out = new ArrayList<>();
            for (Community c : st.communities.values())
                if (key == null || c.cName.contains(key) || c.cID.equals(key)) out.add(community(st, c, r.me()));
            return page(out, r);
        }, "community_search_list");

        // contacts of a community: MPageObject<MContactPerson>; groupKey: a group's members or an initial
        s.on(r -> {
            String c = r.cid();
            String key = r.p("groupKey", "groupID", "gID", "term");
            List<Object> out = new ArrayList<>();
            List<Person> members = st.members(c); // ordered by pinyin, as the A to Z list expects
            members.sort(java.util.Comparator.comparing((Person p) -> (p.py != null ? p.py : p.pName).toLowerCase()));
            for (Person p : members) {
                if (key != null && (st.groups.containsKey(key) ? !st.groups.get(key).members.contains(p.pID)
                        : !(p.py != null && p.py.toLowerCase().startsWith(key.toLowerCase())) && !p.pName.contains(key)))
                    continue;
                out.add(obj("pID", p.pID, "pName", p.pName, "logo", p.avatarFile != null ? p.avatarFile : p.pID,
                        "py", p.py != null ? p.py : p.pName, "jm", p.py != null && !p.py.isEmpty() ? p.py.substring(0, 1) : null,
                        "pos", p.pos, "dep", p.dep));
            }
            return page(out, r);
        }, "person_list");

        // ---- groups ----
        s.on(r -> {
            Person p = r.p("personID", "pID", "userID") == null ? r.me() : st.person(r.p("personID", "pID", "userID"));
            List<Object> out = new ArrayList<>();
            for (Group g : inCommunity(st, r.cid())) if (g.members.contains(p.pID)) out.add(group(st, g, r.me()));
            return page(out, r);
        }, "group_user_timeline");
        s.on(r -> {
            List<Object> out = new ArrayList<>();
            for (Group g : inCommunity(st, r.cid())) {
                if (g.members.contains(r.me().pID)) continue;
                List<Object> members = new ArrayList<>();
                for (String m : g.members) members.add(member(st, g, m, r.me()));
                out.add(obj("group", group(st, g, r.me()), "members", members));
            }
            return page(out, r);
        }, "group_recommend_timeline");
        s.on(r -> {
            String key = r.p("key", "term", "searchKey", "gName", "q");
            List<Object> out = new ArrayList<>();
            for (Group g : inCommunity(st, r.cid()))
                if (key == null || g.gName.contains(key)) out.add(group(st, g, r.me()));
            return page(out, r);
        }, "group_search");
        s.on(r -> group(st, st.group(r.need("groupID", "gID")), r.me()), "group_show");
        s.on(r -> {
            Group g = st.group(r.need("groupID", "gID"));
            List<Object> out = new ArrayList<>();
            for (String m : g.members) out.add(member(st, g, m, r.me()));
            return page(out, r);
        }, "group_members_show");
        s.on(r -> {
            Group g = st.group(r.need("groupID", "gID"));
            String text = r.p("content", "text", "message");
            if (text != null && "POST".equals(r.method)) {
                if (!g.admins.contains(r.me().pID)) throw bad(2304, "只有管理员可以发布公告");
                g.announcements.add(0, obj("content", text, "time", Store.now(), "personID", r.me().pID));
            }
            return page(g.announcements, r);
        }, "group_announcement_timeline");
        s.on(r -> {
            Group g = st.group(r.need("groupID", "gID"));
            Person me = r.me();
            if (!me.communities.contains(g.cID)) throw bad(2305, "请先加入该群组所在的社区");
            if (g.members.contains(me.pID)) throw bad(2306, "你已经是该群组成员");
            if (g.joinType == JOIN_FREE) {
                g.members.add(me.pID);
            } else if (g.joining.add(me.pID)) {
                for (String a : g.admins) operation(st, a, me, g, "3", me.pName + " 申请加入群组 " + g.gName);
            }
            return group(st, g, me);
        }, "group_join");
        s.on(r -> {
            Group g = st.group(r.need("groupID", "gID"));
            Person me = r.me();
            if (!g.members.contains(me.pID)) throw bad(2307, "你不是该群组成员");
            if (g.quitType == QUIT_FREE || g.admins.contains(me.pID)) {
                g.members.remove(me.pID);
                g.admins.remove(me.pID);
            } else if (g.quitting.add(me.pID)) {
                for (String a : g.admins) operation(st, a, me, g, "4", me.pName + " 申请退出群组 " + g.gName);
            }
            return group(st, g, me);
        }, "group_quit");
        s.on(r -> approve(st, r.me(), st.group(r.need("groupID", "gID")), r.need("personID", "pID"), true,
                agreed(r.p("result", "status", "agree"))), "group_join_approve");
        s.on(r -> approve(st, r.me(), st.group(r.need("groupID", "gID")), r.need("personID", "pID"), false,
                agreed(r.p("result", "status", "agree"))), "group_quit_approve");
        // check: may the caller use the group (member) / is the name free (gName)
        s.on(r -> {
            String name = r.p("gName", "groupName", "name");
            if (name != null) {
                for (Group g : inCommunity(st, r.cid())) if (g.gName.equals(name)) return ok(false, "群组名称已存在");
                return ok(true, null);
            }
            for (String id : r.list("groupID", "groupIDs", "gID")) {
                Group g = st.groups.get(id);
                if (g == null) return ok(false, "群组已解散");
                if (!g.members.contains(r.me().pID)) return ok(false, "你已不是群组 " + g.gName + " 的成员");
            }
            return ok(true, null);
        }, "group_check");
    }

    static boolean agreed(String v) {
        return v == null || v.equals("1") || v.equalsIgnoreCase("true") || v.equals("agree") || v.equals("3");
    }

    /** Joins a community (and a group in it): MCommunityInfo with failTag 0 ok, 1 full, 2 review, 4 already in. */
    static Map<String, Object> join(Store st, Req r, String cid, String gid) {
        Person me = r.me();
        Community c = st.community(cid);
        Group g = gid == null ? null : st.groups.get(gid);
        int tag;
        boolean was = me.communities.contains(c.cID);
        if (was && g == null) tag = 4;
        else if (!was && c.maxMembers != null && st.members(c.cID).size() >= c.maxMembers) tag = 1;
        else if (!was && c.joinType != 0) {
            tag = 2;
            for (Person a : st.members(c.cID))
                if (c.admins.contains(a.pID)) {
                    Store.Notice n = operation(st, a.pID, me, g, "14", me.pName + " 申请加入社区 " + c.cName);
                    n.cID = c.cID;
                }
        } else {
            if (!was) me.communities.add(c.cID);
            tag = was ? 4 : 0;
            if (g != null && c.cID.equals(g.cID) && !g.members.contains(me.pID)) {
                if (g.joinType == JOIN_FREE) g.members.add(me.pID);
                else if (g.joining.add(me.pID))
                    for (String a : g.admins) operation(st, a, me, g, "3", me.pName + " 申请加入群组 " + g.gName);
                tag = g.joinType == JOIN_FREE ? 0 : 2;
            }
        }
        if (tag == 0 && me.currentCommunity == null) me.currentCommunity = c.cID;
        return obj("failTag", tag, "community", community(st, c, me));
    }

    static Store.Notice operation(Store st, String to, Person from, Group g, String type, String text) {
        Store.Notice n = new Store.Notice();
        n.id = st.id("op");
        n.kind = "operation";
        n.toID = to;
        n.fromID = from.pID;
        n.groupID = g == null ? null : g.gID;
        n.cID = g == null ? from.currentCommunity : g.cID;
        n.type = Integer.parseInt(type);
        n.text = text;
        n.time = Store.now();
        st.notices.add(0, n);
        return n;
    }

    /** An admin decides on a pending join or quit of personID. */
    static Object approve(Store st, Person admin, Group g, String pid, boolean joining, boolean agree) {
        if (!g.admins.contains(admin.pID)) throw bad(2308, "只有管理员可以审核");
        if (!(joining ? g.joining : g.quitting).remove(pid)) throw bad(2008, "该请求已被处理");
        if (joining && agree && !g.members.contains(pid)) g.members.add(pid);
        if (!joining && agree) {
            g.members.remove(pid);
            g.admins.remove(pid);
        }
        for (Store.Notice n : st.notices)
            if ("operation".equals(n.kind) && n.type == (joining ? 3 : 4) && pid.equals(n.fromID) && g.gID.equals(n.groupID))
                NoticeApi.markDealt(st, n, agree);
        st.notice("system", pid, admin.pID, g.cID, null, null, (agree ? "管理员同意了你" : "管理员拒绝了你")
                + (joining ? "加入群组 " : "退出群组 ") + g.gName + " 的申请");
        return ok(true, null);
    }

    static List<Group> inCommunity(Store st, String cid) {
        List<Group> out = new ArrayList<>();
        for (Group g : st.groups.values()) if (cid == null || cid.equals(g.cID)) out.add(g);
        return out;
    }

    /** MCommunity as seen by viewer (status 0 member, 1 applying, 2 not a member). */
    static Map<String, Object> community(Store st, Community c, Person viewer) {
        int status = viewer != null && viewer.communities.contains(c.cID) ? 0 : 2;
        if (status == 2 && viewer != null)
            for (Store.Notice n : st.notices)
                if ("operation".equals(n.kind) && n.type == 14 && c.cID.equals(n.cID) && viewer.pID.equals(n.fromID) && !n.dealt)
                    status = 1;
        return obj("communityID", c.cID, "communityType", c.type, "communityName", c.cName, "status", status,
                "logo", c.logoFile != null ? c.logoFile : c.cID, "category", c.category, "inviteType", c.inviteType,
                "emailSuffix", c.emailSuffix, "applyStatus", status == 1 ? 1 : 0, "isValid", 1, "joinType", c.joinType,
                "shortChain", c.cID);
    }

    /** What viewer is to g: 1009 member, 1008 applying to join, 1010 applying to quit, null none. */
    static Integer userStatus(Group g, Person viewer) {
        String pid = viewer == null ? null : viewer.pID;
        if (g.quitting.contains(pid)) return QUITTING;
        if (g.members.contains(pid)) return JOINED;
        return g.joining.contains(pid) ? APPLYING : null;
    }

    /** MGroup as seen by viewer. */
    static Map<String, Object> group(Store st, Group g, Person viewer) {
        return obj("gID", g.gID, "gName", g.gName, "desc", g.desc, "ownerName", st.name(g.ownerID),
                "personNum", g.members.size(), "createTime", g.createTime, "status", 0, "joinType", g.joinType,
                "quitType", g.quitType, "userStatus", userStatus(g, viewer),
                "isAdmin", viewer != null && viewer.pID.equals(g.ownerID) ? "1005" : "0"); // 1005: the owner
    }

    /** MGroupMini (rankings) as seen by viewer. */
    static Map<String, Object> groupMini(Store st, Group g, Person viewer) {
        int feeds = 0;
        for (Store.Feed f : st.feeds.values()) if (!f.deleted && f.rangeGroups.contains(g.gID)) feeds++;
        return obj("gID", g.gID, "gName", g.gName, "desc", g.desc, "logo", g.logoFile != null ? g.logoFile : g.gID,
                "personNum", g.members.size(), "feedNum", feeds, "joinType", g.joinType, "userStatus", userStatus(g, viewer));
    }

    /** MGroupPerson: a member of g. */
    static Map<String, Object> member(Store st, Group g, String pid, Person viewer) {
        Person p = st.person(pid);
        boolean owner = pid.equals(g.ownerID);
        return obj("pID", p.pID, "pName", p.pName, "followed", AccountApi.followed(viewer, p), "isAdmin", owner ? "1005" : "0",
                "groupRoles", !owner && g.admins.contains(pid) ? "1001" : null); // 1005 owner, role 1001 an administrator
    }
}
