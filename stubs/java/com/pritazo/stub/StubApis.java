// Stand-in for the news server's services: one public method per Api method that an app service calls
// (same name and parameter types as in cn.melrario.moment.services), over the seed file and what
// clients write, kept in memory. StubServer calls them one at a time.
package com.pritazo.stub;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.pojo.Activity;
import cn.melrario.moment.pojo.ChannelGroup;
import cn.melrario.moment.pojo.ConfigImg;
import cn.melrario.moment.pojo.SearchHot;
import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.vo.AppHushengDetail;
import cn.melrario.moment.vo.AppHushengList;
import cn.melrario.moment.vo.AppInfoVo;
import cn.melrario.moment.vo.AreaPicVo;
import cn.melrario.moment.vo.AreaVo;
import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ChannelMapInfoVo;
import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.HushengParaVo;
import cn.melrario.moment.vo.MelrarioHushengComment;
import cn.melrario.moment.vo.MelrarioHushengContent;
import cn.melrario.moment.vo.MelrarioHushengList;
import cn.melrario.moment.vo.PinglunParaVo;
import cn.melrario.moment.vo.ReUserChannelVo;
import cn.melrario.moment.vo.ServiceInfoVo;
import cn.melrario.moment.vo.SpecialColumnVo;
import cn.melrario.moment.vo.TopicInfoVo;
import cn.melrario.moment.vo.TopicTypeVo;
import cn.melrario.moment.vo.UserChannelVo;
import cn.melrario.moment.vo.UserInfoVo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubApis {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final Gson GSON = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
    private static final int PAGE_SIZE = 20;

    /** The seed file's shape. */
    static class Seed {
        List<Area> areas;
        List<ChannelGroup> groups;
        List<ChannelInfoVo> channels;
        Map<String, List<ChannelInfoVo>> subColumns;
        List<SpecialColumnVo> columns;
        List<Integer> defaultChannels;
        JsonObject digestDefaults;
        String articleTemplate;
        List<Item> contents;
        List<Integer> withdrawnContentIds;
        List<TopicInfoVo> topics;
        List<Voice> voices;
        List<ServiceInfoVo> services;
        List<Activity> activities;
        List<AreaPicVo> areaPics;
        List<SearchHot> hotWords;
        ConfigImg configImg;
        AppInfoVo appInfo;
    }

    static class Area {
        String code;
        String name;
        AreaVo info;
    }

    static class Item {
        Set<Integer> channels;
        String area;
        Integer category;
        boolean banner;
        JsonObject digest;
        JsonObject detail;
        transient ContentDigestVo vo;
    }

    static class Voice {
        String area;
        int status;
        boolean recommend;
        MelrarioHushengContent content;
        List<MelrarioHushengComment> comments;
    }

    private final Seed seed;
    private final Set<Integer> channelIds = new LinkedHashSet<Integer>();
    /** head map of the call being served */
    Map<String, String> head;

    private final Map<Integer, UserInfoVo> users = new LinkedHashMap<Integer, UserInfoVo>();
    private final Map<Integer, List<UserChannel>> userChannels = new HashMap<Integer, List<UserChannel>>();
    private final Map<Integer, Set<Integer>> subscriptions = new HashMap<Integer, Set<Integer>>();
    private final Map<Integer, List<UserCollection>> collections = new HashMap<Integer, List<UserCollection>>();
    private final Map<Integer, Integer> commentCounts = new HashMap<Integer, Integer>();
    /** feedback, mailbox letters, news comments and share logs, each as the fields it was sent with */
    private final Map<String, List<Object[]>> records = new HashMap<String, List<Object[]>>();

    StubApis(File seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile.toPath(), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(reader, Seed.class);
        }
        for (ChannelInfoVo channel : seed.channels) {
            channelIds.add(channel.getChannelId());
        }
        for (SpecialColumnVo column : seed.columns) {
            channelIds.add(column.getChannelInfo().getChannelId());
        }
        for (List<ChannelInfoVo> list : seed.subColumns.values()) {
            for (ChannelInfoVo channel : list) {
                channelIds.add(channel.getChannelId());
            }
        }
        for (Item item : seed.contents) {
            JsonObject digest = seed.digestDefaults.deepCopy();
            for (Map.Entry<String, JsonElement> field : item.digest.entrySet()) {
                digest.add(field.getKey(), field.getValue());
            }
            item.digest = digest;
            item.vo = GSON.fromJson(digest, ContentDigestVo.class);
            if (item.channels == null) {
                item.channels = new LinkedHashSet<Integer>();
            }
            item.channels.addAll(seed.defaultChannels);
        }
        seed.contents.sort((a, b) -> b.vo.getSortDate().compareTo(a.vo.getSortDate()));
    }

    // ---- ChannelInfoApi

    public List<ChannelInfoVo> queryAllChannel() {
        return new ArrayList<ChannelInfoVo>(seed.channels);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public Map<Object, List> queryAllChannelByGroup(String areaCode) throws ApiException {
        Map map = channelMap(areaCode);
        map.remove("areaInfo");
        return map;
    }

    /**
     * "momentChannel": the groups; each group id as a String: its channels for the area, stuats 1
     * selected / 2 optional / 3 deleted (the user's uploaded channels decide 1 and 2, and a selected
     * channel's priority is its place in the upload);
     * "areaInfo": the area's AreaVo. Area channels take the code and name of the area the user
     * uploaded them with, else of the asked city or county; a county channel without one is deleted.
     */
    public Map<Object, Object> queryAllChannelByGroupV2(String areaCode) throws ApiException {
        return channelMap(areaCode);
    }

    private Map<Object, Object> channelMap(String areaCode) throws ApiException {
        Area area = area(areaCode);
        if (area == null) {
            throw new ApiException("-1", "unknown area " + areaCode);
        }
        Area city = area(areaCode.length() > 7 ? areaCode.substring(0, 7) : areaCode);
        List<UserChannel> uploaded = userChannels.get(headUserId());
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("momentChannel", new ArrayList<ChannelGroup>(seed.groups));
        for (ChannelGroup group : seed.groups) {
            List<ChannelInfoVo> list = new ArrayList<ChannelInfoVo>();
            for (ChannelInfoVo seeded : seed.channels) {
                if (seeded.getGroupId() != group.getGroupId()) {
                    continue;
                }
                ChannelInfoVo channel = convert(seeded, ChannelInfoVo.class);
                if (Integer.valueOf(1).equals(channel.getIsLocal())) {
                    Area local = channel.getAreaCode().length() > 7 ? (areaCode.length() > 7 ? area : null) : city;
                    for (UserChannel mine : uploaded == null ? new ArrayList<UserChannel>() : uploaded) {
                        if (mine.getChannelId() == channel.getChannelId() && area(mine.getAreaCode()) != null) {
                            local = area(mine.getAreaCode());
                        }
                    }
                    if (local == null) {
                        channel.setStuats(3);
                    } else {
                        channel.setAreaCode(local.code);
                        channel.setChannelName(local.name);
                    }
                }
                if (uploaded != null && channel.getStuats() != 3) {
                    channel.setStuats(2);
                    for (UserChannel mine : uploaded) {
                        if (mine.getChannelId() == channel.getChannelId()) {
                            channel.setStuats(1);
                            channel.setPriority(uploaded.indexOf(mine) + 1);
                        }
                    }
                }
                list.add(channel);
            }
            map.put(String.valueOf(group.getGroupId()), list);
        }
        map.put("areaInfo", area.info);
        return map;
    }

    public SpecialColumnVo querySpecialColumn(Integer channelId) throws ApiException {
        SpecialColumnVo column = column(channelId);
        if (column == null) {
            throw new ApiException("-1", "no special column " + channelId);
        }
        return column;
    }

    public ChannelMapInfoVo querySubColumnInfo(Integer columnId) throws ApiException {
        List<ChannelInfoVo> list = seed.subColumns.get(String.valueOf(columnId));
        if (list == null) {
            throw new ApiException("-1", "no sub-columns in " + columnId);
        }
        JsonObject json = new JsonObject();
        json.add("listChannelInfoVo", GSON.toJsonTree(list));
        return GSON.fromJson(json, ChannelMapInfoVo.class);
    }

    // ---- ContentDetailApi

    public ContentDetailVo queryContentDetail(Integer contentId) {
        Item item = item(contentId);
        JsonObject json = item.digest.deepCopy();
        if (item.detail != null) {
            for (Map.Entry<String, JsonElement> field : item.detail.entrySet()) {
                json.add(field.getKey(), field.getValue());
            }
        }
        if (!json.has("contentTex")) {
            String text = seed.articleTemplate;
            for (String key : new String[] {"title", "description", "titleImg"}) {
                text = text.replace("{" + key + "}", json.has(key) ? json.get(key).getAsString() : "");
            }
            json.addProperty("contentTex", text);
        }
        if (!json.has("releaseDate")) {
            json.add("releaseDate", json.get("sortDate"));
        }
        json.addProperty("commentCount", item.vo.getCommentCount() + count(commentCounts, contentId));
        JsonArray related = new JsonArray();
        for (Item other : seed.contents) {
            // a picture set is followed by other picture sets (its last page opens each as one)
            boolean fits = item.vo.getContentType() != 5 || other.vo.getContentType() == 5;
            if (other != item && other.area.equals(item.area) && fits && related.size() < 3) {
                JsonObject ext = new JsonObject();
                ext.addProperty("contentId", other.vo.getContentId());
                ext.addProperty("title", other.vo.getTitle());
                ext.addProperty("titleImg", other.vo.getTitleImg());
                ext.addProperty("origin", other.vo.getOrigin());
                ext.addProperty("comments", other.vo.getCommentCount());
                ext.addProperty("typeId", other.vo.getContentType());
                ext.addProperty("link", other.vo.getH5Link());
                related.add(ext);
            }
        }
        json.add("contentExtList", related);
        return GSON.fromJson(json, ContentDetailVo.class);
    }

    public ContentDigestVo getContentDigestInfo(Integer contentId) {
        return item(contentId).vo;
    }

    public boolean createShareLog(Integer contentId, String userId, String shareCount) throws ApiException {
        if (find(contentId) == null) {
            throw new ApiException("-1", "no content " + contentId);
        }
        record("shareLog", contentId, userId, shareCount);
        return true;
    }

    // ---- ContentIndexDigestApi

    /** "digestList": a page of the channel (of the area, when given); "bannerList" and "delList" (withdrawn ids) on a first "new" page. */
    @SuppressWarnings("rawtypes")
    public Map<String, List> queryIndexListByDate(String channelId, String areaCode, String date, Integer count, String operator)
            throws ApiException {
        List<Item> items = channelItems(channelId, areaCode);
        Map<String, List> map = new HashMap<String, List>();
        map.put("digestList", page(items, date, count, operator));
        List<ContentDigestVo> banners = new ArrayList<ContentDigestVo>();
        boolean first = date == null && "new".equals(operator);
        for (Item item : items) {
            if (first && item.banner) {
                banners.add(item.vo);
            }
        }
        map.put("bannerList", banners);
        map.put("delList", first ? new ArrayList<Integer>(seed.withdrawnContentIds) : new ArrayList<Integer>());
        return map;
    }

    /** As queryIndexListByDate, plus "channelList": the channel's sub-columns. */
    @SuppressWarnings("rawtypes")
    public Map<String, List> queryIndividuationListByDate(String channelId, String areaCode, String date, Integer count,
            String operator) throws ApiException {
        Map<String, List> map = queryIndexListByDate(channelId, areaCode, date, count, operator);
        List<ChannelInfoVo> columns = seed.subColumns.get(channelId);
        map.put("channelList", columns == null ? new ArrayList<ChannelInfoVo>() : new ArrayList<ChannelInfoVo>(columns));
        return map;
    }

    /** "topicInfo": the topic; each category's name: its first five contents. */
    public Map<String, Object> queryListByTopic(Integer topicId) throws ApiException {
        TopicInfoVo topic = topic(topicId);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("topicInfo", topic);
        for (TopicTypeVo type : topic.getTypeList()) {
            map.put(type.getTypeName(), page(categoryItems(topic, type.getTypeId()), null, 5, "new"));
        }
        return map;
    }

    public List<ContentDigestVo> queryTopicContentsByDate(Integer topicId, String categoryId, String date, Integer count,
            String operator) throws ApiException {
        TopicInfoVo topic = topic(topicId);
        return page(categoryItems(topic, categoryId == null ? null : Integer.valueOf(categoryId)), date, count, operator);
    }

    /** "digestList": a page of the contents whose title or description holds the key; "totalCount": all of them. */
    public Map<String, Object> searchContentListByDate(String key, String date, String operator, Integer count)
            throws ApiException {
        if (key == null || key.trim().isEmpty()) {
            throw new ApiException("-1", "empty search key");
        }
        List<Item> items = new ArrayList<Item>();
        for (Item item : seed.contents) {
            if (item.vo.getTitle().contains(key.trim()) || String.valueOf(item.vo.getDescription()).contains(key.trim())) {
                items.add(item);
            }
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("digestList", page(items, date, count, operator));
        map.put("totalCount", items.size());
        return map;
    }

    /** Audio contents of the area or of an area above it. */
    public List<ContentDigestVo> queryRadioList(String areaCode) {
        List<ContentDigestVo> list = new ArrayList<ContentDigestVo>();
        for (Item item : seed.contents) {
            if (item.vo.getContentType() == 6 && (areaCode == null || areaCode.startsWith(item.area))) {
                list.add(item.vo);
            }
        }
        return list;
    }

    /** A page of the video contents. */
    public List<ContentDigestVo> queryVisionList(Integer count, String operator, String date) throws ApiException {
        List<Item> items = new ArrayList<Item>();
        for (Item item : seed.contents) {
            if (item.vo.getContentType() == 7) {
                items.add(item);
            }
        }
        return page(items, date, count, operator);
    }

    /** "digestList": a page of the user's subscribed columns (all columns before any subscription); "hotChannel": as getHotSubUserChannel. */
    @SuppressWarnings("rawtypes")
    public Map<String, List> queryRecommendContentList(Integer userId, String date, String operator) throws ApiException {
        Set<Integer> mine = subscribed(userId);
        List<Item> items = new ArrayList<Item>();
        for (Item item : seed.contents) {
            for (SpecialColumnVo column : seed.columns) {
                int id = column.getChannelInfo().getChannelId();
                if (item.channels.contains(id) && (mine.isEmpty() || mine.contains(id)) && !items.contains(item)) {
                    items.add(item);
                }
            }
        }
        Map<String, List> map = new HashMap<String, List>();
        map.put("digestList", page(items, date, PAGE_SIZE, operator));
        map.put("hotChannel", getHotSubUserChannel(userId));
        return map;
    }

    // ---- ServiceInfoApi

    public List<ServiceInfoVo> queryAllService() {
        return new ArrayList<ServiceInfoVo>(seed.services);
    }

    public List<SearchHot> querySearchHot(Integer num) {
        int size = num == null ? seed.hotWords.size() : Math.min(num, seed.hotWords.size());
        return new ArrayList<SearchHot>(seed.hotWords.subList(0, size));
    }

    /** "configImg": the ConfigImg; "appInfo": the newest AppInfoVo. */
    public Map<String, Object> getAppConfigInfo(String version) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("configImg", seed.configImg);
        map.put("appInfo", seed.appInfo);
        return map;
    }

    public List<Activity> queryActivityList() {
        return new ArrayList<Activity>(seed.activities);
    }

    /** The pictures of the area and of the areas above it, the nearest first. */
    public List<AreaPicVo> queryAreaPicList(String areaCode) {
        List<AreaPicVo> list = new ArrayList<AreaPicVo>();
        for (AreaPicVo pic : seed.areaPics) {
            if (areaCode != null && areaCode.startsWith(pic.getAreaCode())) {
                list.add(pic);
            }
        }
        list.sort((a, b) -> b.getAreaCode().length() - a.getAreaCode().length());
        return list;
    }

    // ---- UserInfoApi

    /** The device (devId) identifies the user; a new device gets the next user id from 10001. */
    public UserInfoVo userLoginV2(String userName, String password, String devId, String phoneModel, String systemVersion,
            String versionName, String appChannel) throws ApiException {
        if (devId == null || devId.isEmpty()) {
            throw new ApiException("-1", "no device id");
        }
        for (UserInfoVo user : users.values()) {
            if (devId.equals(user.getGuid())) {
                return user;
            }
        }
        UserInfoVo user = new UserInfoVo();
        user.setUserId(10001 + users.size());
        user.setUserName(userName == null || userName.isEmpty() ? "u" + user.getUserId() : userName);
        user.setNickName("用户" + user.getUserId());
        user.setPhone(userName);
        user.setGuid(devId);
        users.put(user.getUserId(), user);
        return user;
    }

    /** "-201": the nickname is another user's. */
    public String updateUser(UserInfoVo userInfo) throws ApiException {
        user(userInfo.getUserId());
        for (UserInfoVo other : users.values()) {
            if (!other.getUserId().equals(userInfo.getUserId()) && other.getNickName() != null
                    && other.getNickName().equals(userInfo.getNickName())) {
                throw new ApiException("-201", "nickname taken: " + userInfo.getNickName());
            }
        }
        users.put(userInfo.getUserId(), userInfo);
        return "true";
    }

    public boolean updateInitAreaByUserId(Integer userId, String areaCode) {
        UserInfoVo user = users.get(userId);
        if (user == null || area(areaCode) == null) {
            return false;
        }
        user.setAreaCode(areaCode);
        return true;
    }

    // ---- UserChannelApi: uploaded news channels, and subscribed special columns

    public int upLoadUserChannel(UserChannel[] channels) throws ApiException {
        if (channels.length == 0) {
            throw new ApiException("-1", "no channels");
        }
        user(channels[0].getUserId());
        List<UserChannel> list = new ArrayList<UserChannel>();
        for (UserChannel channel : channels) {
            list.add(channel);
        }
        userChannels.put(channels[0].getUserId(), list);
        return list.size();
    }

    public List<UserChannelVo> downLoadUserChannel(Integer userId) throws ApiException {
        user(userId);
        List<UserChannelVo> list = new ArrayList<UserChannelVo>();
        if (userChannels.containsKey(userId)) {
            for (UserChannel channel : userChannels.get(userId)) {
                UserChannelVo vo = convert(channel, UserChannelVo.class);
                vo.setStatus("1");
                list.add(vo);
            }
        }
        return list;
    }

    public int insertUserChannel(UserChannel channel) {
        if (!users.containsKey(channel.getUserId()) || column(channel.getChannelId()) == null) {
            return 0;
        }
        return subscribed(channel.getUserId()).add(channel.getChannelId()) ? 1 : 0;
    }

    public int deleteUserChannel(UserChannel channel) {
        return subscribed(channel.getUserId()).remove(channel.getChannelId()) ? 1 : 0;
    }

    public List<UserChannelVo> getAllUserChannel(Integer userId) {
        List<UserChannelVo> list = new ArrayList<UserChannelVo>();
        for (SpecialColumnVo column : seed.columns) {
            if (subscribed(userId).contains(column.getChannelInfo().getChannelId())) {
                list.add(columnChannel(column, userId, UserChannelVo.class));
            }
        }
        return list;
    }

    /** Up to three columns the user has not subscribed. */
    public List<UserChannelVo> getHotSubUserChannel(Integer userId) {
        List<UserChannelVo> list = new ArrayList<UserChannelVo>();
        for (SpecialColumnVo column : seed.columns) {
            if (list.size() < 3 && !subscribed(userId).contains(column.getChannelInfo().getChannelId())) {
                list.add(columnChannel(column, userId, UserChannelVo.class));
            }
        }
        return list;
    }

    /** Page pageNo (three a page) of all columns, each with its three newest contents. */
    public List<ReUserChannelVo> getReUserChannelByPage(Integer userId, Integer pageNo) throws ApiException {
        List<ReUserChannelVo> list = new ArrayList<ReUserChannelVo>();
        for (int i = (pageNo - 1) * 3; i >= 0 && i < Math.min(pageNo * 3, seed.columns.size()); i++) {
            SpecialColumnVo column = seed.columns.get(i);
            ReUserChannelVo vo = columnChannel(column, userId, ReUserChannelVo.class);
            JsonObject json = GSON.toJsonTree(vo).getAsJsonObject();
            json.add("specialContentList", GSON.toJsonTree(page(channelItems(String.valueOf(vo.getChannelId()), null), null, 3, "new")));
            list.add(GSON.fromJson(json, ReUserChannelVo.class));
        }
        return list;
    }

    private <T extends UserChannelVo> T columnChannel(SpecialColumnVo column, Integer userId, Class<T> type) {
        JsonObject json = new JsonObject();
        json.addProperty("channelId", column.getChannelInfo().getChannelId());
        json.addProperty("channelName", column.getChannelInfo().getChannelName());
        json.addProperty("channelImg", column.getTitleImg());
        json.addProperty("channelDesc", column.getDescription());
        json.addProperty("userId", userId);
        json.addProperty("status", subscribed(userId).contains(column.getChannelInfo().getChannelId()) ? "1" : "0");
        return GSON.fromJson(json, type);
    }

    // ---- UserCollectionApi

    public List<UserCollection> getAllUserCollection(Integer userId) {
        List<UserCollection> list = collections.get(userId);
        return list == null ? new ArrayList<UserCollection>() : new ArrayList<UserCollection>(list);
    }

    public int insertUserCollection(UserCollection collection) {
        if (!users.containsKey(collection.getUserId()) || find(collection.getContentId()) == null) {
            return 0;
        }
        List<UserCollection> list = collections.computeIfAbsent(collection.getUserId(), id -> new ArrayList<UserCollection>());
        list.removeIf(old -> old.getContentId().equals(collection.getContentId()));
        list.add(0, collection);
        return 1;
    }

    public int deleteUserCollection(Integer userId, List<Integer> ids) {
        List<UserCollection> list = collections.get(userId);
        int before = list == null ? 0 : list.size();
        if (list != null) {
            list.removeIf(old -> ids.contains(old.getContentId()));
        }
        return before - (list == null ? 0 : list.size());
    }

    // ---- GuestBookApi and CommentApi

    public boolean createFeedBack(Integer userId, String userImg, String backInfo, String infoContent) throws ApiException {
        user(userId);
        text(infoContent);
        record("feedback", userId, userImg, backInfo, infoContent);
        return true;
    }

    public boolean createMailBox(Integer vunUserId, String userId, String userImg, String infoContent, String[] upLoadPicFileNames)
            throws ApiException {
        user(vunUserId);
        text(infoContent);
        record("mailbox", vunUserId, userId, userImg, infoContent, upLoadPicFileNames);
        return true;
    }

    public boolean createComment(Integer userId, String userName, Integer contentId, String contentTitle, Integer contentType,
            Integer replyCommentId, String commentText, String areaSite, String longitude, String latitude, String origin)
            throws ApiException {
        return createCommentByType(userId, userName, contentId, contentTitle, contentType, replyCommentId, commentText, areaSite,
                longitude, latitude, origin, null);
    }

    public boolean createCommentByType(Integer userId, String userName, Integer contentId, String contentTitle,
            Integer contentType, Integer replyCommentId, String commentText, String areaSite, String longitude,
            String latitude, String origin, String commentType) throws ApiException {
        user(userId);
        text(commentText);
        if (find(contentId) == null) {
            throw new ApiException("-1", "no content " + contentId);
        }
        commentCounts.put(contentId, count(commentCounts, contentId) + 1);
        record("comment", userId, contentId, replyCommentId, commentText, commentType);
        return true;
    }

    // ---- MelrarioHushengServiceApi: published voices (status 1) list; new ones wait for review (status 2)

    /** type "listbyall", "listbyarea" (of areaCode and below) or "listbytj" (recommended); pages of 20. */
    public AppHushengList getHsList(String areaCode, int page, int userId, String type) {
        if (!"listbyall".equals(type) && !"listbyarea".equals(type) && !"listbytj".equals(type)) {
            throw new IllegalArgumentException("unknown voice list type " + type);
        }
        List<MelrarioHushengList> list = new ArrayList<MelrarioHushengList>();
        for (Voice voice : voices()) {
            if (voice.status == 1 && (!"listbyarea".equals(type) || areaCode == null || voice.area.startsWith(areaCode))
                    && (!"listbytj".equals(type) || voice.recommend)) {
                list.add(convert(content(voice), MelrarioHushengList.class));
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("status", 1);
        json.addProperty("pageindex", page);
        json.add("hsl", GSON.toJsonTree(list.subList(Math.min((page - 1) * PAGE_SIZE, list.size()),
                Math.min(page * PAGE_SIZE, list.size()))));
        return GSON.fromJson(json, AppHushengList.class);
    }

    /** The voice with its status and first page of comments. */
    public AppHushengDetail getHsDetail(String hushengId) {
        Voice voice = voice(hushengId);
        JsonObject json = new JsonObject();
        json.addProperty("status", voice.status);
        json.add("content", GSON.toJsonTree(content(voice)));
        json.add("hsc", GSON.toJsonTree(getHsComment(hushengId, 1, 0)));
        json.addProperty("shareUrl", "http://m.portal.example/voice/" + hushengId + ".html");
        return GSON.fromJson(json, AppHushengDetail.class);
    }

    public List<MelrarioHushengComment> getHsComment(String hushengId, int page, int userId) {
        List<MelrarioHushengComment> comments = voice(hushengId).comments;
        return new ArrayList<MelrarioHushengComment>(comments.subList(Math.min((page - 1) * PAGE_SIZE, comments.size()),
                Math.min(page * PAGE_SIZE, comments.size())));
    }

    /** Keeps the voice for review; areaInfo is the area code it is about. Returns its id. */
    public String insertHusheng(HushengParaVo voicePara) {
        Area county = area(voicePara.getAreaInfo());
        if (county == null || voicePara.getTitle() == null || voicePara.getTitle().isEmpty()) {
            throw new IllegalArgumentException("voice needs a title and a known area");
        }
        Area city = area(county.code.substring(0, Math.min(7, county.code.length())));
        Voice voice = new Voice();
        voice.area = county.code;
        voice.status = 2;
        voice.comments = new ArrayList<MelrarioHushengComment>();
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(2001 + seed.voices.size()));
        json.addProperty("title", voicePara.getTitle());
        json.addProperty("content", voicePara.getContent());
        json.addProperty("author", voicePara.getNickName());
        json.addProperty("pubdate", now());
        json.addProperty("areaCity", city.name);
        json.addProperty("areaCountry", county == city ? "" : county.name);
        voice.content = GSON.fromJson(json, MelrarioHushengContent.class);
        seed.voices.add(voice);
        return voice.content.getId();
    }

    /** The comment's nickname field carries the user id (the app sends it so); the user's nickname is shown. */
    public String pinglunHusheng(PinglunParaVo comment) {
        Voice voice = voice(comment.getPinglunId());
        if (comment.getPinglunContent() == null || comment.getPinglunContent().trim().isEmpty()) {
            throw new IllegalArgumentException("empty comment");
        }
        String name = comment.getNickname();
        try {
            UserInfoVo user = users.get(Integer.valueOf(name));
            name = user == null ? name : user.getNickName();
        } catch (NumberFormatException notAnId) {
            // a plain nickname
        }
        JsonObject json = new JsonObject();
        json.addProperty("idname", name);
        json.addProperty("content", comment.getPinglunContent());
        json.addProperty("pubdate", now());
        voice.comments.add(0, GSON.fromJson(json, MelrarioHushengComment.class));
        return "true";
    }

    /** Published voices whose title or text holds the words. */
    public List<MelrarioHushengList> getSsList(String keyWords) {
        List<MelrarioHushengList> list = new ArrayList<MelrarioHushengList>();
        for (Voice voice : voices()) {
            if (voice.status == 1 && keyWords != null && (voice.content.getTitle().contains(keyWords)
                    || String.valueOf(voice.content.getContent()).contains(keyWords))) {
                list.add(convert(content(voice), MelrarioHushengList.class));
            }
        }
        return list;
    }

    // ---- helpers

    private List<Voice> voices() {
        List<Voice> list = new ArrayList<Voice>(seed.voices);
        list.sort((a, b) -> b.content.getPubdate().compareTo(a.content.getPubdate()));
        return list;
    }

    private Voice voice(String id) {
        for (Voice voice : seed.voices) {
            if (voice.content.getId().equals(id)) {
                return voice;
            }
        }
        throw new IllegalArgumentException("no voice " + id);
    }

    private static MelrarioHushengContent content(Voice voice) {
        JsonObject json = GSON.toJsonTree(voice.content).getAsJsonObject();
        json.addProperty("commentcount", voice.comments.size());
        return GSON.fromJson(json, MelrarioHushengContent.class);
    }

    /**
     * Newest first, at most count: "new" without a date gives the newest, "new" with a date those
     * after it, "old" those before it.
     */
    private List<ContentDigestVo> page(List<Item> items, String date, Integer count, String operator) throws ApiException {
        if (!"new".equals(operator) && !"old".equals(operator)) {
            throw new ApiException("-1", "operator must be new or old: " + operator);
        }
        Date cursor = null;
        if (date != null) {
            try {
                cursor = new SimpleDateFormat(DATE_FORMAT).parse(date);
            } catch (ParseException e) {
                throw new ApiException("-1", "bad date " + date);
            }
        }
        List<ContentDigestVo> list = new ArrayList<ContentDigestVo>();
        for (Item item : items) {
            Date sortDate = item.vo.getSortDate();
            boolean inRange = cursor == null || ("old".equals(operator) ? sortDate.before(cursor) : sortDate.after(cursor));
            if (inRange && list.size() < (count == null ? PAGE_SIZE : count)) {
                list.add(item.vo);
            }
        }
        return list;
    }

    private List<Item> channelItems(String channelId, String areaCode) throws ApiException {
        Integer id;
        try {
            id = Integer.valueOf(channelId);
        } catch (NumberFormatException e) {
            id = null;
        }
        if (id == null || !channelIds.contains(id)) {
            throw new ApiException("-1", "no channel " + channelId);
        }
        List<Item> list = new ArrayList<Item>();
        for (Item item : seed.contents) {
            if (item.channels.contains(id) && (areaCode == null || item.area.startsWith(areaCode))) {
                list.add(item);
            }
        }
        return list;
    }

    private List<Item> categoryItems(TopicInfoVo topic, Integer categoryId) {
        List<Item> list = new ArrayList<Item>();
        for (Item item : seed.contents) {
            for (TopicTypeVo type : topic.getTypeList()) {
                if (type.getTypeId().equals(item.category) && (categoryId == null || categoryId.equals(item.category))) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    private TopicInfoVo topic(Integer topicId) throws ApiException {
        for (TopicInfoVo topic : seed.topics) {
            if (topic.getTopicId().equals(topicId)) {
                return topic;
            }
        }
        throw new ApiException("-1", "no topic " + topicId);
    }

    private Item find(Integer contentId) {
        for (Item item : seed.contents) {
            if (item.vo.getContentId().equals(contentId)) {
                return item;
            }
        }
        return null;
    }

    private Item item(Integer contentId) {
        Item item = find(contentId);
        if (item == null) {
            throw new IllegalArgumentException("no content " + contentId);
        }
        return item;
    }

    private SpecialColumnVo column(Integer channelId) {
        for (SpecialColumnVo column : seed.columns) {
            if (Integer.valueOf(column.getChannelInfo().getChannelId()).equals(channelId)) {
                return column;
            }
        }
        return null;
    }

    private Area area(String code) {
        for (Area area : seed.areas) {
            if (area.code.equals(code)) {
                return area;
            }
        }
        return null;
    }

    private UserInfoVo user(Integer userId) throws ApiException {
        UserInfoVo user = users.get(userId);
        if (user == null) {
            throw new ApiException("-1", "unknown user " + userId);
        }
        return user;
    }

    private Integer headUserId() {
        try {
            return Integer.valueOf(head.get("userId"));
        } catch (NumberFormatException noUser) {
            return null;
        }
    }

    private Set<Integer> subscribed(Integer userId) {
        return subscriptions.computeIfAbsent(userId, id -> new LinkedHashSet<Integer>());
    }

    /** What clients sent of one kind (feedback, mailbox, comment, shareLog), as a JSON list of field lists. */
    synchronized String records(String kind) {
        return GSON.toJson(records.getOrDefault(kind, new ArrayList<Object[]>()));
    }

    private void record(String kind, Object... fields) {
        records.computeIfAbsent(kind, k -> new ArrayList<Object[]>()).add(fields);
    }

    private static void text(String text) throws ApiException {
        if (text == null || text.trim().isEmpty()) {
            throw new ApiException("-1", "empty text");
        }
    }

    private static int count(Map<Integer, Integer> counts, Integer key) {
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }

    private static String now() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    private static <T> T convert(Object source, Class<T> type) {
        return GSON.fromJson(GSON.toJsonTree(source), type);
    }
}
