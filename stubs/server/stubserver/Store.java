// Stands in for the app's server: the in-memory records of the stand-in and the loading of its data file.
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the stand-in knows. The data file gives the accounts, persons, communities, groups,
 * tags and preset menus; every other record is made by calls and lives only in memory.
 */
final class Store {

    static final class Account {
        String username, password, personID;
    }

    static final class Person {
        Integer sex;
        String pID, pName, dep, pos, email, mobile, phone, addr, company, web, birth, desc,
                qq, weixin, msn, skype, sinaWb, tencentWb, py;
        List<String> communities = new ArrayList<>();
        transient String currentCommunity;
        transient Set<String> follows = new LinkedHashSet<>();
        transient String avatarFile;
        transient double score;
    }

    static final class Community {
        String cID, cName, logo, emailSuffix, tagID, desc;
        int category = 1, joinType = 0, inviteType = 1, type = 1;
        Integer maxMembers;          // null: no limit
        String topic, feed, contact, tome;   // the tab titles of its config
        int plaza, hasSpace, hasAddPerson, signBasicScore, signIncreaseScore, signContinueDay, innovation;
        List<String> admins = new ArrayList<>();
        transient String logoFile;
    }

    static final class Tag {
        String tagID, tagName, logo;
    }

    static final class Group {
        String gID, cID, gName, desc, ownerID;
        int joinType = 25, quitType = 27;
        List<String> members = new ArrayList<>();
        List<String> admins = new ArrayList<>();
        transient Set<String> joining = new LinkedHashSet<>(), quitting = new LinkedHashSet<>();
        transient List<Map<String, Object>> announcements = new ArrayList<>();
        transient String createTime = now();
        transient String logoFile;
    }

    /** A preset menu (topic board) of a community, from the data file. */
    static final class Preset {
        String mID, mName, cID, code, icon, type, url;
        List<String> tags = new ArrayList<>();
    }

    static final class Feed {
        String feedID, cID, authorID, text, time, subType = "0", infoType = "1", sourceID;
        String forwardOf;            // feedID of the forwarded feed
        String presetID;             // the preset menu (topic board) it was published to
        Map<String, Object> richText;
        String rangeType = "0";      // 0 public, 1 persons, 2 groups
        List<String> rangePersons = new ArrayList<>(), rangeGroups = new ArrayList<>();
        List<Map<String, Object>> pics = new ArrayList<>(), sounds = new ArrayList<>(), files = new ArrayList<>(),
                webs = new ArrayList<>();
        Map<String, Object> lbs;
        List<String> topics = new ArrayList<>(), tags = new ArrayList<>(), mentions = new ArrayList<>();
        Map<String, String> praises = new LinkedHashMap<>(), reads = new LinkedHashMap<>();
        Map<String, Long> favorites = new LinkedHashMap<>();   // personID -> order of favoriting
        int forwards;
        boolean deleted, canComment = true;
        long seq;
    }

    static final class Comment {
        String commentID, feedID, authorID, text, time, replyToID, cID;
        boolean deleted;
    }

    /** A notification: kind is "mention", "comment", "praise", "system" or "operation". */
    static final class Notice {
        String id, toID, fromID, cID, kind, feedID, commentID, text, time, groupID;
        int type;                    // invite type for operations (Constants.C_sInviteType_*)
        boolean dealt, read, delivered;
        String result;
    }

    static final class Sign {
        String pID, cID, date, time, mood, location;
        Double lat, lon;
        int score;
    }

    static final class Blob {
        String id, name, type;
        byte[] data;
        String ownerID, time;
    }

    /** What the data file holds. */
    static final class DataFile {
        List<Account> accounts = new ArrayList<>();
        List<Person> persons = new ArrayList<>();
        List<Community> communities = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<Preset> presets = new ArrayList<>();
        Map<String, Object> version;
    }

