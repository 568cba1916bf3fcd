// Stands in for the app's server: feeds, their actions (praise, read, favorite, range) and comments.
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Req;
import stubserver.Store.Comment;
import stubserver.Store.Feed;
import stubserver.Store.Person;

import static stubserver.StubServer.bad;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

/** Feeds: create, timelines, detail, delete, praise, read marks, range, favorites, search; comments. */
final class FeedApi {

    private static final Pattern TOPIC = Pattern.compile("#([^#\\s]{1,40})#");
    private static final Pattern AT = Pattern.compile("@([\\p{L}\\p{N}_.-]{1,30})");

    private FeedApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.on(r -> feed(st, create(st, r), r.me()), "feed_create");
        s.on(r -> feed(st, visible(st, r), r.me()), "feed_show");
        s.on(r -> {
            Feed f = st.feed(r.need("feedID", "feedId", "objID", "sourceID", "infoID", "id"));
            if (!f.authorID.equals(r.me().pID)) throw bad(2402, "只能删除自己的信息");
            f.deleted = true;
            return ok(true, "已删除");
        }, "feed_destroy");

        // timelines: MPageObject<MFeed>, newest first
        s.on(r -> {
            String gid = r.p("groupID", "gID"), tagID = r.p("tagID", "topicPresetID", "mID");
            String tagName = r.p("tagName", "tagNames", "tag");
            String att = r.p("attentionCategoryID");
            Person me = r.me();
            Store.Preset preset = st.preset(tagID);
            return timeline(st, r, f -> (gid == null || f.rangeGroups.contains(gid))
                    && (tagID == null || f.tags.contains(tagID) || (preset != null && (preset.mID.equals(f.presetID)
                    || !Collections.disjoint(preset.tags, f.tags))))
                    && (tagName == null || tagID != null || !Collections.disjoint(f.tags, List.of(tagName.split(","))))
                    && (att == null || "0".equals(att) || me.follows.contains(f.authorID) || f.authorID.equals(me.pID)));
        }, "home_timeline");
        s.on(r -> {
            String gid = r.need("groupID", "gID");
            return timeline(st, r, f -> f.rangeGroups.contains(gid));
        }, "feed_group_timeline");
        s.on(r -> {
            String pid = r.p("personID", "pID", "userID") == null ? r.me().pID : r.p("personID", "pID", "userID");
            return timeline(st, r, f -> f.authorID.equals(pid));
        }, "feed_user_timeline");
        s.on(r -> {
            String t = strip(r.need("topicName", "topicID", "topic", "term", "name")), gid = r.p("groupID");
            return timeline(st, r, f -> f.topics.contains(t) && (gid == null || f.rangeGroups.contains(gid)));
        }, "feed_topic_timeline");
        s.on(r -> {
            String k = r.need("keyword", "key", "term", "searchKey", "q");
            return timeline(st, r, f -> (f.text != null && f.text.contains(k)) || f.tags.contains(k) || f.topics.contains(strip(k)));
        }, "search_feed_show");

        // share: a share record whose page is weixin_feed_path?sID=<detailID>
        s.on(r -> {
            Feed f = visible(st, r);
            String id = st.id("share");
            st.shares.put(id, f.feedID);
            return obj("detailID", id);
        }, "feedShare", "blogShare");

        // praise
        s.on(r -> {
            Feed f = visible(st, r);
            Person me = r.me();
            if (f.praises.putIfAbsent(me.pID, Store.now()) == null)
                st.notice("praise", f.authorID, me.pID, f.cID, f.feedID, null, me.pName + " 赞了你的信息");
            return action(st, f.praises, me);
        }, "feed_praise_add");
        s.on(r -> {
            Feed f = visible(st, r);
            f.praises.remove(r.me().pID);
            return action(st, f.praises, r.me());
        }, "feed_praise_cancel");
        s.on(r -> page(actors(st, visible(st, r).praises), r), "feed_praise_person");

        // read marks
        s.on(r -> {
            Person me = r.me();
            for (String id : r.list("feedID", "feedIDs", "feedId")) {
                Feed f = st.feeds.get(id);
                if (f != null && !f.deleted) f.reads.putIfAbsent(me.pID, Store.now());
            }
            return ok(true, null);
        }, "feed_read_add");
        s.on(r -> page(actors(st, visible(st, r).reads), r), "feed_read_person");

