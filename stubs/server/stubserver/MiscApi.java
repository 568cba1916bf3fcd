// Stands in for the app's server: sign-in, plaza, files and images, QR codes, portal and service flow.
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;
import stubserver.Store.Feed;
import stubserver.Store.Group;
import stubserver.Store.Person;
import stubserver.Store.Sign;

import static stubserver.StubServer.bad;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

/** Sign-in, plaza, files (attachments, avatars, pictures, short chains, QR codes), portal, service flow. */
final class MiscApi {

    private MiscApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // ---- sign-in ----
        s.on(r -> {
            Person me = r.me();
            String cid = r.cid();
            if (cid == null || !me.communities.contains(cid)) throw bad(2408, "请先加入社区");
            String today = Store.today();
            for (Sign x : st.signs)
                if (x.pID.equals(me.pID) && cid.equals(x.cID) && today.equals(x.date))
                    return obj("success", false, "failType", 1, "message", StubServer.GSON.toJson(personSign(st, x)));
            Sign sg = new Sign();
            sg.pID = me.pID;
            sg.cID = cid;
            sg.date = today;
            sg.time = Store.now();
            sg.mood = r.p("face", "mood", "personSign", "expression");
            sg.location = r.p("location", "lbs", "addr");
            if (sg.location != null && sg.location.matches("-?[0-9.]+,-?[0-9.]+")) {
                String[] ll = sg.location.split(",");
                sg.lat = Double.valueOf(ll[0]);
                sg.lon = Double.valueOf(ll[1]);
            }
            int days = continueDays(st, me.pID, cid, yesterday()) + 1;
            sg.score = Math.min(days, 3);
            st.signs.add(sg);
            me.score += sg.score;
            // the sign-in is also published as a feed of the sign-in board
            Feed f = new Feed();
            f.feedID = st.id("feed");
            f.cID = cid;
            f.authorID = me.pID;
            f.time = sg.time;
            f.seq = st.seq();
            f.text = (sg.mood == null ? "" : sg.mood) + " 签到成功，已连续签到" + days + "天";
            String tag = r.p("tagName", "tag");
            if (tag != null) f.tags.add(tag);
            if (sg.lat != null) f.lbs = obj("lID", st.id("l"), "lat", sg.lat, "lon", sg.lon, "name", "签到位置");
            st.feeds.put(f.feedID, f);
            return obj("success", true, "failType", 0, "message", StubServer.GSON.toJson(personSign(st, sg)));
        }, "signin_add");
        s.on(r -> {
            Person me = r.p("personID", "pID") == null ? r.me() : st.person(r.p("personID", "pID"));
            String month = r.p("month", "date", "time", "selectMonth");
            List<Object> out = new ArrayList<>();
            for (Sign x : st.signs)
                if (x.pID.equals(me.pID) && (r.cid() == null || r.cid().equals(x.cID)) && (month == null || x.date.startsWith(month)))
                    out.add(obj("signTime", x.date, "mood", x.mood));
            return page(out, r.page(), r.i("count", 31)); // a whole month at once
        }, "signin_history");
        s.on(r -> {
            String cid = r.cid(), gid = r.p("groupID", "gID"), today = Store.today();
            List<Object> out = new ArrayList<>();
            for (Group g : CommunityApi.inCommunity(st, cid)) {
                if ((gid != null && !gid.equals(g.gID)) || !g.admins.contains(r.me().pID)) continue; // the groups one manages
                int signed = 0;
                for (Sign x : st.signs) if (today.equals(x.date) && g.cID.equals(x.cID) && g.members.contains(x.pID)) signed++;
                out.add(obj("gID", g.gID, "gName", g.gName, "personNum", g.members.size(), "signNum", signed));
            }
            return page(out, r);
        }, "group_signin_list");
        s.on(r -> {
            String cid = r.cid(), gid = r.p("groupID", "gID"), day = first(r.p("date", "day"), Store.today());
            List<Person> who = gid == null ? st.members(cid) : new ArrayList<>();
            if (gid != null) for (String p : st.group(gid).members) who.add(st.person(p));
            List<Object> out = new ArrayList<>();
            for (Person p : who) {
                Sign sg = null;
                for (Sign x : st.signs) if (x.pID.equals(p.pID) && day.equals(x.date) && (cid == null || cid.equals(x.cID))) sg = x;
                if (sg != null) out.add(obj("personID", p.pID, "personName", p.pName, "signTime", sg.time, "mood", sg.mood));
            }
            out.sort(Comparator.comparing(o -> (String) ((Map<?, ?>) o).get("signTime"))); // who signed in, first first
            return page(out, r);
        }, "person_signin_list");

