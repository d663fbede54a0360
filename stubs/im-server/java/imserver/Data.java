package imserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the server knows: the users, departments and groups of its data file, and what it keeps
 * while it runs (messages, sessions, unread counts, files). Everything is in memory; callers
 * synchronize on the Data object.
 *
 * The data file (JSON):
 * <pre>
 * {"users": [{"id": 1, "name": "Zhang San", "mobile": "13800000001", "code": "1234",
 *             "departmentId": 1, "avatar": "", "email": "", "job": "", "gender": 1, "pinyin": "zhangsan"}],
 *  "departments": [{"id": 1, "name": "Head office", "parentId": 0, "priority": 0}],
 *  "groups": [{"id": 1001, "name": "Project", "creator": 1, "members": [1, 2], "managers": [],
 *              "type": 1, "dec": ""}]}
 * </pre>
 * A user signs in with its mobile number and code.
 */
final class Data {

    static final class User {
        int id;
        String name;
        String mobile;
        String code;
        int departmentId;
        String avatar;
        String email;
        String job;
        int gender;
        String pinyin;
    }

    static final class Department {
        int id;
        String name;
        int parentId;
        int priority;
    }

    static final class Group {
        int id;
        String name;
        String avatar;
        int creator;
        List<Integer> members = new ArrayList<>();
        List<Integer> managers = new ArrayList<>();
        int type = 1;
        String dec;
        int managePower;
        int atPower;
        int joinCheck;
        transient Set<Integer> shielded;
        transient int created;
        transient int updated;
        transient int version;
    }

    static final class Msg {
        int id;
        int from;
        /** The receiving user, or the group. */
        int to;
        int sessionType;
        int type;
        byte[] data;
        int created;
        String read = "";
        final Set<Integer> deletedFor = new LinkedHashSet<>();
    }

    /** One user's view of a session. */
    static final class Session {
        int sessionType;
        int peerId;
        int updated;
        boolean removed;
        int unread;
        int lastReadMsgId;
        boolean shielded;
    }

    static final class FileTask {
        String taskId;
        int from;
        String name;
        int size;
        byte[] data;
        int received;
        boolean done;
    }

    private static final class FileData {
        List<User> users = new ArrayList<>();
        List<Department> departments = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Department> departments = new ArrayList<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final List<Msg> messages = new ArrayList<>();
    /** user id, then "sessionType_peerId". */
    final Map<Integer, Map<String, Session>> sessions = new HashMap<>();
    final Map<String, FileTask> files = new HashMap<>();
    /** When the data was loaded: the users' and departments' update time. */
    final int loadTime = now();
    int nextMsgId = 1;
    int nextGroupId = 2001;

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static Data load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return from(new Gson().fromJson(reader, FileData.class));
        }
    }

    static Data parse(String json) {
        return from(new Gson().fromJson(json, FileData.class));
    }

    private static Data from(FileData fileData) {
        Data data = new Data();
        if (fileData.users != null) {
            for (User user : fileData.users) {
                data.users.put(user.id, user);
            }
        }
        if (fileData.departments != null) {
            data.departments.addAll(fileData.departments);
        }
        if (fileData.groups != null) {
            for (Group group : fileData.groups) {
                group.shielded = new LinkedHashSet<>();
                group.created = data.loadTime;
                group.updated = data.loadTime;
                if (group.members == null) {
                    group.members = new ArrayList<>();
                }
                if (group.managers == null) {
                    group.managers = new ArrayList<>();
                }
                if (!group.members.contains(group.creator)) {
                    group.members.add(0, group.creator);
                }
                data.groups.put(group.id, group);
                data.nextGroupId = Math.max(data.nextGroupId, group.id + 1);
            }
        }
        return data;
    }

    User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (user.mobile != null && user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    Session session(int userId, int sessionType, int peerId) {
        Map<String, Session> map = sessions.get(userId);
        if (map == null) {
            map = new LinkedHashMap<>();
            sessions.put(userId, map);
        }
        String key = sessionType + "_" + peerId;
        Session session = map.get(key);
        if (session == null) {
            session = new Session();
            session.sessionType = sessionType;
            session.peerId = peerId;
            map.put(key, session);
        }
        return session;
    }

    Map<String, Session> sessionsOf(int userId) {
        Map<String, Session> map = sessions.get(userId);
        return map == null ? new LinkedHashMap<String, Session>() : map;
    }

    /** Whether user may see msg: it is in one of the user's chats and the user did not remove it. */
    boolean visible(Msg msg, int userId) {
        if (msg.deletedFor.contains(userId)) {
            return false;
        }
        if (msg.sessionType == 2) {
            Group group = groups.get(msg.to);
            return group != null && group.members.contains(userId);
        }
        return msg.from == userId || msg.to == userId;
    }

    /** Whether msg belongs to userId's session (sessionType, peerId). */
    static boolean inSession(Msg msg, int userId, int sessionType, int peerId) {
        if (msg.sessionType != sessionType) {
            return false;
        }
        if (sessionType == 2) {
            return msg.to == peerId;
        }
        return (msg.from == userId && msg.to == peerId) || (msg.from == peerId && msg.to == userId);
    }

    Msg latest(int userId, int sessionType, int peerId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg msg = messages.get(i);
            if (inSession(msg, userId, sessionType, peerId) && visible(msg, userId)) {
                return msg;
            }
        }
        return null;
    }

    Msg message(int id) {
        for (Msg msg : messages) {
            if (msg.id == id) {
                return msg;
            }
        }
        return null;
    }
}