        // range: who a feed is addressed to, and adding persons to it
        s.on(r -> range(st, visible(st, r)), "feed_range");
        s.on(r -> {
            Feed f = visible(st, r);
            if (!f.authorID.equals(r.me().pID)) throw bad(2403, "只有发布者可以修改范围");
            if (!"1".equals(f.rangeType)) throw bad(2404, "只有指定人员的信息可以修改范围");
            for (String p : ids(r, "persons", "personIDs", "personID")) {
                st.person(p);
                if (!f.rangePersons.contains(p)) {
                    f.rangePersons.add(p);
                    st.notice("mention", p, f.authorID, f.cID, f.feedID, null, null);
                }
            }
            return range(st, f);
        }, "feed_update_range");

        // favorites
        // favorites: create / destroy answer the feed's favorite count afterwards
        s.on(r -> {
            Feed f = visible(st, r);
            f.favorites.putIfAbsent(r.me().pID, st.seq());
            return f.favorites.size();
        }, "favorite_create");
        s.on(r -> {
            Feed f = st.feeds.get(r.need("feedID", "feedId", "objID", "sourceID", "infoID", "id"));
            if (f == null) throw bad(2401, "该信息已被删除");
            f.favorites.remove(r.me().pID);
            return f.favorites.size();
        }, "favorite_destroy");
        // my favorites, latest favorited first; feedID: continue after that feed
        s.on(r -> {
            String me = r.me().pID, after = r.p("feedID");
            List<Feed> fs = new ArrayList<>();
            for (Feed f : st.feeds.values()) if (!f.deleted && f.favorites.containsKey(me)) fs.add(f);
            fs.sort((a, b) -> Long.compare(b.favorites.get(me), a.favorites.get(me)));
            List<Object> out = new ArrayList<>();
            boolean on = after == null;
            for (Feed f : fs) {
                if (on) out.add(feed(st, f, r.me()));
                else if (f.feedID.equals(after)) on = true;
            }
            if (after != null && !on) for (Feed f : fs) out.add(feed(st, f, r.me()));
            return after == null ? page(out, r) : StubServer.page(out, 1, r.count());
        }, "favorite_feed_show");

