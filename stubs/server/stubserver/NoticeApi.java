// Stands in for the app's server: notifications, topics and preset menus.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.Store.Notice;
import stubserver.Store.Person;

import static stubserver.StubServer.bad;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

/** Notifications (all, mentions, operations, system, approving), hot topics and preset menus. */
final class NoticeApi {

    private NoticeApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // MNotificationAll: the notifications not handed out before (the app keeps them), newest first
        s.on(r -> {
            Person me = r.me();
            List<Object> ns = new ArrayList<>(), invites = new ArrayList<>();
            for (Notice n : mine(st, me, r.cid(), "mention", "commentAt", "comment", "follow", "system", "praise", "forward", "operation")) {
                if (n.delivered) continue;
                n.delivered = true;
                if ("operation".equals(n.kind)) invites.add(invite(st, n));
                else {
                    Map<String, Object> m = notification(st, n, me);
                    if (m != null) ns.add(m);
                }
            }
            return obj("notifications", ns, "inviteNotifications", invites);
        }, "notification_all_show");
        s.on(r -> list(st, r, "mention", "commentAt"), "notification_mention_show");
        s.on(r -> list(st, r, "system", "forward", "follow"), "notification_system_show");
        s.on(r -> {
            List<Notice> ns = mine(st, r.me(), r.cid(), "operation");
            List<Object> out = new ArrayList<>();
            for (Notice n : ns) {
                out.add(invite(st, n));
                n.read = true;
            }
            return page(out, r);
        }, "notification_operation_show");
        s.on(r -> {
            Person me = r.me();
            String id = r.need("inviteNotificationID", "notificationID", "id");
            Notice n = null;
            for (Notice x : st.notices) if (x.id.equals(id) && "operation".equals(x.kind) && me.pID.equals(x.toID)) n = x;
            if (n == null) throw bad(2501, "通知不存在");
            return decide(st, me, n, CommunityApi.agreed(r.p("result", "status")));
        }, "notification_operation_approve");

        // topics
        s.on(r -> {
            int count = r.i("count", 10);
            List<Object> out = new ArrayList<>();
            String prefix = r.cid() + "|";
            st.topicUse.entrySet().stream().filter(e -> e.getKey().startsWith(prefix))
                    .sorted((a, b) -> b.getValue() - a.getValue()).limit(count)
                    .forEach(e -> out.add(topic(e.getKey().substring(prefix.length()), e.getValue())));
            return out;
        }, "topic_hotline");
        s.on(r -> {
            String term = FeedApi.strip(r.p("term", "key", "searchKey"));
            List<Object> out = new ArrayList<>();
            String prefix = r.cid() + "|";
            for (Map.Entry<String, Integer> e : st.topicUse.entrySet())
                if (e.getKey().startsWith(prefix) && (term == null || e.getKey().substring(prefix.length()).contains(term)))
                    out.add(topic(e.getKey().substring(prefix.length()), e.getValue()));
            if (term != null && !term.isEmpty() && !st.topicUse.containsKey(prefix + term)) out.add(0, topic(term, 0));
            return out;
        }, "topic_search");