    String host;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Person> persons = new LinkedHashMap<>();
    final Map<String, Community> communities = new LinkedHashMap<>();
    final Map<String, Tag> tags = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Preset> presets = new LinkedHashMap<>();
    final Map<String, Feed> feeds = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Sign> signs = new ArrayList<>();
    final Map<String, Blob> blobs = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();         // token -> personID
    final Map<String, String> shortChains = new HashMap<>();    // code -> target url
    final Map<String, String> shares = new HashMap<>();         // share detailID -> feedID
    final Map<String, String> pushDevices = new HashMap<>();    // device user id -> personID
    final Map<String, Integer> topicUse = new LinkedHashMap<>(); // "cID|topic" -> uses
    Map<String, Object> version;
    private long seq;

    static Store load(File dataFile) throws IOException {
        if (dataFile == null) dataFile = new File("stubs/server/data.json");
        DataFile d = StubServer.GSON.fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8),
                new TypeToken<DataFile>() { }.getType());
        Store s = new Store();
        for (Person p : d.persons) {
            if (p.follows == null) p.follows = new LinkedHashSet<>();
            if (p.communities == null) p.communities = new ArrayList<>();
            if (!p.communities.isEmpty()) p.currentCommunity = p.communities.get(0);
            s.persons.put(p.pID, p);
        }
        for (Account a : d.accounts) s.accounts.put(a.username, a);
        for (Community c : d.communities) s.communities.put(c.cID, c);
        for (Tag t : d.tags) s.tags.put(t.tagID, t);
        for (Group g : d.groups) {
            g.joining = new LinkedHashSet<>();
            g.quitting = new LinkedHashSet<>();
            g.announcements = new ArrayList<>();
            g.createTime = now();
            if (g.admins.isEmpty() && g.ownerID != null) g.admins.add(g.ownerID);
            s.groups.put(g.gID, g);
        }
        for (Preset p : d.presets) s.presets.put(p.mID, p);
        s.version = d.version;
        return s;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A fresh id with a prefix, in creation order. */
    synchronized String id(String prefix) {
        return prefix + (++seq) + UUID.randomUUID().toString().substring(0, 4);
    }

    synchronized long seq() {
        return ++seq;
    }

    /** A preset menu by its mID, or by the tID ("t" + mID) of its topic preset; null if none. */
    Preset preset(String id) {
        if (id == null) return null;
        Preset p = presets.get(id);
        if (p == null && id.startsWith("t")) p = presets.get(id.substring(1));
        return p;
    }

    Person byToken(String token) {
        String pid = tokens.get(token);
        return pid == null ? null : persons.get(pid);
    }

    Person person(String id) {
        Person p = id == null ? null : persons.get(id);
        if (p == null) throw StubServer.bad(2101, "用户不存在");
        return p;
    }

    Community community(String id) {
        Community c = id == null ? null : communities.get(id);
        if (c == null) throw StubServer.bad(2201, "社区不存在");
        return c;
    }

    Group group(String id) {
        Group g = id == null ? null : groups.get(id);
        if (g == null) throw StubServer.bad(2301, "群组不存在");
        return g;
    }

    Feed feed(String id) {
        Feed f = id == null ? null : feeds.get(id);
        if (f == null || f.deleted) throw StubServer.bad(2401, "该信息已被删除");
        return f;
    }

    List<Person> members(String cID) {
        List<Person> out = new ArrayList<>();
        for (Person p : persons.values()) if (p.communities.contains(cID)) out.add(p);
        return out;
    }

    String name(String pID) {
        Person p = pID == null ? null : persons.get(pID);
        return p == null ? null : p.pName;
    }

    void notice(String kind, String to, String from, String cID, String feedID, String commentID, String text) {
        if (to == null || to.equals(from)) return;
        Notice n = new Notice();
        n.id = id("n");
        n.kind = kind;
        n.toID = to;
        n.fromID = from;
        n.cID = cID;
        n.feedID = feedID;
        n.commentID = commentID;
        n.text = text;
        n.time = now();
        notices.add(0, n);
    }

    Blob keep(String name, String type, byte[] data, String owner) {
        Blob b = new Blob();
        b.id = id("f");
        b.name = name;
        b.type = type;
        b.data = data;
        b.ownerID = owner;
        b.time = now();
        blobs.put(b.id, b);
        return b;
    }
}