        // comments
        s.on(r -> {
            Feed f = visible(st, r);
            Person me = r.me();
            if (!f.canComment) throw bad(2405, "该信息不允许评论");
            Comment c = new Comment();
            c.commentID = st.id("c");
            c.feedID = f.feedID;
            c.cID = f.cID;
            c.authorID = me.pID;
            c.text = r.need("message", "content", "text", "comment");
            c.time = Store.now();
            // a reply names the comment it answers by id, or (as the app does) by its text
            c.replyToID = r.p("ctoID", "replyCommentID", "toCommentID");
            String cto = r.p("ctoMessage");
            if (c.replyToID == null && cto != null)
                for (Comment x : st.comments.values())
                    if (!x.deleted && x.feedID.equals(f.feedID) && cto.equals(x.text)) c.replyToID = x.commentID;
            st.comments.put(c.commentID, c);
            st.notice("comment", f.authorID, me.pID, f.cID, f.feedID, c.commentID, null);
            Comment to = c.replyToID == null ? null : st.comments.get(c.replyToID);
            if (to != null && !to.authorID.equals(f.authorID))
                st.notice("comment", to.authorID, me.pID, f.cID, f.feedID, c.commentID, null);
            for (String p : mentions(st, c.text, r, f.cID))
                st.notice("commentAt", p, me.pID, f.cID, f.feedID, c.commentID, null);
            return comment(st, c);
        }, "comment_create");
        s.on(r -> {
            Feed f = visible(st, r);
            List<Object> out = new ArrayList<>();
            for (Comment c : st.comments.values())
                if (!c.deleted && c.feedID.equals(f.feedID)) out.add(0, comment(st, c));
            return page(out, r);
        }, "get_comment");
        s.on(r -> {
            Comment c = st.comments.get(r.need("commentID", "commentId", "id"));
            if (c == null || c.deleted) throw bad(2406, "评论不存在");
            Feed f = st.feeds.get(c.feedID);
            if (!c.authorID.equals(r.me().pID) && (f == null || !f.authorID.equals(r.me().pID)))
                throw bad(2407, "只能删除自己的评论");
            c.deleted = true;
            return ok(true, "已删除");
        }, "destroy_comment");
        s.on(r -> {
            Person me = r.me();
            String cid = r.cid();
            List<Object> out = new ArrayList<>();
            for (Comment c : st.comments.values()) {
                if (c.deleted || c.authorID.equals(me.pID) || (cid != null && !cid.equals(c.cID))) continue;
                Feed f = st.feeds.get(c.feedID);
                Comment to = c.replyToID == null ? null : st.comments.get(c.replyToID);
                if ((f != null && !f.deleted && f.authorID.equals(me.pID)) || (to != null && to.authorID.equals(me.pID)))
                    out.add(0, comment(st, c));
            }
            return page(out, r);
        }, "comment_to_me");
    }

    // ---- creating ----

    static Feed create(Store st, Req r) {
        Person me = r.me();
        String cid = r.cid();
        if (cid == null || !me.communities.contains(cid)) throw bad(2408, "请先加入社区");
        Map<String, Object> bean = json(r.p("feed"));
        Feed f = new Feed();
        String given = r.p("feedID");
        f.feedID = given != null && !st.feeds.containsKey(given) ? given : st.id("feed");
        f.cID = cid;
        f.authorID = me.pID;
        f.time = Store.now();
        f.seq = st.seq();
        f.text = first(r.p("content", "message"), str(bean.get("content")));
        Map<String, Object> rich = json(r.p("text"));
        f.richText = rich.isEmpty() ? null : rich;
        f.infoType = first(r.p("infoType"), str(bean.get("infoType")), "1");
        f.subType = first(r.p("subType"), str(bean.get("subType")), "0");
        f.sourceID = first(r.p("sourceInfoID"), str(bean.get("sourceInfoID")));
        f.forwardOf = first(r.p("feedIDFwd", "forwardFeedID", "fwdFeedID"), str(bean.get("feedIDFwd")));
        if (f.forwardOf != null) {
            Feed o = st.feed(f.forwardOf);
            while (o.forwardOf != null && st.feeds.containsKey(o.forwardOf)) o = st.feeds.get(o.forwardOf);
            f.forwardOf = o.feedID;
            if ("0".equals(f.subType)) f.subType = "1";
            o.forwards++;
            st.notice("forward", o.authorID, me.pID, cid, f.feedID, null, me.pName + " 转发了你的信息");
        }
        // scope: 1 persons, 2 groups, otherwise public
        String rt = first(r.p("rangeType", "range", "scope"), "0");
        List<String> persons = ids(r, "persons", "personIDs", "rangePersons");
        List<String> groups = ids(r, "groups", "groupIDs", "groupID", "rangeGroups");
        if ("2".equals(rt) || (!groups.isEmpty() && !"1".equals(rt))) {
            f.rangeType = "2";
            for (String g : groups) {
                Store.Group grp = st.group(g);
                if (!grp.members.contains(me.pID)) throw bad(2309, "你不是群组 " + grp.gName + " 的成员");
                f.rangeGroups.add(g);
            }
            if (f.rangeGroups.isEmpty()) throw bad(2409, "请选择群组");
        } else if ("1".equals(rt) || !persons.isEmpty()) {
            f.rangeType = "1";
            for (String p : persons) if (!f.rangePersons.contains(st.person(p).pID)) f.rangePersons.add(p);
            if (f.rangePersons.isEmpty()) throw bad(2410, "请选择人员");
        } else {
            f.rangeType = "0";
        }
        f.pics = attachments(st, r, bean.get("pics"), "pics", "picIDs", "pictureIDs", "imageIDs");
        f.sounds = attachments(st, r, bean.get("sounds"), "sounds", "soundIDs", "voiceIDs");
        f.files = attachments(st, r, bean.get("files"), "files", "fileIDs", "attachmentIDs");
        f.webs = maps(first(r.p("webs"), bean.get("webs") == null ? null : StubServer.GSON.toJson(bean.get("webs"))));
        List<Map<String, Object>> lbs = maps(first(r.p("lbs", "location"), bean.get("lbs") == null ? null
                : StubServer.GSON.toJson(bean.get("lbs"))));
        if (!lbs.isEmpty()) f.lbs = lbs.get(0);
        else if (r.p("lat", "latitude") != null)
            f.lbs = obj("lID", st.id("l"), "name", r.p("locationName", "name", "addr"), "addr", r.p("addr", "address"),
                    "lat", r.p("lat", "latitude"), "lon", r.p("lon", "lng", "longitude"));
        // tags (names, and the topic preset board) and #topics#
        for (String t : r.list("tagNames", "tagName", "tags")) if (!f.tags.contains(t)) f.tags.add(t);
        String beanTags = str(bean.get("tagNames"));
        if (beanTags != null) for (String t : beanTags.split(",")) if (!t.isEmpty() && !f.tags.contains(t)) f.tags.add(t);
        Store.Preset preset = st.preset(r.p("topicPresetID", "tagID", "mID"));
        if (preset != null) {
            f.presetID = preset.mID;
            for (String t : preset.tags) if (!f.tags.contains(t)) f.tags.add(t);
        }
        if (f.text != null) {
            Matcher m = TOPIC.matcher(f.text);
            while (m.find()) if (!f.topics.contains(m.group(1))) f.topics.add(m.group(1));
        }
        for (String t : r.list("topics", "topic")) if (!f.topics.contains(strip(t))) f.topics.add(strip(t));
        for (String t : f.topics) st.topicUse.merge(cid + "|" + t, 1, Integer::sum);
        // mentions: the @ map / list of the request and @names in the text
        f.mentions.addAll(mentions(st, f.text, r, cid));
        for (String p : f.mentions) st.notice("mention", p, me.pID, cid, f.feedID, null, null);
        for (String p : f.rangePersons)
            if (!f.mentions.contains(p)) st.notice("mention", p, me.pID, cid, f.feedID, null, null);
        me.score += 2;
        st.feeds.put(f.feedID, f);
        return f;
    }

    /** Persons named by the request's @ parameters and by "@name" in the text, in community cid. */
    static List<String> mentions(Store st, String text, Req r, String cid) {
        List<String> out = new ArrayList<>();
        for (String p : ids(r, "atPersons", "atPersonIDs", "mentions", "at"))
            if (st.persons.containsKey(p) && !out.contains(p)) out.add(p);
        if (text != null) {
            Matcher m = AT.matcher(text);
            while (m.find())
                for (Person p : st.members(cid))
                    if (m.group(1).startsWith(p.pName) && !out.contains(p.pID)) out.add(p.pID);
        }
        return out;
    }

    /** Ids from a JSON map (id -> name), a JSON list, or plain (comma separated) values. */
    static List<String> ids(Req r, String... names) {
        List<String> out = new ArrayList<>();
        for (String n : names) {
            List<String> vs = r.params.get(n);
            if (vs == null) continue;
            for (String v : vs) {
                v = v.trim();
                if (v.startsWith("{")) out.addAll(json(v).keySet());
                else if (v.startsWith("[")) {
                    for (Object o : StubServer.GSON.fromJson(v, List.class))
                        if (o instanceof Map) {
                            Object id = first(str(((Map<?, ?>) o).get("pID")), str(((Map<?, ?>) o).get("personID")),
                                    str(((Map<?, ?>) o).get("gID")), str(((Map<?, ?>) o).get("id")));
                            if (id != null) out.add((String) id);
                        } else if (o != null) out.add(str(o));
                } else for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
            }
        }
        return out;
    }

    /** MAttachments from JSON lists (of beans or ids) or id lists; ids are looked up in the uploads. */
    static List<Map<String, Object>> attachments(Store st, Req r, Object fromBean, String... names) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Object> raw = new ArrayList<>();
        if (fromBean instanceof List) raw.addAll((List<?>) fromBean);
        for (String n : names) {
            List<String> vs = r.params.get(n);
            if (vs == null) continue;
            for (String v : vs) {
                if (v.trim().startsWith("["))
                    raw.addAll(StubServer.GSON.<List<Object>>fromJson(v, new TypeToken<List<Object>>() { }.getType()));
                else if (v.trim().startsWith("{")) raw.add(json(v));
                else for (String x : v.split(",")) if (!x.trim().isEmpty()) raw.add(x.trim());
            }
        }
        for (Object o : raw) {
            String id = o instanceof Map ? str(((Map<?, ?>) o).get("fileID")) : str(o);
            Store.Blob b = id == null ? null : st.blobs.get(id);
            Map<String, Object> a = b != null ? MiscApi.attachment(st, b) : new LinkedHashMap<>();
            if (o instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                if (e.getValue() != null) a.putIfAbsent(String.valueOf(e.getKey()), e.getValue());
            if (!a.isEmpty()) out.add(a);
        }
        return out;
    }

    // ---- reading ----

    /** The visible, undeleted feeds of the caller's community passing the filter, newest first, paged. */
    static Map<String, Object> timeline(Store st, Req r, Predicate<Feed> filter) {
        Person me = r.me();
        String cid = r.cid();
        String since = r.p("sinceTime", "since_time"), max = r.p("maxTime", "max_time");
        List<String> types = r.list("type", "infoType");
        List<Feed> all = new ArrayList<>(st.feeds.values());
        Collections.reverse(all);
        List<Object> out = new ArrayList<>();
        for (Feed f : all) {
            if (f.deleted || (cid != null && !cid.equals(f.cID)) || !canSee(st, f, me) || !filter.test(f)) continue;
            if (!types.isEmpty() && !types.contains(f.infoType)) continue;
            if (since != null && f.time.compareTo(since) <= 0) continue;
            if (max != null && f.time.compareTo(max) > 0) continue;
            out.add(feed(st, f, me));
        }
        return page(out, r);
    }

    static boolean canSee(Store st, Feed f, Person me) {
        if (f.authorID.equals(me.pID) || f.mentions.contains(me.pID)) return true;
        if ("1".equals(f.rangeType)) return f.rangePersons.contains(me.pID);
        if ("2".equals(f.rangeType)) {
            for (String g : f.rangeGroups) if (st.groups.containsKey(g) && st.groups.get(g).members.contains(me.pID)) return true;
            return false;
        }
        return me.communities.contains(f.cID);
    }

    /** The feed named by the request, if the caller may see it. */
    static Feed visible(Store st, Req r) {
        Feed f = st.feed(r.need("feedID", "feedId", "objID", "sourceID", "infoID", "id"));
        if (!canSee(st, f, r.me())) throw bad(2411, "你没有权限查看该信息");
        return f;
    }

    /** MFeed as seen by viewer, with the forwarded feed's fields under the *Fwd names. */
    static Map<String, Object> feed(Store st, Feed f, Person viewer) {
        int comments = 0;
        for (Comment c : st.comments.values()) if (!c.deleted && c.feedID.equals(f.feedID)) comments++;
        Map<String, Object> m = obj("feedID", f.feedID, "communityID", f.cID, "content", content(st, f),
                "infoType", f.infoType, "subType", f.subType, "publishTime", f.time, "author", author(st, f.authorID),
                "pics", f.pics, "sounds", f.sounds, "files", f.files, "webs", f.webs,
                "lbs", f.lbs == null ? new ArrayList<>() : List.of(f.lbs), "tagNames", tagNames(st, f),
                "tag", f.tags.isEmpty() ? null : obj("name", tagNames(st, f), "logo", st.presets.containsKey(
                        String.valueOf(f.presetID)) ? st.presets.get(f.presetID).icon : null), "text", f.richText,
                "range", range(st, f), "praise", action(st, f.praises, viewer),
                "read", action(st, f.reads, viewer), "commentsNum", comments, "forwardNum", f.forwards,
                "collStatus", f.favorites.containsKey(viewer.pID) ? 1 : 0, "collectionNum", f.favorites.size(),
                "canComment", f.canComment, "sourceInfoID", f.sourceID);
        if (f.forwardOf != null) {
            Feed o = st.feeds.get(f.forwardOf);
            m.put("feedIDFwd", f.forwardOf);
            m.put("feedStatusFwd", o == null || o.deleted ? "0" : "1");
            if (o != null && !o.deleted) {
                m.put("contentFwd", content(st, o));
                m.put("authorFwd", author(st, o.authorID));
                m.put("infoTypeFwd", o.infoType);
                m.put("picsFwd", o.pics);
                m.put("soundsFwd", o.sounds);
                m.put("filesFwd", o.files);
                m.put("websFwd", o.webs);
                m.put("lbsFwd", o.lbs == null ? new ArrayList<>() : List.of(o.lbs));
                m.put("tagNamesFwd", tagNames(st, o));
                m.put("sourceInfoIDFwd", o.sourceID);
                m.put("rangeFwd", range(st, o));
            }
        }
        return m;
    }

    /**
     * The feed's text as the app reads it: a FeedContent JSON (text and @persons); the JSON it was
     * given, and a push feed's (info type 13) page, as they are.
     */
    static String content(Store st, Feed f) {
        if (f.text == null || "13".equals(f.infoType) || f.text.trim().startsWith("{")) return f.text;
        List<Object> at = new ArrayList<>();
        for (String p : f.mentions) at.add(obj("key", "@" + st.name(p), "value", p));
        return StubServer.GSON.toJson(obj("content", f.text, "at", at));
    }

    static String tagNames(Store st, Feed f) {
        List<String> names = new ArrayList<>();
        for (String t : f.tags) if (!names.contains(t)) names.add(t);
        return names.isEmpty() ? null : String.join(",", names);
    }

    static Map<String, Object> author(Store st, String pid) {
        return obj("authID", pid, "authName", st.name(pid));
    }

    /** MFeedRange: type 0 public, 1 persons (the persons), 2 groups (each group as an MActionPerson). */
    static Map<String, Object> range(Store st, Feed f) {
        List<Object> list = new ArrayList<>();
        if ("1".equals(f.rangeType)) for (String p : f.rangePersons) list.add(obj("personID", p, "personName", st.name(p)));
        if ("2".equals(f.rangeType)) for (String g : f.rangeGroups)
            list.add(obj("personID", g, "personName", st.groups.containsKey(g) ? st.groups.get(g).gName : null));
        return obj("type", Integer.parseInt(f.rangeType), "persons", list, "canEdit", "1".equals(f.rangeType));
    }

    /**
     * MFeedAction: count, the persons (latest first; the first page of 20, the rest through
     * feed_praise_person / feed_read_person) and whether the viewer is among them.
     */
    static Map<String, Object> action(Store st, Map<String, String> who, Person viewer) {
        List<Object> persons = actors(st, who);
        return obj("count", who.size(), "personList", new ArrayList<>(persons.subList(0, Math.min(20, persons.size()))),
                "operated", viewer != null && who.containsKey(viewer.pID));
    }

    static List<Object> actors(Store st, Map<String, String> who) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> e : who.entrySet())
            out.add(0, obj("personID", e.getKey(), "personName", st.name(e.getKey())));
        return out;
    }

    /** MComment. */
    static Map<String, Object> comment(Store st, Comment c) {
        Comment to = c.replyToID == null ? null : st.comments.get(c.replyToID);
        return obj("commentID", c.commentID, "authorID", c.authorID, "authorName", st.name(c.authorID),
                "message", c.text, "commentTime", c.time, "objID", c.feedID, "objType", "feed",
                "sourceInfoType", st.feeds.containsKey(c.feedID) ? st.feeds.get(c.feedID).infoType : "1",
                "ctoMessage", to == null ? null : to.text);
    }

    // ---- small helpers ----

    static String strip(String t) {
        return t == null ? null : t.replace("#", "").trim();
    }

    @SafeVarargs
    static <T> T first(T... vs) {
        for (T v : vs) if (v != null && !"".equals(v)) return v;
        return null;
    }

    static String str(Object o) {
        if (o == null) return null;
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    static Map<String, Object> json(String s) {
        if (s == null || !s.trim().startsWith("{")) return new LinkedHashMap<>();
        Map<String, Object> m = StubServer.GSON.fromJson(s, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        return m == null ? new LinkedHashMap<>() : m;
    }

    static List<Map<String, Object>> maps(String s) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (s == null) return out;
        s = s.trim();
        if (s.startsWith("{")) out.add(json(s));
        else if (s.startsWith("[")) {
            List<Map<String, Object>> l = StubServer.GSON.fromJson(s, new TypeToken<List<LinkedHashMap<String, Object>>>() { }.getType());
            if (l != null) for (Map<String, Object> m : l) if (m != null) out.add(m);
        }
        return out;
    }
}