        // ---- plaza ----
        // the plaza's blocks (PlazaWidget, types as Constants.APPCHOICENESS_WIDGETTYPE_*), in display order
        s.on(r -> {
            String[][] ws = {{"4", "今日热门"}, {"3", "今日热图"}, {"5", "本周热门"}, {"2", "本周热图"}, {"1", "达人榜"}, {"6", "热门群组"}};
            List<Object> out = new ArrayList<>();
            for (String[] w : ws) out.add(obj("widgetID", "w" + w[0], "widgetType", w[0], "widgetName", w[1], "showNum", 5));
            return out;
        }, "plaza_config_show");
        s.on(r -> limit(hot(st, r, "1".equals(r.p("picture")), 1), r), "plaza_feed_show");
        s.on(r -> limit(hot(st, r, false, 7), r), "week_hot_feed");
        s.on(r -> limit(hot(st, r, true, 7), r), "week_hot_pic");
        s.on(r -> {
            List<Group> gs = CommunityApi.inCommunity(st, r.cid());
            List<Object> out = new ArrayList<>();
            for (Group g : gs) out.add(CommunityApi.groupMini(st, g, r.me()));
            out.sort((a, b) -> (Integer) ((Map<?, ?>) b).get("feedNum") - (Integer) ((Map<?, ?>) a).get("feedNum"));
            return limit(out, r);
        }, "plaza_group_show");
        s.on(r -> {
            List<Map<String, Object>> counts = new ArrayList<>();
            for (Person p : st.members(r.cid())) {
                Map<String, Object> c = AccountApi.count(st, p, r.cid(), r.me());
                c.put("pID", p.pID);
                counts.add(c);
            }
            counts.sort((a, b) -> Double.compare((Double) b.get("score"), (Double) a.get("score")));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : counts) {
                Person p = st.person((String) c.get("pID"));
                out.add(obj("pID", p.pID, "pName", p.pName, "pos", p.pos, "level", c.get("level"), "fans", c.get("fans"),
                        "follows", c.get("follows"), "followed", String.valueOf(c.get("followed"))));
            }
            return limit(out, r);
        }, "plaza_rankperson_show");

        // ---- files ----
        s.on(r -> {
            StubServer.Upload u = upload(r);
            Store.Blob b = st.keep(u.name, u.type, u.data, r.me().pID);
            return attachment(st, b);
        }, "file_upload");
        s.onOpen(r -> {
            Store.Blob b = st.blobs.get(r.need("fileID", "fileId", "id", "path"));
            if (b == null) throw new StubServer.ApiError(404, 2701, "文件已删除"); // the app shows its "deleted" view for it
            return new Raw(b.data, b.type == null ? "application/octet-stream" : b.type, b.name);
        }, "file_download", "picture_download");
        s.on(r -> {
            StubServer.Upload u = upload(r);
            Store.Blob b = st.keep(u.name, u.type, u.data, r.me().pID);
            String gid = r.p("groupID", "gID");
            if (gid != null) {
                Group g = st.group(gid);
                if (!g.admins.contains(r.me().pID)) throw bad(2308, "只有管理员可以修改群组头像");
                g.logoFile = b.id;
            } else if ("community".equals(r.p("type"))) {
                st.community(r.cid()).logoFile = b.id;
            } else {
                r.me().avatarFile = b.id;
            }
            Map<String, Object> m = attachment(st, b);
            m.put("success", true);
            m.put("message", b.id);
            return m;
        }, "avatar_upload");
        s.onOpen(r -> {
            String pid = r.p("personID", "pID", "userID"), gid = r.p("groupID", "gID");
            String cid = r.p("communityID", "cID");
            String file = null, label = "?";
            if (pid != null) {
                Person p = st.persons.get(pid);
                if (p != null) {
                    file = p.avatarFile;
                    label = p.pName;
                }
            } else if (gid != null) {
                Group g = st.groups.get(gid);
                if (g != null) {
                    file = g.logoFile;
                    label = g.gName;
                }
            } else if (cid != null) {
                Store.Community c = st.communities.get(cid);
                if (c != null) {
                    file = c.logoFile;
                    label = c.cName;
                }
            }
            if (file != null && st.blobs.containsKey(file)) return new Raw(st.blobs.get(file).data, st.blobs.get(file).type, null);
            int size = "2".equals(r.p("size")) ? 160 : 64;
            return new Raw(initialImage(label, size), "image/png", null);
        }, "avatar_download");
        s.on(r -> {
            String target = r.p("url");
            if (target == null) target = st.host + "/api/file_download?fileID=" + r.need("fileID", "fileId", "id");
            String code = Integer.toString(Math.abs(target.hashCode()), 36);
            st.shortChains.put(code, target);
            return ok(true, code); // the app appends the code to the host info's webShort
        }, "file_short_chain");
        s.onOpen(r -> {
            String code = r.need("path", "code");
            String to = st.shortChains.get(code);
            if (to == null && st.blobs.containsKey(code)) to = st.host + "/api/file_download?fileID=" + code;
            if (to == null) {
                Store.Community c = st.communities.get(r.p("path"));
                if (c == null) throw new StubServer.ApiError(404, 2702, "链接不存在");
                to = joinUrl(st, c.cID, null);
            }
            return new Raw(("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + to + "\"></head><body><a href=\""
                    + to + "\">" + to + "</a></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8", null);
        }, "s");
        s.onOpen(r -> {
            String cid = r.need("communityID", "cID");
            st.community(cid);
            int size = r.i("size", 300);
            return new Raw(qr(joinUrl(st, cid, r.p("groupID", "gID")), size), "image/png", null);
        }, "qrcode_download");
        // web pages (paths "/web/<page>"): the share and QR pages, and a plain page for the others
        s.onOpen(r -> {
            String page = r.p("path") == null ? "" : r.p("path");
            if (page.equals("feed") || page.equals("blog")) {
                String id = lastValue(r.p("sID", "detailID", "feedID", "id"));
                boolean shared = id != null && st.shares.containsKey(id);
                Feed f = id == null ? null : st.feeds.get(shared ? st.shares.get(id) : id);
                return html("分享", f == null || f.deleted || !(shared || "0".equals(f.rangeType)) ? "该信息不存在或已被删除"
                        : esc(st.name(f.authorID)) + "：" + esc(f.text) + "<br/><small>" + f.time + "</small>");
            }
            if (page.equals("qrcode")) {
                Store.Community c = st.community(lastValue(r.p("cID", "communityID")));
                String gid = lastValue(r.p("groupID", "gID"));
                return html("加入" + c.cName, "扫码加入社区 <b>" + esc(c.cName) + "</b>"
                        + (gid != null && st.groups.containsKey(gid) ? " 的群组 <b>" + esc(st.groups.get(gid).gName) + "</b>" : ""));
            }
            return html(page, "<h3>" + esc(page) + "</h3>" + esc(String.valueOf(r.params.keySet())));
        }, "web");

        // ---- portal ----
        s.on(r -> {
            int version = r.i("version", r.i("portalVersion", 0));
            int current = 1;
            if (version >= current) return obj("refreshType", 0, "version", current);
            return obj("refreshType", 1, "version", current,
                    "refreshURL", st.host + "/api/portal_package?communityID=" + r.cid());
        }, "portal_home_template");
        s.onOpen(r -> new Raw(portalZip(st, r.cid()), "application/zip", "portal.zip"), "portal_package");
        s.on(r -> {
            Store.Community c = st.community(r.cid());
            Map<String, Object> content = obj("menus", NoticeApi.presets(st, c.cID), "groups", portalGroups(st, r, Integer.MAX_VALUE));
            return obj("pageID", "home_" + c.cID, "pageName", c.cName, "pageType", "1", "communityID", c.cID,
                    "themeColor", "#2a8ce6", "backgroundColor", "#ffffff", "content", StubServer.GSON.toJson(content));
        }, "portal_home_resource");
        s.on(r -> portalGroups(st, r, r.i("num", r.i("count", r.i("tagNumber", 5)))), "portal_home_group");
        s.on(r -> { // a home page (portal_home_resource's pageID) of one of the caller's communities
            String pageID = r.need("pageID");
            for (String c : r.me().communities) if (pageID.equals("home_" + c)) return ok(true, null);
            throw bad(2801, "页面不存在");
        }, "portal_forward");

        // ---- service flow: has the feed's flow been handed out (its receipt page can be opened) ----
        s.on(r -> {
            Feed f = st.feeds.get(r.need("feedID", "feedId", "id"));
            if (f == null || f.deleted) return ok(false, "该信息已被删除");
            if (!FeedApi.canSee(st, f, r.me())) return ok(false, "你没有权限查看该信息");
            return ok(true, st.host + "/web/service_receipts_show?feedID=" + f.feedID);
        }, "serviceflow_distribution");
    }

    // ---- helpers ----

    /** The id in a parameter value; the share paths end in "=" and the app appends "?sID=..." to them. */
    static String lastValue(String v) {
        return v == null ? null : v.substring(v.lastIndexOf('=') + 1);
    }

    static String first(String a, String b) {
        return a != null ? a : b;
    }

    static StubServer.Upload upload(Req r) {
        if (r.files.isEmpty()) throw bad(2703, "没有上传文件");
        StubServer.Upload u = r.files.containsKey("file") ? r.files.get("file") : r.files.values().iterator().next();
        if (u.type == null || u.type.equals("application/octet-stream")) {
            String n = u.name == null ? "" : u.name.toLowerCase();
            if (n.endsWith(".png")) u.type = "image/png";
            else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) u.type = "image/jpeg";
            else if (n.endsWith(".amr")) u.type = "audio/amr";
        }
        return u;
    }

    /** MAttachment of an uploaded file. */
    static Map<String, Object> attachment(Store st, Store.Blob b) {
        String suffix = b.name != null && b.name.contains(".") ? b.name.substring(b.name.lastIndexOf('.') + 1) : "";
        return obj("fileID", b.id, "fileName", b.name, "fileSuffix", suffix, "fileSize", (long) b.data.length);
    }

    static String yesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** How many days in a row up to (and including) day the person signed in. */
    static int continueDays(Store st, String pid, String cid, String day) {
        int n = 0;
        Calendar c = Calendar.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c.setTime(fmt.parse(day));
        } catch (java.text.ParseException e) {
            return 0;
        }
        while (true) {
            String d = fmt.format(c.getTime());
            boolean found = false;
            for (Sign x : st.signs) if (x.pID.equals(pid) && cid.equals(x.cID) && d.equals(x.date)) found = true;
            if (!found) return n;
            n++;
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
    }

    /** MPersonSign of a sign-in: the streak and the rank of the day. */
    static Map<String, Object> personSign(Store st, Sign sg) {
        int rank = 0;
        for (Sign x : st.signs) {
            if (x.cID.equals(sg.cID) && x.date.equals(sg.date)) rank++;
            if (x == sg) break;
        }
        return obj("continueDay", continueDays(st, sg.pID, sg.cID, sg.date), "ranking", rank, "personSign", sg.mood,
                "signTime", sg.date, "score", sg.score, "location", sg.location);
    }

    /** The first "count" entries (all without a count). */
    static List<?> limit(List<?> all, Req r) {
        int n = r.i("count", all.size());
        return all.subList(0, Math.max(0, Math.min(n, all.size())));
    }

    /**
     * Hot public feeds of the community published in the last days, by praises + comments +
     * forwards; with pictures only if asked.
     */
    static List<Object> hot(Store st, Req r, boolean pictures, int days) {
        String cid = r.cid();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
        List<Feed> fs = new ArrayList<>();
        for (Feed f : st.feeds.values())
            if (!f.deleted && "0".equals(f.rangeType) && (cid == null || cid.equals(f.cID)) && (!pictures || !f.pics.isEmpty())
                    && f.time.compareTo(since) > 0)
                fs.add(f);
        fs.sort((a, b) -> heat(st, b) - heat(st, a));
        List<Object> out = new ArrayList<>();
        for (Feed f : fs) out.add(FeedApi.feed(st, f, r.me()));
        return out;
    }

    static int heat(Store st, Feed f) {
        int n = f.praises.size() + f.forwards;
        for (Store.Comment c : st.comments.values()) if (!c.deleted && c.feedID.equals(f.feedID)) n++;
        return n;
    }

    /** MPortalGroup: the caller's groups in the community. */
    static List<Object> portalGroups(Store st, Req r, int max) {
        List<Object> out = new ArrayList<>();
        for (Group g : CommunityApi.inCommunity(st, r.cid()))
            if (g.members.contains(r.me().pID) && out.size() < max)
                out.add(obj("groupID", g.gID, "groupName", g.gName));
        return out;
    }

    static String joinUrl(Store st, String cid, String gid) {
        return st.host + "/web/qrcode?communityID=" + cid + (gid == null ? "" : "&groupID=" + gid);
    }

    /** A QR code PNG (ZXing core encodes, javax.imageio writes). */
    static byte[] qr(String text, int size) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        return png(img);
    }

    /**
     * A square PNG for avatars and logos nobody uploaded: a symmetric 5x5 pattern in a colour,
     * both taken from the name (no fonts needed).
     */
    static byte[] initialImage(String name, int size) throws IOException {
        int h = name.hashCode();
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF0F0F0));
        g.fillRect(0, 0, size, size);
        g.setColor(new Color(Color.HSBtoRGB((h & 0xff) / 255f, 0.5f, 0.8f)));
        int cell = size / 6, off = (size - cell * 5) / 2;
        for (int y = 0; y < 5; y++)
            for (int x = 0; x < 3; x++)
                if (((h >>> (8 + y * 3 + x)) & 1) == 1) {
                    g.fillRect(off + x * cell, off + y * cell, cell, cell);
                    g.fillRect(off + (4 - x) * cell, off + y * cell, cell, cell);
                }
        g.dispose();
        return png(img);
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    /** The portal package: a zip with portal.html listing the community's preset menus. */
    static byte[] portalZip(Store st, String cid) throws IOException {
        StringBuilder sb = new StringBuilder();
        Store.Community c = cid == null ? null : st.communities.get(cid);
        sb.append("<html><head><meta charset=\"utf-8\"><title>").append(c == null ? "" : esc(c.cName))
                .append("</title></head><body><h3>").append(c == null ? "" : esc(c.cName)).append("</h3><ul>");
        for (Store.Preset p : st.presets.values())
            if (cid == null || cid.equals(p.cID)) sb.append("<li>").append(esc(p.mName)).append("</li>");
        sb.append("</ul></body></html>");
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry("portal.html"));
            z.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return bo.toByteArray();
    }

    static Raw html(String title, String body) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
        return new Raw(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8", null);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