        // preset menus (topic boards) of a community
        s.on(r -> {
            String cid = r.cid();
            Store.Community c = st.community(cid);
            List<Object> menus = presets(st, cid);
            Map<String, Object> config = obj("invite", c.inviteType, "cLogo", c.logoFile != null ? c.logoFile : c.cID, "cName", c.cName,
                    "topic", c.topic, "feed", c.feed, "contact", c.contact, "tome", c.tome, "plaza", c.plaza, "hasSpace", c.hasSpace,
                    "hasAddPerson", c.hasAddPerson, "totalPerson", st.members(cid).size(), "signBasicScore", c.signBasicScore,
                    "signIncreaseScore", c.signIncreaseScore, "signContinueDay", c.signContinueDay, "innovation", c.innovation);
            return obj("config", config, "content", menus);
        }, "topic_preset_receiver_config");
        s.on(r -> {
            List<Object> out = new ArrayList<>();
            for (Object m : presets(st, r.cid())) out.add(((Map<?, ?>) m).get("topicPreset"));
            return out;
        }, "topic_preset_all");
        s.on(r -> {
            Store.Preset p = st.preset(r.need("topicPresetID", "tID", "mID", "id"));
            if (p == null) throw bad(2601, "话题模板不存在");
            return preset(p).get("topicPreset");
        }, "topic_preset_get");
        s.on(r -> {
            Store.Preset p = st.preset(r.need("presetMenuID", "mID", "topicPresetID", "id"));
            if (p == null) throw bad(2601, "预设菜单不存在");
            return preset(p);
        }, "topicPreset_receive_get");
    }

    static List<Notice> mine(Store st, Person me, String cid, String... kinds) {
        List<Notice> out = new ArrayList<>();
        for (Notice n : st.notices) {
            if (!me.pID.equals(n.toID) || (cid != null && n.cID != null && !cid.equals(n.cID))) continue;
            for (String k : kinds) if (k.equals(n.kind)) out.add(n);
        }
        return out;
    }

    static Map<String, Object> list(Store st, Req r, String... kinds) {
        List<Object> out = new ArrayList<>();
        for (Notice n : mine(st, r.me(), r.cid(), kinds)) {
            Map<String, Object> m = notification(st, n, r.me());
            if (m != null) out.add(m);
            n.read = true;
        }
        return page(out, r);
    }

    /** MNotification: 9 @ in a feed, 10 @ in a comment, 5 comment, 6 follow, 1 system (sub 30: HTML text). */
    static Map<String, Object> notification(Store st, Notice n, Person viewer) {
        Store.Feed f = n.feedID == null ? null : st.feeds.get(n.feedID);
        Store.Comment c = n.commentID == null ? null : st.comments.get(n.commentID);
        int type;
        Integer sub = null;
        String text = n.text;
        Map<String, Object> comment = c == null || c.deleted ? null : FeedApi.comment(st, c);
        switch (n.kind) {
            case "mention": type = 9; break;
            case "commentAt": type = 10; break;
            case "comment": type = 5; break;
            case "follow": type = 6; break;
            case "praise": // shown as a comment row of type "praise" quoting the praised feed
                type = 5;
                if (f != null && !f.deleted)
                    comment = obj("commentID", n.id, "objID", f.feedID, "objType", "praise", "sourceInfoType", f.infoType,
                            "authorID", n.fromID, "authorName", st.name(n.fromID), "ctoMessage", f.text, "commentTime", n.time);
                break;
            default: type = 1; sub = 30;
        }
        if ((type == 9 && (f == null || f.deleted)) || ((type == 5 || type == 10) && comment == null)) return null;
        return obj("notificationID", n.id, "notificationType", type, "subNotificationType", sub,
                "notificationContent", text, "notificationTime", n.time, "personID", n.fromID,
                "feed", f == null || f.deleted ? null : FeedApi.feed(st, f, viewer), "comment", comment);
    }

    /** MInviteNotification (dealResult 3001 agreed, 3002 refused). */
    static Map<String, Object> invite(Store st, Notice n) {
        Store.Group g = n.groupID == null ? null : st.groups.get(n.groupID);
        Store.Community c = n.cID == null ? null : st.communities.get(n.cID);
        return obj("inviteNotificationID", n.id, "invitePersonID", n.fromID, "invitePersonName", st.name(n.fromID),
                "inviteType", n.type, "inviteContent", n.text, "groupID", n.groupID,
                "groupName", g != null ? g.gName : c != null ? c.cName : null, "communityID", n.cID,
                "isDeal", n.dealt ? 1 : 0, "dealResult", n.dealt ? ("agree".equals(n.result) ? "3001" : "3002") : null,
                "notificationTime", n.time);
    }

    /** Carries out an answered operation notification. */
    static Object decide(Store st, Person me, Notice n, boolean agree) {
        if (n.dealt) throw bad(2008, "该请求已被处理");
        Person from = st.person(n.fromID);
        Store.Group g = n.groupID == null ? null : st.groups.get(n.groupID);
        switch (n.type) {
            case 3: // a request to join / quit a group I manage
            case 4:
                if (g == null) throw bad(2301, "群组不存在");
                CommunityApi.approve(st, me, g, from.pID, n.type == 3, agree);
                break;
            default: // 14: a request to join a community I manage
                if (agree && !from.communities.contains(n.cID)) {
                    from.communities.add(n.cID);
                    if (from.currentCommunity == null) from.currentCommunity = n.cID;
                }
        }
        markDealt(st, n, agree);
        return ok(true, agree ? "已同意" : "已拒绝");
    }

    static void markDealt(Store st, Notice n, boolean agree) {
        for (Notice x : st.notices)
            if ("operation".equals(x.kind) && !x.dealt && x.type == n.type && eq(x.fromID, n.fromID)
                    && eq(x.groupID, n.groupID) && eq(x.cID, n.cID)) {
                x.dealt = true;
                x.result = agree ? "agree" : "refuse";
            }
    }

    static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    static Map<String, Object> topic(String name, int uses) {
        return obj("topicName", name);
    }

    static List<Object> presets(Store st, String cid) {
        List<Object> out = new ArrayList<>();
        for (Store.Preset p : st.presets.values()) if (cid == null || cid.equals(p.cID)) out.add(preset(p));
        return out;
    }

    /** A preset menu (MPresetMenuMini / PresetMenu) with its topic preset (TopicPreset). */
    static Map<String, Object> preset(Store.Preset p) {
        String tag = String.join(",", p.tags);
        return obj("mID", p.mID, "mName", p.mName, "code", p.code, "content", p.url, "icon", p.icon, "type", p.type,
                "topicPreset", obj("tID", "t" + p.mID, "tName", p.mName, "tag", tag, "code", p.code, "content", p.url,
                        "icon", p.icon, "alt", 0, "lbsModify", 0, "range", obj("type", 0, "canEdit", false)));
    }
}
