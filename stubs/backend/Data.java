// Replacement for the app's HTTP backend, written for this project: a stand-in for the app's server,
// which cannot be had here. This file holds its in-memory data model and the seed it starts with.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Data {
    /** One JSON object (activity, course, article, attendee ...). Keys starting with "_" are internal. */
    public static class M extends LinkedHashMap<String, Object> {
        public M with(Object... kv) {
            for (int i = 0; i + 1 < kv.length; i += 2) put((String) kv[i], kv[i + 1]);
            return this;
        }
        public String s(String k) { Object v = get(k); return v == null ? "" : String.valueOf(v); }
        /** Copy without the internal keys, for output. */
        public M pub() {
            M m = new M();
            for (Map.Entry<String, Object> e : entrySet()) if (!e.getKey().startsWith("_")) m.put(e.getKey(), e.getValue());
            return m;
        }
    }

    public static M m(Object... kv) { return new M().with(kv); }

    public static class User {
        public String id, username, name, email = "", mobile, password, avatar = "", school = "", grade = "", userType = "5", signDay = "";
        public int integral;
    }

    /** A ticket order; status 0 unpaid, 1 paid / nothing to pay, 2 expired. Only tests change status. */
    public static class Order {
        public int id, orderNum, payType, invoice, status;
        public String userId, activityId, orderNo, orderType, orderPrice, orderTotal, name, mobile, email,
                invoiceHeader, taxpayerCode, serviceItem, mailAddress, remark, scene, createTime;
        public List<String> collectIds = new ArrayList<String>();
    }

    /** An enrolment of a user (and the attendees listed) in an activity; orderId 0 = no order needed. */
    public static class Enroll {
        public String id, userId, activityId, name, mobile, email, group = "";
        public int orderId;
        public boolean signed;
        public List<String> collectIds = new ArrayList<String>();
    }

    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, String> tokens = new HashMap<String, String>(), codes = new HashMap<String, String>();
    public final List<M> channels = new ArrayList<M>(), articles = new ArrayList<M>(), sections = new ArrayList<M>(),
            courses = new ArrayList<M>(), labels = new ArrayList<M>(), banners = new ArrayList<M>(),
            activities = new ArrayList<M>(), fields = new ArrayList<M>(), schools = new ArrayList<M>(),
            faqs = new ArrayList<M>(), questions = new ArrayList<M>(), notices = new ArrayList<M>(),
            barrages = new ArrayList<M>(), attachments = new ArrayList<M>(), guests = new ArrayList<M>(),
            processes = new ArrayList<M>(), attendees = new ArrayList<M>(), ledger = new ArrayList<M>(),
            collections = new ArrayList<M>(), feedback = new ArrayList<M>(), questionnaires = new ArrayList<M>(),
            answers = new ArrayList<M>();
    public final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
    public final List<Enroll> enrolls = new ArrayList<Enroll>();
    public final Set<String> votes = new HashSet<String>(), redeemed = new HashSet<String>();
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** Region names by "parentCode code", from the table that the app ships (src/main/assets/region.txt). */
    public final Map<String, String> regions = new HashMap<String, String>();
    public M system, version;
    public int staticPageCount = 2;
    private int seq = 1000;
    private final long t0 = System.currentTimeMillis();

    public String next() { return String.valueOf(++seq); }

    public static String fmt(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    public static long ms(String date) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime(); } catch (Exception e) { return 0; }
    }

    /** A date the given number of days from the server start. */
    String t(double days) { return fmt(t0 + (long) (days * 86400000L)); }

    // ---- lookups -----------------------------------------------------------------------------

    public User userByToken(String token) {
        String id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public User userByLogin(String login) {
        for (User u : users.values())
            if (login.equals(u.username) || login.equals(u.mobile) || (!u.email.isEmpty() && login.equals(u.email))) return u;
        return null;
    }

    public static M find(List<M> list, String key, String value) {
        for (M m : list) if (m.s(key).equals(value)) return m;
        return null;
    }

    public static List<M> where(List<M> list, String key, String value) {
        List<M> r = new ArrayList<M>();
        for (M m : list) if (m.s(key).equals(value)) r.add(m);
        return r;
    }

    public boolean effective(Enroll e) {
        Order o = orders.get(e.orderId);
        return e.orderId == 0 || (o != null && o.status == 1);
    }

    /** The user's enrolment in an activity, preferring one that is in force. */
    public Enroll enrollOf(String uid, String aid) {
        Enroll any = null;
        for (Enroll e : enrolls)
            if (e.userId.equals(uid) && e.activityId.equals(aid)) {
                if (effective(e)) return e;
                any = e;
            }
        return any;
    }

    public int enrolledCount(String aid) {
        int n = 0;
        for (Enroll e : enrolls) if (e.activityId.equals(aid) && effective(e)) n += Math.max(1, e.collectIds.size());
        return n;
    }

    public boolean attendeeEnrolled(String aid, String cid) {
        for (Enroll e : enrolls) if (e.activityId.equals(aid) && e.collectIds.contains(cid)) return true;
        return false;
    }

    public M collection(String uid, String type, String targetId) {
        for (M c : collections)
            if (c.s("_uid").equals(uid) && c.s("collectionType").equals(type) && c.s("targetId").equals(targetId)) return c;
        return null;
    }

    public void addPoints(User u, int points, String title) {
        u.integral += points;
        String type = points >= 0 ? "1" : "2";
        ledger.add(0, m("_uid", u.id, "id", next(), "title", title, "createTime", fmt(System.currentTimeMillis()),
                "integral", Math.abs(points), "type", type, "countType", type, "count_type", type));
    }

    // ---- generated files ---------------------------------------------------------------------

    /** A small grey PNG. */
    public static byte[] png(int w, int h) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w * 3; x++) raw.write(((x / 3 + y) / 4) % 2 == 0 ? 0xC8 : 0xB4);
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream d = new DeflaterOutputStream(z);
            d.write(raw.toByteArray());
            d.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** A one-page PDF showing one line of text. */
    public static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 40 760 Td (" + text + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            off[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- seed ----------------------------------------------------------------------------------

    public Data() {
        try {
            String parent = "";
            for (String l : Files.readAllLines(Paths.get("src/main/assets/region.txt"), StandardCharsets.UTF_8)) {
                if (l.startsWith("@")) parent = l.substring(1);
                else if (l.indexOf(' ') > 0 && !l.startsWith("#")) regions.put(parent + " " + l.substring(0, l.indexOf(' ')), l.substring(l.indexOf(' ') + 1));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        User t = user("1", "test", "测试用户", "13800000000", "123456", 100);
        t.email = "test@example.com";
        t.school = "示例中学";
        t.grade = "初二";
        t.userType = "3";
        user("2", "organizer", "活动主办方", "13800000001", "123456", 0);
        ledger.add(m("_uid", "1", "id", next(), "title", "注册赠送", "createTime", t(-40), "integral", 100,
                "type", "1", "countType", "1", "count_type", "1"));

        system = m("integralUrl", "upload/system/integral.png", "systemId", "1",
                "aboutUrl", "upload/system/about.png", "startUrl", "upload/system/start.png");
        version = m("androidVersion", "1", "androidUrl", "http://www.portal.example/apisy/files/app-release.apk", "isForce", "0");

        // news channels and articles
        String[][] ch = {{"tt", "18924", "头条"}, {"xwzx", "18751", "新闻资讯"}, {"kykt", "18749", "科研课题"}};
        for (String[] c : ch) channels.add(m("id", c[0], "nid", c[1], "name", c[2]));
        for (int i = 1; i <= 36; i++) {
            String c = ch[(i - 1) % 3][0];
            articles.add(m("_channel", c, "_banner", i <= 3, "id", String.valueOf(i),
                    "title", "新闻标题 " + i, "summary", "这是第 " + i + " 条新闻的摘要。",
                    "logo", "upload/news/n" + i + ".png", "link", "http://www.portal.example/news/" + i + ".html",
                    "publicdate", t(-i), "hitcount", String.valueOf(10 * i), "url", ""));
        }

        // course sections, courses, labels
        sections.add(m("sectionId", "1", "name", "英语教学"));
        sections.add(m("sectionId", "2", "name", "教研方法"));
        String[] lb = {"口语", "阅读", "写作", "教研"};
        for (int i = 0; i < lb.length; i++) labels.add(m("labelId", String.valueOf(i + 1), "groupId", "1", "labelName", lb[i], "isDeleted", "0"));
        for (int i = 1; i <= 6; i++) {
            String id = String.valueOf(i);
            courses.add(m("_section", i <= 4 ? "1" : "2", "courseId", id, "courseTitle", "微课程 " + i,
                    "clickRate", String.valueOf(20 * i), "integral", i % 3 == 0 ? "30" : "0",
                    "cover", "upload/course/c" + i + ".png", "collectionNum", "0", "money", "0", "buyNum", "0", "shareNum", "0",
                    "videoUrl", "http://www.portal.example/apisy/files/course" + i + ".mp4",
                    "downloadUrl", "http://www.portal.example/apisy/files/course" + i + ".mp4",
                    "uploadUser", "活动主办方", "createTime", t(-30 + i), "updateTime", t(-10 + i), "isDeleted", "0",
                    "labels", ((i - 1) % 4 + 1) + "," + (i % 4 + 1), "courseQuestionnaireId", i == 1 ? 1 : 0, "questionnaireId", i == 1 ? 1 : 0));
            files.put("course" + i + ".mp4", ("course video " + i + "\n").repeat(64).getBytes(StandardCharsets.US_ASCII));
        }
        files.put("app-release.apk", "placeholder apk\n".getBytes(StandardCharsets.US_ASCII));

        // extra attendee fields an activity may collect
        fields.add(m("id", 1, "fieldEn", "workUnit", "fieldZh", "工作单位", "fieldType", "1", "isRequired", "1", "isDeleted", "0", "createTime", t(-60)));
        fields.add(m("id", 2, "fieldEn", "remarkInfo", "fieldZh", "备注", "fieldType", "1", "isRequired", "0", "isDeleted", "0", "createTime", t(-60)));

        // activities in every state the list shows (days relative to now):
        //            id   title        type enrollStart/End signStart/End start/end  tickets
        activity("1", "往届英语教学年会", "1", -30, -20, -11, -9.9, -10, -9, "北京", new Object[]{"标准票", 100.0, 5}, null);
        activity("2", "暑期教师培训营", "1", 5, 10, 11.9, 13, 12, 14, "上海", new Object[]{"免费票", 0.0, 3}, null);
        activity("3", "全国外语教学研讨会", "1", -2, 5, 6.9, 8, 7, 9, "北京",
                new Object[]{"普通票", 100.0, 5, "学生票", 50.0, 5}, new Integer[]{1, 2});
        activity("4", "校园开放日", "1", -10, -1, -0.5, 1, -0.2, 2, "广州", new Object[]{"免费票", 0.0, 5}, null);
        activity("5", "阅读教学工作坊", "1", -10, -3, 1, 2, 1.5, 3, "杭州", new Object[]{"标准票", 200.0, 2}, new Integer[]{1});
        activity("6", "教学成果展示周", "1", -10, -5, -4, -3, -3, 2, "成都", new Object[]{"标准票", 80.0, 5}, null);
        activity("7", "教学满意度问卷", "2", -2, 5, 6.9, 8, 7, 9, "北京", new Object[]{"免费票", 0.0, 1}, null);
        find(activities, "activityId", "3").put("_wallReview", true); // new wall messages wait for review
        M a4 = find(activities, "activityId", "4");
        a4.put("_creator", "1");
        a4.put("voteId", "1");
        M a7 = find(activities, "activityId", "7");
        a7.put("activityUrl", "http://www.portal.example/apisy/app/question?id=1");
        a7.put("questionnaireId", 1);
        a7.put("activityQuestionnaireId", 1);

        banners.add(m("id", "1", "title", "微课程推荐", "logo", "upload/banner/b1.png", "type", "2", "url", "", "questionnaireId", 0));
        banners.add(m("id", "2", "title", "口语提升", "logo", "upload/banner/b2.png", "type", "2", "url", "", "questionnaireId", 0));
        banners.add(m("id", "3", "title", "全国外语教学研讨会", "logo", "upload/banner/b3.png", "type", "3", "url", "", "questionnaireId", 0));
        banners.add(m("id", "7", "title", "教学满意度问卷", "logo", "upload/banner/b4.png", "type", "3",
                "url", "http://www.portal.example/apisy/app/question?id=1", "questionnaireId", 1));

        questionnaires.add(m("id", "1", "title", "教学满意度调查",
                "questions", Arrays.asList("您对本次活动的整体评价？", "您会推荐给同事吗？")));

        // the default user's saved attendee, and an enrolment in the free activity 4 (signing in now)
        attendees.add(m("_uid", "1", "id", "1", "name", "测试用户", "mobile", "13800000000", "email", "test@example.com",
                "sex", 1, "instructor", 1, "age", "35", "phase", "2", "subject", "英语", "school", "1", "schoolNature", "公立",
                "positionalTitle", "一级教师", "idCard", "", "address", "北京市东城区", "identity", "教师",
                "provinceCode", "110000", "cityCode", "110100", "countyCode", "110101",
                "provinceName", "北京市", "cityName", "北京市", "countyName", "东城区", "content", "{\"workUnit\":\"示例中学\"}"));
        Enroll e = new Enroll();
        e.id = next(); e.userId = "1"; e.activityId = "4"; e.name = t.name; e.mobile = t.mobile; e.email = t.email;
        e.collectIds.add("1");
        e.group = "第一组";
        enrolls.add(e);

        String[][] sc = {{"1", "北京市第一中学", "110101"}, {"2", "北京市第二中学", "110101"}, {"3", "东城区实验小学", "110101"},
                {"4", "西城区外国语学校", "110102"}, {"5", "上海市实验学校", "310101"}, {"6", "广州市第一中学", "440103"}};
        for (String[] s : sc) schools.add(m("id", s[0], "name", s[1], "_county", s[2]));

        faqs.add(m("faqTitle", "如何报名参加活动？", "faqContent", "在活动详情页点击“我要报名”，选择参会人和票种后提交订单。"));
        faqs.add(m("faqTitle", "如何签到？", "faqContent", "签到时间内在活动详情页点击“我要签到”并扫描现场二维码。"));
        faqs.add(m("faqTitle", "积分有什么用？", "faqContent", "积分可用于兑换微课程，每日签到可获得积分。"));
    }

    private User user(String id, String username, String name, String mobile, String password, int integral) {
        User u = new User();
        u.id = id; u.username = username; u.name = name; u.mobile = mobile; u.password = password; u.integral = integral;
        users.put(id, u);
        return u;
    }

    private void activity(String id, String title, String type, double enrollStart, double enrollEnd, double signStart,
                          double signEnd, double start, double end, String city, Object[] tickets, Integer[] fieldIds) {
        List<M> prices = new ArrayList<M>();
        double min = Double.MAX_VALUE, max = 0;
        for (int i = 0; i < tickets.length; i += 3) {
            double p = (Double) tickets[i + 1];
            prices.add(m("type", tickets[i], "price", p, "maxNum", tickets[i + 2]));
            min = Math.min(min, p);
            max = Math.max(max, p);
        }
        activities.add(m("_creator", "2", "_prices", prices, "_fields", fieldIds == null ? new ArrayList<Integer>() : Arrays.asList(fieldIds),
                "activityId", id, "activityTitle", title, "introduce", title + "：活动简介。", "activityType", type,
                "activityPhoto", "upload/activity/a" + id + ".png", "activityDetailPhoto", "upload/activity/d" + id + ".png",
                "activityDetail", "<p>" + title + "</p><img src=\"http://www.portal.example/apisy/upload/activity/d" + id + ".png\"/>",
                "activityUrl", "", "collectionNum", "0", "shareNum", "0", "activityStatus", "1", "isDeleted", "0", "count", "0",
                "listType", "", "myType", "", "startDate", t(start), "endDate", t(end), "enrollStart", t(enrollStart), "enrollEnd", t(enrollEnd),
                "signStart", t(signStart), "signEnd", t(signEnd), "nowDate", "", "meetingNum", "MT000" + id, "actStatus", "0", "voteId", "0",
                "codeUrl", "upload/activity/a" + id + ".png", "lng", "116.397128", "lat", "39.916527",
                "minPrice", String.valueOf(min), "maxPrice", String.valueOf(max), "organizers", "活动主办方",
                "contact", "联系人：王老师 电话 01012345678", "createTime", t(enrollStart - 5), "wallId", id, "wallName", title + " 互动墙",
                "wallBg", "upload/activity/wall" + id + ".png", "sponsor", "活动主办方", "totalPeople", "200", "city", city,
                "traffic", city + "市会议中心", "explain", "地铁可达", "enrollIntegral", "5", "signIntegral", "10",
                "isVerify", 3, "attachmentStatus", 1, "questionnaireId", 0, "activityQuestionnaireId", 0, "isPart", 0,
                "collection", false, "admin", false));
        guests.add(m("activityId", id, "name", "李教授", "company", "示例大学", "post", "教授", "photo", "upload/guest/g" + id + ".png"));
        processes.add(m("activityId", id, "activityProcessId", id + "1", "processTime", t(start), "processEndTime", t(start + 0.1), "processContent", "开幕式"));
        processes.add(m("activityId", id, "activityProcessId", id + "2", "processTime", t(start + 0.1), "processEndTime", t(start + 0.2), "processContent", "主题报告"));
        notices.add(m("activityId", id, "noticeId", next(), "title", "公告", "content", "欢迎参加" + title + "。", "createTime", t(enrollStart)));
        String att = "agenda" + id + ".pdf";
        files.put(att, pdf("Agenda of activity " + id));
        attachments.add(m("activityId", id, "attachmentId", next(), "attachmentUrl", "files/" + att, "attachmentType", "pdf", "attachmentName", "会议议程.pdf"));
        attachments.add(m("activityId", id, "attachmentId", next(), "attachmentUrl", "upload/activity/photo" + id + ".png", "attachmentType", "png", "attachmentName", "现场照片.png"));
    }
}
