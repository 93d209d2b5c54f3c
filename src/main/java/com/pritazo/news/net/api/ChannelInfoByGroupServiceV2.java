/*
 * Fetches every subscribable channel, grouped, from the remote ChannelInfoApi for the public group
 * id and offers several views over the returned map. Under FIRST_ITEM_KEY the map holds the list
 * of ChannelGroup objects, and under each group id in string form it holds that group's
 * ChannelInfoVo list. Every query method walks the group list and then looks up each group's
 * channels by that string key. The query methods return null until ExecuteTask has filled
 * mChannelMap. getSpecificChannel caches three status lists on first use, and
 * getChannelGroupDetail merges in area channels read from the local database.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.pojo.ChannelGroup;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ChannelInfoApi;
import cn.melrario.moment.vo.ChannelInfoVo;

import com.pritazo.news.AppContext;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.common.Constant;
import com.pritazo.news.database.NewsChannelManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChannelInfoByGroupServiceV2 extends BaseRemoteInterface {
    /**
     * Sent as the query argument and skipped by getChannelGroup.
     */
    public static final int PUBLIC_CHANNEL_GROUP_ID = 1;
    protected final String FIRST_ITEM_KEY = "momentChannel";
    protected Map<Object, List> mChannelMap;
    /**
     * Filled together by getSpecificChannel with the channels of status 1, 2 and 3. They stay null
     * until the map has been sorted once.
     */
    protected List<ChannelInfoVo> mSelectedList = null;
    protected List<ChannelInfoVo> mOptionalList = null;
    protected List<ChannelInfoVo> mDeletedList = null;
    
    /**
     * Sets the command id that UpNotify sends as Message.what.
     */
    public ChannelInfoByGroupServiceV2() {
        cmdType_ = NetCommand.GET_NEWS_CHANNEL_LIST_BY_GROUP_V2;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ChannelInfoApi channelApi = RemoteInstance.getRemoteServices(ChannelInfoApi.class, getHead());
        // The group id is sent as the string "1". The result replaces any earlier map, but status
        // lists already cached from the earlier map are kept.
        mChannelMap = channelApi.queryAllChannelByGroup(Integer.toString(PUBLIC_CHANNEL_GROUP_ID));
    }
    
    public Map<Object, List> getResult() {
        return mChannelMap;
    }

    /**
     * 获取被选中的频道
     * @return
     */
    public List<ChannelInfoVo> getAllSelectedChannel() {
        // The result is null when no map has been fetched, and also null when the group list is
        // missing or empty. Otherwise it is a possibly empty list of the status-1 channels, in
        // group order.
        List<ChannelInfoVo> selectedChannelList = null;       
        if (mChannelMap != null && !mChannelMap.isEmpty()) {
            selectedChannelList = new LinkedList<ChannelInfoVo>();
            List<ChannelGroup> firstGroupList = (List<ChannelGroup>) mChannelMap.get(FIRST_ITEM_KEY);
            if (firstGroupList != null && !firstGroupList.isEmpty()) {
                ChannelGroup group;
                List<ChannelInfoVo> channelInfoList;
                ChannelInfoVo channelInfoVo;
                for (int i = 0; i < firstGroupList.size(); i++) {
                    group = firstGroupList.get(i);
                    channelInfoList = (List<ChannelInfoVo>) 
                            mChannelMap.get(group.getGroupId().toString());
                    if (channelInfoList != null && !channelInfoList.isEmpty()) {
                        for (int j = 0; j < channelInfoList.size(); j++) {
                            channelInfoVo = channelInfoList.get(j);
                            // Unlike getSpecificChannel, this method rescans the map on every call
                            // and neither reads nor fills the cached lists.
                            if (1 == channelInfoVo.getStuats()) {
                                selectedChannelList.add(channelInfoVo);
                            }
                        }
                    }
                }
            } else {
                selectedChannelList = null;
            }
        }
        
        return selectedChannelList;
    }
    
    /**
     * 获取指定类型的频道
     * @param channelType
     * @return
     */
    public List<ChannelInfoVo> getSpecificChannel(int channelType) {
        List<ChannelInfoVo> channelList = null;
        // A cached list is returned at once. A type outside 1 to 3 falls through, rebuilds all
        // three caches and then returns null.
        switch (channelType) {
        case 1:
            if (mSelectedList != null) {
                return mSelectedList;
            }
            break;
        case 2:
            if (mOptionalList != null) {
                return mOptionalList;
            }
            break;
        case 3:
            if (mDeletedList != null) {
                return mDeletedList;
            }
            break;
        default:
            break;
        }
        
        if (mChannelMap != null && !mChannelMap.isEmpty()) {
            List<ChannelGroup> firstGroupList = (List<ChannelGroup>) mChannelMap.get(FIRST_ITEM_KEY);
            if (firstGroupList != null && !firstGroupList.isEmpty()) {               
                // All three lists are rebuilt together in one pass, so they match one another.
                // When the map or its group list is empty, nothing is cached and null is returned,
                // so a call made before the fetch caches nothing.
                mSelectedList = new LinkedList<ChannelInfoVo>();
                mOptionalList = new LinkedList<ChannelInfoVo>();
                mDeletedList = new LinkedList<ChannelInfoVo>();
                
                ChannelGroup group;
                List<ChannelInfoVo> channelInfoList;
                ChannelInfoVo channelInfoVo;
                for (int i = 0; i < firstGroupList.size(); i++) {
                    group = firstGroupList.get(i);
                    channelInfoList = (List<ChannelInfoVo>) 
                            mChannelMap.get(group.getGroupId().toString());
                    if (channelInfoList != null && !channelInfoList.isEmpty()) {
                        for (int j = 0; j < channelInfoList.size(); j++) {
                            channelInfoVo = channelInfoList.get(j);
                            // A channel with any other status value is left out of every list.
                            switch (channelInfoVo.getStuats()) {
                            case 1:
                                mSelectedList.add(channelInfoVo);
                                break;
                            case 2:
                                mOptionalList.add(channelInfoVo);
                                break;
                            case 3:
                                mDeletedList.add(channelInfoVo);
                                break;
                            default:
                                break;
                            }
                        }
                    }
                }
                
                switch (channelType) {
                case 1:
                    channelList = mSelectedList;
                    break;
                case 2:
                    channelList = mOptionalList;
                    break;
                case 3:
                    channelList = mDeletedList;
                    break;
                default:
                    break;
                }
            }
        }
        
        return channelList;                
    }
    
    /**
     * 获取除公共频道分组之后所有的分组
     * @return
     */
    public List<ChannelGroup> getChannelGroup() {
        List<ChannelGroup> groupDetailList = null;       
        if (mChannelMap != null && !mChannelMap.isEmpty()) {
            List<ChannelGroup> firstGroupList = (List<ChannelGroup>) mChannelMap.get(FIRST_ITEM_KEY);
            if (firstGroupList != null && !firstGroupList.isEmpty()) {
                groupDetailList = new ArrayList<ChannelGroup>(firstGroupList.size() - 1);
                ChannelGroup group;
                for (int i = 0; i < firstGroupList.size(); i++) {
                    group = firstGroupList.get(i);
                    // Groups are skipped by id, not by position. For example, groups with ids 1, 4
                    // and 6 give [4, 6], in that order.
                    if (PUBLIC_CHANNEL_GROUP_ID != group.getGroupId().intValue()) {
                        groupDetailList.add(group);
                    }
                }
            } 
        }
        
        return groupDetailList;
    }

    /**
     * 获取分组下的详细频道
     * @param groupId
     * @return
     */
    public List<NewsChannel> getChannelGroupDetail(int groupId) {
        List<NewsChannel> groupDetailList = null;       
        if (mChannelMap != null && !mChannelMap.isEmpty()) {
            // The group id is looked up as a string, so groupId 5 reads the key "5".
            List<ChannelInfoVo> channelInfoList = 
                    (List<ChannelInfoVo>) mChannelMap.get(Integer.valueOf(groupId).toString());
            if (channelInfoList != null && !channelInfoList.isEmpty()) {
                groupDetailList = new LinkedList<NewsChannel>();
                ChannelInfoVo channelVo;
                NewsChannel newsChannel;
                NewsChannelManager manager;
                for (int i = 0; i < channelInfoList.size(); i++) {
                    channelVo = channelInfoList.get(i);
                    // 地区频道，使用本地保存的地区频道列表
                    if (Constant.LOCAL_CHANNEL_ID == channelVo.getChannelId()) {
                        manager = NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper());
                        List<NewsChannel> areaList = manager.getAreaChannelList();
                        if (areaList != null && !areaList.isEmpty()) {
                            for (int j = 0; j < areaList.size(); j++) {
                                newsChannel = areaList.get(j);
                                newsChannel.setGroupId(groupId);
                                // Stored area channels with status NEWS_CHANNEL_STATUS_INVALID are left out.
                                if (Integer.valueOf(Constant.NEWS_CHANNEL_STATUS_INVALID).intValue() != newsChannel.getmStatus()) {
                                    groupDetailList.add(newsChannel);
                                }
                            }
                        } 
                    } else {
                        newsChannel = new NewsChannel("-1", channelVo.getChannelId(), 
                                channelVo.getChannelName(), -1, -1, null);
                        newsChannel.setGroupId(groupId);
                        groupDetailList.add(newsChannel);
                    }
                }
            } 
        }
        
        return groupDetailList;
    }
    
    /**
     * 根据被选中的频道获取特定分组下的可选频道列表
     * @param groupId
     * @param selectChannelList
     * @return
     */
    public List<NewsChannel> getOptionalChannelByGroup(String groupId, List<NewsChannel> selectChannelList) {
        // Integer.valueOf throws NumberFormatException for a non-numeric groupId, and
        // selectChannelList must not be null when the group has channels. The method starts from a
        // fresh detail list and removes every channel whose id matches a selected channel, as well
        // as every channel whose id is 3. The j-- stops the scan from skipping the element that
        // shifts into slot j. Example: ids [2, 3, 5] with selection [5] give [2]. With an empty
        // selection nothing is removed, and that includes id 3.
        List<NewsChannel> channelList = getChannelGroupDetail(Integer.valueOf(groupId));
        NewsChannel channel;
        if (channelList != null && !channelList.isEmpty()) {
            for (int i = 0; i < selectChannelList.size(); i++) {
                channel = selectChannelList.get(i);
                for (int j = 0; j < channelList.size(); j++) {
                    NewsChannel innerChannel = channelList.get(j);
                    innerChannel.setGroupId(Integer.valueOf(groupId));
                    if (3 == 
                            innerChannel.getId() || innerChannel.getId() == channel.getId()) {
                        channelList.remove(j);
                        j--;
                    }
                }
            }
        } else {
            // An empty detail list is also reported as null.
            channelList = null;
        }
        
        return channelList;
    }
    
    public ChannelGroup getGroup(NewsChannel channel) {
        // Returns the first group, in group-list order, whose channel list holds a channel with
        // the same id. Returns null when nothing matches, when no map is loaded, or when channel
        // is null.
        if (channel == null) {
            return null;
        }
        
        if (mChannelMap != null && !mChannelMap.isEmpty()) {
            List<ChannelGroup> firstGroupList = (List<ChannelGroup>) mChannelMap.get(FIRST_ITEM_KEY);
            if (firstGroupList != null && !firstGroupList.isEmpty()) {
                ChannelGroup innerGroup;
                List<ChannelInfoVo> channelInfoList;
                ChannelInfoVo channelInfoVo;
                for (int i = 0; i < firstGroupList.size(); i++) {
                    innerGroup = firstGroupList.get(i);
                    channelInfoList = (List<ChannelInfoVo>) 
                            mChannelMap.get(innerGroup.getGroupId().toString());
                    if (channelInfoList != null && !channelInfoList.isEmpty()) {
                        for (int j = 0; j < channelInfoList.size(); j++) {
                            channelInfoVo = channelInfoList.get(j);
                            if (channel.getId() == channelInfoVo.getChannelId()) {
                                return innerGroup;
                            }
                        }
                    }
                }               
            } 
        }
        
        return null;
    }
}
